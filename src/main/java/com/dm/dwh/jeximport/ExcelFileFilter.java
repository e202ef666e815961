/*
 * Lets a file chooser list directories and any file whose lower-cased name ends in .xls, so
 * "BOOK.XLS" matches too.
 */
package com.dm.dwh.jeximport;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * 文件选择框的过滤器：显示目录和扩展名为 .xls 的文件（不区分大小写）。
 */
class ExcelFileFilter extends FileFilter {

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".xls");
	}

	public String getDescription() {
		return "Excel files (*.xls)";
	}
}
