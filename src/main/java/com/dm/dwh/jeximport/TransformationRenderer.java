/*
 * Renders each table cell as a bold button labelled with the cell's Transformation description;
 * the one component is reused for every cell, so each call resets its tooltip, font and colour.
 */
package com.dm.dwh.jeximport;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

 class TransformationRenderer extends JButton implements TableCellRenderer {
	public TransformationRenderer() {
	}

	public Component getTableCellRendererComponent(JTable table,
			Object obj, boolean isSelected, boolean hasFocus, int row,
			int column) {
		setToolTipText(JeiTypes.JRB.getString("set_trandfer_toolTip"));
		setFont(new Font("Dialog", Font.BOLD, 13));
		setForeground(Color.black);
		setText(((Transformation)obj).toString());
		return this;
	}

}
