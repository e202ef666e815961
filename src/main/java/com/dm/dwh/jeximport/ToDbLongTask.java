/*
 * Copies rows from a source JDBC connection into a destination table, and runs the DDL that
 * creates or drops tables, views, sequences and indexes there. copyDatas reads the source through
 * a plain Statement and reads destination column metadata from an empty query. It then writes
 * through one of two paths: a DM bulk-insert buffer when isCanBulkInsert allows it, or a prepared
 * INSERT that is either batched 200 rows at a time on DM or executed row by row. Oracle
 * destination CLOB columns are inserted as empty LOBs, and fillCLOB fills them afterwards by
 * finding the row again through the primary-key columns in ColumnInfos. The instance vectors
 * clobValues and blobValues carry pending LOB work from the binding step to the flush step and are
 * cleared after each flush. The static TransInfos type getters choose each statement's form and
 * whether names are quoted.
 */
package com.dm.dwh.jeximport;

import dm.jdbc.driver.DmdbBulkInsert;
import dm.jdbc.driver.DmdbConnection;
import dm.jdbc.driver.DmdbPreparedStatement;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Vector;

import oracle.sql.BLOB;
import oracle.sql.CLOB;

/**
 * Copies table data, and runs the surrounding DDL, into the destination database. Statement forms
 * follow the database types from TransInfos: MySQL, MySQL 5 and PostgreSQL take names unquoted,
 * the others double-quoted.
 */
public class ToDbLongTask extends LongTask {
	/**
	 * Destination database description; only isCanBulkInsert reads it, using getServerUser() as
	 * the schema both for the catalog index lookup and to qualify the table in the emptiness
	 * check.
	 */
	JeiDatabase destinationDb;
	/**
	 * On each flush every name here is looked up in sourceRs by name and passed to fillBLOB with
	 * that Blob, then the vector is cleared.
	 */
	Vector blobValues = new Vector(0); // 保存列名
	/**
	 * TableCell entries for Oracle destination CLOB parameters bound as empty LOBs; each flush
	 * hands them to fillCLOB with the source CLOB at cell.col and then clears the vector, so
	 * entries never outlive the rows just executed.
	 */
	Vector clobValues = new Vector(0); // 保存<row,col>

	/**
	 * Executes one DDL string on the destination; a null string does nothing, an SQLException is
	 * rethrown to the caller, and the statement is closed in every case with close failures
	 * ignored.
	 */
	void createNewTable(Connection destinationConnection, String sqls) throws SQLException {
		// create table
		Statement stm = null;
		try {
			if (sqls != null) {
				stm = destinationConnection.createStatement();
				stm.executeUpdate(sqls);
			}
		} catch (SQLException e1) {
			throw e1;
		} finally {
			try {
				if (stm != null) {
					stm.close();
					stm = null;
				}
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Drops the destination table and treats any SQLException, such as a missing table, as nothing
	 * to drop. The localized notice is appended to trans.failedReason only after a successful
	 * drop, so that text reports a table that really existed.
	 */
	void deleteTableIfExists(Connection destinationConnection, Transformation trans) throws SQLException {
		Statement stm = null;
		String sqls = null;

		try {
			// Oracle adds cascade constraints, SQL Server and DB2 drop the quoted name alone,
			// MySQL, MySQL 5 and PostgreSQL drop the bare name, and every other type gets the
			// quoted name with cascade. For example, a destination name Orders on Oracle gives
			// DROP TABLE "Orders" cascade constraints.
			if (TransInfos.getDestDbType() == Const.DB_TYPE_ORACLE) {
				sqls = "DROP TABLE \"" + trans.getDestTabName() + "\"" + " cascade constraints";
			} else if (TransInfos.getDestDbType() == Const.DB_TYPE_SQLSERVER) {
				sqls = "DROP TABLE \"" + trans.getDestTabName() + "\"";
			} else if (TransInfos.getDestDbType() == Const.DB_TYPE_DB2) {
				sqls = "DROP TABLE \"" + trans.getDestTabName() + "\"";
			} else if (TransInfos.getDestDbType() == Const.DB_TYPE_MYSQL || TransInfos.getDestDbType() == Const.DB_TYPE_MYSQL5
					|| TransInfos.getDestDbType() == Const.DB_TYPE_POSTGRESQL) {
				sqls = "DROP TABLE " + trans.getDestTabName();
			} else {
				sqls = "DROP TABLE \"" + trans.getDestTabName() + "\"" + " cascade";
			}

			stm = destinationConnection.createStatement();
			stm.executeUpdate(sqls);

			// Reached only when executeUpdate returned without an exception.
			trans.failedReason += JeiTypes.JRB.getString("orig_table_have_del");
		} catch (SQLException e1) {
		} finally {
			try {
				if (stm != null) {
					stm.close();
					stm = null;
				}
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Same contract as createNewTable: a null string is a no-op and an SQL error propagates, so a
	 * failed index creation reaches the caller.
	 */
	void createIndex(Connection destinationConnection, String sqls) throws SQLException {
		// create index
		Statement stm = null;
		try {
			if (sqls != null) {
				stm = destinationConnection.createStatement();
				stm.executeUpdate(sqls);
			}
		} catch (SQLException e1) {
			throw e1;
		} finally {
			try {
				if (stm != null) {
					stm.close();
					stm = null;
				}
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Runs the given view or sequence DDL; a null string skips execution, errors propagate, and
	 * the statement is always closed.
	 */
	void createNewViewOrSequence(Connection destinationConnection, String sqls) throws SQLException {
		// create view or sequence
		Statement stm = null;
		try {
			if (sqls != null) {
				stm = destinationConnection.createStatement();
				stm.executeUpdate(sqls);
			}
		} catch (SQLException e1) {
			throw e1;
		} finally {
			try {
				if (stm != null) {
					stm.close();
					stm = null;
				}
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Removes every row with an unconditional DELETE. The name is quoted except on MySQL, MySQL 5
	 * and PostgreSQL, and errors propagate to the caller.
	 */
	void deleteRows(Connection destinationConnection, String table) throws SQLException {
		Statement stm = null;
		try {
			String sqls = null;
			if (TransInfos.getDestDbType() != Const.DB_TYPE_MYSQL && TransInfos.getDestDbType() != Const.DB_TYPE_MYSQL5
					&& TransInfos.getDestDbType() != Const.DB_TYPE_POSTGRESQL) {
				sqls = "DELETE FROM \"" + table + "\"";
			} else {
				sqls = "DELETE FROM " + table;
			}

			stm = destinationConnection.createStatement();
			stm.executeUpdate(sqls);
		} catch (SQLException e1) {
			throw e1;
		} finally {
			try {
				if (stm != null) {
					stm.close();
					stm = null;
				}
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Every exception is swallowed, so this never fails; the notice is added to failedReason only
	 * after the drop succeeded.
	 */
	void deleteViewIfExists(Connection destinationConnection, Transformation trans) {
		Statement stm = null;

		try {
			// drop view
			String sqls = null;
			if (TransInfos.getDestDbType() != Const.DB_TYPE_MYSQL && TransInfos.getDestDbType() != Const.DB_TYPE_MYSQL5
					&& TransInfos.getDestDbType() != Const.DB_TYPE_POSTGRESQL) {
				sqls = "DROP VIEW \"" + trans.getDestTabName() + "\"";
			} else {
				sqls = "DROP VIEW " + trans.getDestTabName();
			}

			stm = destinationConnection.createStatement();
			stm.executeUpdate(sqls);

			trans.failedReason += JeiTypes.JRB.getString("orig_view_have_del");
		} catch (Exception e1) {
		} finally {
			try {
				if (stm != null) {
					stm.close();
					stm = null;
				}
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Same pattern as deleteViewIfExists: all exceptions are ignored, and the notice is appended
	 * only after a successful DROP SEQUENCE.
	 */
	void deleteSequenceIfExists(Connection destinationConnection, Transformation trans) {
		Statement stm = null;

		try {
			// drop sequence
			String sqls = null;
			if (TransInfos.getDestDbType() != Const.DB_TYPE_MYSQL && TransInfos.getDestDbType() != Const.DB_TYPE_MYSQL5
					&& TransInfos.getDestDbType() != Const.DB_TYPE_POSTGRESQL) {
				sqls = "DROP SEQUENCE \"" + trans.getDestTabName() + "\"";
			} else {
				sqls = "DROP SEQUENCE " + trans.getDestTabName();
			}

			stm = destinationConnection.createStatement();
			stm.executeUpdate(sqls);

			trans.failedReason += JeiTypes.JRB.getString("orig_sequence_have_del");
		} catch (Exception e1) {
		} finally {
			try {
				if (stm != null) {
					stm.close();
					stm = null;
				}
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Copies every row of the source query into destTabName and returns the number of rows counted
	 * as copied. Source and destination columns are paired by position, so both sides need the
	 * same count and a matching order. While copying, progress goes to tran.rowHaveCopied for
	 * Const.DBtoDB or to dms.rowHaveCopied for Const.DMtoDM. Any exception is printed and
	 * rethrown, yet the finally block still commits the destination connection.
	 */
	int copyDatas(Connection sourceConnection, Connection destinationConnection, int strategy, JeiDatabase sourceDb,
			String sourceTabCreator, String sourceTabName, String destTabName, String querySql, Transformation tran,
			DMSource dms, boolean hasIdentity, boolean isResultCopy, ColumnInfos colInfos) throws Exception {
		Statement sourceStm = null;
		Statement destinationStm = null;
		ResultSet sourceRs = null;
		PreparedStatement pStmt = null;

		// On the prepared-insert path, a commit happens once the rows executed since the last
		// commit reach this limit. The loop below lowers it to 1 when the destination has a LOB or
		// long column, so such tables commit after every flush.
		int commitLim = 3000;
		int rowHaveCopied = 0;
		byte[] tempbytes;
		try {
			sourceStm = sourceConnection.createStatement();
			destinationStm = destinationConnection.createStatement();

			ResultSetMetaData sourceRsMeta = null;
			ResultSetMetaData destRsMeta = null;
			rowHaveCopied = 0;

			/* 先确定查询表的资料 */
			if (isResultCopy) {// 支持result to table
				// Result copies always run querySql. Otherwise a DM source reads the whole table
				// as creator.table with both parts quoted, MySQL, MySQL 5 and PostgreSQL read
				// SELECT * with the bare table name, and every other source runs querySql.
				sourceRs = sourceStm.executeQuery(querySql);
			} else if (TransInfos.getSourceDbType() != Const.DB_TYPE_MYSQL && TransInfos.getSourceDbType() != Const.DB_TYPE_MYSQL5
					&& TransInfos.getSourceDbType() != Const.DB_TYPE_POSTGRESQL) {
				if (TransInfos.getSourceDbType() == Const.DB_TYPE_DM) {
					sourceRs = sourceStm.executeQuery("SELECT absolute * FROM \"" + sourceTabCreator + "\".\""
							+ sourceTabName + "\"");
				} else {
					sourceRs = sourceStm.executeQuery(querySql);
				}
			} else {
				sourceRs = sourceStm.executeQuery("SELECT * FROM " + sourceTabName);
			}
			// Source metadata supplies each column's JDBC type, which drives the bulk path's value
			// conversion and both eligibility checks.
			sourceRsMeta = sourceRs.getMetaData();

			// The always-false WHERE 1 = 2 returns no rows, so only destination column metadata is
			// fetched; quoting follows the destination dialect.
			if (TransInfos.getDestDbType() != Const.DB_TYPE_MYSQL && TransInfos.getDestDbType() != Const.DB_TYPE_MYSQL5
					&& TransInfos.getDestDbType() != Const.DB_TYPE_POSTGRESQL) {
				destRsMeta = destinationStm.executeQuery("SELECT * FROM \"" + destTabName + "\" WHERE 1 = 2")
						.getMetaData();
			} else {
				destRsMeta = destinationStm.executeQuery("SELECT * FROM " + destTabName + " WHERE 1 = 2").getMetaData();
			}

			int sourceColCount = sourceRsMeta.getColumnCount();
			int[] sourceColType = new int[sourceColCount];

			int destColCount = destRsMeta.getColumnCount();
			int[] destColType = new int[sourceColCount];

			/* 检查原表和目的表是否有相同的列数 */
			if (sourceColCount != destColCount) {
				// Positional pairing would misalign otherwise, so a count mismatch aborts before
				// any row is written; the finally block still commits and closes.
				throw new SQLException(JeiTypes.JRB.getString("column_num_not_equal"));
			}

			for (int i = 0; i < sourceColCount; i++) {
				sourceColType[i] = sourceRsMeta.getColumnType(i + 1);
			}

			// destHasLob makes only the first long or LOB column matter; after it, commitLim stays
			// at 1.
			boolean destHasLob = false;
			boolean destHasInterval = false;
			for (int i = 0; i < destColCount; i++) {
				destColType[i] = destRsMeta.getColumnType(i + 1);
				// Finding a JAVA_OBJECT column also sets the global NoUseBulkInsert
				// flag, which stays set after this call returns.
				if (!destHasInterval && destColType[i] == java.sql.Types.JAVA_OBJECT) {
					destHasInterval = true;
					JeiTypes.NoUseBulkInsert = true;
				}

				// 目的表含大字段时逐行提交
				if (!destHasLob && (destColType[i] == java.sql.Types.BLOB || destColType[i] == java.sql.Types.CLOB
						|| destColType[i] == java.sql.Types.LONGVARBINARY || destColType[i] == java.sql.Types.LONGVARCHAR)) {
					commitLim = 1;
					destHasLob = true;
				}
			}

			// 带identity的同步
			String insertSQL;
			// Holds the INSERT prefix up to the opening parenthesis of the VALUES list; the
			// placeholder loop later appends one ? per destination column.
			String tempinsertSQL = "";
			String tempStr;
			Timestamp tempTimestamp;
			Date tempDate;
			BigDecimal tempbigD;
			Time tempTime;
			Long tempLong;
			Double tempDouble;
			Integer tempInt;
			// The bulk path needs a DM destination, a source other than PostgreSQL, and every check
			// in isCanBulkInsert to pass. Otherwise rows go through a prepared INSERT.
			if (TransInfos.getDestDbType() == Const.DB_TYPE_DM && TransInfos.getSourceDbType() != Const.DB_TYPE_POSTGRESQL
					&& isCanBulkInsert(destTabName, sourceColCount, sourceColType, destColCount, destColType, hasIdentity,
							sourceConnection, destinationConnection)) {
				// The bulk inserter is built with the destination type array, while the conversion
				// below switches on source types; the two arrays are positional pairs.
				DmdbBulkInsert bulkInsert = new DmdbBulkInsert(destTabName, destColCount, destColType,
						destinationConnection);
				// Reused for every row and cleared after writeBuffer, so it holds exactly one row
				// at a time.
				Vector rowValues = new Vector(destColCount);
				// True while at least one row has been buffered but not yet sent; it decides
				// whether a final sendData is needed after the loop.
				boolean canSend = false;
				while (sourceRs.next()) {
					canSend = true;
					// Each column adds exactly one element, null included, so rowValues always holds the
					// row's values in column order for writeBuffer.
					for (int i = 0; i < sourceColCount; i++) {
						// Conversion follows the source column type. Integer types are boxed,
						// NUMERIC and DECIMAL become BigDecimal except for MySQL sources, and BIT,
						// TINYINT, REAL and any unlisted type travel as strings. For primitive
						// getters, which return 0 for SQL NULL, wasNull decides between the value
						// and null.
						switch (sourceColType[i]) {
						case java.sql.Types.BIT:
							tempStr = sourceRs.getString(i + 1);
							if (!sourceRs.wasNull() && tempStr != null) {
								rowValues.addElement(tempStr);
							} else {
								rowValues.addElement(null);
							}
							break;
						case java.sql.Types.TINYINT:
							tempStr = sourceRs.getString(i + 1);
							if (!sourceRs.wasNull() && tempStr != null) {
								rowValues.addElement(tempStr);
							} else {
								rowValues.addElement(null);
							}
							break;
						case java.sql.Types.SMALLINT:
							tempInt = new Integer(sourceRs.getShort(i + 1));
							if (!sourceRs.wasNull() && tempInt != null) {
								rowValues.addElement(tempInt);
							} else {
								rowValues.addElement(null);
							}
							break;
						case java.sql.Types.INTEGER:
							tempInt = new Integer(sourceRs.getInt(i + 1));
							if (!sourceRs.wasNull() && tempInt != null) {
								rowValues.addElement(tempInt);
							} else {
								rowValues.addElement(null);
							}
							break;
						case java.sql.Types.BIGINT:
							tempLong = new Long(sourceRs.getLong(i + 1));
							if (!sourceRs.wasNull() && tempLong != null) {
								rowValues.addElement(tempLong);
							} else {
								rowValues.addElement(null);
							}
							break;
						case java.sql.Types.NUMERIC:
							// MySQL source NUMERIC values are read through getLong and boxed as
							// Long; other sources keep the BigDecimal from getBigDecimal.
							if (TransInfos.getSourceDbType() == Const.DB_TYPE_MYSQL) {
								tempLong = new Long(sourceRs.getLong(i + 1));
								if (!sourceRs.wasNull() && tempLong != null) {
									rowValues.addElement(tempLong);
								} else {
									rowValues.addElement(null);
								}
							} else {
								tempbigD = sourceRs.getBigDecimal(i + 1);
								if (sourceRs.wasNull()) {
									rowValues.addElement(null);
								} else {
									rowValues.addElement(tempbigD);
								}
							}
							break;
						case java.sql.Types.DECIMAL:
							// MySQL source DECIMAL values pass as their string form; other sources
							// pass a BigDecimal.
							if (TransInfos.getSourceDbType() == Const.DB_TYPE_MYSQL) {
								tempStr = sourceRs.getString(i + 1);
								if (!sourceRs.wasNull() && tempStr != null) {
									rowValues.addElement(tempStr);
								} else {
									rowValues.addElement(null);
								}
							} else {
								tempbigD = sourceRs.getBigDecimal(i + 1);
								if (sourceRs.wasNull()) {
									rowValues.addElement(null);
								} else {
									rowValues.addElement(tempbigD);
								}
							}
							break;
						case java.sql.Types.REAL:
							tempStr = sourceRs.getString(i + 1);
							if (!sourceRs.wasNull() && tempStr != null) {
								rowValues.addElement(tempStr);
							} else {
								rowValues.addElement(null);
							}
							break;
						case java.sql.Types.FLOAT:
						case java.sql.Types.DOUBLE:
							tempDouble = new Double(sourceRs.getDouble(i + 1));
							if (!sourceRs.wasNull() && tempDouble != null) {
								rowValues.addElement(tempDouble);
							} else {
								rowValues.addElement(null);
							}
							break;
						case java.sql.Types.TIMESTAMP:
							tempTimestamp = sourceRs.getTimestamp(i + 1);
							if (sourceRs.wasNull()) {
								rowValues.addElement(null);
							} else {
								rowValues.addElement(tempTimestamp);
							}
							break;
						case java.sql.Types.DATE:
							// Oracle DATE values are read as Timestamp so the time of day is kept;
							// MySQL dates travel as strings and other sources as java.sql.Date.
							if (TransInfos.getSourceDbType() == Const.DB_TYPE_ORACLE) {
								tempTimestamp = sourceRs.getTimestamp(i + 1);
								if (sourceRs.wasNull()) {
									rowValues.addElement(null);
								} else {
									rowValues.addElement(tempTimestamp);
								}
							} else if (TransInfos.getSourceDbType() == Const.DB_TYPE_MYSQL) {
								tempStr = sourceRs.getString(i + 1);
								if (!sourceRs.wasNull() && tempStr != null) {
									rowValues.addElement(tempStr);
								} else {
									rowValues.addElement(null);
								}
							} else {
								tempDate = sourceRs.getDate(i + 1);
								if (sourceRs.wasNull()) {
									rowValues.addElement(null);
								} else {
									rowValues.addElement(tempDate);
								}
							}
							break;
						case java.sql.Types.TIME:
							tempTime = sourceRs.getTime(i + 1);
							if (sourceRs.wasNull()) {
								rowValues.addElement(null);
							} else {
								rowValues.addElement(tempTime);
							}
							break;
						case java.sql.Types.BINARY:
						case java.sql.Types.VARBINARY:
							tempbytes = sourceRs.getBytes(i + 1);
							if (!sourceRs.wasNull() && tempbytes != null) {
								rowValues.addElement(tempbytes);
							} else {
								rowValues.addElement(null);
							}
							break;
						case java.sql.Types.CHAR:
						case java.sql.Types.VARCHAR:
							tempStr = sourceRs.getString(i + 1);
							if (sourceRs.wasNull()) {
								rowValues.addElement(null);
							} else {
								rowValues.addElement(tempStr);
							}
							break;
						default:
							tempStr = sourceRs.getString(i + 1);
							if (!sourceRs.wasNull() && tempStr != null) {
								if (tempStr == null) {
									rowValues.addElement(null);
								} else {
									rowValues.addElement(tempStr);
								}
							} else {
								rowValues.addElement(null);
							}
							break;
						}
					}
					// A true result from writeBuffer means the buffer should be sent now; canSend
					// is then cleared so the same rows are not sent again after the loop.
					if (bulkInsert.writeBuffer(rowValues)) {
						bulkInsert.sendData();
						canSend = false;
					}
					rowValues.clear();
					// The count rises for every buffered row, whether or not it has been sent yet.
					rowHaveCopied++;
					if (strategy == Const.DBtoDB) {
						tran.rowHaveCopied = rowHaveCopied;
					} else if (strategy == Const.DMtoDM) {
						dms.rowHaveCopied = rowHaveCopied;
					}
				}
				// Sends the rows buffered since the last send; with no source rows, canSend stays
				// false and nothing is sent.
				if (canSend) {
					bulkInsert.sendData();
					canSend = false;
				}
			} else {
				// With identity columns the INSERT names every destination column and SET
				// IDENTITY_INSERT is switched on, so source values land in the identity column.
				// Example for columns ID and NAME: INSERT INTO "T"("ID","NAME") VALUES(?,?).
				if (hasIdentity) {
					try {
						if (TransInfos.getDestDbType() != Const.DB_TYPE_MYSQL && TransInfos.getDestDbType() != Const.DB_TYPE_MYSQL5
								&& TransInfos.getDestDbType() != Const.DB_TYPE_POSTGRESQL) {
							tempinsertSQL = "INSERT INTO \"" + destTabName + "\"(";
						} else {
							tempinsertSQL = "INSERT INTO " + destTabName + "(";
						}
						for (int i = 0; i < destColCount; i++) {
							if (i == 0) {
								if (TransInfos.getDestDbType() != Const.DB_TYPE_MYSQL && TransInfos.getDestDbType() != Const.DB_TYPE_MYSQL5
										&& TransInfos.getDestDbType() != Const.DB_TYPE_POSTGRESQL) {
									tempinsertSQL += "\"" + destRsMeta.getColumnName(1) + "\"";
								} else {
									tempinsertSQL += destRsMeta.getColumnName(1);
								}
							} else {
								if (TransInfos.getDestDbType() != Const.DB_TYPE_MYSQL && TransInfos.getDestDbType() != Const.DB_TYPE_MYSQL5
										&& TransInfos.getDestDbType() != Const.DB_TYPE_POSTGRESQL) {
									tempinsertSQL += ",\"" + destRsMeta.getColumnName(i + 1) + "\"";
								} else {
									tempinsertSQL += "," + destRsMeta.getColumnName(i + 1);
								}
							}
						}
						tempinsertSQL += ") VALUES(";
					} catch (Exception e) {
						if (TransInfos.getDestDbType() != Const.DB_TYPE_MYSQL && TransInfos.getDestDbType() != Const.DB_TYPE_MYSQL5
								&& TransInfos.getDestDbType() != Const.DB_TYPE_POSTGRESQL) {
							tempinsertSQL = "INSERT INTO \"" + destTabName + "\"(";
						} else {
							tempinsertSQL = "INSERT INTO " + destTabName + "(";
						}
					}
					if (destinationStm != null) {
						destinationStm.close();
					}

					String setOn = null;
					if (TransInfos.getDestDbType() != Const.DB_TYPE_MYSQL && TransInfos.getDestDbType() != Const.DB_TYPE_MYSQL5
							&& TransInfos.getDestDbType() != Const.DB_TYPE_POSTGRESQL) {
						setOn = "SET IDENTITY_INSERT \"" + destTabName + "\" ON";
					} else {
						setOn = "SET IDENTITY_INSERT " + destTabName + " ON";
					}
					Statement destinationStm_setOn = destinationConnection.createStatement();
					// Identity insert is switched on through a separate statement that is closed
					// at once; it is switched off after the copy loop, on the path where the loop
					// finishes without an exception.
					destinationStm_setOn.execute(setOn);
					destinationStm_setOn.close();
				} else {
					// Without identity columns the VALUES list is positional, so the destination
					// column order must match the source select.
					if (TransInfos.getDestDbType() != Const.DB_TYPE_MYSQL && TransInfos.getDestDbType() != Const.DB_TYPE_MYSQL5
							&& TransInfos.getDestDbType() != Const.DB_TYPE_POSTGRESQL) {
						tempinsertSQL = "INSERT INTO \"" + destTabName + "\" Values(";
					} else {
						tempinsertSQL = "INSERT INTO " + destTabName + " Values(";
					}
				}

				insertSQL = tempinsertSQL;
				// Example: three destination columns turn the prefix into INSERT INTO "T"
				// Values(?,?,?).
				for (int i = 0; i < destColCount; i++) {
					if (i == 0) {
						insertSQL += "?";
					} else {
						insertSQL += ",?";
					}
				}
				insertSQL += ")";

				pStmt = destinationConnection.prepareStatement(insertSQL);

				// Auto-commit is disabled here only for a DM destination, so on DM the commit
				// calls below mark the transaction boundaries.
				if (TransInfos.getDestDbType() == Const.DB_TYPE_DM) {
					destinationConnection.setAutoCommit(false);
				}

				int size = 0;
				int row = 0;
				// paramRow is the number of rows per flush: 1 for row-by-row executeUpdate, 200
				// when every column type allows batching.
				int paramRow = 1;
				boolean canBatchFlag = isCanBatchInsert(sourceColCount, sourceColType, destColCount, destColType);
				if (canBatchFlag) {
					paramRow = 200;
				}
				// Each source row binds all its parameters, then either joins the batch or waits
				// for the per-row execute in the flush block.
				while (sourceRs.next()) {
					for (int i = 0; i < sourceColCount; i++) {

						int destDataType = destColType[i];
						try {
							Blob tempBlob;
							Clob tempClob;
							double tmpDouble;
							short tmpShort;
							// Binding follows the destination JDBC type at each position while
							// values come from the source column at that position. For each type,
							// wasNull after the getter chooses between binding the value and
							// setNull with the destination type.
							switch (destDataType) {
							case java.sql.Types.TINYINT:
								// A DM destination takes TINYINT as the source string; other
								// destinations get a short.
								if (TransInfos.getDestDbType() == Const.DB_TYPE_DM) {
									tempStr = sourceRs.getString(i + 1);
									if (sourceRs.wasNull()) {
										pStmt.setNull(i + 1, destDataType);
									} else {
										pStmt.setString(i + 1, tempStr);
									}
								} else {
									tmpShort = sourceRs.getShort(i + 1);
									if (sourceRs.wasNull()) {
										pStmt.setNull(i + 1, destDataType);
									} else {
										pStmt.setShort(i + 1, tmpShort);
									}
								}
								break;
							case java.sql.Types.SMALLINT:
								tmpShort = sourceRs.getShort(i + 1);
								if (sourceRs.wasNull()) {
									pStmt.setNull(i + 1, destDataType);
								} else {
									pStmt.setShort(i + 1, tmpShort);
								}
								break;
							case java.sql.Types.INTEGER:
								int tmpInt = sourceRs.getInt(i + 1);
								if (sourceRs.wasNull()) {
									pStmt.setNull(i + 1, destDataType);
								} else {
									pStmt.setInt(i + 1, tmpInt);
								}
								break;
							case java.sql.Types.BIGINT:
								long tmpLong = sourceRs.getLong(i + 1);
								if (sourceRs.wasNull()) {
									pStmt.setNull(i + 1, destDataType);
								} else {
									pStmt.setLong(i + 1, tmpLong);
								}
								break;
							case java.sql.Types.FLOAT:
								tmpDouble = sourceRs.getDouble(i + 1);
								if (sourceRs.wasNull()) {
									pStmt.setNull(i + 1, destDataType);
								} else {
									pStmt.setDouble(i + 1, tmpDouble);
								}
								break;
							case java.sql.Types.DOUBLE:
								tmpDouble = sourceRs.getDouble(i + 1);
								if (sourceRs.wasNull()) {
									pStmt.setNull(i + 1, destDataType);
								} else {
									pStmt.setDouble(i + 1, tmpDouble);
								}
								break;
							case java.sql.Types.NUMERIC:
								tempbigD = sourceRs.getBigDecimal(i + 1);
								if (sourceRs.wasNull()) {
									pStmt.setNull(i + 1, destDataType);
								} else {
									pStmt.setBigDecimal(i + 1, tempbigD);
								}
								break;
							case java.sql.Types.DECIMAL:
								// MySQL source DECIMAL is bound as a string, other sources as
								// BigDecimal.
								if (TransInfos.getSourceDbType() == Const.DB_TYPE_MYSQL) {
									tempStr = sourceRs.getString(i + 1);
									if (sourceRs.wasNull()) {
										pStmt.setNull(i + 1, destDataType);
									} else {
										pStmt.setString(i + 1, tempStr);
									}
								} else {
									tempbigD = sourceRs.getBigDecimal(i + 1);
									if (sourceRs.wasNull()) {
										pStmt.setNull(i + 1, destDataType);
									} else {
										pStmt.setBigDecimal(i + 1, tempbigD);
									}
								}
								break;
							case java.sql.Types.REAL:
								tempStr = sourceRs.getString(i + 1);
								if (sourceRs.wasNull()) {
									pStmt.setNull(i + 1, destDataType);
								} else {
									pStmt.setString(i + 1, tempStr);
								}
								break;
							case java.sql.Types.LONGVARCHAR:
								// Between two DM databases the source Clob object is bound
								// directly; other pairs read the whole value as a string first.
								if (TransInfos.getSourceDbType() == Const.DB_TYPE_DM && TransInfos.getDestDbType() == Const.DB_TYPE_DM) {
									tempClob = sourceRs.getClob(i + 1);
									if (sourceRs.wasNull()) {
										pStmt.setNull(i + 1, destDataType);
									} else {
										pStmt.setClob(i + 1, tempClob);
									}
								} else {
									tempStr = null;
									try {
										tempStr = sourceRs.getString(i + 1);
									} catch (Exception e) {
										// 驱动对空的长字段报此错误时按空串处理
										if (!e.toString().equals(
												"java.sql.SQLException: [Microsoft][SQLServer 2000 Driver for JDBC]Underlying input stream returned zero bytes")) {
											throw e;
										}
										tempStr = "";
									}
									if (!sourceRs.wasNull() && tempStr != null) {
										// For an Oracle destination, long text is passed as a
										// character stream with its length. Other destinations
										// take a plain string.
										if (TransInfos.getDestDbType() == Const.DB_TYPE_ORACLE) {
											StringReader sr = new StringReader(tempStr);
											pStmt.setCharacterStream(i + 1, sr, tempStr.length());
										} else {
											pStmt.setString(i + 1, tempStr);
										}
									} else {
										pStmt.setNull(i + 1, destDataType);
									}
								}
								break;
							case java.sql.Types.CHAR:
								tempStr = sourceRs.getString(i + 1);
								if (sourceRs.wasNull()) {
									pStmt.setNull(i + 1, destDataType);
								} else {
									pStmt.setString(i + 1, tempStr);
								}
								break;
							case java.sql.Types.DATE:
								// Oracle sources are read as Timestamp so the time part reaches
								// the DATE column; other sources bind java.sql.Date.
								if (TransInfos.getSourceDbType() == Const.DB_TYPE_ORACLE) {
									tempTimestamp = sourceRs.getTimestamp(i + 1);
									if (sourceRs.wasNull()) {
										pStmt.setNull(i + 1, destDataType);
									} else {
										pStmt.setTimestamp(i + 1, tempTimestamp);
									}
								} else {
									tempDate = sourceRs.getDate(i + 1);
									if (sourceRs.wasNull()) {
										pStmt.setNull(i + 1, destDataType);
									} else {
										pStmt.setDate(i + 1, tempDate);
									}
								}
								break;
							case java.sql.Types.VARBINARY:
								tempbytes = sourceRs.getBytes(i + 1);
								if (!sourceRs.wasNull() && tempbytes != null) {
									pStmt.setBytes(i + 1, tempbytes);
								} else {
									pStmt.setNull(i + 1, destDataType);
								}
								break;
							case java.sql.Types.BINARY:
								tempbytes = sourceRs.getBytes(i + 1);
								if (!sourceRs.wasNull() && tempbytes != null) {
									pStmt.setBytes(i + 1, tempbytes);
								} else {
									pStmt.setNull(i + 1, destDataType);
								}
								break;
							case java.sql.Types.LONGVARBINARY:
								// DM to DM passes the Blob object; other pairs read the whole
								// value into a byte array first.
								if (TransInfos.getSourceDbType() == Const.DB_TYPE_DM && TransInfos.getDestDbType() == Const.DB_TYPE_DM) {
									tempBlob = sourceRs.getBlob(i + 1);
									if (sourceRs.wasNull()) {
										pStmt.setNull(i + 1, destDataType);
									} else {
										pStmt.setBlob(i + 1, tempBlob);
									}
								} else {
									tempbytes = sourceRs.getBytes(i + 1);
									if (!sourceRs.wasNull() && tempbytes != null) {
										// For an Oracle destination, long binary values are passed as
										// a stream with the array length. Other destinations take
										// the byte array directly.
										if (TransInfos.getDestDbType() == Const.DB_TYPE_ORACLE) {
											ByteArrayInputStream is = new ByteArrayInputStream(tempbytes);
											pStmt.setBinaryStream(i + 1, is, tempbytes.length);
										} else {
											pStmt.setBytes(i + 1, tempbytes);
										}
									} else {
										pStmt.setNull(i + 1, destDataType);
									}
								}
								break;
							case java.sql.Types.BIT:
								// Oracle destination BIT columns take a byte; other destinations
								// take the source string.
								if (TransInfos.getDestDbType() == Const.DB_TYPE_ORACLE) {
									byte tmpByte = sourceRs.getByte(i + 1);
									if (!sourceRs.wasNull()) {
										pStmt.setByte(i + 1, tmpByte);
									} else {
										pStmt.setNull(i + 1, destDataType);
									}
								} else {
									tempStr = sourceRs.getString(i + 1);
									if (sourceRs.wasNull()) {
										pStmt.setNull(i + 1, destDataType);
									} else {
										pStmt.setString(i + 1, tempStr);
									}
								}
								break;
							case java.sql.Types.VARCHAR:
								// VARCHAR goes to Oracle as a character stream whose length is the
								// string length, and to other destinations as a plain string.
								tempStr = sourceRs.getString(i + 1);
								if (sourceRs.wasNull()) {
									pStmt.setNull(i + 1, destDataType);
								} else if (TransInfos.getDestDbType() == Const.DB_TYPE_ORACLE) {
									pStmt.setCharacterStream(i + 1, new CharArrayReader(tempStr.toCharArray()),
											tempStr.length());
								} else {
									pStmt.setString(i + 1, tempStr);
								}
								break;
							case java.sql.Types.OTHER:
								// OTHER columns are told apart by type name. A destination type
								// named BIT gets the source string. Otherwise the raw bytes are
								// read, and when the source column type name is CLOB they become a
								// String through the platform default charset before binding.
								if (destRsMeta.getColumnTypeName(i + 1).equalsIgnoreCase("BIT")) {
									tempStr = sourceRs.getString(i + 1);
									if (sourceRs.wasNull()) {
										pStmt.setNull(i + 1, destDataType);
									} else {
										pStmt.setString(i + 1, tempStr);
									}
								} else {
									tempbytes = sourceRs.getBytes(i + 1);
									if (sourceRs.wasNull()) {
										pStmt.setNull(i + 1, destDataType);
									} else if (tempbytes != null) {
										if (sourceRsMeta.getColumnTypeName(i + 1).toUpperCase().equals("CLOB")) {
											tempStr = new String(tempbytes);
											pStmt.setString(i + 1, tempStr);
										} else {
											pStmt.setBytes(i + 1, tempbytes);
										}
									} else {
										// 该变长字段值为空的情况
										pStmt.setNull(i + 1, destDataType);
									}
								}
								break;
							case java.sql.Types.BLOB:
								// BLOB: DM to DM binds the Blob, and an Oracle destination streams
								// it with a length taken from getBytes. MySQL sources bind
								// getBytes, and other sources copy the content from position 1,
								// with an empty array rather than NULL when the length is 0.
								tempBlob = sourceRs.getBlob(i + 1);
								if (sourceRs.wasNull()) {
									pStmt.setNull(i + 1, destDataType);
								} else if (TransInfos.getSourceDbType() == Const.DB_TYPE_DM && TransInfos.getDestDbType() == Const.DB_TYPE_DM) {
									pStmt.setBlob(i + 1, tempBlob);
								} else if (TransInfos.getDestDbType() == Const.DB_TYPE_ORACLE) {
									tempbytes = sourceRs.getBytes(i + 1);
									InputStream is = tempBlob.getBinaryStream();
									pStmt.setBinaryStream(i + 1, is, tempbytes.length);
								} else {
									byte[] blobbuf = null;
									if (TransInfos.getSourceDbType() == Const.DB_TYPE_MYSQL) {
										blobbuf = sourceRs.getBytes(i + 1);
									} else {
										long len = tempBlob.length();
										if (len > 0) {
											// The length is cast to int, so the whole value is
											// held in one array.
											blobbuf = tempBlob.getBytes(1l, (int) len);
										} else {
											blobbuf = new byte[0];
										}
									}
									if (blobbuf != null) {
										pStmt.setBytes(i + 1, blobbuf);
									} else {
										pStmt.setNull(i + 1, destDataType);
									}
								}
								break;
							case java.sql.Types.CLOB:
								// CLOB: DM to DM binds the Clob, and an Oracle destination gets an
								// empty placeholder filled after the insert. MySQL sources bind
								// getString, and other sources bind the full substring from
								// position 1, with an empty string when the length is 0.
								tempClob = sourceRs.getClob(i + 1);
								if (sourceRs.wasNull()) {
									pStmt.setNull(i + 1, destDataType);
								} else if (TransInfos.getSourceDbType() == Const.DB_TYPE_DM && TransInfos.getDestDbType() == Const.DB_TYPE_DM) {
									pStmt.setClob(i + 1, tempClob);
								} else if (TransInfos.getDestDbType() == Const.DB_TYPE_ORACLE) {
									// 先插入空CLOB，提交后再由fillCLOB写入内容
									TableCell cell = new TableCell(rowHaveCopied + clobValues.size() + 1, i + 1);
									pStmt.setClob(i + 1, CLOB.empty_lob());
									clobValues.add(cell);
								} else if (TransInfos.getDestDbType() == Const.DB_TYPE_ORACLE) {
									String tmpstr = null;
									long len = tempClob.length();
									if (len > 0) {
										tmpstr = tempClob.getSubString(1l, (int) len);
									} else {
										tmpstr = "";
									}
									pStmt.setString(i + 1, tmpstr);
								} else {
									String tmpstr = null;
									if (TransInfos.getSourceDbType() == Const.DB_TYPE_MYSQL) {
										tmpstr = sourceRs.getString(i + 1);
									} else {
										long len = tempClob.length();
										if (len > 0) {
											tmpstr = tempClob.getSubString(1l, (int) len);
										} else {
											tmpstr = "";
										}
									}
									if (tmpstr != null) {
										pStmt.setString(i + 1, tmpstr);
									} else {
										pStmt.setNull(i + 1, destDataType);
									}
								}
								tempClob = null;
								break;
							case java.sql.Types.TIMESTAMP:
								tempTimestamp = sourceRs.getTimestamp(i + 1);
								if (sourceRs.wasNull()) {
									pStmt.setNull(i + 1, destDataType);
								} else if (destDataType == java.sql.Types.DATE) {
									pStmt.setDate(i + 1, new Date(tempTimestamp.getTime()));
								} else {
									pStmt.setTimestamp(i + 1, tempTimestamp);
								}
								break;
							case java.sql.Types.TIME:
								if (TransInfos.getDestDbType() == Const.DB_TYPE_ORACLE) {
									tempStr = sourceRs.getString(i + 1);
									if (sourceRs.wasNull()) {
										pStmt.setNull(i + 1, destDataType);
									} else {
										pStmt.setString(i + 1, tempStr);
									}
								} else {
									tempTime = sourceRs.getTime(i + 1);
									if (sourceRs.wasNull()) {
										pStmt.setNull(i + 1, destDataType);
									} else {
										pStmt.setTime(i + 1, tempTime);
									}
								}
								break;
							default:
								tempStr = sourceRs.getString(i + 1);
								if (!sourceRs.wasNull() && tempStr != null) {
									if (tempStr == null) {
										pStmt.setNull(i + 1, destDataType);
									} else {
										pStmt.setString(i + 1, tempStr);
									}
								} else {
									pStmt.setNull(i + 1, destDataType);
								}
								break;
							}
						} catch (Exception e) {
							throw e;
						}
					}
					// Batch mode queues the bound row; in row mode the parameters stay bound until
					// the flush block executes them.
					if (canBatchFlag) {
						pStmt.addBatch();
					}
					// A flush runs once paramRow rows are pending. Example with batching on and
					// 450 source rows: flushes at 200 and 400, leaving 50 for the tail block after
					// the loop. Without batching, every row flushes at once.
					if (++size >= paramRow) {
						// Batch mode runs the DM driver's executeBatch2 and clears the batch; row
						// mode runs the single INSERT and clears its parameters for the next row.
						if (canBatchFlag) {
							((DmdbPreparedStatement) pStmt).executeBatch2();
							pStmt.clearBatch();
						} else {
							pStmt.executeUpdate();
							pStmt.clearParameters();
						}
						// LOB fills run after the INSERT so the placeholder row already exists.
						// LOB columns disable batching, so paramRow is 1 here and sourceRs still
						// sits on the row just inserted, which the fills read for key values.
						for (int i = 0; i < blobValues.size(); i++) {
							String colName = (String) blobValues.get(i);
							fillBLOB(destinationConnection, destTabName, sourceRs, colName, sourceRs.getBlob(colName),
									colInfos);
						}
						for (int i = 0; i < clobValues.size(); i++) {
							TableCell cell = (TableCell) clobValues.get(i);
							fillCLOB(destinationConnection, destTabName, sourceRs, cell.row, cell.col,
									sourceRs.getClob(cell.col), colInfos);
						}
						blobValues.clear();
						clobValues.clear();
						// row counts rows executed since the last commit; with commitLim 3000 and
						// batches of 200, the commit comes on the 15th flush, when row reaches
						// 3000.
						row += size;
						if (row >= commitLim) {
							destinationConnection.commit();
							row = 0;
						}
						rowHaveCopied += size;
						if (strategy == Const.DBtoDB) {
							tran.rowHaveCopied = rowHaveCopied;
						} else if (strategy == Const.DMtoDM) {
							dms.rowHaveCopied = rowHaveCopied;
						}
						size = 0;
					}
				}
				// Executes the last partial batch of 1 to 199 rows. These rows are not added to
				// row, so the next commit covers them, at the latest the one in the finally block.
				if (canBatchFlag && size < paramRow && size > 0) {
					((DmdbPreparedStatement) pStmt).executeBatch2();
					pStmt.clearBatch();
					rowHaveCopied += size;
					if (strategy == Const.DBtoDB) {
						tran.rowHaveCopied = rowHaveCopied;
					} else if (strategy == Const.DMtoDM) {
						dms.rowHaveCopied = rowHaveCopied;
					}
				}

				// Commits rows executed since the last limit-based commit; a failure here is
				// ignored, and the finally block commits again.
				if (row > 0) {
					try {
						destinationConnection.commit();
					} catch (SQLException ex2) {
					}
				}
				// Resources are closed before identity insert is switched off; the finally block
				// closes them again and ignores errors.
				try {
					if (pStmt != null) {
						pStmt.close();
					}
					if (sourceRs != null) {
						sourceRs.close();
					}
					if (sourceStm != null) {
						sourceStm.close();
					}
					if (destinationStm != null) {
						destinationStm.close();
					}
				} catch (SQLException ex1) {
				}
				// Switches identity insert back off; a failure is only printed and does not fail
				// the copy.
				if (hasIdentity) {
					try {
						String setOff = null;
						if (TransInfos.getDestDbType() != Const.DB_TYPE_MYSQL && TransInfos.getDestDbType() != Const.DB_TYPE_MYSQL5) {
							setOff = "SET IDENTITY_INSERT \"" + destTabName + "\" OFF";
						} else {
							setOff = "SET IDENTITY_INSERT " + destTabName + " OFF";
						}
						Statement destinationStm_setOff = destinationConnection.createStatement();
						destinationStm_setOff.execute(setOff);
						destinationStm_setOff.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// The commit runs on success and on failure alike, so rows executed before an
			// exception stay in the destination.
			destinationConnection.commit();

			try {
				if (pStmt != null) {
					pStmt.close();
				}
				if (sourceRs != null) {
					sourceRs.close();
				}
				if (sourceStm != null) {
					sourceStm.close();
				}
				if (destinationStm != null) {
					destinationStm.close();
				}
			} catch (SQLException ex1) {
			}
		}

		// For Const.DMtoDM this object must be a DMtoDMTask; the completion line is appended under
		// a lock on its shared log. This step is reached only when no exception left the try
		// block.
		if (strategy == Const.DMtoDM) {
			synchronized (((DMtoDMTask) this).log) {
				((DMtoDMTask) this).log.append(JeiTypes.JRB.getString("have_copyed_all")).append(sourceTabCreator)
						.append(".").append(sourceTabName).append(JeiTypes.JRB.getString("all_data"));
			}
		}

		// In the bulk path this counts rows handed to the buffer; in the prepared path it counts
		// rows executed.
		return rowHaveCopied;
	}

	/**
	 * 填充Blob,使用二进制流的方式。
	 * 
	 * @param destinationConnection
	 * @param destinationTab
	 * @param sourceRs
	 * @param colName
	 * @param sourceBlob
	 * @throws Exception
	 */
	private void fillBLOB(Connection destinationConnection, String destinationTab, ResultSet sourceRs, String colName,
			Blob sourceBlob, ColumnInfos colInfos) throws Exception {
		int realLen = 0;
		int bsLen = Const.LOBREADLEN;
		String pkColVal = "";

		// The key condition is built from each ColumnInfo marked as primary key, with the value
		// read from the source column at the same index. For example, keys A and C give "A" = ?
		// and "C" = ?, bound with source columns 1 and 3.
		Vector pkVals = new Vector();
		boolean pkTermWritten = false;
		for (int i = 0; i < colInfos.getColCount(); i++) {
			ColumnInfo colInfo = colInfos.getColumnInf(i);
			if (colInfo.gethasPK()) {
				if (pkTermWritten == false) {
					pkColVal = "\"" + colInfo.getDestColumnName() + "\" = ?";
					pkVals.addElement(sourceRs.getString(i + 1));
					pkTermWritten = true;
				} else {
					pkColVal += " and \"" + colInfo.getDestColumnName() + "\" = ?";
					pkVals.addElement(sourceRs.getString(i + 1));
				}
			}
		}

		// The column is first reset to an empty BLOB so that the select below returns a LOB
		// locator that can be written through.
		String sql = "UPDATE \"" + destinationTab + "\" SET \"" + colName + "\" = EMPTY_BLOB() where " + pkColVal;
		PreparedStatement updStmt = destinationConnection.prepareStatement(sql);
		bindKeyValues(updStmt, pkVals);
		updStmt.executeUpdate();
		updStmt.close();

		sql = "select \"" + colName + "\" from \"" + destinationTab + "\" where " + pkColVal;
		PreparedStatement stmt = destinationConnection.prepareStatement(sql);
		bindKeyValues(stmt, pkVals);
		ResultSet rs = stmt.executeQuery();
		// The locator is cast to the Oracle BLOB class, whose binary output stream writes into the
		// stored value.
		BLOB myblob = null;
		if (rs.next()) {
			myblob = (BLOB) rs.getBlob(1);
		}

		BufferedOutputStream out = new BufferedOutputStream(myblob.getBinaryOutputStream());
		InputStream is = sourceBlob.getBinaryStream();
		byte[] bs = new byte[bsLen];

		// Data is copied in 16384-byte chunks. A read shorter than the buffer is written trimmed;
		// only the end of the stream ends the loop.
		while ((realLen = is.read(bs)) != -1) {
			if (realLen < bs.length) {
				byte[] temp = new byte[realLen];
				System.arraycopy(bs, 0, temp, 0, realLen);
				out.write(temp);
			} else {
				out.write(bs);
			}
		}
		// Closing the output stream completes the write, and the commit then makes it permanent.
		out.close();
		is.close();
		stmt.close();
		destinationConnection.commit();
	}

	/**
	 * 填充CLOB
	 *
	 * @param destinationConnection
	 * @param destinationTab
	 * @param sourceRs
	 * @param sourceClob
	 * @throws Exception
	 */
	private void fillCLOB(Connection destinationConnection, String destinationTab, ResultSet sourceRs, int row, int col,
			Clob sourceClob, ColumnInfos colInfos) throws Exception {
		// Characters are copied in buffers of Const.LOBREADLEN, the same size fillBLOB uses for
		// bytes.
		int clobCacheLen = Const.LOBREADLEN;
		String pkColVal = "";
		Vector pkVals = new Vector();

		// Same key-condition building as fillBLOB: each primary-key ColumnInfo adds one quoted
		// equality, and its value is read from sourceRs at the same index.
		boolean pkTermWritten = false;
		for (int i = 0; i < colInfos.getColCount(); i++) {
			ColumnInfo colInfo = colInfos.getColumnInf(i);
			if (colInfo.gethasPK()) {
				if (pkTermWritten == false) {
					pkColVal = "\"" + colInfo.getDestColumnName() + "\" = ?";
					pkVals.addElement(sourceRs.getString(i + 1));
					pkTermWritten = true;
				} else {
					pkColVal += " and \"" + colInfo.getDestColumnName() + "\" = ?";
					pkVals.addElement(sourceRs.getString(i + 1));
				}
			}
		}
		// col is one-based, matching the parameter index used at insert time, so col - 1 selects
		// the ColumnInfo whose destination name is written.
		ColumnInfo colInfo = colInfos.getColumnInf(col - 1);
		String colName = colInfo.getDestColumnName();
		String sql = "select \"" + colName + "\" from \"" + destinationTab + "\" ";
		// With no key columns the select has no WHERE clause and covers every row of the table.
		if (pkColVal != null && pkColVal.trim().length() > 0) {
			sql += " where " + pkColVal;
		}
		// for update locks the selected rows so the CLOB can be written, and the scrollable,
		// updatable result set lets rs.last() jump to the final matching row.
		sql += " for update";
		PreparedStatement stm = destinationConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
				ResultSet.CONCUR_UPDATABLE);
		if (pkColVal != null && pkColVal.trim().length() > 0) {
			bindKeyValues(stm, pkVals);
		}
		ResultSet rs = stm.executeQuery();
		rs.last();
		// The Oracle CLOB's character output stream writes into the placeholder bound during the
		// INSERT.
		CLOB myclob = (CLOB) rs.getClob(1);

		BufferedWriter out = new BufferedWriter(myclob.getCharacterOutputStream());
		Reader is = sourceClob.getCharacterStream();

		char[] tempBs = new char[clobCacheLen];
		int read;
		// A full buffer is written whole and a shorter read writes only its first read chars; the
		// commit is left to copyDatas. Example with a 4-char buffer and a 10-char value: reads
		// return 4, 4 and 2, and the last write uses a 2-char copy.
		while ((read = is.read(tempBs)) != -1) {
			if (read < clobCacheLen) {
				char[] lastBs = new char[read];
				System.arraycopy(tempBs, 0, lastBs, 0, read);
				out.write(new String(lastBs));
			} else {
				String tempStr = new String(tempBs);
				out.write(tempStr);
			}
		}
		out.close();
		is.close();
		stm.close();
	}

	/**
	 * Binds each key value as a string at positions 1 to n in vector order, matching the ?
	 * placeholders of the key condition.
	 */
	private void bindKeyValues(PreparedStatement ps, Vector values) throws SQLException {
		for (int i = 0; i < values.size(); i++) {
			ps.setString(i + 1, (String) values.get(i));
		}
	}

	/**
	 * 判断是否可以使用bulkInsert方法copy数据
	 *
	 * @param sourceColCount
	 * @param sourceColType
	 * @param destColCount
	 * @param destColType
	 */
	public boolean isCanBulkInsert(String tableName, int sourceColCount, int[] sourceColType, int destColCount,
			int[] destColType, boolean hasIdentity, Connection sourceConn, Connection destConn) {
		int indexNum = 0;
		StringBuffer sql = new StringBuffer("");

		// Any one check can veto: identity columns, a UTF-8 DM server on either side, a LOB or
		// structured column type on either side, more than one index on the destination, or a
		// non-empty destination.
		if (hasIdentity) {
			return false;
		}

		// The DmdbConnection cast relies on the connection coming from the DM driver whenever the
		// type says DM.
		if (TransInfos.getSourceDbType() == Const.DB_TYPE_DM && ((DmdbConnection) sourceConn).getServerUtf8Encoding()) {
			return false;
		}

		if (TransInfos.getDestDbType() == Const.DB_TYPE_DM && ((DmdbConnection) destConn).getServerUtf8Encoding()) {
			return false;
		}
		for (int i = 0; i < sourceColCount; i++) {
			if (sourceColType[i] == java.sql.Types.BLOB || sourceColType[i] == java.sql.Types.CLOB
					|| sourceColType[i] == java.sql.Types.LONGVARBINARY || sourceColType[i] == java.sql.Types.LONGVARCHAR
					|| sourceColType[i] == java.sql.Types.JAVA_OBJECT || sourceColType[i] == java.sql.Types.OTHER
					|| sourceColType[i] == java.sql.Types.DATALINK || sourceColType[i] == java.sql.Types.DISTINCT
					|| sourceColType[i] == java.sql.Types.REF || sourceColType[i] == java.sql.Types.STRUCT) {
				return false;
			}
		}

		for (int i = 0; i < destColCount; i++) {
			if (destColType[i] == java.sql.Types.BLOB || destColType[i] == java.sql.Types.CLOB
					|| destColType[i] == java.sql.Types.LONGVARBINARY || destColType[i] == java.sql.Types.LONGVARCHAR
					|| destColType[i] == java.sql.Types.JAVA_OBJECT || destColType[i] == java.sql.Types.OTHER
					|| destColType[i] == java.sql.Types.DATALINK || destColType[i] == java.sql.Types.DISTINCT
					|| destColType[i] == java.sql.Types.REF || destColType[i] == java.sql.Types.STRUCT) {
				return false;
			}
		}

		// Counts the destination table's indexes through the DM system catalog, matching the table
		// name and the schema named by getServerUser().
		sql.append("select id from sysdba.sysindexes where tableid = ");
		sql.append("(select id from sysdba.systables where name = '");
		sql.append(tableName);
		sql.append("' and schid = (select schid from sysdba.sysschemas where name = '");
		sql.append(destinationDb.getServerUser());
		sql.append("'))");

		Statement stmt = null;
		try {
			stmt = destConn.createStatement();
			ResultSet rs = stmt.executeQuery(sql.toString());
			// 多于一个索引时不使用bulkInsert
			while (rs.next()) {
				// One index is accepted; a second row returns false at once.
				if (++indexNum > 1) {
					return false;
				}
			}
			rs.close();

			// 目的表非空时不使用bulkInsert
			sql = new StringBuffer("select top 1 * from ");
			sql.append(destinationDb.getServerUser());
			sql.append(".");
			sql.append(tableName);
			rs = stmt.executeQuery(sql.toString());
			if (rs.next()) {
				return false;
			}
			return true;
		} catch (SQLException e) {
			// Any catalog or query error disables bulk insert instead of failing the copy.
			return false;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException ex) {
			}
		}
	}

	/***
	 * 判断是否可使用批量插入
	 *
	 * @param sourceColCount
	 * @param sourceColType
	 * @param destColCount
	 * @param destColType
	 * @return true ：可以批量插入; false : 不可批量插入
	 */
	public boolean isCanBatchInsert(int sourceColCount, int[] sourceColType, int destColCount, int[] destColType) {
		// Batch insert is used only for a DM destination, with the same column types excluded as
		// for bulk insert.
		if (TransInfos.destDbType != Const.DB_TYPE_DM) {
			return false;
		}
		// Same type list as isCanBulkInsert, checked on both sides, so one LOB or structured
		// column forces row-by-row INSERTs.
		for (int i = 0; i < sourceColCount; i++) {
			if (sourceColType[i] == java.sql.Types.BLOB || sourceColType[i] == java.sql.Types.CLOB
					|| sourceColType[i] == java.sql.Types.LONGVARBINARY || sourceColType[i] == java.sql.Types.LONGVARCHAR
					|| sourceColType[i] == java.sql.Types.JAVA_OBJECT || sourceColType[i] == java.sql.Types.OTHER
					|| sourceColType[i] == java.sql.Types.DATALINK || sourceColType[i] == java.sql.Types.DISTINCT
					|| sourceColType[i] == java.sql.Types.REF || sourceColType[i] == java.sql.Types.STRUCT) {
				return false;
			}
		}

		for (int i = 0; i < destColCount; i++) {
			if (destColType[i] == java.sql.Types.BLOB || destColType[i] == java.sql.Types.CLOB
					|| destColType[i] == java.sql.Types.LONGVARBINARY || destColType[i] == java.sql.Types.LONGVARCHAR
					|| destColType[i] == java.sql.Types.JAVA_OBJECT || destColType[i] == java.sql.Types.OTHER
					|| destColType[i] == java.sql.Types.DATALINK || destColType[i] == java.sql.Types.DISTINCT
					|| destColType[i] == java.sql.Types.REF || destColType[i] == java.sql.Types.STRUCT) {
				return false;
			}
		}

		// Unlike bulk insert, identity columns, server encoding, index count and existing rows do
		// not matter here.
		return true;
	}
}
