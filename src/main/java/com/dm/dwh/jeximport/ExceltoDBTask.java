/*
 * Copies sheets of an Excel workbook, read with jxl, into tables of a destination database, one
 * Transformation per sheet. executeTransformation opens the workbook and handles each
 * transformation in order: it finds the named sheet, lets executeSingleTrans prepare the
 * destination table according to the chosen strategy, and then lets copyDatas insert the sheet
 * rows. Progress goes through fields inherited from ToDbLongTask. currentRow, rowNum,
 * rowHaveCopied, status and times are set for each transformation. subTaskDone flags that one has
 * finished and must be cleared by the reader before the next one starts. allTaskDone marks the end
 * of the run. Failed transformations are collected in faildtransVector together with their
 * reasons.
 */
package com.dm.dwh.jeximport;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Vector;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

public final class ExceltoDBTask
      extends ToDbLongTask {

    File sourcefile;
    Workbook workbook;
    Sheet sheet;
    Transformation trans;
    /**
     * SQL type of each destination column by position, filled by copyDatas; it has room for 256
     * columns.
     */
    int[] destColumnType = new int[256];
    /**
     * Compared with the batch counter in copyDatas. copyDatas sets it to 5 when a destination
     * column has a large-object, long or OTHER type, and no code here sets it back.
     */
    int commitLim = 1000;
    private boolean destDB_is_Oracle = false;

    ExceltoDBTask(File srcfile, JeiDatabase destinationDataBase,
                   Vector  transInfVector, Vector failedTransVector) {
        this.destinationDb   = destinationDataBase;
        this.sourcefile            = srcfile;
        this.transVector   = transInfVector;
        this.faildtransVector = failedTransVector;
    }

    void executeTransformation() {

        // Cleared first, so the list holds only the failures of this run.
        faildtransVector.clear();

        try {
                workbook = Workbook.getWorkbook(sourcefile);
        }
        catch (Exception ex1) {
            // 工作簿读不出时，每个转换都记为失败，并报告运行结束
            for (int i = 0; i < transVector.size(); i++) {
                trans = (Transformation) transVector.elementAt(i);
                trans.isTransforSuccess = false;
                trans.failedReason = JeiTypes.JRB.getString("faild_task") +
                    ex1.getMessage();
                faildtransVector.add(trans);
            }
            allTaskDone = true;
            return;
        }

        for (int i = 0; i < transVector.size(); i++) {

            // wait until the previous sub task has been picked up
            while(subTaskDone);
            // 1-based for display: the first transformation reports row 1.
            currentRow = i + 1;
            trans = (Transformation) transVector.elementAt(i);
            trans.failedReason = "";
            trans.isTransClicked = false;
            trans.isTransforSuccess = true;
            Date startTime = new Date();
            try{
                sheet = workbook.getSheet(trans.getSourceTabName());
                // jxl gives null for a sheet the workbook does not hold
                if (sheet == null)
                    throw new Exception(trans.getSourceTabName());
            }catch (Exception ex) {
                // A missing sheet ends the whole run here. Later transformations are not
                // attempted, and subTaskDone is not set for this one.
                trans.isTransforSuccess = false;
                trans.failedReason += JeiTypes.JRB.getString("faild_task") +
                      ex.getMessage();
                faildtransVector.add(trans);
                allTaskDone = true;
                return;
            }
            rowHaveCopied = 0;
            // Every sheet row counts, including the first one, which names the columns and is not
            // inserted.
            rowNum = sheet.getRows();
            // Kept as a string; a sheet with a header row and 10 data rows reports "11".
            trans.rowNum = rowNum+"";

            executeSingleTrans(trans);

            Date endTime = new Date();
            long ms = endTime.getTime() - startTime.getTime();
            if (trans.isTransforSuccess == true) {
                // On success the status ends with the number of copied rows and a closing
                // parenthesis; on failure it is the accumulated reason.
                status = JeiTypes.JRB.getString("succeed_task") +
                         rowHaveCopied + ")";

            }
            else {
                status = trans.failedReason;
                faildtransVector.add(trans);
            }
            // Elapsed time rounded to whole seconds: 1499 ms gives "1(s)" and 1500 ms gives
            // "2(s)".
            times = Math.round(ms / 1000.0) + "(s)";
            subTaskDone = true;

        }
        workbook.close();
        allTaskDone = true;
   }

    /**
     * Prepares the destination table according to the transformation's strategy, then copies the
     * data. Any SQLException during preparation marks the transformation failed and skips the
     * copy. failedReason also collects progress notes on success, such as a table having been
     * created.
     */
    void executeSingleTrans(Transformation trans) {

      if (trans.getTransforStrategy() == Const.CREATE_NEW_TABLE) { //创建新表

        try {
          
          // The create statement is generated from the sheet only when the user has not edited it
          // and none is set yet.
          if (!trans.editCreateTabSQL && trans.getCreateTabSQL().equals(""))
            TransInfos.setExceltoDBTransInf(trans);
            
          createNewTable(destinationDb.getJdbcConnection(),
                           trans.getCreateTabSQL());
        }
        catch (SQLException ex) {
          trans.isTransforSuccess = false;
          trans.failedReason += JeiTypes.JRB.getString("faild_task") +
              ex.getMessage();
          return;
        }
        trans.failedReason += JeiTypes.JRB.getString("create_table_succeed");

      }
      else if (trans.getTransforStrategy() == Const.CREATE_NEW_TABLE_AND_DELETE) { //若目标表存在，就先删除，然后创建

        try {
               deleteTableIfExists(destinationDb.getJdbcConnection(),trans);
               
               if (!trans.editCreateTabSQL && trans.getCreateTabSQL().equals(""))
                 TransInfos.setExceltoDBTransInf(trans);
               
              createNewTable(destinationDb.getJdbcConnection(),
                           trans.getCreateTabSQL());
        }
        catch (SQLException ex) {
          trans.isTransforSuccess = false;
          trans.failedReason += JeiTypes.JRB.getString("faild_task") +
              ex.getMessage();
          return;
        }
        trans.failedReason += JeiTypes.JRB.getString("create_table_succeed");

      }
      else if (trans.getTransforStrategy() == Const.DELETE_ROW) { //若目标表存在，就删除原有数据,不创建表

        try
        {
             deleteRows(destinationDb.getJdbcConnection(),
                               trans.getDestTabName());
        }
        catch (SQLException ex) {
          trans.isTransforSuccess = false;
          trans.failedReason += JeiTypes.JRB.getString("faild_task") +
              ex.getMessage();
          return;
        }

        trans.failedReason += JeiTypes.JRB.getString("orig_data_have_del");

      }
      else if (trans.getTransforStrategy() == Const.APPEND_ROW) {
        //若目标表存在，就保存原有数据，  
   
      }

      // A failure during the copy first turns identity insert off again, ignoring errors from that
      // command and from closing its statement. It then records the failure together with the
      // number of rows already inserted.
      try {
        copyDatas(trans);
      }
      catch (Exception ex) {

        Statement tempStmt = null;

        try {
          String setOff = "SET IDENTITY_INSERT \"" + trans.getDestTabName() +
              "\" OFF";
          Connection destinationConn = destinationDb.getJdbcConnection();
          tempStmt = destinationConn.createStatement();
          tempStmt.execute(setOff);
        }
        catch (SQLException ex1) {
        }
        finally {
          try {
            if (tempStmt != null)
              tempStmt.close();
          }
          catch (SQLException ex1) {
          }
        }

        trans.isTransforSuccess = false;
        trans.failedReason += JeiTypes.JRB.getString("faild_task") +
            ex.toString() + JeiTypes.JRB.getString("have_copyed") +
            rowHaveCopied;
        return;
      }

    }
    /**
     * Builds one INSERT with a parameter per destination column and runs it once for each data row
     * of the sheet. Destination columns come from a SELECT with WHERE 1 = 2, which returns
     * metadata but no rows. Sheet column n fills parameter n + 1, so sheet columns must follow the
     * destination's column order.
     */
    void copyDatas(Transformation trans) throws Exception {

        String insertSQL = "";
        ResultSetMetaData destRsMeta = null;
        Connection destinationConn = destinationDb.getJdbcConnection();
        Statement destinationStmt = destinationConn.createStatement();
        String destSQL = "SELECT * FROM \"" + trans.getDestTabName() +
                           "\" WHERE 1 = 2";
        ResultSet destrs = destinationStmt.executeQuery(destSQL);
        destRsMeta = destrs.getMetaData();
        int destColCount = destRsMeta.getColumnCount();
        String tempinsertSQL = "";
        Statement stmt = null;

        try {
            // allow explicit values for identity columns
            String setOn = "SET IDENTITY_INSERT \"" + trans.getDestTabName() +
                           "\" ON";
            stmt = destinationConn.createStatement();

            stmt.execute(setOn);

            // With destination columns ID and NAME, the prefix becomes INSERT INTO
            // "T"("ID","NAME") VALUES(.
            tempinsertSQL = "INSERT INTO \"" + trans.getDestTabName() + "\"(";
            stmt = destinationConn.createStatement();
            ResultSet rsA = stmt.executeQuery(
                "SELECT * FROM \"" + trans.getDestTabName() + "\" WHERE 1 = 2");
            destRsMeta = rsA.getMetaData();
            for (int i = 0; i < destColCount; i++) {
                if (i == 0) {
                    tempinsertSQL += "\"" + destRsMeta.getColumnName(1) + "\"";
                }
                else {
                    tempinsertSQL += ",\"" + destRsMeta.getColumnName(i + 1) +
                        "\"";
                }
            }
            tempinsertSQL += ") VALUES(";
        }
        catch (Exception ex) {

            // If anything above fails, such as a database that rejects IDENTITY_INSERT, the
            // statement falls back to an INSERT without a column list, which relies on the table's
            // own column order.
            tempinsertSQL = "INSERT INTO \"" + trans.getDestTabName() +
                "\" Values(";
        }
        finally {
            if (stmt != null)
                stmt.close();
        }

        stmt = destinationConn.createStatement();
        destRsMeta = stmt.executeQuery("SELECT * FROM \"" +
                                       trans.getDestTabName() +
                                       "\" WHERE 1 = 2").getMetaData();

        for (int i = 0; i < destColCount; i++) {
            int ColumnType = destRsMeta.getColumnType(i + 1);
            destColumnType[i] = ColumnType;
            // Any large-object, long or OTHER column lowers commitLim for the rest of the task.
            if ((ColumnType == java.sql.Types.BLOB) ||
                (ColumnType == java.sql.Types.CLOB) ||
                (ColumnType == java.sql.Types.BLOB) ||
                (ColumnType == java.sql.Types.LONGVARBINARY) ||
                (ColumnType == java.sql.Types.LONGVARCHAR) ||
                (ColumnType == java.sql.Types.OTHER)) {
                commitLim = 5;
            }
        }
        stmt.close();
        insertSQL = tempinsertSQL;

        // One placeholder per destination column; with three columns the statement ends
        // VALUES(?,?,?).
        for (int i = 0; i < destColCount; i++) {
            if (i == 0) {
                insertSQL += "?";
            }
            else {
                insertSQL += ",?";
            }

        }

        insertSQL += ")";

        PreparedStatement pStmt = destinationConn.prepareStatement(insertSQL);
        int batch = 0;

        int columnNum = sheet.getColumns();

        // Row 0 holds the column names, so data rows run from 1 to rowNum - 1.
        for (int m = 1; m < rowNum; m++) {
            for (int n = 0; n < columnNum; n++) {
              int destDataType = destColumnType[n];
              Cell cell = sheet.getCell(n,m);
              String tempStr = cell.getContents();         
              // An empty cell becomes SQL NULL of the destination type. Any other text goes to
              // setObject with the destination type, which leaves the conversion to the driver.
              if (tempStr.equals(""))
                pStmt.setNull(n + 1, destDataType); //空
              else
                pStmt.setObject(n + 1, tempStr, destDataType);

            }

            if (batch == commitLim) {
              pStmt.executeUpdate();
              pStmt.clearParameters();
              destinationConn.commit();
              batch = 0;
            }
            else {
              pStmt.executeUpdate();
              pStmt.clearParameters();
            }
            // Rows inserted so far; a failure report quotes this count.
            rowHaveCopied++;

        }
        pStmt.close();

        // Identity insert is switched off afterwards through a new statement, and any error here
        // is ignored.
        try {
            String setOff = "SET IDENTITY_INSERT \"" + trans.getDestTabName() +
                "\" OFF";
            Statement instm = destinationDb.createStatement();
            instm.execute(setOff);
            instm.close();

        }
        catch (Exception eex) {
        }
    }
}
