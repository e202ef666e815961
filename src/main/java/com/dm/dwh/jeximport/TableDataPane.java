/*
 * An otherwise empty panel whose only setup is a BorderLayout.
 */
package com.dm.dwh.jeximport;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * DbDataDialog 中放置数据表格滚动窗格的面板。
 */
class TableDataPane extends JPanel {
	TableDataPane() {
		super(new BorderLayout());
	}
}
