/*
 * Exports each selected object's query result to its own sheet of one new Excel workbook written
 * with the jxl library. executeTransformation goes through transVector in order and runs
 * executeSingleTrans for each object. After each object it publishes status and times and raises
 * subTaskDone, then waits until subTaskDone is cleared elsewhere before taking the next object.
 * The workbook is written and closed only after every object has been processed.
 */
package com.dm.dwh.jeximport;

import java.io.File;
import java.io.Reader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;
import java.util.Vector;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public final class DBtoExcelTask
    extends LongTask {
    JeiDatabase sourceDb;
    File detinationfile;
    WritableWorkbook workbook;
    DBtoExcelTask(JeiDatabase sourceDb, File detinationfile,
		  Vector transVector, Vector faildtransVector) {
	this.sourceDb = sourceDb;
	this.detinationfile = detinationfile;
	this.transVector = transVector;
	this.faildtransVector = faildtransVector;

    }

    void executeTransformation() {
	try {
	    workbook = Workbook.createWorkbook(detinationfile);
	    faildtransVector.clear();
	    for (int i = 0; i < transVector.size(); i++) {
		// Spins until other code sets subTaskDone to false, so an object's status and times are
		// not overwritten before then.
		while (subTaskDone) {
		}
		// currentRow is 1-based and also serves as the sheet index in executeSingleTrans.
		currentRow = i + 1;
		Transformation trans = (Transformation) transVector.elementAt(i);

		trans.failedReason = "";
		trans.isTransforSuccess = true;
		Date startTime = new Date();
		rowHaveCopied = 0;
		rowNum = new Integer(trans.rowNum);
		executeSingleTrans(trans);
		Date endTime = new Date();
		long ms = endTime.getTime() - startTime.getTime();
		if (trans.isTransforSuccess) {
		    status = new StringBuffer().
			append(JeiTypes.JRB.getString("succeed_task")).
			append(rowHaveCopied).append(")").toString();
		}
		else {
		    status = trans.failedReason;
		    faildtransVector.add(trans);
		}
		// Seconds are rounded to the nearest whole number: 1499 ms gives 1(s), and 1500 ms gives
		// 2(s).
		times = new StringBuffer().append(Math.round(ms / 1000.0)).
		    append("(s)").toString();
		subTaskDone = true;
	    }
	    // allTaskDone is set only if writing and closing the workbook succeed.
	    workbook.write();
	    workbook.close();
	    allTaskDone = true;
	}
	catch (Exception e) {
	    // No workbook was written: every object not already failed is reported failed.
	    failRemaining(JeiTypes.JRB.getString("faild_task") + e.getMessage());
	}
    }

    /**
     * Writes each result row as text cells, putting result column i in sheet column i and starting
     * at row 0 with no header row. A failure replaces trans.failedReason rather than appending to
     * it. The returned count is the task field rowHaveCopied.
     */
    int executeSingleTrans(Transformation trans) {
	final int MAXCOLCOUNTS = 256;
	Statement stmt = null;
	ResultSet sourceRs = null;
	int rowsWritten = 0;

	// Objects with more than 256 columns fail before any query is run.
	if (trans.getColumnInfos().getColCount() > MAXCOLCOUNTS) {
	    trans.isTransforSuccess = false;
	    trans.failedReason = new StringBuffer().append(JeiTypes.JRB.getString("faild_task")).append("Too many columns").toString();
	    return 0;
	}
	try {
	    Connection sourceConn = sourceDb.getJdbcConnection();
	    stmt = sourceConn.createStatement();
	    sourceRs = stmt.executeQuery(trans.getQuery());

	    ResultSetMetaData sourceRsMeta = sourceRs.getMetaData();
	    int sourceColCount = sourceRsMeta.getColumnCount();
	    WritableSheet sheet = workbook.createSheet(trans.getDestTabName(),
		currentRow);
	    Label label = null;
	    while (sourceRs.next()) {
		for (int i = 0; i < sourceColCount; i++) {
		    int sourceDataType;
		    sourceDataType = sourceRsMeta.getColumnType(i + 1);
		    switch (sourceDataType) {
			case Types.LONGVARBINARY:
			case Types.BLOB: {
			    // 二进制内容只写入占位文字
			    sourceRs.getBlob(i + 1);
			    if (sourceRs.wasNull()) {
				label = new Label(i, this.rowHaveCopied, "");
			    }
			    else {
				label = new Label(i, this.rowHaveCopied,
						  JeiTypes.JRB.getString("label.stream.binary"));
			    }
			    break;
			}
			case Types.LONGVARCHAR:
			case Types.CLOB: {
			    Clob tempclob = sourceRs.getClob(i + 1);
			    if (sourceRs.wasNull()) {
				label = new Label(i, this.rowHaveCopied, "");
			    }
			    else {
				Reader tempStream = tempclob.getCharacterStream();
				// At most 14500 characters are read, so longer text is cut off. A read may return
				// fewer characters than asked, so it is repeated until the buffer is full or the
				// text ends.
				char[] textChars = new char[Const.EXCELFIELDLEN];
				int len = 0, n;
				while (len < textChars.length && (n = tempStream.read(textChars, len, textChars.length - len)) > 0) {
				    len += n;
				}
				// 空流返回-1
				if (len < 0) {
				    len = 0;
				}
				// Text shorter than the buffer is copied into an exact-size array, so the cell
				// carries no unused trailing characters.
				if (len < textChars.length) {
				    char temp[] = new char[len];
				    System.arraycopy(textChars, 0, temp, 0, len);
				    label = new Label(i, this.rowHaveCopied, new String(temp));
				}
				else {
				    label = new Label(i, this.rowHaveCopied, new String(textChars));
				}
			    }
			    break;
			}
			default: {
			    String tempString = sourceRs.getString(i + 1);
			    if (sourceRs.wasNull()) {
				label = new Label(i, this.rowHaveCopied, "");
			    }
			    else {
				label = new Label(i, this.rowHaveCopied, tempString);
			    }
			}
		    }
		    sheet.addCell(label);
		}
		rowsWritten++;
		this.rowHaveCopied++;
	    }
	}
	catch (Exception e) {
	    trans.isTransforSuccess = false;
	    trans.failedReason = new StringBuffer().append(JeiTypes.JRB.getString("faild_task")).append(e.toString()).toString();
	}
	finally {
	    try {
		if (sourceRs != null) {
		    sourceRs.close();
		}
		if (stmt != null) {
		    stmt.close();
		}
	    }
	    catch (SQLException ex) {
	    }
	}
	return rowHaveCopied;
    }
}
