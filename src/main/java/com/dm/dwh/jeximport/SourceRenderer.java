/*
 * Draws a DMSource cell as one label holding the object's text and an icon picked from its numeric
 * type. The same label is returned for every cell, so each call resets the icon, the text and both
 * colours. The five icons are loaded once into static fields that all renderer instances share.
 */
package com.dm.dwh.jeximport;

import com.dm.util.ImageFactory;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * DMObjectDialog 对象列（DMSource）的渲染器：显示 "模式.名称" 和对象类型的图标
 * （0 表，2 视图，3 存储过程，4 序列，5 触发器）。
 */
class SourceRenderer extends JLabel implements TableCellRenderer {
	private static ImageIcon tableIcon = ImageFactory.getIcon("servertable.png");
	private static ImageIcon viewIcon = ImageFactory.getIcon("serverview.png");
	private static ImageIcon procedureIcon = ImageFactory.getIcon("serverprocedure.png");
	private static ImageIcon sequenceIcon = ImageFactory.getIcon("serversequence.png");
	private static ImageIcon triggerIcon = ImageFactory.getIcon("servertrigger.png");

	public SourceRenderer() {
		// A JLabel is transparent by default, so without this the per-cell background set below
		// would never be painted.
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object obj,
			boolean isSelected, boolean hasFocus, int row, int column) {
		DMSource src = (DMSource) obj;
		ImageIcon icon = null;
		if (src != null) {
			// Type 1, and any value other than 0 and 2 to 5, falls to default and leaves the icon
			// null, so that cell shows text only.
			switch (src.getType()) {
			case 0: icon = tableIcon; break;
			case 2: icon = viewIcon; break;
			case 3: icon = procedureIcon; break;
			case 4: icon = sequenceIcon; break;
			case 5: icon = triggerIcon; break;
			default: break;
			}
		}
		setIcon(icon);
		setText(src == null ? "" : src.toString());
		// Colours are set on every call because the label is reused; otherwise a selected row's
		// colours would carry over to the next cell drawn.
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		return this;
	}
}
