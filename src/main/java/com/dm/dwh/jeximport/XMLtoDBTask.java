/*
 * Runs a list of XML-to-database transformations one at a time against a destination connection
 * opened in the constructor. executeTransformation resets each transformation's result fields and
 * calls executeSingleTrans. It then publishes currentRow, status and elapsed time through
 * inherited fields and raises subTaskDone, collecting failures in faildtransVector.
 * executeSingleTrans prepares the destination per strategy (create, drop and create, delete rows,
 * or append), then copyDatas streams the source file through a SAX handler that is given this
 * task. Views are created but never filled, and allTaskDone marks the end of the list.
 */
package com.dm.dwh.jeximport;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class XMLtoDBTask extends ToDbLongTask
{
	/**
	 * The one XML file that copyDatas parses for every transformation in the list.
	 */
	File sourcefile;

	TransXMLDatas handler;

	/**
	 * Opened once in the constructor and shared by every transformation in the run.
	 */
	Connection destinationConn = null;

	Transformation trans;

	XMLtoDBTask(File sourcefile,
			    JeiDatabase destinationDb,
			    Vector transVector,
			    Vector faildtransVector)
	{
		this.destinationDb = destinationDb;
		this.sourcefile = sourcefile;
		this.transVector = transVector;
		this.faildtransVector = faildtransVector;
		destinationConn = destinationDb.getJdbcConnection(); 
	}

	void executeTransformation() {
		// Cleared first so that it holds only the failures from this run.
		faildtransVector.clear();


		for (int i = 0; i < transVector.size(); i++)
		{
			while (subTaskDone);
			currentRow = i + 1;

			trans = (Transformation) transVector.elementAt(i);

			// Each run begins with an empty reason, success assumed, and later steps only ever set
			// false or append.
			trans.failedReason = "";

			trans.isTransClicked = false;

			trans.isTransforSuccess = true;

			Date startTime = new Date();

			rowHaveCopied = 0;

			try
			{
				// Any exception, such as a value that is not a number, leaves rowNum at 0.
				rowNum = new Integer(trans.rowNum);
			}
			catch (Exception e)
			{
				rowNum = 0;
			}

			executeSingleTrans(trans);


			Date endTime = new Date();
			long ms = endTime.getTime() - startTime.getTime();
			if (trans.isTransforSuccess)
			{
				// A success shows the copied row count and drops the notes collected in
				// failedReason; those notes are shown only on failure.
				status = JeiTypes.JRB.getString("succeed_task") + rowHaveCopied + ")";
			}
			else
			{
				status = trans.failedReason;
				faildtransVector.add(trans);
			}

			// Rounded to whole seconds: 1499 ms gives "1(s)" and 1500 ms gives "2(s)".
			times = Math.round(ms / 1000.0) + "(s)";

			subTaskDone = true;
		}

		allTaskDone = true;
	}

	void executeSingleTrans(Transformation trans) {


		if (trans.getTransforStrategy() == Const.CREATE_NEW_TABLE) {
			// For a view (OBJVIEW), the method returns after the create and never copies data.
			if (trans.objType == Transformation.OBJVIEW)	{
				try {
					// The statement is generated only when the user has neither edited it nor
					// supplied one.
					if ((!trans.editCreateTabSQL)
							&& trans.getCreateTabSQL().equals("")) {
						TransInfos.setViewDef(null, trans,
								null);
					}

					createNewViewOrSequence(destinationConn,
							trans.getCreateTabSQL());
					return;
				} catch (SQLException e) {
					trans.isTransforSuccess = false;
					trans.failedReason += JeiTypes.JRB.getString("faild_task") + e.getMessage();

					return;
				}
			} else {
				try {
					if ((!trans.editCreateTabSQL)
							&& trans.getCreateTabSQL().equals("")) {
						TransInfos.setXMLtoDBTransInf(destinationDb, trans);
					}

					createNewTable(destinationConn, trans.getCreateTabSQL());
				} catch (SQLException e) {
					trans.isTransforSuccess = false;
					trans.failedReason += JeiTypes.JRB.getString("faild_task") + e.getMessage();

					return;
				}

				// Success notes are appended to failedReason too, so a later failure message
				// follows them.
				trans.failedReason += JeiTypes.JRB.getString("create_table_succeed");
			}
		} else if (trans.getTransforStrategy() == Const.CREATE_NEW_TABLE_AND_DELETE) {
			if (trans.objType == Transformation.OBJVIEW) {
				try {
					// Any existing view is dropped before the create; a drop failure skips the
					// create.
					deleteViewIfExists(destinationConn, trans);

					if ((!trans.editCreateTabSQL)
							&& trans.getCreateTabSQL().equals("")) {
						TransInfos.setViewDef(null, trans,
								null);
					}

					createNewViewOrSequence(destinationConn,
							trans.getCreateTabSQL());
					return;

				} catch (SQLException e) {
					trans.isTransforSuccess = false;
					trans.failedReason += JeiTypes.JRB.getString("faild_task") + e.getMessage();

					return;
				}
			} else {
				try {
					deleteTableIfExists(destinationConn, trans);

					if ((!trans.editCreateTabSQL)
							&& trans.getCreateTabSQL().equals("")) {
						TransInfos.setXMLtoDBTransInf(destinationDb, trans);
					}

					createNewTable(destinationConn, trans.getCreateTabSQL());

				} catch (SQLException e) {
					trans.isTransforSuccess = false;
					trans.failedReason += JeiTypes.JRB.getString("faild_task") + e.getMessage();
					return;
				}
				trans.failedReason += JeiTypes.JRB.getString("create_table_succeed");
			}
		} else if (trans.getTransforStrategy() == Const.DELETE_ROW) {
			try {
				deleteRows(destinationConn, trans.getDestTabName());
			} catch (SQLException e) {
				trans.isTransforSuccess = false;
				trans.failedReason +=
					JeiTypes.JRB.getString("faild_task") + e.getMessage() + ",\n" + rowHaveCopied + " row data have copyed!";
				return;
			}
			trans.failedReason += JeiTypes.JRB.getString("orig_data_have_del");
		} else if (trans.getTransforStrategy() == Const.APPEND_ROW) {

		}

		// Strategies 2 and 3 create nothing, but the copy compares the file's columns with the
		// table's: read them here when no step has.
		if ((!trans.editCreateTabSQL) && trans.getCreateTabSQL().equals("")) {
			TransInfos.setXMLtoDBTransInf(destinationDb, trans);
		}

		try {
			// copyDatas catches its own parse errors, so this catch sees only failures before
			// parsing starts, such as building the handler.
			copyDatas(trans);
		} catch (Exception e) {
			try {
				// Switches identity insert off for the destination table; any error is ignored
				// because the transformation is already marked failed.
				String setOff = "SET IDENTITY_INSERT \"" + trans.getDestTabName() + "\" OFF";

				Statement stm = destinationConn.createStatement();
				stm.execute(setOff);
				stm.close();
			} catch (SQLException ex) {
			}

			trans.isTransforSuccess = false;

			Object[] args = { new String() };
			MessageFormat form = new MessageFormat(
					JeiTypes.JRB.getString("string.data.copied"));
			// Fills the message pattern's first placeholder with the rows copied before the
			// failure.
			args[0] = String.valueOf(rowHaveCopied);

			trans.failedReason +=
				JeiTypes.JRB.getString("faild_task") + e.getMessage() + ",\n" + form.format(args);
			return;
		}
	}

	void copyDatas(Transformation trans) throws SQLException
	{
		// A new handler for each transformation, given this task and the destination database.
		handler = new TransXMLDatas(this, destinationDb);

		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Keep external entities in the source file from being resolved
		try {
			// If the parser rejects a feature, the exception is ignored and parsing goes ahead
			// with the factory defaults.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception ex) {
		}
		SAXParser saxParser = null;
		try {
			saxParser = factory.newSAXParser();
			saxParser.parse(sourcefile,handler);
		}
		catch (Throwable t) {
			try {
				String setOff = "SET IDENTITY_INSERT \"" + trans.getDestTabName() + "\" OFF";
				Statement stm = destinationDb.getJdbcConnection().createStatement();
				stm.execute(setOff);
				stm.close();
			} catch (Exception ex) {
			}

			trans.isTransforSuccess = false;
			trans.failedReason += JeiTypes.JRB.getString("faild_task") + t.getMessage();
		}
	}
}
