/*
 * Replacement for JBuilder's data-aware JdbTable (com.borland.dbswing), which can't be had:
 * the program uses it as a plain JTable.
 */
package com.borland.dbswing;

import javax.swing.JTable;

public class JdbTable extends JTable {
}
