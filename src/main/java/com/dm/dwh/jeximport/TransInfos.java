/*
 * Builds the structure of a table being copied and turns it into CREATE TABLE, CREATE INDEX,
 * CREATE VIEW or CREATE SEQUENCE text, which it stores on the Transformation. Sources are Excel
 * sheets read with jxl, delimited text read through ParserTxt, XML files read with a SAX handler,
 * or JDBC connections read through DatabaseMetaData and catalog queries. All state is static and
 * shared: the source and destination database type numbers, the copy strategy, and the upper-case
 * and cluster flags. These must be set before any builder runs, because most branches test them.
 * For a database table, setTransInfo reads the columns with getDbColumnInfo, gathers keys, unique
 * columns and indexes with getConstraintsInfo, and then setAllCreateTabInfo assembles the
 * statement from that ColumnInfos.
 */
package com.dm.dwh.jeximport;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 * Every field and method is static, so these settings are shared by every transformation built in
 * the same class loader, and one run's database types and strategy stay in place until they are
 * assigned again.
 */
public class TransInfos {
	/**
	 * When true, destination column names are upper-cased as they are read, and the foreign key,
	 * unique and index texts are upper-cased as whole strings, referenced table names included.
	 */
	static boolean toUpperCase = true;
	/**
	 * When true, getPrimaryKeyString asks a DM destination for a CLUSTER primary key even when the
	 * source key has no clustered index.
	 */
	static boolean clusterPK = true;
	// 源/目的数据库类型编号
	static int sourceDbType = -1;
	/**
	 * Both type numbers stay -1 until setDbType assigns them.
	 */
	static int destDbType = -1;
	/**
	 * Compared with the Const strategy numbers such as XMLtoDB or DBtoDB. It chooses how
	 * setAllCreateTabInfo maps column types, whether setXMLtoDBTransInf does anything, and whether
	 * setViewDef reads the definition from the XML file.
	 */
	static int strategy = 0;
	static File[] sourceFiles = null;

	static boolean getToUpperCase() {
		return toUpperCase;
	}

	static void setToUpperCase(boolean val) {
		toUpperCase = val;
	}

	static boolean getClusterPK() {
		return clusterPK;
	}

	static void setClusterPK(boolean val) {
		clusterPK = val;
	}

	static int getSourceDbType() {
		return sourceDbType;
	}

	static int getDestDbType() {
		return destDbType;
	}

	/**
	 * SOURCE_DB sets the source type and DEST_DB the destination type; other values are ignored.
	 */
	static void setDbType(int sourceOrDest, int dbType) {
		if (sourceOrDest == Const.SOURCE_DB)
			sourceDbType = dbType;
		else if (sourceOrDest == Const.DEST_DB)
			destDbType = dbType;
	}

	/**
	 * Only the sheet's column count is used and no cell is read, so every column becomes nullable,
	 * keyless VARCHAR(200) with an empty default, named by its spreadsheet letter. Returns null
	 * when jxl can't open the workbook, and callers must handle that null.
	 */
	public static ColumnInfos getExeclColumnInfo(File sourcefile, Transformation trans) {
		ColumnInfos colInfos = new ColumnInfos();
		Workbook workbook = null;
		try {
			workbook = Workbook.getWorkbook(sourcefile);
		} catch (BiffException ex) {
			return null;
		} catch (IOException ex) {
			return null;
		}
		// The sheet is looked up by the transformation's source table name, so the source tab name
		// has to be a sheet name in the workbook.
		Sheet sheet = workbook.getSheet(trans.getSourceTabName());
		char names[] = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
				'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
		ColumnInfo colInfo;
		int columnNum = sheet.getColumns();
		for (int i = 0; i < columnNum; i++) {
			// Passes 0 as the first constructor argument, where getDbColumnInfo passes destDbType.
			colInfo = new ColumnInfo(0, trans.copyWhichObjects);
			// Columns 0 to 25 get one letter. From 26 on, the first letter comes from i / 26 - 1 and
			// the second from i % 26, so i = 30 gives high = 1, low = 4 and "AE".
			int high = i / 26;
			int low = i % 26;
			char letters[];
			String columnName = "";
			if (high > 0) {
				letters = new char[2];
				letters[0] = names[high - 1];
				letters[1] = names[low];
			} else {
				letters = new char[1];
				letters[0] = names[low];
			}
			columnName = new String(letters);
			// The letters are already capitals, so the upper-case step below leaves them unchanged
			// and the source and destination names match.
			colInfo.setSourceColumnName(columnName);
			if (getToUpperCase())
				columnName = columnName.toUpperCase();

			colInfo.setDestColumnName(columnName);
			colInfo.setColumnTypeName("VARCHAR");
			colInfo.setPrecision(200);
			colInfo.setScale(0);
			colInfo.setDefault("");
			colInfo.setNullable(true);
			colInfo.sethasPK(false);
			colInfos.addColumnInfo(colInfo);
		}
		// The workbook is closed once the column count has been read; nothing else is needed from
		// it.
		workbook.close();
		return colInfos;
	}

	/**
	 * Each element of colData is a Vector describing one column, with seven entries in this order:
	 * name, type, precision, scale, default, nullable and key flag. Entries 2, 3, 5 and 6 are cast
	 * to String. A precision or scale that isn't an integer throws NumberFormatException, and
	 * Boolean parsing makes anything other than "true", in any case, false.
	 */
	public static ColumnInfos getXMLColumnInfo(Vector colData) {
		ColumnInfos colInfos = new ColumnInfos();
		ColumnInfo colInfo;
		// Collects the positions of key columns, in column order, for setPrimaryKeyColNo below.
		Vector colPk = new Vector(0);
		for (int i = 0; i < colData.size(); i++) {
			Vector column = (Vector) colData.elementAt(i);
			colInfo = new ColumnInfo();
			String columnName = column.elementAt(0).toString();
			colInfo.setSourceColumnName(columnName);
			if (getToUpperCase())
				columnName = columnName.toUpperCase();
			colInfo.setDestColumnName(columnName);
			colInfo.setColumnTypeName(column.elementAt(1).toString());
			colInfo.setPrecision(new Integer((String) column.elementAt(2)).intValue());
			colInfo.setScale(new Integer((String) column.elementAt(3)).intValue());
			colInfo.setDefault(column.elementAt(4).toString());
			colInfo.setNullable(new Boolean((String) column.elementAt(5)).booleanValue());
			colInfo.sethasPK(new Boolean((String) column.elementAt(6)).booleanValue());
			if (colInfo.gethasPK())
				colPk.add(new Integer(i));
			colInfos.addColumnInfo(colInfo);
		}
		// the key columns of the file become the primary key of the create statement
		colInfos.setPrimaryKeyColNo(colPk, false);
		return colInfos;
	}

	/**
	 * Two modes, chosen by the transformation's first-line flag. Either way every column is
	 * nullable VARCHAR(200) without a key. When the parser throws, null is returned instead of a
	 * partial list.
	 */
	public static ColumnInfos getTxtColumnInfo(File sourcefile, TxtTransformation txtTrans) {
		ColumnInfos colInfos = new ColumnInfos();
		ParserTxt pt = new ParserTxt(sourcefile);
		ColumnInfo colInfo;
		if (txtTrans.fistLine_is_column_Inf) {
			Vector columnNames = null;
			try {
				columnNames = pt.getColumnNames(txtTrans);
			} catch (Exception ex) {
				return null;
			}
			// With a header line, each name from the first line becomes a column. The source name
			// keeps its case, and the destination name is upper-cased when the flag is set.
			for (int i = 0; i < columnNames.size(); i++) {
				colInfo = new ColumnInfo();
				String columnName = columnNames.elementAt(i).toString();
				colInfo.setSourceColumnName(columnName);
				if (getToUpperCase())
					columnName = columnName.toUpperCase();
				colInfo.setDestColumnName(columnName);
				colInfo.setColumnTypeName("VARCHAR");
				colInfo.setPrecision(200);
				colInfo.setScale(0);
				colInfo.setDefault("");
				colInfo.setNullable(true);
				colInfo.sethasPK(false);
				colInfos.addColumnInfo(colInfo);
			}
			return colInfos;
		} else {
			// Without a header, only the count is read and columns get 1-based generic names:
			// three columns give COL1, COL2 and COL3.
			int columnNum = 0;
			try {
				columnNum = pt.getColumnNum(txtTrans);
			} catch (Exception ex1) {
				return null;
			}
			for (int i = 1; i <= columnNum; i++) {
				colInfo = new ColumnInfo();
				colInfo.setSourceColumnName("COL" + i);
				colInfo.setDestColumnName("COL" + i);
				colInfo.setColumnTypeName("VARCHAR");
				colInfo.setPrecision(200);
				colInfo.setScale(0);
				colInfo.setDefault("");
				colInfo.setNullable(true);
				colInfo.sethasPK(false);
				colInfos.addColumnInfo(colInfo);
			}
			return colInfos;
		}
	}

	/**
	 * Two paths. When the copy isn't a result copy and the source is Oracle, everything comes from
	 * getColumns. Otherwise a structure query gives names, types and precision, and a second
	 * getColumns pass fills in defaults and nullability by position.
	 */
	public static ColumnInfos getDbColumnInfo(JeiDatabase sourceDb, JeiDatabase destinationDb, Transformation trans)
			throws SQLException {
		ColumnInfos colInfos = new ColumnInfos();
		ColumnInfo colInfo;
		// Table copies from Oracle take this catalog path. Result copies, and every other source,
		// take the structure-query path below.
		if (!trans.isResultCopy && sourceDbType == Const.DB_TYPE_ORACLE) {
			DatabaseMetaData metaData = sourceDb.getMetaData();
			// The creator and table name are passed as JDBC schema and table name patterns, so an
			// underscore or percent sign in them acts as a wildcard.
			ResultSet rs = metaData.getColumns(null, trans.getSourceTableCreator(), trans.getSourceTabName(), null);

			while (rs.next()) {
				colInfo = new ColumnInfo(destDbType, trans.copyWhichObjects);
				String columnName = rs.getString("COLUMN_NAME");
				colInfo.setSourceColumnName(columnName);
				if (getToUpperCase())
					columnName = columnName.toUpperCase();
				colInfo.setDestColumnName(columnName);
				String colTypeName = rs.getString("TYPE_NAME");
				// dtmt turns the JDBC type code, together with the source type name, into the type
				// name written for the destination.
				colInfo.setColumnTypeName(trans.dtmt.getType(rs.getInt("DATA_TYPE"), colTypeName));
				if ((destDbType == Const.DB_TYPE_DM) && (colTypeName.toUpperCase().equals("NCHAR")
						|| colTypeName.toUpperCase().equals("NVARCHAR"))) {
					// With a DM destination, NCHAR/NVARCHAR sizes are doubled: 10 becomes 20.
					colInfo.setPrecision(rs.getInt("COLUMN_SIZE") * 2);
				} else {
					colInfo.setPrecision(rs.getInt("COLUMN_SIZE"));
				}

				if (sourceDbType == Const.DB_TYPE_MYSQL) {
					// For MySQL, DECIMAL_DIGITS is read as a byte. Values at or above the code of
					// '0' have that offset removed, so byte 50 gives scale 2; lower values are
					// used as is.
					if (rs.getByte("DECIMAL_DIGITS") - '0' >= 0) {
						colInfo.setScale(rs.getByte("DECIMAL_DIGITS") - '0');
					} else
						colInfo.setScale(rs.getByte("DECIMAL_DIGITS"));
				} else {
					colInfo.setScale(rs.getByte("DECIMAL_DIGITS"));
				}
				String colDefault = rs.getString("COLUMN_DEF");
				if (colDefault == null)
					colDefault = "";
				else {

					// Removes one pair of surrounding parentheses, so a default of (sysdate)
					// becomes sysdate. The check trims, but the cut is made on the untrimmed text.
					if ((colDefault.trim().startsWith("(") && colDefault.trim().endsWith(")")))
						colDefault = colDefault.substring(1, colDefault.length() - 1);
					if (sourceDbType == Const.DB_TYPE_MYSQL || sourceDbType == Const.DB_TYPE_MYSQL5) {
						int colType = rs.getInt("DATA_TYPE");
						if ((colType == Types.CHAR || colType == Types.VARCHAR || colType == Types.TIME
								|| colType == Types.DATE || colType == Types.TIMESTAMP)
								&& colDefault.length() > 0) {
							// For MySQL and MySQL 5, character and date/time defaults are quoted: abc
							// becomes 'abc'. An empty default stays empty.
							colDefault = "'" + colDefault + "'";
						}
					}
				}
				colInfo.setDefault(colDefault);
				// A value of 1 is DatabaseMetaData.columnNullable. Both 0 (no nulls) and 2
				// (unknown) make the column NOT NULL.
				if (rs.getInt("NULLABLE") == 1) {
					colInfo.setNullable(true);
				} else {
					colInfo.setNullable(false);
				}
				// Key flags start false here; getPrimaryKeyInfo sets them later, from the source's
				// primary key.
				colInfo.sethasPK(false);
				if (sourceDbType == Const.DB_TYPE_MYSQL) {
					if (!colInfos.getHasIdentity()) {
						if (rs.getString("REMARKS").equalsIgnoreCase("auto_increment")) {
							assert destDbType == Const.DB_TYPE_DM;
							colInfos.setHasIdentity(true);
							colInfo.setIdentity("IDENTITY");
							colInfo.setSeed("1");
							colInfo.setIncrement("1");
						}
					}
				}
				if (sourceDbType == Const.DB_TYPE_MYSQL5) {
					assert destDbType == Const.DB_TYPE_DM;
					String sql = "";
					sql = "SELECT EXTRA FROM information_schema.columns WHERE TABLE_NAME = ?"
							+ " and TABLE_SCHEMA = ? and COLUMN_NAME = ? and EXTRA = 'auto_increment'";
					PreparedStatement tempStmt = sourceDb.getJdbcConnection().prepareStatement(sql);
					tempStmt.setString(1, trans.getSourceTabName());
					tempStmt.setString(2, trans.getSourceTableCreator());
					tempStmt.setString(3, columnName);
					ResultSet colRs = tempStmt.executeQuery();
					if (colRs.next()) {
						colInfos.setHasIdentity(true);
						colInfo.setIdentity("IDENTITY");
						colInfo.setSeed("1");
						colInfo.setIncrement("1");
					}
					colRs.close();
					tempStmt.close();
				}
				colInfos.addColumnInfo(colInfo);
			}
			rs.close();
			return colInfos;
		} else {
			Statement stm = null;
			try {
				// Only the metadata of this query's result is used and no row is read, so the
				// query just has to yield the table's or result's column shape.
				String querySql = trans.getStructQuery(sourceDb);
				stm = sourceDb.createStatement();
				ResultSet rsResultSet = stm.executeQuery(querySql);
				ResultSetMetaData rsMeta = rsResultSet.getMetaData();
				int colNum = rsMeta.getColumnCount();
				// Counts generated names separately from j, so the first blank label becomes COL0
				// and the next COL1, whatever their positions.
				int i = 0;
				// These hold the single DM4 identity lookup for the table. identFlag makes the
				// lookup run once, and colId stays -1 when SYSIDENTITY has no row for the table.
				boolean identFlag = false;
				int colId = -1;
				String seed = "";
				String incr = "";
				for (int j = 0; j < colNum; j++) {
					colInfo = new ColumnInfo(destDbType, trans.copyWhichObjects);
					// The label, so a query's alias names its column (getColumnName may give the
					// underlying column).
					String columnName = rsMeta.getColumnLabel(j + 1);
					if (columnName.trim().equals(""))
						columnName = "COL" + i++;
					colInfo.setSourceColumnName(columnName);
					if (getToUpperCase())
						columnName = columnName.toUpperCase();
					colInfo.setDestColumnName(columnName);
					String columnTypeName = rsMeta.getColumnTypeName(j + 1);
					colInfo.setColumnTypeName(trans.dtmt.getType(rsMeta.getColumnType(j + 1), columnTypeName));

					int prec = rsMeta.getPrecision(j + 1);
					// For a DM destination, national and GRAPHIC sizes are doubled, and decimal
					// precision is capped: 40 becomes 38.
					if (destDbType == Const.DB_TYPE_DM) {
						if ((columnTypeName.toUpperCase().equals("NCHAR")
								|| columnTypeName.toUpperCase().equals("GRAPHIC")
								|| columnTypeName.toUpperCase().equals("NVARCHAR")))
							prec = prec * 2;
						else if ((columnTypeName.toUpperCase().equals("NUMERIC")
								|| columnTypeName.toUpperCase().equals("DECIMAL")
								|| columnTypeName.toUpperCase().equals("DEC")
								|| columnTypeName.toUpperCase().equals("MONEY"))
								&& (prec > 38))
							prec = 38;
					}
					colInfo.setPrecision(prec);

					// A scale larger than the precision, which the step above can cause by capping
					// it, is cut to half the precision: precision 38 with scale 40 gives scale 19.
					int scale = rsMeta.getScale(j + 1);
					if (scale > prec)
						scale = prec / 2;
					colInfo.setScale(scale);
					// Only columnNullable counts as nullable here. Unknown nullability becomes NOT
					// NULL until the second pass corrects it.
					if (rsMeta.isNullable(j + 1) == DatabaseMetaData.columnNullable)
						colInfo.setNullable(true);
					else
						colInfo.setNullable(false);
					colInfo.sethasPK(false);

					// Every identity check tests getHasIdentity first, so at most one column per
					// table is marked as identity.
					if (!colInfos.getHasIdentity()) {
						if (sourceDbType == Const.DB_TYPE_MYSQL5 || sourceDbType == Const.DB_TYPE_POSTGRESQL) {
							if (rsMeta.isAutoIncrement(j + 1)) {
								colInfos.setHasIdentity(true);
								colInfo.setIdentity("IDENTITY");
								colInfo.setSeed("1");
								colInfo.setIncrement("1");
							}
						}
					}

					// For a result copy, only the MySQL 5 and PostgreSQL check above can mark an
					// identity.
					if (trans.copyWhichObjects != Const.COPY_RESULTS) {
						if (!colInfos.getHasIdentity()) {
							if (sourceDbType == Const.DB_TYPE_ACCESS) {
								if (columnTypeName.equalsIgnoreCase("COUNTER")) {
									colInfos.setHasIdentity(true);
									colInfo.setIdentity("IDENTITY");
									colInfo.setSeed("1");
									colInfo.setIncrement("1");
								}
							} else if (sourceDbType == Const.DB_TYPE_SQLSERVER) {
								if (rsMeta.isAutoIncrement(j + 1)) {
									colInfos.setHasIdentity(true);
									colInfo.setIdentity("IDENTITY");
									// Seed and increment are read separately with IDENT_SEED and
									// IDENT_INCR on creator.table, one query each through
									// getIdentValue.
									String identObject = trans.getSourceTableCreator() + "." + trans.getSourceTabName();
									colInfo.setSeed(getIdentValue(sourceDb.getJdbcConnection(), "select IDENT_SEED(?)",
											identObject));
									colInfo.setIncrement(getIdentValue(sourceDb.getJdbcConnection(),
											"select IDENT_INCR(?)", identObject));
								}
							} else if (sourceDbType == Const.DB_TYPE_DM) {
								if (rsMeta.isAutoIncrement(j + 1)) {
									// MySQL and MySQL 5 destinations get AUTO_INCREMENT without seed
									// or increment. Other destinations get IDENTITY only for the
									// listed types or strategies.
									if (destDbType != Const.DB_TYPE_MYSQL && destDbType != Const.DB_TYPE_MYSQL5) {
										if (destDbType == Const.DB_TYPE_SQLSERVER || destDbType == Const.DB_TYPE_DM || destDbType == Const.DB_TYPE_DM4 || strategy == Const.DBtoSQL
												|| strategy == Const.DBtoXML) {
											colInfos.setHasIdentity(true);
											colInfo.setIdentity("IDENTITY");
											String identObject = trans.getSourceTableCreator() + "."
													+ trans.getSourceTabName();
											colInfo.setSeed(getIdentValue(sourceDb.getJdbcConnection(),
													"select IDENT_SEED(?)", identObject));
											colInfo.setIncrement(getIdentValue(sourceDb.getJdbcConnection(),
													"select IDENT_INCR(?)", identObject));
										}
									} else {
										colInfos.setHasIdentity(true);
										colInfo.setIdentity("AUTO_INCREMENT");
									}
								}
							} else if (sourceDbType == Const.DB_TYPE_DM4) {
								if (!identFlag) {
									String sql = "";
									// The identity row is looked up by table name alone; the
									// schema isn't part of this query.
									sql = "SELECT * FROM SYSDBA.SYSIDENTITY WHERE ID = ";
									sql = sql + "(SELECT ID FROM SYSDBA.SYSTABLES WHERE NAME = ?)";
									PreparedStatement tempStmt = sourceDb.getJdbcConnection().prepareStatement(sql);
									tempStmt.setString(1, trans.getSourceTabName());
									ResultSet colRs = tempStmt.executeQuery();
									if (colRs.next()) {
										colId = colRs.getInt("COLID");
										seed = colRs.getString("SEED");
										incr = colRs.getString("INCREMENT");
									}
									tempStmt.close();
									identFlag = true;
								}
								// 有自动增长列
								if (colId == j) {
									colInfos.setHasIdentity(true);
									colInfo.setIdentity("IDENTITY");
									colInfo.setSeed(seed);
									colInfo.setIncrement(incr);
								}
							}
						}
					}
					colInfos.addColumnInfo(colInfo);
				}
			} catch (SQLException ex2) {
				// The stack trace is printed, and a new SQLException carrying only the message
				// text is thrown, so the original exception isn't attached as the cause.
				ex2.printStackTrace();
				throw new SQLException(ex2.toString());
			} finally {
				// Closing the statement also closes its result set under JDBC, so rsResultSet
				// needs no close of its own.
				try {
					if (stm != null) {
						stm.close();
					}
				} catch (Exception ex3) {
				}
			}
			// Access returns here without the second metadata pass, so its defaults stay empty and
			// its nullability stays as the query reported it.
			if (sourceDbType == Const.DB_TYPE_ACCESS) {
				return colInfos;
			}

			ResultSet rs = null;
			try {
				String schemaPattern;
				// The ODBC bridge is recognised by its driver class name, compared without regard
				// to case.
				boolean isJdbcOdbcDriver = "sun.jdbc.odbc.JdbcOdbcDriver"
						.equalsIgnoreCase(sourceDb.jdbcDriverString);
				DatabaseMetaData meta = sourceDb.getMetaData();
				// The second pass is skipped only for Paradox without the ODBC bridge driver. rs
				// then stays null, and the loop below doesn't run.
				if ((sourceDbType != Const.DB_TYPE_PARADOX) || (sourceDbType == Const.DB_TYPE_INFORMIX) || isJdbcOdbcDriver) {
					schemaPattern = trans.srcTab.tableCreator;
					// An empty or missing creator (a query row has none) becomes a null pattern,
					// so getColumns doesn't narrow by schema.
					if (null == schemaPattern || 0 == schemaPattern.length())
						schemaPattern = null;
					// The first pass left defaults empty; this pass adds them and refines
					// nullability.
					rs = meta.getColumns(null, schemaPattern, trans.srcTab.tableName, null);
				}
				// Rows are matched to first-pass columns by position alone, not by name, so
				// getColumns must return the same columns in the same order as the structure query
				// did.
				int column = 0;

				while (null != rs && rs.next()) {
					String colDefault = rs.getString("COLUMN_DEF");
					// For Informix, an empty default becomes the literal '' instead of being
					// dropped at the next check.
					if (sourceDbType == Const.DB_TYPE_INFORMIX && "".equals(colDefault)) {
						colDefault = "''";
					}
					// A missing default, or one whose text is the word null, becomes an empty
					// default.
					if (colDefault == null || colDefault.trim().equalsIgnoreCase("null"))
						colDefault = "";
					else {
						// parseDefaultValue turns a bound "create default NAME as VALUE" text into
						// just VALUE and leaves any other text as it is.
						colDefault = parseDefaultValue(colDefault);
						// For a DM destination, timestamp defaults become sysdate.
						if ((destDbType == Const.DB_TYPE_DM)
								&& (colDefault.equalsIgnoreCase("timestamp")
										|| colDefault.equalsIgnoreCase("timestamp()")))
							colDefault = "sysdate";

						// Here the trimmed text is cut, and only one layer goes: ((0)) becomes
						// (0).
						if ((colDefault.trim().startsWith("(") && colDefault.trim().endsWith(")")))
							colDefault = colDefault.trim().substring(1, colDefault.trim().length() - 1);
					}

					// Drops the N prefix for SQL Server: N'abc' becomes 'abc'.
					if (sourceDbType == Const.DB_TYPE_SQLSERVER && (colDefault.startsWith("N'") || colDefault.startsWith("n'")))
						colDefault = colDefault.substring(1, colDefault.length());
					if (sourceDbType == Const.DB_TYPE_MYSQL || sourceDbType == Const.DB_TYPE_MYSQL5) {
						int colType = rs.getInt("DATA_TYPE");
						if ((colType == Types.CHAR || colType == Types.VARCHAR || colType == Types.TIME
								|| colType == Types.DATE || colType == Types.TIMESTAMP)
								&& colDefault.length() > 0) {
							colDefault = "'" + colDefault + "'";
						}
					}

					// column advances once per row, so the nth getColumns row updates the nth
					// column collected above.
					colInfo = colInfos.getColumnInf(column++);
					// An identity column keeps no default (PostgreSQL's serial default is its
					// sequence's nextval).
					colInfo.setDefault(colInfo.getIdentity().equals("") ? colDefault : "");
					// columnNullableUnknown leaves the first pass's value in place; any other
					// value replaces it.
					int nullableInt = rs.getInt("NULLABLE");
					if (nullableInt != DatabaseMetaData.columnNullableUnknown) {
						final boolean nullable = (nullableInt == DatabaseMetaData.columnNullable);
						colInfo.setNullable(nullable);
					}

					// Informix takes its precision from COLUMN_SIZE, replacing the query's value.
					if (sourceDbType == Const.DB_TYPE_INFORMIX) {
						colInfo.setPrecision(rs.getInt("COLUMN_SIZE"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new SQLException(e.toString());
			} finally {
				try {
					if (null != rs)
						rs.close();
				} catch (Exception e) {
				}
			}
		}
		// Reached only by the structure-query path; the Oracle path has already returned.
		return colInfos;
	}

	/**
	 * A transformation that already has columns is left untouched, so this runs its reads once.
	 * When reading fails, an empty column list is stored and the builders below return at once, so
	 * no create SQL is set. dtsType is passed on to getConstraintsInfo, which gathers constraints
	 * only when it is 0.
	 */
	public static void setTransInfo(JeiDatabase sourceDb, JeiDatabase destinationDb, Transformation trans, int dtsType) {
		String destinationTab = trans.destinationTab;
		if (trans.colInfos != null && trans.colInfos.getColCount() > 0)
			return;
		ColumnInfos colInfos = null;
		try {
			colInfos = getDbColumnInfo(sourceDb, destinationDb, trans);
		} catch (SQLException ex) {
			colInfos = new ColumnInfos();
		}
		trans.setColumnInfos(colInfos);

		// Access gets a plain CREATE TABLE without keys, unique or check clauses.
		if (sourceDbType == Const.DB_TYPE_ACCESS) {
			trans.setColumnInfos(colInfos);
			// The same transformation is passed both as trans and as transfor, and transfor is the
			// one that receives the SQL.
			getAccessCreateTabInfo(sourceDb, destinationDb, trans, colInfos, trans, trans.destArea);
			return;
		}

		getConstraintsInfo(sourceDb, trans, dtsType, colInfos);
		setAllCreateTabInfo(sourceDb, destinationDb, trans);
	}

	/**
	 * Uses source column names, and adds no primary, foreign, unique or check clauses. Returns ""
	 * when there are no columns. Only a PostgreSQL destination leaves the table name unquoted.
	 */
	public static String getAccessCreateTabInfo(JeiDatabase sourceDb, JeiDatabase destinationDb, Transformation trans,
			ColumnInfos colInfos, Transformation transfor, String destArea) {
		Vector columns = new Vector(0);
		ColumnInfo colInfo;
		ColumnString columnStr;
		if (colInfos.getColCount() == 0)
			return "";
		for (int k = 0; k < colInfos.getColCount(); k++) {
			colInfo = colInfos.getColumnInf(k);
			columnStr = new ColumnString();
			columnStr.setColumnName(colInfo.getSourceColumnName());
			columnStr.setDataType(colInfo.getColumnTypeName());
			columnStr.setPrecision(colInfo.getPrecision());
			columnStr.setScale(colInfo.getScale());
			columnStr.setDefaultClause(colInfo.getDefault());
			columnStr.setNullable(colInfo.getNullable());
			columnStr.setPrimaryKey(colInfo.gethasPK());
			columnStr.setUnique(false);

			columnStr.setIdentity(colInfo.getIdentity());
			columnStr.setSeed(colInfo.getSeed());
			columnStr.setIncre(colInfo.getIncrement());

			columns.add(columnStr);
		}
		String allColumnString = "";
		// The first column gets no leading comma and each later one gets ",\n    ", so the list
		// starts on a new line and each column sits on its own indented line.
		allColumnString += "\n    " + ((ColumnString) columns.elementAt(0)).getColumnStringExceptPriKey(0x2000);
		for (int k = 1; k < columns.size(); k++) {
			allColumnString += (",\n    " + ((ColumnString) columns.elementAt(k)).getColumnStringExceptPriKey(0x2000));
		}

		String sqlString = "";
		if (destDbType == Const.DB_TYPE_POSTGRESQL)
			sqlString = "CREATE TABLE " + transfor.getDestTabName();
		else
			sqlString = "CREATE TABLE \"" + transfor.getDestTabName() + "\"";
		// A non-null destination area adds an AT clause between the table name and the column
		// list.
		if (destArea != null) {
			sqlString += " AT " + destArea;
		}
		sqlString += " (" + allColumnString;
		sqlString += "\n)";

		transfor.setCreateTabSQL(sqlString);
		return sqlString;
	}

	/**
	 * Does nothing unless dtsType is 0 and there are columns. The primary key is read first
	 * because getUnique skips the index whose name equals the stored key name, and for DB2 it
	 * compares unique indexes with the key's column list.
	 */
	public static void getConstraintsInfo(JeiDatabase sourceDb, Transformation trans, int dtsType,
			ColumnInfos colInfos) {
		if (dtsType != 0 || colInfos.getColCount() == 0)
			return;
		getPrimaryKeyInfo(sourceDb, trans, colInfos);
		getForeignKeyInfo(sourceDb.getJdbcConnection(), trans, colInfos);
		getUnique(colInfos, sourceDb.getJdbcConnection(), trans.srcTab.tableCreator, trans.srcTab.tableName);
		getIndexInfo(sourceDb, trans, colInfos);
	}

	/**
	 * Returns one constraint text per foreign key. Consecutive rows with the same name add columns
	 * to the same clause, so rows have to arrive grouped by name and ordered by key sequence, as
	 * getForeignKeyInfo sorts them. For example, key F over X and Y referencing T(A, B) in the
	 * same schema gives FOREIGN KEY("X", "Y")  REFERENCES "T"("A", "B") followed by a space.
	 */
	public static Vector getForeignKeyVector(Transformation trans, ColumnInfos colInfos) {
		ForeignKeys fks = colInfos.getForeignKeys();
		ForeignKey fk;
		String fkName = "";
		String fkSql = "";
		String pkSql = "";
		String sql = "";

		Vector sqlVec = new Vector(0);

		int size = fks.getForeignKeySize();
		if (size == 0)
			return sqlVec;
		for (int i = 0; i < size; i++) {
			fk = fks.getForeignKey(i);
			// A change of name closes the clause being built and starts a new one; rows with the
			// same name extend both column lists.
			if (!fkName.equals(fk.fkName)) {
				if (i != 0) {
					sql = sql + fkSql + ") " + pkSql + ") ";
					if (getToUpperCase())
						sql = sql.toUpperCase();
					sqlVec.add(sql);
					sql = "";
				}
				fkName = fk.fkName;

				fkSql = "FOREIGN KEY(\"" + colInfos.getDestColumnName(fk.fkColNo) + "\"";

				// A referenced table in the source table's own schema is written without a schema,
				// and a table in any other schema is written schema-qualified.
				if (trans.getSourceTableCreator().equals(fk.pkSchema))
					pkSql = " REFERENCES \"" + fk.pkTable + "\"(\"" + fk.pkColumn + "\"";
				else
					pkSql = " REFERENCES \"" + fk.pkSchema + "\".\"" + fk.pkTable + "\"(\"" + fk.pkColumn + "\"";
			} else {
				fkSql = fkSql + ", \"" + colInfos.getDestColumnName(fk.fkColNo) + "\"";
				pkSql = pkSql + ", \"" + fk.pkColumn + "\"";
			}
		}
		// The last clause is finished after the loop, since no later name change closes it.
		sql = sql + fkSql + ") " + pkSql + ") ";
		if (getToUpperCase())
			sql = sql.toUpperCase();
		sqlVec.add(sql);
		return sqlVec;
	}

	/**
	 * Like getForeignKeyVector, but each clause starts with ",\n    " for appending inside CREATE
	 * TABLE. MySQL, MySQL 5 and PostgreSQL destinations get unquoted names.
	 */
	public static String getForeignKeyString(Transformation trans, ColumnInfos colInfos) {
		ForeignKeys fks = colInfos.getForeignKeys();
		ForeignKey fk;
		String fkName = "";
		String fkSql = "";
		String pkSql = "";
		String sql = "";
		int size = fks.getForeignKeySize();
		if (size == 0)
			return sql;
		for (int i = 0; i < size; i++) {
			fk = fks.getForeignKey(i);
			if (!fkName.equals(fk.fkName)) {
				if (i != 0) {
					sql = sql + fkSql + ") " + pkSql + ") ";
				}
				fkName = fk.fkName;

				// MySQL, MySQL 5 and PostgreSQL destinations get bare names, and all other
				// destinations get double-quoted names.
				if (destDbType == Const.DB_TYPE_MYSQL || destDbType == Const.DB_TYPE_MYSQL5 || destDbType == Const.DB_TYPE_POSTGRESQL) {
					fkSql = ",\n    FOREIGN KEY(" + colInfos.getDestColumnName(fk.fkColNo);
				} else {
					fkSql = ",\n    FOREIGN KEY(\"" + colInfos.getDestColumnName(fk.fkColNo) + "\"";
				}

				if (trans.getSourceTableCreator().equals(fk.pkSchema)) {
					if (destDbType == Const.DB_TYPE_MYSQL || destDbType == Const.DB_TYPE_MYSQL5 || destDbType == Const.DB_TYPE_POSTGRESQL) {
						pkSql = " REFERENCES " + fk.pkTable + "(" + fk.pkColumn;
					} else {
						pkSql = " REFERENCES \"" + fk.pkTable + "\"(\"" + fk.pkColumn + "\"";
					}
				}

				else {
					if (destDbType == Const.DB_TYPE_MYSQL || destDbType == Const.DB_TYPE_MYSQL5 || destDbType == Const.DB_TYPE_POSTGRESQL) {
						pkSql = " REFERENCES " + fk.pkSchema + "." + fk.pkTable + "(" + fk.pkColumn;
					} else {
						// A null referenced schema leaves the table name unqualified.
						pkSql = " REFERENCES " + (fk.pkSchema == null ? "" : "\"" + fk.pkSchema + "\".") + "\"" + fk.pkTable
								+ "\"(\"" + fk.pkColumn + "\"";
					}
				}
			} else {
				if (destDbType == Const.DB_TYPE_MYSQL || destDbType == Const.DB_TYPE_MYSQL5 || destDbType == Const.DB_TYPE_POSTGRESQL) {
					fkSql = fkSql + ", " + colInfos.getDestColumnName(fk.fkColNo);
					pkSql = pkSql + ", " + fk.pkColumn;
				} else {
					fkSql = fkSql + ", \"" + colInfos.getDestColumnName(fk.fkColNo) + "\"";
					pkSql = pkSql + ", \"" + fk.pkColumn + "\"";
				}

			}
		}
		// The whole text, referenced names included, is upper-cased when the flag is set.
		sql = sql + fkSql + ") " + pkSql + ") ";
		if (getToUpperCase())
			sql = sql.toUpperCase();
		return sql;
	}

	/**
	 * Marks each key column and builds the key's column positions ordered by KEY_SEQ, then checks
	 * whether the key's index is clustered. Key columns are matched by source name. A SQLException
	 * is swallowed and leaves whatever was set before it.
	 */
	public static void getPrimaryKeyInfo(JeiDatabase sourceDb, Transformation trans, ColumnInfos colInfos) {
		ResultSet rs = null, indexRs = null;
		String pkName = "";
		try {
			DatabaseMetaData meta = sourceDb.getMetaData();

			rs = meta.getPrimaryKeys(null, trans.srcTab.tableCreator, trans.srcTab.tableName);
			indexRs = meta.getIndexInfo(null, trans.srcTab.tableCreator, trans.srcTab.tableName, true, true);
			Vector primaryKeyColNo = new Vector(0);
			while (rs.next()) {
				String priColName = rs.getString("COLUMN_NAME");
				int seqNo = rs.getInt("KEY_SEQ");
				pkName = rs.getString("PK_NAME");
				// Set on every row; all rows of one key carry the same PK_NAME.
				colInfos.setPrimaryKeyName(pkName);

				for (int j = 0; j < colInfos.getColCount(); j++) {
					ColumnInfo colInfo = colInfos.getColumnInf(j);
					if (colInfo.getSourceColumnName().equals(priColName)) {
						colInfo.sethasPK(true);
						// Grows the list to KEY_SEQ entries, padding with -1, so rows can arrive
						// in any order. Rows (KEY_SEQ 2, column 5) then (KEY_SEQ 1, column 3) give
						// [-1, 5] and then [3, 5].
						if (primaryKeyColNo.size() < seqNo) {
							Vector longer = new Vector(seqNo);
							for (int k = 0; k < seqNo; k++)
								longer.add(new Integer(-1));
							for (int k = 0; k < primaryKeyColNo.size(); k++)
								longer.set(k, primaryKeyColNo.get(k));
							primaryKeyColNo = longer;
						}
						primaryKeyColNo.set(seqNo - 1, new Integer(j));
					}
				}
			}
			colInfos.setPrimaryKeyColNo(primaryKeyColNo, false);

			// 检查是否有聚集索引
			ResultSetMetaData rsmd = indexRs.getMetaData();
			int cols = rsmd.getColumnCount();
			// Reset before the scan so that a clustered flag from an earlier read doesn't carry
			// over.
			colInfos.setHasClusteredPK(false);
			while (indexRs.next()) {
				if (indexRs.getInt("TYPE") == DatabaseMetaData.tableIndexClustered) {
					// The key counts as clustered only when a clustered index has exactly the
					// key's name.
					if (pkName.equals(indexRs.getString("INDEX_NAME"))) {
						colInfos.setHasClusteredPK(true);
						break;
					}
				}
			}
		} catch (SQLException ex) {
		} finally {
			try {
				if (null != rs)
					rs.close();
				if (null != indexRs)
					indexRs.close();
			} catch (SQLException ex1) {
			}
		}
	}

	/**
	 * Returns "" when there is no primary key. Otherwise the result starts with ",\n    " so it
	 * can be appended after the columns. A DM destination gets CLUSTER when clusterPK is set or the
	 * source key is clustered; SQL Server gets NONCLUSTERED otherwise.
	 */
	public static String getPrimaryKeyString(ColumnInfos colInfos) {
		String priKeyStr = "";
		Vector priKeys = colInfos.getPrimaryKeyColNo();

		// Names come from the destination names, joined by commas without spaces. Columns ID and
		// NO, going to DM with the cluster flag on, give ",\n    CLUSTER PRIMARY
		// KEY(\"ID\",\"NO\")".
		for (int i = 0; i < priKeys.size(); i++) {
			int colNo = ((Integer) priKeys.get(i)).intValue();
			String colName = colInfos.getDestColumnName(colNo);
			if (i > 0)
				priKeyStr += ",";
			if (destDbType == Const.DB_TYPE_MYSQL || destDbType == Const.DB_TYPE_MYSQL5 || destDbType == Const.DB_TYPE_POSTGRESQL) {
				priKeyStr = priKeyStr + colName;
			}else{
				priKeyStr = priKeyStr + "\"" + colName + "\"";
			}
		}
		// 如果该表没有主键，就过滤下面的语句
		if (!priKeyStr.equals("")) {
			if (getClusterPK() || colInfos.getHasClusteredPK()) {
				if (destDbType == Const.DB_TYPE_DM)
					priKeyStr = (",\n    CLUSTER PRIMARY KEY(" + priKeyStr + ")");
				else if (destDbType == Const.DB_TYPE_ORACLE)
					priKeyStr = (",\n    PRIMARY KEY(" + priKeyStr + ")");
				else if (destDbType == Const.DB_TYPE_SQLSERVER)
					priKeyStr = (",\n    PRIMARY KEY(" + priKeyStr + ")");
				else
					priKeyStr = (",\n    PRIMARY KEY(" + priKeyStr + ")");
			} else {
				if (destDbType == Const.DB_TYPE_DM)
					priKeyStr = (",\n    PRIMARY KEY(" + priKeyStr + ")");
				else if (destDbType == Const.DB_TYPE_ORACLE)
					priKeyStr = (",\n    PRIMARY KEY(" + priKeyStr + ")");
				else if (destDbType == Const.DB_TYPE_SQLSERVER)
					priKeyStr = (",\n    PRIMARY KEY NONCLUSTERED(" + priKeyStr + ")");
				else
					priKeyStr = (",\n    PRIMARY KEY(" + priKeyStr + ")");
			}
		}
		return priKeyStr;
	}

	/**
	 * Reads the table's imported keys, turns each foreign key column name into a column position,
	 * and sorts the rows by key name and then key sequence, so the builders can group consecutive
	 * rows. Any exception is swallowed, and the ColumnInfos keeps its earlier foreign keys.
	 */
	public static void getForeignKeyInfo(Connection conn, Transformation trans, ColumnInfos colInfos) {
		ResultSet rs = null;

		try {
			DatabaseMetaData meta = conn.getMetaData();
			rs = meta.getImportedKeys(null, trans.getSourceTableCreator(), trans.getSourceTabName());

			ForeignKey fk;
			Vector fkVector = new Vector(0);
			while (rs.next()) {
				fk = new ForeignKey();
				fk.keySeq = rs.getShort("KEY_SEQ");
				fk.pkSchema = rs.getString("PKTABLE_SCHEM");
				fk.pkTable = rs.getString("PKTABLE_NAME");
				fk.pkColumn = rs.getString("PKCOLUMN_NAME");
				fk.fkName = rs.getString("FK_NAME");
				String colName = rs.getString("FKCOLUMN_NAME");
				fk.fkColNo = colInfos.getColNoByName(colName);
				fkVector.add(fk);
			}
			// An exchange sort: fk always holds the smallest row found so far for slot i, so each
			// swap moves the new smallest row into slot i.
			if (fkVector.size() > 0) // 按外键名、键序号排序
				for (int i = 0; i < fkVector.size(); i++) {
					fk = (ForeignKey) fkVector.get(i);
					for (int j = i + 1; j < fkVector.size(); j++) {
						ForeignKey fk2 = (ForeignKey) fkVector.get(j);
						if (fk.fkName.compareTo(fk2.fkName) > 0
								|| ((fk.fkName.compareTo(fk2.fkName) == 0) && (fk.keySeq > fk2.keySeq))) {
							ForeignKey fk3 = fk;
							fkVector.set(i, fk2);
							fkVector.set(j, fk3);
							fk = fk2;
						}
					}
				}
			ForeignKeys fKeys = new ForeignKeys();
			fKeys.setForeignKeys(fkVector);
			colInfos.setForeignKeys(fKeys);
		} catch (Exception ex) {
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Each clause starts with ",\n    CHECK" for appending inside CREATE TABLE. For SQL Server and
	 * PostgreSQL, the stored text is appended as returned, without added parentheses. On
	 * SQLException the clauses gathered so far are returned.
	 */
	public static String getCheckInfo(Connection con, Transformation trans) {
		Statement stm = null;
		ResultSet rs = null;
		String checkClause = "";
		try {
			String sql = null;

			if (sourceDbType == Const.DB_TYPE_SQLSERVER) {
				sql = "select text from dbo.syscomments where id in (select id from dbo.sysobjects where type = 'C' and parent_obj in (select id from dbo.sysobjects where name = ?"
						+ " and uid in " + "(select uid from dbo.sysusers where name = ?)))";
				PreparedStatement ps = con.prepareStatement(sql);
				stm = ps;
				ps.setString(1, trans.getSourceTabName());
				ps.setString(2, trans.getSourceTableCreator());
				rs = ps.executeQuery();
				while (rs.next()) {
					String check = rs.getString(1);
					// Brackets become spaces rather than being removed, so ([QTY]>(0)) becomes (
					// QTY >(0)).
					check = check.replace('[', ' '); // 去掉 '[' 和 ']'
					check = check.replace(']', ' ');
					checkClause = checkClause + ",\n    CHECK" + check;
				}
			} else if (sourceDbType == Const.DB_TYPE_MYSQL || sourceDbType == Const.DB_TYPE_MYSQL5) {
				stm = con.createStatement();
				// The query is run only for its metadata; no row is read.
				sql = "SELECT * FROM " + trans.getSourceTabName();
				ResultSetMetaData rsMeta = stm.executeQuery(sql).getMetaData();
				int colNum = rsMeta.getColumnCount();
				String columnName = "";
				String columnTypeName = "";
				for (int j = 0; j < colNum; j++) {
					columnName = rsMeta.getColumnName(j + 1);
					columnTypeName = rsMeta.getColumnTypeName(j + 1);
					// For MySQL and MySQL 5, UNSIGNED columns become CHECK(col>0).
					if (columnTypeName.indexOf("UNSIGNED") != -1) {
						// The column name is upper-cased here whatever the upper-case flag says.
						checkClause = checkClause + ",\n    CHECK(" + columnName.toUpperCase() + ">0)";
					}
				}
			} else if (sourceDbType == Const.DB_TYPE_DM || sourceDbType == Const.DB_TYPE_DM4) {
				sql = "SELECT EXPR FROM SYSDBA.SYSCHKCONSTRAINTS WHERE ID IN(SELECT ID FROM SYSDBA.SYSCONSTRAINTS WHERE TABLEID IN(SELECT ID FROM SYSDBA.SYSTABLES WHERE NAME = ?"
						+ " AND SCHID IN(";
				sql = sql + "SELECT SCHID FROM SYSDBA.SYSSCHEMAS WHERE NAME = ?)))";
				PreparedStatement ps = con.prepareStatement(sql);
				stm = ps;
				ps.setString(1, trans.getSourceTabName());
				ps.setString(2, trans.getSourceTableCreator());
				rs = ps.executeQuery();
				while (rs.next()) {
					String check = rs.getString(1);
					checkClause = checkClause + ",\n    CHECK(" + check + ")";
				}
			} else if (sourceDbType == Const.DB_TYPE_ORACLE) {
				// A session user named system reads dba_constraints; any other user reads
				// user_constraints.
				if (con.getMetaData().getUserName().equalsIgnoreCase("system")) {
					sql = "select search_condition from dba_constraints where table_name = ?"
							+ " and constraint_type ='C' and owner = ?";
				} else {
					sql = "select search_condition from user_constraints where table_name = ?"
							+ " and constraint_type ='C' and owner = ?";
				}

				PreparedStatement ps = con.prepareStatement(sql);
				stm = ps;
				ps.setString(1, trans.getSourceTabName());
				ps.setString(2, trans.getSourceTableCreator());
				rs = ps.executeQuery();
				while (rs.next()) {
					String check = rs.getString(1);
					// Any condition containing NOT NULL, in any case, is dropped. Oracle stores
					// column NOT NULL rules as check constraints, and nullability is already
					// carried by the column definitions.
					if (check.toUpperCase().indexOf("NOT NULL") < 0) {
						checkClause = checkClause + ",\n    CHECK(" + check + ")";
					}

				}
			} else if (sourceDbType == Const.DB_TYPE_DB2) {
				sql = "select text  FROM SYSIBM.SYSCHECKS where TBNAME= ?"
						+ " and TBCREATOR = ? and TYPE ='C'";
				PreparedStatement ps = con.prepareStatement(sql);
				stm = ps;
				ps.setString(1, trans.getSourceTabName());
				ps.setString(2, trans.getSourceTableCreator());
				rs = ps.executeQuery();
				while (rs.next()) {
					String check = rs.getString(1);
					checkClause = checkClause + ",\n    CHECK(" + check + ")";
				}
			} else if (sourceDbType == Const.DB_TYPE_POSTGRESQL)
			{
				sql = "select consrc from pg_constraint where contype = 'c' "
						+ "and conrelid = (select oid from pg_class where relname = ?)";
				PreparedStatement ps = con.prepareStatement(sql);
				stm = ps;
				// The table name is lower-cased, and pg_class is searched by relname alone,
				// without a schema.
				ps.setString(1, trans.getSourceTabName().toLowerCase());
				rs = ps.executeQuery();
				while (rs.next()) {
					String check = rs.getString(1);
					checkClause = checkClause + ",\n    CHECK" + check;
				}
			}
		} catch (SQLException e) {
		} finally {
			try {
				if (stm != null)
					stm.close();
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
			}
		}
		return checkClause;
	}

	/**
	 * Only XMLtoDB builds from XML. A parse failure is printed, and the columns, unique
	 * constraints and foreign keys come from whatever the handler collected.
	 */
	static void setXMLtoDBTransInf(JeiDatabase destinationDb, Transformation trans) {

		if (strategy == Const.XMLtoDB) {
			GetTableSummary handler = new GetTableSummary(trans.srcTab.tableName, trans.srcTab.tableCreator);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				SAXParser saxParser = factory.newSAXParser();
				saxParser.parse(trans.sourcefile, handler);
			} catch (Throwable t) {
				t.printStackTrace();
			}
			// Even after a parse failure, the columns come from what the handler collected, and
			// may be none.
			ColumnInfos colInfos = getXMLColumnInfo(handler.columnData);
			trans.setColumnInfos(colInfos);

			// The source database is null here, so setAllCreateTabInfo appends no check clauses.
			// It has to run before addXMLConstraints, which splices into the SQL stored by that
			// call.
			setAllCreateTabInfo(null, destinationDb, trans);
			addXMLConstraints(trans, handler);
		}
	}

	/**
	 * Puts the XML file's unique constraints and foreign keys after the columns, inside the
	 * parentheses of the create statement, as a database copy's create statement holds them.
	 * handler is the file as read for this table, or null to read it here; it is returned.
	 */
	static GetTableSummary addXMLConstraints(Transformation trans, GetTableSummary handler) {
		if (handler == null) {
			handler = new GetTableSummary(trans.srcTab.tableName, trans.srcTab.tableCreator);
			try {
				SAXParserFactory.newInstance().newSAXParser().parse(trans.sourcefile, handler);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		// Each unique and foreign key entry from the file is trimmed and prefixed with ",\n    ".
		String sql = trans.getCreateTabSQL(), others = "";
		for (int i = 0; i < handler.unique.size(); i++)
			others += ",\n    " + handler.unique.get(i).toString().trim();
		for (int i = 0; i < handler.foreignkey.size(); i++)
			others += ",\n    " + handler.foreignkey.get(i).toString().trim();
		// The closing "\n)" is cut off and put back after the extra clauses, so "...A INT\n)" with
		// UNIQUE(A) becomes "...A INT,\n    UNIQUE(A)\n)". SQL that doesn't end that way is left
		// unchanged.
		if (sql.endsWith("\n)"))
			trans.setCreateTabSQL(sql.substring(0, sql.length() - 2) + others + "\n)");
		return handler;
	}

	/**
	 * XMLtoDB, TXTtoDB and ExceltoDB copy column types verbatim, and DBtoDB, DBtoXML, DBtoExcel and
	 * DBtoSQL apply the type mappings below. Any other strategy keeps only the column name. The
	 * unique, primary key, foreign key and check parts each start with ",\n    ", so they follow the
	 * column list inside the parentheses.
	 */
	public static void setAllCreateTabInfo(JeiDatabase sourceDb, JeiDatabase destinationDb, Transformation trans) {
		ColumnInfos colInfos = trans.getColumnInfos();
		// With no columns, the earlier create SQL stays as it was. This check also guarantees that
		// elementAt(0) below exists.
		if (colInfos.getColCount() == 0)
			return;
		Vector columns = new Vector(0);
		ColumnInfo colInfo;
		ColumnString columnStr;
		for (int k = 0; k < colInfos.getColCount(); k++) {
			colInfo = colInfos.getColumnInf(k);
			columnStr = new ColumnString();
			columnStr.setColumnName(colInfo.getDestColumnName());
			if (strategy == Const.XMLtoDB || strategy == Const.TXTtoDB || strategy == Const.ExceltoDB) {
				columnStr.setDataType(colInfo.getColumnTypeName());
				columnStr.setPrecision(colInfo.getPrecision());
				columnStr.setScale(colInfo.getScale());
				columnStr.setDefaultClause(colInfo.getDefault());
				columnStr.setNullable(colInfo.getNullable());
				columnStr.setPrimaryKey(colInfo.gethasPK());
				columnStr.setUnique(false);
			} else if (strategy == Const.DBtoDB || strategy == Const.DBtoXML || strategy == Const.DBtoExcel || strategy == Const.DBtoSQL) {
				// The first matching condition wins. A DB2 destination turns NUMERIC wider than 30
				// into FLOAT with the same precision, so NUMERIC(38) becomes FLOAT with precision
				// 38.
				if ((destDbType == Const.DB_TYPE_DB2) && colInfo.getColumnTypeName().equalsIgnoreCase("NUMERIC")
						&& colInfo.getPrecision() > 30) {
					columnStr.setDataType("FLOAT");
					columnStr.setPrecision(colInfo.getPrecision());
				} else if ((sourceDbType == Const.DB_TYPE_DM) && colInfo.getColumnTypeName().startsWith("INTERVAL")) {
					if (destDbType == Const.DB_TYPE_DB2 || destDbType == Const.DB_TYPE_SQLSERVER) {
						columnStr.setDataType("VARCHAR");
						columnStr.setPrecision(50);
					} else if (destDbType == Const.DB_TYPE_ORACLE) {
						columnStr.setDataType("VARCHAR2");
						columnStr.setPrecision(50);
					} else if (destDbType == Const.DB_TYPE_POSTGRESQL)
					{
						columnStr.setDataType("VARCHAR");
						columnStr.setPrecision(50);
					} else {
						columnStr.setDataType(colInfo.getColumnTypeName());
						columnStr.setPrecision(colInfo.getPrecision());
					}
				} else if ((sourceDbType == Const.DB_TYPE_POSTGRESQL)
						&& (colInfo.getColumnTypeName().equalsIgnoreCase("VARCHAR")
								|| colInfo.getColumnTypeName().equalsIgnoreCase("BPCHAR"))) {
					columnStr.setDataType(colInfo.getColumnTypeName());
					columnStr.setPrecision(colInfo.getPrecision());
				} else if ((destDbType == Const.DB_TYPE_MYSQL || destDbType == Const.DB_TYPE_MYSQL5)
						&& colInfo.getColumnTypeName().equalsIgnoreCase("LONGVARCHAR")) {
					columnStr.setDataType("LONGTEXT");
					columnStr.setPrecision(colInfo.getPrecision());
				} else if ((sourceDbType == Const.DB_TYPE_PARADOX)
						&& colInfo.getColumnTypeName().equalsIgnoreCase("AlphaNumeric")) {
					columnStr.setDataType("BIGINT");
					columnStr.setPrecision(colInfo.getPrecision());
				} else {
					columnStr.setDataType(colInfo.getColumnTypeName());
					columnStr.setPrecision(colInfo.getPrecision());
				}

				columnStr.setScale(colInfo.getScale());
				columnStr.setDefaultClause(colInfo.getDefault());
				// For a PostgreSQL source, true is passed on every column. Otherwise the column's
				// nullable flag is passed.
				if (sourceDbType == Const.DB_TYPE_POSTGRESQL)
				{
					columnStr.setNullable(true);
				} else {
					columnStr.setNullable(colInfo.getNullable());
				}
				columnStr.setPrimaryKey(colInfo.gethasPK());
				columnStr.setUnique(false);
				// A non-empty identity, with its seed and increment, is passed only for SQL Server
				// or DM destinations, or for the DBtoSQL and DBtoXML strategies.
				if (destDbType == Const.DB_TYPE_SQLSERVER || destDbType == Const.DB_TYPE_DM || strategy == Const.DBtoSQL || strategy == Const.DBtoXML) {
					if (!colInfo.getIdentity().equals("")) {
						columnStr.setIdentity(colInfo.getIdentity());
						columnStr.setSeed(colInfo.getSeed());
						columnStr.setIncre(colInfo.getIncrement());
					}
				}
				// MySQL and MySQL 5 destinations always receive the identity string, even when it is
				// empty.
				if (destDbType == Const.DB_TYPE_MYSQL || destDbType == Const.DB_TYPE_MYSQL5) {
					columnStr.setIdentity(colInfo.getIdentity());
				}

			}
			columns.add(columnStr);
		}

		String allColumnString = "";
		allColumnString += "\n    " + ((ColumnString) columns.elementAt(0)).getColumnStringExceptPriKey(0x2000);
		for (int k = 1; k < columns.size(); k++) {
			allColumnString += (",\n    " + ((ColumnString) columns.elementAt(k)).getColumnStringExceptPriKey(0x2000));
		}

		// Each of these returns "" when there is nothing to add, and otherwise text that starts
		// with ",\n    ".
		String priKeyStr = getPrimaryKeyString(colInfos);
		String forKeyStr = getForeignKeyString(trans, colInfos);
		String unique = getUniqueString(trans, colInfos);
		String sqlString = "";
		if (destDbType == Const.DB_TYPE_MYSQL || destDbType == Const.DB_TYPE_MYSQL5 || destDbType == Const.DB_TYPE_POSTGRESQL) {
			sqlString = "CREATE TABLE " + trans.getDestTabName();
		} else
			sqlString = "CREATE TABLE \"" + trans.getDestTabName() + "\"";
		if (trans.destArea != null)
			sqlString += " AT " + trans.destArea;
		sqlString += " (" + allColumnString;
		// Clause order in the statement: columns, unique constraints, primary key, foreign keys
		// and then checks.
		sqlString += unique + priKeyStr + forKeyStr;

		// Check clauses need a source connection, so they are skipped when sourceDb is null, as in
		// the XML path.
		if (sourceDb != null) {
			sqlString += getCheckInfo(sourceDb.getJdbcConnection(), trans);
		}

		sqlString += "\n)";
		trans.setCreateTabSQL(sqlString);
	}

	/**
	 * Writes the statement directly, without a ColumnInfos, and always double-quotes the table
	 * name. Every column is VARCHAR(200). Header names are written unquoted, and without a header
	 * three columns give "COL1 VARCHAR(200),\n  COL2 VARCHAR(200),\n  COL3 VARCHAR(200)\n)". Any
	 * exception, including one from an empty name list, is printed, and the create SQL is left as
	 * it was.
	 */
	static void setTXTtoDBTransInf(Transformation trans, TxtTransformation txtTrans) {
		try {
			ParserTxt pt = new ParserTxt(trans.sourcefile);
			String createsql = "";
			if (trans.destArea != null) {
				createsql = "CREATE TABLE \"" + trans.getDestTabName() + "\"" + " AT " + trans.destArea + "(\n  ";
			} else {
				createsql = "CREATE TABLE \"" + trans.getDestTabName() + "\"" + "(\n  ";
			}

			if (txtTrans.fistLine_is_column_Inf) {
				Vector columnNames = pt.getColumnNames(txtTrans);
				// Every name but the last ends with a comma. The last one closes the list, and in
				// header mode it is followed by two trailing spaces.
				for (int i = 0; i < columnNames.size() - 1; i++) {
					if (getToUpperCase()) {
						createsql += columnNames.elementAt(i).toString().toUpperCase() + " VARCHAR(200),\n  ";
					} else {
						createsql += columnNames.elementAt(i).toString() + " VARCHAR(200),\n  ";
					}
				}
				if (getToUpperCase()) {
					createsql += columnNames.elementAt(columnNames.size() - 1).toString().toUpperCase() + " VARCHAR(200)\n)  ";
				} else {
					createsql += columnNames.elementAt(columnNames.size() - 1).toString() + " VARCHAR(200)\n)  ";
				}
			} else {

				int columnNum = pt.getColumnNum(txtTrans);
				for (int i = 1; i < columnNum; i++)
					createsql += ("COL" + i + " VARCHAR(200),\n  ");
				createsql += ("COL" + columnNum + " VARCHAR(200)\n)");
			}
			trans.setCreateTabSQL(createsql);
		}

		catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Reads the first row as column names, unlike getExeclColumnInfo, which uses letters. Each
	 * column is quoted VARCHAR(2000). A blank header gets columnName plus its 1-based position, so
	 * a blank third header gives columnName3, or COLUMNNAME3 with the upper-case flag. Any
	 * failure, including a sheet with no columns, silently leaves the create SQL unchanged.
	 */
	static void setExceltoDBTransInf(Transformation trans) {
		try {
			Workbook workbook = Workbook.getWorkbook(trans.sourcefile);
			Sheet sheet = workbook.getSheet(trans.getSourceTabName());
			Cell cell;
			String columnName, createsql;
			int columnNum = sheet.getColumns();
			if (trans.destArea != null) {
				createsql = "CREATE TABLE \"" + trans.getDestTabName() + "\"" + " AT " + trans.destArea + "(\n  ";
			} else {
				createsql = "CREATE TABLE \"" + trans.getDestTabName() + "\"" + "(\n  ";
			}

			for (int i = 0; i < columnNum - 1; i++) {
				cell = sheet.getCell(i, 0);
				columnName = cell.getContents().trim();
				if (columnName.equals(""))
					columnName = "columnName" + (i + 1);
				if (getToUpperCase())
					columnName = columnName.toUpperCase();
				createsql += ("\"" + columnName + "\"" + " VARCHAR(2000),\n  ");
			}
			cell = sheet.getCell(columnNum - 1, 0);
			columnName = cell.getContents().trim();
			if (columnName.equals(""))
				columnName = "columnName" + columnNum;
			if (getToUpperCase())
				columnName = columnName.toUpperCase();
			createsql += ("\"" + columnName + "\"" + " VARCHAR(2000)\n)");
			trans.setCreateTabSQL(createsql);

			workbook.close();
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * For XMLtoDB the definition comes from the XML handler, parsed here only when none is
	 * passed in. Otherwise it is read from the source catalog, keeping the last row returned.
	 */
	static void setViewDef(JeiDatabase sourceDb, Transformation trans, GetTableSummary handler) throws SQLException {
		if (strategy == Const.XMLtoDB) {
			if (null == handler) {
				handler = new GetTableSummary(trans.getSourceTabName(), trans.getSourceTableCreator());
				SAXParserFactory factory = SAXParserFactory.newInstance();
				try {
					SAXParser saxParser = factory.newSAXParser();
					saxParser.parse(trans.sourcefile, handler);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
			// The handler's stored view text is used as the create SQL with no changes.
			trans.setCreateTabSQL(handler.createsql);
			return;
		}

		PreparedStatement stm = null;
		try {
			String ViewDef = "";
			String sql = "";
			if (sourceDbType == Const.DB_TYPE_ORACLE) {
				sql = "SELECT TEXT FROM ALL_VIEWS WHERE OWNER = ? AND VIEW_NAME = ?";
				stm = sourceDb.getJdbcConnection().prepareStatement(sql);
				stm.setString(1, trans.getSourceTableCreator());
				stm.setString(2, trans.getSourceTabName());
				ResultSet rs = stm.executeQuery();
				while (rs.next())
					ViewDef = rs.getString(1);

				// Strips exactly the 14 characters of a lower-case "with read only" ending; any
				// other case is kept.
				if (ViewDef.endsWith("with read only"))
					ViewDef = ViewDef.substring(0, ViewDef.length() - 14);

				// Removes lower-cased "creator." prefixes from the Oracle text before CREATE VIEW
				// is added.
				ViewDef = replaceTag(ViewDef, trans.getSourceTableCreator().toLowerCase() + ".", "");
				ViewDef = "CREATE VIEW \"" + trans.getSourceTabName() + "\" AS " + ViewDef;
				rs.close();
			} else if (sourceDbType == Const.DB_TYPE_DM3) {
				sql = "SELECT VIEW_DEFINITION FROM SYS.VIEWS WHERE VIEW_SCHEM = ? AND VIEW_NAME = ?";
				stm = sourceDb.getJdbcConnection().prepareStatement(sql);
				stm.setString(1, trans.getSourceTableCreator());
				stm.setString(2, trans.getSourceTabName());
				ResultSet rs = stm.executeQuery();
				while (rs.next())
					ViewDef = rs.getString(1);
				rs.close();
			} else if (sourceDbType == Const.DB_TYPE_DB2) {
				sql = "SELECT TEXT FROM SYSIBM.SYSVIEWS WHERE NAME = ? AND CREATOR = ?";
				stm = sourceDb.getJdbcConnection().prepareStatement(sql);
				stm.setString(1, trans.getSourceTabName());
				stm.setString(2, trans.getSourceTableCreator());
				ResultSet rs = stm.executeQuery();
				while (rs.next()) {
					byte[] tempbytes = rs.getBytes(1);
					// The DB2 text is read as bytes and decoded with the platform's default
					// charset.
					ViewDef = new String(tempbytes);
				}
				rs.close();
			} else if (sourceDbType == Const.DB_TYPE_DM || sourceDbType == Const.DB_TYPE_DM4) {
				sql = "select DEFINITION from sysdba.sysviews where name = ?"
						+ " and schid = (select schid from sysdba.sysschemas where name = ?)";
				stm = sourceDb.getJdbcConnection().prepareStatement(sql);
				stm.setString(1, trans.getSourceTabName());
				stm.setString(2, trans.getSourceTableCreator());
				ResultSet rs = stm.executeQuery();
				while (rs.next())
					ViewDef = rs.getString(1);
				ViewDef = DMtoDMTask.removeCatalogandSchema(ViewDef);
				rs.close();
			} else if (sourceDbType == Const.DB_TYPE_SQLSERVER) {
				sql = "select  VIEW_DEFINITION from information_schema.views where table_name = ?"
						+ " and TABLE_SCHEMA = ? ";
				stm = sourceDb.getJdbcConnection().prepareStatement(sql);
				stm.setString(1, trans.getSourceTabName());
				stm.setString(2, trans.getSourceTableCreator());
				ResultSet rs = stm.executeQuery();
				while (rs.next())
					ViewDef = rs.getString(1);
				rs.close();
			} else if (sourceDbType == Const.DB_TYPE_MYSQL5) {
				sql = "select  VIEW_DEFINITION from information_schema.views where table_name = ?"
						+ " and TABLE_SCHEMA = ? ";
				stm = sourceDb.getJdbcConnection().prepareStatement(sql);
				stm.setString(1, trans.getSourceTabName());
				stm.setString(2, trans.getSourceTableCreator());
				ResultSet rs = stm.executeQuery();
				while (rs.next())
					ViewDef = rs.getString(1);
				rs.close();
				// MySQL backticks are removed, and the view name is written unquoted.
				ViewDef = replaceTag(ViewDef, "`", "");
				ViewDef = "CREATE VIEW " + trans.getSourceTabName() + " AS " + ViewDef;
			} else if (sourceDbType == Const.DB_TYPE_POSTGRESQL) {
				sql = "select DEFINITION from pg_catalog.pg_views where viewname = ?"
						+ " and schemaname = ? ";
				stm = sourceDb.getJdbcConnection().prepareStatement(sql);
				stm.setString(1, trans.getSourceTabName());
				stm.setString(2, trans.getSourceTableCreator());
				ResultSet rs = stm.executeQuery();
				while (rs.next())
					ViewDef = rs.getString(1);
				rs.close();
				ViewDef = "CREATE VIEW \"" + trans.getSourceTabName() + "\" AS " + ViewDef;
			} else
				System.out.println("error!  should add " + sourceDb.getDatabaseProductName()
						+ " 's view info in TransInfos.java");
			// Strips the quoted creator prefix in its given case and in lower case, so
			// "SCOTT"."EMP" becomes "EMP". Unquoted prefixes in both cases are removed only when
			// the exact-case form appears.
			ViewDef = ViewDef.replace("\"" + trans.getSourceTableCreator() + "\"" + ".", "");
			ViewDef = ViewDef.replace("\"" + trans.getSourceTableCreator().toLowerCase() + "\"" + ".", "");
			if (ViewDef.indexOf(trans.getSourceTableCreator() + ".") != -1){
				ViewDef = ViewDef.replace(trans.getSourceTableCreator() + ".", "");
				ViewDef = ViewDef.replace(trans.getSourceTableCreator().toLowerCase() + ".", "");
			}
			trans.setCreateTabSQL(ViewDef);
		} finally {
			// Closing the statement also closes any result set still open, including one left open
			// by an exception.
			if (stm != null) {
				try {
					stm.close();
				} catch (SQLException e) {
				}
			}
		}
	}

	/**
	 * The first matching pair of types wins, so a DB2 destination takes the first branch whatever the
	 * source. With no match, an empty string is stored as the create SQL.
	 */
	static void setSequenceDef(JeiDatabase sourceDb, Transformation trans) throws SQLException {
		Connection con = sourceDb.getJdbcConnection();
		Statement stmt = con.createStatement();
		StringBuffer sql = new StringBuffer();
		String sourceSeqName = trans.srcTab.tableName;
		String destinationSeqName = trans.getDestTabName();
		String sourceSeqCreator = trans.srcTab.tableCreator;

		ResultSet rs = null;
		// The DM sequence catalog columns are read by position: 1 start, 2 step, 3 max, 4 min and
		// 5 the cycle flag. The DB2 form is "as int" with "no cycle", "no cache" and "no order"
		// written as two words.
		if (destDbType == Const.DB_TYPE_DB2) {
			rs = queryDmSequence(con, sourceSeqName, sourceSeqCreator);
			rs.next();
			sql.delete(0, sql.length());
			sql.append("create sequence ").append(destinationSeqName).append(" as int start with ")
					.append(rs.getString(1)).append(" increment by ").append(rs.getString(2)).append(" minvalue ")
					.append(rs.getString(4)).append(" maxvalue ").append(rs.getString(3));

			// Only a cycle flag of N (in any case) gives no cycle; any other value gives cycle.
			if (rs.getString(5).equalsIgnoreCase("N"))
				sql.append(" no cycle");
			else
				sql.append(" cycle");
			sql.append(" no cache");
			sql.append(" no order");
		} else if (sourceDbType == Const.DB_TYPE_DB2) {
			assert (destDbType == Const.DB_TYPE_DM);
			PreparedStatement seqStmt = con.prepareStatement(
					"select start,increment,maxvalue,minvalue,cycle,cache,order from sysibm.syssequences where seqname = ? and seqschema = ?");
			seqStmt.setString(1, sourceSeqName);
			seqStmt.setString(2, sourceSeqCreator);
			rs = seqStmt.executeQuery();

			// Selecting NEXTVAL advances the source sequence once, and that value becomes the
			// destination's start value.
			Statement stmtCurpos = con.createStatement();
			sql.delete(0, sql.length());
			sql.append("select NEXTVAL for ").append(sourceSeqCreator).append(".").append(sourceSeqName).append(",")
					.append("count(*)").append(" from sysibm.syssequences");
			ResultSet rsCurpos = stmtCurpos.executeQuery(sql.toString());
			rsCurpos.next();
			rs.next();
			String curValue = rsCurpos.getString(1);
			sql.delete(0, sql.length());
			sql.append("select PREVVAL for ").append(sourceSeqCreator).append(".").append(sourceSeqName).append(",")
					.append("count(*)").append(" from sysibm.syssequences");
			stmtCurpos.executeQuery(sql.toString());
			sql.delete(0, sql.length());
			// The DM form writes nocycle, nocache and noorder as single words.
			sql.append("create sequence ").append(destinationSeqName).append(" increment by ").append(rs.getString(2))
					.append(" start with ").append(curValue).append(" maxvalue ").append(rs.getString(3))
					.append(" minvalue ").append(rs.getString(4));
			if (rs.getString(5).equalsIgnoreCase("N"))
				sql.append(" nocycle");
			else
				sql.append(" cycle");
			sql.append(" nocache");
			sql.append(" noorder");
		} else if (destDbType == Const.DB_TYPE_DM && sourceDbType == Const.DB_TYPE_DM) {
			rs = queryDmSequence(con, sourceSeqName, sourceSeqCreator);
			rs.next();
			sql.delete(0, sql.length());
			sql.append("create sequence ").append(destinationSeqName).append(" increment by ").append(rs.getString(2))
					.append(" start with ").append(rs.getString(1)).append(" maxvalue ").append(rs.getString(3))
					.append(" minvalue ").append(rs.getString(4));
			if (rs.getString(5).equalsIgnoreCase("N"))
				sql.append(" nocycle");
			else
				sql.append(" cycle");
			sql.append(" nocache");
			sql.append(" noorder");

		}
		else if (destDbType == Const.DB_TYPE_DM && sourceDbType == Const.DB_TYPE_DM4 || destDbType == Const.DB_TYPE_DM4 && sourceDbType == Const.DB_TYPE_DM) {
			rs = queryDmSequence(con, sourceSeqName, sourceSeqCreator);
			rs.next();
			sql.delete(0, sql.length());
			sql.append("create sequence ").append(destinationSeqName).append(" increment by ").append(rs.getString(2))
					.append(" start with ").append(rs.getString(1)).append(" maxvalue ").append(rs.getString(3))
					.append(" minvalue ").append(rs.getString(4));
			if (rs.getString(5).equalsIgnoreCase("N"))
				sql.append(" nocycle");
			else
				sql.append(" cycle");
			sql.append(" nocache");
			sql.append(" noorder");

		}
		else if (destDbType == Const.DB_TYPE_DM && sourceDbType == Const.DB_TYPE_POSTGRESQL) {
			// A PostgreSQL sequence is read as a relation, with embedded double quotes doubled
			// inside the quoted name. Its last_value becomes the start, and no cycle clause is
			// written.
			sql.append("select last_value, increment_by, max_value, min_value from \"")
					.append(sourceSeqName.replace("\"", "\"\""))
					.append("\"");
			rs = stmt.executeQuery(sql.toString());
			rs.next();
			sql.delete(0, sql.length());
			sql.append("create sequence ").append(destinationSeqName).append(" increment by ").append(rs.getString(2))
					.append(" start with ").append(rs.getString(1)).append(" maxvalue ").append(rs.getString(3))
					.append(" minvalue ").append(rs.getString(4));
		}
		else if (sourceDbType == Const.DB_TYPE_DM && destDbType == Const.DB_TYPE_POSTGRESQL) {
			rs = queryDmSequence(con, sourceSeqName, sourceSeqCreator);
			rs.next();
			sql.delete(0, sql.length());
			sql.append("create sequence ").append(destinationSeqName).append(" increment by ").append(rs.getString(2))
					.append(" start with ").append(rs.getString(1)).append(" maxvalue ").append(rs.getString(3))
					.append(" minvalue ").append(rs.getString(4));
			if (rs.getString(5).equalsIgnoreCase("N"))
				sql.append(" no cycle");
			else
				sql.append(" cycle");
		}

		// When no branch matched, the buffer is empty, and so is the stored SQL.
		trans.setCreateTabSQL(sql.toString());
	}

	/**
	 * Rows are grouped by consecutive INDEX_NAME into vectors of column numbers. The primary key
	 * index is skipped by name, or as PRIMARY for MySQL.
	 */
	public static void getUnique(ColumnInfos colInfos, Connection conn, String tableschema, String tablename) {
		ResultSet rs = null;
		Vector indices = new Vector(0);
		Vector index = new Vector(0);
		String indexName = "", oldIndexName = "", colName = "";

		if (sourceDbType != Const.DB_TYPE_DB2 && sourceDbType != Const.DB_TYPE_DM && sourceDbType != Const.DB_TYPE_MYSQL && sourceDbType != Const.DB_TYPE_MYSQL5 && sourceDbType != Const.DB_TYPE_ORACLE
				&& sourceDbType != Const.DB_TYPE_POSTGRESQL && sourceDbType != Const.DB_TYPE_SQLSERVER)
			colInfos.setUniqueColNo(indices);
		try {
			DatabaseMetaData meta = conn.getMetaData();
			Vector colNames = new Vector(0);
			// Asks only for unique indexes, and Informix rows are also checked with NON_UNIQUE
			// below.
			rs = meta.getIndexInfo(null, tableschema, tablename, true, false); // 获取索引信息
			while (rs.next()) {
				if ((sourceDbType == Const.DB_TYPE_INFORMIX)) {
					boolean isUnique = !rs.getBoolean("NON_UNIQUE");
					if (!isUnique)
						continue;
				}
				indexName = rs.getString("INDEX_NAME");
				colName = rs.getString("COLUMN_NAME");
				if (sourceDbType == Const.DB_TYPE_MYSQL) {
					if (indexName == null || indexName.equalsIgnoreCase("PRIMARY"))
						continue;
				} else {
					if (indexName == null || (indexName.equals(colInfos.getPrimaryKeyName())))
						continue; // 主键索引
				}

				// Consecutive rows with the same index name form one group, which depends on
				// getIndexInfo listing each index's rows together, as JDBC orders them by index
				// name and position.
				if (!indexName.equals(oldIndexName)) {
					oldIndexName = indexName;
					if (index.size() > 0) {
						indices.add(index);
					}
					index = new Vector(0);
				}
				// A column name that matches no source column adds nothing, so an index whose
				// columns all miss is dropped by the size checks.
				for (int j = 0; j < colInfos.getColCount(); j++) {
					ColumnInfo colInfo = colInfos.getColumnInf(j);
					if (colInfo.getSourceColumnName().equals(colName))
						index.add(new Integer(j));
				}
			}
			if (index.size() > 0) {
				indices.add(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != rs)
					rs.close();
			} catch (SQLException e) {
			}
		}
		// 主键列索引出现在唯一索引中，去掉之
		if (getSourceDbType() == Const.DB_TYPE_DB2) {
			Vector priKeys = colInfos.getPrimaryKeyColNo();
			for (int i = 0; i < indices.size(); i++) {
				index = (Vector) indices.get(i);
				if (index.size() == priKeys.size()) {
					int j = 0;
					for (j = 0; j < index.size(); j++) {
						if (!index.get(j).equals(priKeys.get(j)))
							break;
					}
					if (j == index.size()) {
						indices.remove(i);
						break;
					}
				}
			}
		}

		colInfos.setUniqueColNo(indices);
	}

	/**
	 * Each index gives one clause of destination names joined by commas without spaces. Columns A
	 * and C for a DM destination give ",\n    UNIQUE(\"A\",\"C\")", and the whole text is
	 * upper-cased when the flag is set.
	 */
	public static String getUniqueString(Transformation trans, ColumnInfos colInfos) {
		String unique = "";
		Vector indices = colInfos.getUniqueColNo();

		for (int i = 0; i < indices.size(); i++) {
			Vector index = (Vector) indices.get(i);
			unique += ",\n    UNIQUE(";
			for (int j = 0; j < index.size(); j++) {
				int colNo = ((Integer) index.get(j)).intValue();
				String colName = colInfos.getDestColumnName(colNo);
				if (j > 0)
					unique += ",";
				if (destDbType == Const.DB_TYPE_MYSQL || destDbType == Const.DB_TYPE_MYSQL5 || destDbType == Const.DB_TYPE_POSTGRESQL) {
					unique = unique + colName;
				} else {
					unique = unique + "\"" + colName + "\"";
				}

			}
			unique += ")";
		}
		if (getToUpperCase())
			unique = unique.toUpperCase();
		return unique;
	}

	/**
	 * Same clauses as getUniqueString, but with no leading separator and one element per index,
	 * for use as separate statements.
	 */
	public static Vector getUniqueStringVector(Transformation trans, ColumnInfos colInfos) {
		String unique = "";
		Vector retVec = new Vector(0);
		Vector indices = colInfos.getUniqueColNo();

		for (int i = 0; i < indices.size(); i++) {
			Vector index = (Vector) indices.get(i);
			unique = "UNIQUE(";
			for (int j = 0; j < index.size(); j++) {
				int colNo = ((Integer) index.get(j)).intValue();
				String colName = colInfos.getDestColumnName(colNo);
				if (j > 0)
					unique += ",";
				if (destDbType == Const.DB_TYPE_MYSQL || destDbType == Const.DB_TYPE_MYSQL5 || destDbType == Const.DB_TYPE_POSTGRESQL) {
					unique = unique + colName;
				} else {
					unique = unique + "\"" + colName + "\"";
				}

			}
			unique += ")";
			if (getToUpperCase())
				unique = unique.toUpperCase();
			retVec.add(unique);
		}
		return retVec;
	}

	/**
	 * Only non-unique indexes are read here; unique ones come through getUnique. Clustered, hashed
	 * and other (plain) indexes are kept, or every index for Informix. Result copies and views are
	 * skipped.
	 */
	public static void getIndexInfo(JeiDatabase sourceDb, Transformation trans, ColumnInfos colInfos) {
		// 目前，只有以下源可以支持索引信息
		if (sourceDbType != Const.DB_TYPE_DB2 && sourceDbType != Const.DB_TYPE_DM && sourceDbType != Const.DB_TYPE_MYSQL && sourceDbType != Const.DB_TYPE_MYSQL5 && sourceDbType != Const.DB_TYPE_ORACLE
				&& sourceDbType != Const.DB_TYPE_POSTGRESQL && sourceDbType != Const.DB_TYPE_SQLSERVER && sourceDbType != Const.DB_TYPE_INFORMIX
				&& !"sun.jdbc.odbc.JdbcOdbcDriver".equals(sourceDb.jdbcDriverString)) {
			return;
		}

		if (trans.isResultCopy) // 表数据以外的其它复制都不处理主外键等信息
			return;
		if (trans.objType == Transformation.OBJVIEW) {
			return;
		}
		ResultSet rs = null;
		try {
			DatabaseMetaData meta = sourceDb.getJdbcConnection().getMetaData();
			// Asks for all indexes and then skips unique ones, since getUnique turns those into
			// UNIQUE clauses.
			rs = meta.getIndexInfo(null, trans.getSourceTableCreator(), trans.getSourceTabName(), false, false); // 获取索引信息
			String colName = "";
			Vector indexVector = new Vector(0);
			Indices indices = new Indices();
			while (rs.next()) {
				Index indexInfo = new Index();
				if (! rs.getBoolean("NON_UNIQUE")) 
					continue;
				indexInfo.indexName = rs.getString("INDEX_NAME");
				indexInfo.type = rs.getShort("TYPE");
				indexInfo.ordinalPos = rs.getShort("ORDINAL_POSITION");
				colName = rs.getString("COLUMN_NAME");
				indexInfo.colNo = colInfos.getColNoByName(colName);

				// Statistic rows have a type outside these three and are dropped, except for
				// Informix, where every non-unique row is kept.
				if (indexInfo.type == DatabaseMetaData.tableIndexClustered
						|| indexInfo.type == DatabaseMetaData.tableIndexHashed
						|| indexInfo.type == DatabaseMetaData.tableIndexOther) {
					indexVector.add(indexInfo);
				} else if (sourceDbType == Const.DB_TYPE_INFORMIX) {
					indexVector.add(indexInfo);
				}

			}
			// The new list replaces the earlier one only when the read succeeds; on SQLException
			// the earlier indexes stay.
			indices.setIndices(indexVector);
			colInfos.setIndices(indices);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Returns one CREATE INDEX per index name, and rows must arrive grouped by name in column
	 * order, since ordinalPos isn't used here. Index IX on A and B of table T for a DM destination
	 * gives CREATE INDEX "IX" ON "T"("A", "B"). Clauses closed inside the loop end with ");" and
	 * the final one ends with ")".
	 */
	public static Vector getIndexStringVector(Transformation trans, ColumnInfos colInfos) {
		Indices indices = colInfos.getIndices();
		Index index;
		String indexName = "";
		String sql = "";
		int size = indices.getIndicesSize();
		Vector indexSqls = new Vector(0);
		if (size == 0)
			return indexSqls;
		for (int i = 0; i < size; i++) {
			index = indices.getIndex(i);
			if (!indexName.equals(index.indexName)) {
				if (i != 0) {
					sql = sql + ");";
					if (getToUpperCase())
						sql = sql.toUpperCase();
					indexSqls.add(sql);
				}
				indexName = index.indexName;

				if (destDbType != Const.DB_TYPE_MYSQL && destDbType != Const.DB_TYPE_MYSQL5 && destDbType != Const.DB_TYPE_POSTGRESQL) {
					sql = "CREATE INDEX \"" + indexName + "\" ON \"" + trans.getDestTabName() + "\"(\""
							+ colInfos.getDestColumnName(index.colNo) + "\"";
				} else {
					sql = "CREATE INDEX " + indexName + " ON " + trans.getDestTabName() + "("
							+ colInfos.getDestColumnName(index.colNo);
				}
			} else {
				if (destDbType != Const.DB_TYPE_MYSQL && destDbType != Const.DB_TYPE_MYSQL5 && destDbType != Const.DB_TYPE_POSTGRESQL) {
					sql = sql + ", \"" + colInfos.getDestColumnName(index.colNo) + "\"";
				} else {
					sql = sql + ", " + colInfos.getDestColumnName(index.colNo);
				}
			}
		}
		sql = sql + ")";
		if (getToUpperCase())
			sql = sql.toUpperCase();
		indexSqls.add(sql);

		return indexSqls;
	}

	/**
	 * Runs a one-parameter query and returns the first column of the first row. An empty result
	 * makes getString throw, and closing the statement in finally closes the result set too.
	 */
	private static String getIdentValue(Connection con, String sql, String objectName) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		try {
			ps.setString(1, objectName);
			ResultSet rs = ps.executeQuery();
			rs.next();
			return rs.getString(1);
		} finally {
			ps.close();
		}
	}

	/**
	 * Returns an open result set whose statement isn't closed here. Callers read the columns by
	 * position 1 to 5, so the select order must stay START_VALUE, step_by, max_value, min_value,
	 * is_cycle.
	 */
	private static ResultSet queryDmSequence(Connection con, String seqName, String seqSchema) throws SQLException {
		PreparedStatement ps = con.prepareStatement(
				"select START_VALUE,step_by,max_value,min_value,is_cycle from SYSDBA.syssequences where name = ? and schid = (select schid from SYSDBA.sysschemas where name = ?)");
		ps.setString(1, seqName);
		ps.setString(2, seqSchema);
		return ps.executeQuery();
	}

	/**
	 * Splits on whitespace and recognises exactly five tokens of the form "create default NAME as
	 * VALUE", so "create default d1 as 0" gives "0". A value with spaces makes more than five
	 * tokens, and the text is returned unchanged.
	 */
	static String parseDefaultValue(String defVal) {
		Vector strVec = new Vector(0);
		StringTokenizer token = new StringTokenizer(defVal);
		while (token.hasMoreTokens())
			strVec.add(token.nextToken());
		if ((strVec.size() == 5) && (strVec.get(0).toString().equalsIgnoreCase("create"))
				&& (strVec.get(1).toString().equalsIgnoreCase("default"))
				&& (strVec.get(3).toString().equalsIgnoreCase("as"))) {
			return strVec.get(4).toString();
		}
		return defVal;
	}

	/**
	 * Splits on semicolons, and StringTokenizer skips empty pieces, so "a;;b;" gives [a, b].
	 */
	static Vector parseTxtFile(String txt) {
		Vector strVec = new Vector(0);
		StringTokenizer token = new StringTokenizer(txt, ";", false);
		while (token.hasMoreTokens())
			strVec.add(token.nextToken());
		return strVec;
	}

	/**
	 * Replaces every occurrence of oldString, left to right and without overlap, as literal text:
	 * replaceTag("a.b.c", ".", "") gives "abc".
	 */
	public static String replaceTag(String source, String oldString, String newString) {

		StringBuffer output = new StringBuffer();

		int lengthOfSource = source.length();
		int lengthOfOld = oldString.length();

		int posStart = 0;
		int crtPos;

		while ((crtPos = source.indexOf(oldString, posStart)) >= 0) {
			output.append(source.substring(posStart, crtPos));
			output.append(newString);

			posStart = crtPos + lengthOfOld;
		}

		// Appends the text after the last match, or the whole source when nothing matched.
		if (posStart < lengthOfSource) {
			output.append(source.substring(posStart));
		}

		return output.toString();
	}
}
