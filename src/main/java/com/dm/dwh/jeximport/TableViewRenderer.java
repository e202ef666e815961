/*
 * Draws a SourceTables cell as its text with a table or view icon. The choice combines the
 * object's own isTable flag with the Transformation held in column 4 of the same row. Both icons
 * are loaded once and shared by all instances.
 */
package com.dm.dwh.jeximport;

import com.dm.util.ImageFactory;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * SelectTableViewDialog 源对象列（SourceTables）的渲染器：显示对象名和表或视图的图标。
 */
class TableViewRenderer extends JLabel implements TableCellRenderer {
	private static ImageIcon tableIcon = ImageFactory.getIcon("servertable.png");
	private static ImageIcon viewIcon = ImageFactory.getIcon("serverview.png");

	public TableViewRenderer() {
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object obj,
			boolean isSelected, boolean hasFocus, int row, int column) {
		SourceTables src = (SourceTables) obj;
		// 数据库中的视图由同一行第4列的 Transformation 标记，XML 中的视图由 isTable 标记
		boolean isView = src != null && !src.isTable;
		// This guard means a table with four or fewer columns never reads column 4. Any value
		// there that is not a Transformation leaves the flag-based choice unchanged.
		if (table.getColumnCount() > 4) {
			Object trans = table.getValueAt(row, 4);
			if (trans instanceof Transformation
					&& ((Transformation) trans).objType == Transformation.OBJVIEW)
				isView = true;
		}
		setIcon(isView ? viewIcon : tableIcon);
		setText(src == null ? "" : src.toString());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		return this;
	}
}
