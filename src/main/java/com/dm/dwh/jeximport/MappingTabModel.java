/*
 * Table model whose column 0 is read-only and whose columns 3 and 4 open for editing only when
 * DataTypes' getPrecEditable and getScaleEditable accept the type string in column 2.
 */
package com.dm.dwh.jeximport;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class MappingTabModel extends DefaultTableModel{

    public Class getColumnClass(int c) {
        // Column types come from row 0; a null there falls back to String.
        if (getValueAt(0, c) == null)
            return String.class;
        return getValueAt(0, c).getClass();
    }
    public boolean isCellEditable(int row, int col){
        if(col==0)
            return false;
        if(col==3 || col==4){
            Vector dataVector = this.getDataVector();
            Vector rowData = (Vector)dataVector.get(row);
            String type = (String)rowData.get(2);
            if(col==3 && !DataTypes.getPrecEditable(type))
                return false;
            if(col==4 && !DataTypes.getScaleEditable(type))
                return false;
        }
        return true;
    }
}
