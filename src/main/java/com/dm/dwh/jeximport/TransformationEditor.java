/*
 * Cell editor that shows the given button as its component and returns whatever curTransformation
 * holds when editing stops. Another listener on the button can therefore swap that field before
 * the value is written back to the model. Editing starts on a single click.
 */
package com.dm.dwh.jeximport;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * 转换列（Transformation）的编辑器：单击即显示按钮。SelectTableViewDialog 在按钮的监听器中
 * 读取并替换 curTransformation；按钮按下后结束编辑，新值写回表模型。
 * Swing 按注册的相反顺序通知监听器，所以对话框后加的监听器先运行，这里的结束编辑在它之后。
 */
class TransformationEditor extends DefaultCellEditor {
	Transformation curTransformation = null;

	public TransformationEditor(JButton button) {
		// The check box only satisfies the superclass constructor; editorComponent is replaced by
		// the button on the next line.
		super(new JCheckBox());
		editorComponent = button;
		setClickCountToStart(1);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fireEditingStopped();
			}
		});
	}

	public Object getCellEditorValue() {
		return curTransformation;
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		curTransformation = (Transformation) value;
		return editorComponent;
	}
}
