package com.dm.dwh.jeximport;

/**
 * 记录一个单元格的位置（行、列均从1开始），ToDbLongTask 用它推迟写入 CLOB 值。
 */
final class TableCell {
	int row;
	int col;

	TableCell(int row, int col) {
		this.row = row;
		this.col = col;
	}
}
