/*
 * Static constants shared by the application: integer window identifiers for its dialogs, a global
 * flag for bulk insert, the version string and the single resource bundle.
 */
package com.dm.dwh.jeximport;

import com.dm.jdts.version.Version;

public final class JeiTypes {
	// these value for window id
	public static final int CLOSE_ALL = 0;
	public static final int WELCOME_DIALOG = 1;
	public static final int SOURCE_DIALOG = 2;
	public static final int DESTINATION_DIALOG = 3;
	public static final int IMEXPORTOBJECT_DIALOG = 4;
	public static final int TABLEVIEW_DIALOG = 5;
	public static final int SUMMARY_DIALOG = 6;
	public static final int RESULT_DIALOG = 7;
	public static final int SIMPLE_RESULT_DIALOG = 13;
	public static final int QUERY_DIALOG = 8;

	public static final int DBtoTxt_DIALOG = 32;
	public static final int TxttoDB_DIALOG = 33;

	public static final int DM_DIALOG = 40;

	/**
	 * Mutable global switch, false by default, that any code can change at run time.
	 */
	public static boolean NoUseBulkInsert = false;

	public static final String VERSION = Version.getVersion();

	public static final JDTSResourceBundle JRB = JDTSResourceBundle
			.getInstance();
}
