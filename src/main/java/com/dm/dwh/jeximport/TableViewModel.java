/*
 * Table model whose editing rights depend on two per-row arrays that initEditable sizes.
 * initEditable must be called after rows are loaded; until then both arrays are empty, so columns
 * 3 and 4 stay read-only. Column classes come from row 0, so editors and renderers can be chosen
 * by value type.
 */
package com.dm.dwh.jeximport;

import javax.swing.table.DefaultTableModel;

/**
 * SelectTableViewDialog 的表模型，列为：0 序号，1 选择框(Boolean)，2 SourceTables，
 * 3 目的表名(String)，4 Transformation。
 * 第1列总可编辑；第3、4列只在选中的行可编辑（第3列可被 setCellEditable 锁定）；第0、2列不可编辑。
 */
class TableViewModel extends DefaultTableModel {
	/** 每行是否选中，由对话框的监听器维护 */
	boolean[] isSourceTableSelected = new boolean[0];
	/** 选中的行数，由对话框维护 */
	int selectedRowNum = 0;
	/** 每行每列是否允许编辑（在选中行的前提下） */
	private boolean[][] cellEditable = new boolean[0][0];

	/**
	 * 类型取自第0行，这样选择框、TableViewRenderer 和 TransformationEditor 才能按类使用；无数据时为 Object。
	 */
	public Class getColumnClass(int c) {
		if (getRowCount() == 0 || getValueAt(0, c) == null)
			return Object.class;
		return getValueAt(0, c).getClass();
	}

	/**
	 * 重新装入数据后调用：所有行未选中，所有单元格解除锁定。
	 */
	void initEditable(int rows) {
		isSourceTableSelected = new boolean[rows];
		// The width comes from the current column count, so columns must exist before this call.
		cellEditable = new boolean[rows][getColumnCount()];
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < cellEditable[i].length; j++)
				cellEditable[i][j] = true;
	}

	void setCellEditable(int row, int col, boolean editable) {
		if (row >= 0 && row < cellEditable.length && col >= 0 && col < cellEditable[row].length)
			cellEditable[row][col] = editable;
	}

	public boolean isCellEditable(int row, int col) {
		if (col == 1)
			return true;
		if (col == 3 || col == 4) {
			if (row < 0 || row >= isSourceTableSelected.length || !isSourceTableSelected[row])
				return false;
			// A column past the end of the lock array counts as unlocked: with 4 columns at
			// initEditable time, column 4 has no entry and stays editable.
			return col >= cellEditable[row].length || cellEditable[row][col];
		}
		return false;
	}
}
