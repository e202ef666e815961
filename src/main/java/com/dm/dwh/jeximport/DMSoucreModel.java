package com.dm.dwh.jeximport;

import javax.swing.table.DefaultTableModel;

/**
 * DMObjectDialog 的表模型，每行为 [Boolean 选择, DMSource, String 类型]，只有第0列可编辑。
 */
class DMSoucreModel extends DefaultTableModel {

	/**
	 * 类型取自第0行，这样选择框和 SourceRenderer 才能按类使用；无数据时为 Object。
	 */
	public Class getColumnClass(int c) {
		if (getRowCount() == 0 || getValueAt(0, c) == null)
			return Object.class;
		return getValueAt(0, c).getClass();
	}

	public boolean isCellEditable(int row, int col) {
		return col == 0;
	}
}
