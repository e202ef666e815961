package com.dm.dwh.jeximport;

import javax.swing.table.DefaultTableModel;

/**
 * The table model class
 * To overide the cell be disable edit
 *      
 */
class PreTableModel extends DefaultTableModel {
	/**
	 * all be read-only, can not be edit 
	 */
	public boolean isCellEditable(int row, int col){
		// Every cell is read-only, whatever its row or column.
		return false;
	}
}
