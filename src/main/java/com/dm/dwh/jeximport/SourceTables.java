/*
 * Holds one source object's name, creator and two flags, and builds from them the display text
 * shown in the selection dialog. Each of the three constructors fills a different subset of
 * fields, and fields left unset keep their defaults: isTable true, isResultCopy false, not
 * selected.
 */
package com.dm.dwh.jeximport;

/**
 * 源对象列表中的一行：表、视图、查询、Excel工作表或文本文件。
 * toString 是 SelectTableViewDialog 第2列显示的文字，也被用来与失败的转换比较。
 */
final class SourceTables {
	String tableName = null;
	String tableCreator = null;
	/** 查询、工作表和文本文件为 true */
	boolean isResultCopy = false;
	/** 视图为 false（XML 源由 GetObject 设置） */
	boolean isTable = true;
	private boolean isSelected = false;

	SourceTables() {
	}

	SourceTables(String tableName, boolean isResultCopy) {
		this.tableName = tableName;
		this.isResultCopy = isResultCopy;
	}

	/**
	 * 创建者在前，与 XML 文件中的属性顺序相反（GetObject）。
	 */
	SourceTables(String creator, String name, boolean isTable) {
		this.tableCreator = creator;
		this.tableName = name;
		this.isTable = isTable;
	}

	void setSourceTableSelected(boolean selected) {
		this.isSelected = selected;
	}

	/**
	 * 有创建者时为 "创建者.名称"，否则只有名称。
	 */
	public String toString() {
		// A null or empty creator gives the name alone: (null, "ITEMS") gives "ITEMS", ("SYSDBA",
		// "ITEMS") gives "SYSDBA.ITEMS", and a null name with no creator gives "".
		if (tableCreator == null || tableCreator.equals(""))
			return tableName == null ? "" : tableName;
		return tableCreator + "." + tableName;
	}
}
