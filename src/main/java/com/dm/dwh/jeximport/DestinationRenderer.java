/*
 * Renders destination table names in a table column as a label with a server-table icon and a
 * tooltip about changing the name.
 */
package com.dm.dwh.jeximport;

import com.dm.util.ImageFactory;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class DestinationRenderer
   extends JLabel
   implements TableCellRenderer{

  public DestinationRenderer() {
    setToolTipText(JeiTypes.JRB.getString("modify_tablename_toolTip"));
  }
  private static ImageIcon tableIcon = ImageFactory.getIcon("servertable.png");

  /**
   * Reuses this one label for every cell and ignores selection and focus. The cell value is cast
   * to String, so any other value type throws ClassCastException.
   */
  public Component getTableCellRendererComponent(JTable table,Object obj,
                                                 boolean isSelected,
                                                 boolean hasFocus, int row,
                                                 int column) {
    String dest = (String)obj;
    this.setIcon(tableIcon);
    this.setForeground(Color.black);
    this.setText(dest);

    return this;
  }
}
