/*
 * Copies a user-selected set of database objects (tables, views, procedures, sequences and
 * triggers) from a source database to a destination database of the same kind. setCreateTableSql
 * first reads each object's definition from the source's system catalog and sorts the objects into
 * one list per kind. executeTransformation then works through those lists in a fixed order: plain
 * tables on several worker threads, tables with foreign keys, views and procedures in repeated
 * rounds, then sequences and triggers once each. executeSingleTrans takes the next entry from the
 * synchronized getCurTrans and copies it according to the strategies set by setParameter. The
 * lists, their cursors, currentRow, failedTransNum, log and status are shared state, so the
 * definition-reading step must finish before any copy starts.
 */
package com.dm.dwh.jeximport;

import dm.jdbc.driver.DmdbResultSet;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * The fields destinationDb, transVector, status, currentRow and allTaskDone, and the copyDatas
 * routine, are not declared in this class and come from ToDbLongTask or a class above it. Each
 * entry in transVector is cast to DMSource, and its getType value selects the handling: 0 table, 2
 * view, 3 procedure, 4 sequence, 5 trigger.
 */
public final class DMtoDMTask extends ToDbLongTask {

    /**
     * 达梦源数据库
     */
    JeiDatabase sourceDb;
    /**
     * table的转换策略
     */
    int tableStrategy = -1;
    /**
     * object的转换策略
     */
    int ObjectStrategy = -1;
    /**
     * data的转换策略
     */
    int DataStrategy = -1;

    int completeTask = 0;

    /**
     * Filled only at the end of setCreateTableSql, and no removal of entries happens anywhere in
     * this class, so it keeps every queued object even after the per-kind lists have been trimmed.
     */
    Vector sortedTransVec = new Vector(0);

    /**
     * Type-0 entries without foreign keys, appended by getCreateTableSql. getCurTrans reads this
     * list by position through currentRow and never removes entries from it, so plain tables get
     * exactly one attempt.
     */
    Vector tableTrans = new Vector(0);

    /**
     * Type-0 entries that have foreign keys. At the end of each pass, getCurTrans removes the
     * entries that succeeded, so the size of this list is the progress measure that needRetry
     * compares between rounds.
     */
    Vector foreignTableTrans = new Vector(0);

    /**
     * View definitions from getCreateViewSql. This list is trimmed and retried in the same way as
     * foreignTableTrans.
     */
    Vector viewTrans = new Vector(0);

    /**
     * Sequence definitions from getCreateSequenceSql. Successes are removed at the end of the
     * single pass that executeTransformation runs for sequences.
     */
    Vector sequenceTrans = new Vector(0);

    /**
     * Trigger definitions from getCreateTriggerSql. These are copied last, after every table they
     * could depend on has been attempted.
     */
    Vector triggerTrans = new Vector(0);

    /**
     * Procedure definitions from getCreateProcedureSql. This list is trimmed and retried like
     * views.
     */
    Vector procTrans = new Vector(0);

    /**
     * Collects "created" entries from the create methods, index-copy notices and, at the end of
     * executeTransformation, each object's failure text. It is a StringBuffer, so appends from
     * concurrent worker threads do not interleave inside a single call.
     */
    StringBuffer log = new StringBuffer("");

    /**
     * Cleared by every failure path in executeSingleTrans. Only its initializer sets it to true,
     * so one failure anywhere leaves it false for the rest of the task.
     */
    boolean isSuccessTrans = true;


    /**
     * The three strategies stay at -1 until setParameter is called. With ObjectStrategy -1, the
     * copy methods create nothing for most paths, but copyView still creates a view that is
     * missing from the destination.
     */
    DMtoDMTask(JeiDatabase sourceDb, JeiDatabase destinationDb,Vector transVector) {

        this.sourceDb = sourceDb;
        this.destinationDb = destinationDb;
        this.transVector = transVector;

    }


    /**
     * 功能描述：开始迁移任务，启动工作线程
     */
    void go() {
        // The worker's construct callback builds an ActualTask, and that constructor runs the
        // whole migration. The callback therefore returns only when every phase has finished.
        SwingWorker worker = new SwingWorker() {
            public Object construct() {
                return new ActualTask();
            }
        };
        worker.start();
    }


    /**
     * Always reports false. Completion is signalled instead through allTaskDone, which
     * executeTransformation sets as its last step.
     */
    boolean done() {
        return false;
    }


    /**
     * Exists only so that the migration runs inside the constructor call made by the worker's
     * construct callback. The object itself carries no state.
     */
    class ActualTask {
        ActualTask() {
            executeTransformation();
        }
    }


    /**
     * The phases run strictly one after another because each phase joins its threads before the
     * next starts. Tables must exist before views, procedures and triggers that refer to them, and
     * foreign-key tables go after plain tables so that the tables they reference are usually
     * already in place.
     */
    @SuppressWarnings("unused")
    void executeTransformation() {
        //根据选中的对象创建所有的创建表的Sql
        setCreateTableSql();
        int i = 0;
        int size = Const.READ_WRITE_THREAD_NUM;
        // The number of table threads is the smaller of Const.READ_WRITE_THREAD_NUM and the number
        // of plain tables. With no plain tables, no thread is started and the loops below do
        // nothing.
        if(tableTrans.size()<Const.READ_WRITE_THREAD_NUM)size = tableTrans.size();
        ReadWriteThread[] rwt = new ReadWriteThread[size];
        for(i = 0; i < size; i++){
            rwt[i] = new ReadWriteThread(this, Const.TASK_TYPE_DM_TO_DM, Const.TRANS_OBJ_TABLE);
            rwt[i].start();
        }
        // Every table thread is joined here before the foreign-key phase begins. An
        // InterruptedException from a join is swallowed, and the next thread is joined.
        for(i = 0; i < size; i++){
            try {
                rwt[i].join();
            } catch(InterruptedException e) {
            }
        }
        ReadWriteThread rwtSingle;
        // Each round is one thread that walks the whole remaining list once. For example, with 4
        // foreign-key tables: round 1 creates 2, leaving 2; round 2 creates 1, leaving 1; round 3
        // creates none, so needRetry sees no change and stops. A table whose referenced table was
        // created in an earlier round can succeed on a later one.
        while(needRetry(Const.TRANS_OBJ_FOREIGN_TABLE)) {
            rwtSingle = new ReadWriteThread(this, Const.TASK_TYPE_DM_TO_DM, Const.TRANS_OBJ_FOREIGN_TABLE);
            rwtSingle.start();
            try {
                rwtSingle.join();
            } catch(InterruptedException e) {
            }
        }
        while(needRetry(Const.TRANS_OBJ_VIEW)){
            rwtSingle = new ReadWriteThread(this, Const.TASK_TYPE_DM_TO_DM, Const.TRANS_OBJ_VIEW);
            rwtSingle.start();
            try {
                rwtSingle.join();
            } catch(InterruptedException e) {
            }
        }
        while(needRetry(Const.TRANS_OBJ_PROC)){
            rwtSingle = new ReadWriteThread(this, Const.TASK_TYPE_DM_TO_DM, Const.TRANS_OBJ_PROC);
            rwtSingle.start();
            try {
                rwtSingle.join();
            } catch(InterruptedException e) {
            }
        }
        // Sequences and triggers get a single pass with no needRetry loop. Whatever fails here
        // stays failed, and isTransforOver keeps the value executeSingleTrans gave it.
        rwtSingle = new ReadWriteThread(this, Const.TASK_TYPE_DM_TO_DM, Const.TRANS_OBJ_SEQUENCE);
        rwtSingle.start();
        try {
            rwtSingle.join();
        } catch(InterruptedException e) {
        }
        rwtSingle = new ReadWriteThread(this, Const.TASK_TYPE_DM_TO_DM, Const.TRANS_OBJ_TRIGGER);
        rwtSingle.start();
        try {
            rwtSingle.join();
        } catch(InterruptedException e) {
        }

        // Walks the original selection rather than the trimmed lists, so every object that did not
        // succeed adds its stored failure text to log. A trigger can contribute both texts.
        for(i=0;i<transVector.size();i++){
            DMSource dmsource = (DMSource)transVector.get(i);
            if(!dmsource.isTransforSuccess)log.append(dmsource.failedReason);
            if(!dmsource.isTrigerSuccess)log.append(dmsource.trigerFailedReason);
        }
        // Set only after every phase has been joined and the failure log has been built, so a
        // reader of allTaskDone sees a complete log.
        allTaskDone = true;
    }

    //通过游标返回当前转换的对象
    public synchronized DMSource getCurTrans(int objType){
        // Synchronized, so concurrent worker threads never receive the same entry or race on the
        // cursors. currentRow counts hand-outs across all lists, and each list also has its own
        // cursor. Example with 3 plain tables and 2 foreign-key tables: the table phase leaves
        // currentRow at 3. The first foreign pass hands out entries 0 and 1 and raises currentRow
        // to 5. The next call finds 5 not below 5 and the cursor at 2, so it trims successes,
        // resets the cursor and returns null.
        DMSource dms = null;
        int i;
        int size;
        switch (objType){
            case 0:
                // Plain tables use currentRow directly and are never trimmed. Once the list is
                // exhausted, this and every later call return null.
                if(currentRow<tableTrans.size())dms = (DMSource)(tableTrans.elementAt(currentRow++));
                else return null;
                break;
            case 1:
                size = foreignTableTrans.size();
                // While currentRow is below the sum of the current sizes of the earlier lists and
                // this one, the entry comes from this list's cursor and currentRow also advances.
                // Otherwise only the list cursor moves, which is what happens on retry rounds.
                if (currentRow < (tableTrans.size() + size)) {
                    dms = (DMSource) (foreignTableTrans.elementAt(curForTabRow++));
                    currentRow++;
                } else if (curForTabRow < size) {
                    dms = (DMSource) (foreignTableTrans.elementAt(curForTabRow++));
                } else {
                    // Removal runs from the last index down so that removing an entry never shifts
                    // an entry that has not yet been checked. Only entries whose isTransforSuccess
                    // is true are removed, so the failed ones remain for the next round.
                    for (i = size; i > 0; i--) {
                        dms = (DMSource) (foreignTableTrans.get(i - 1));
                        if (dms.isTransforSuccess)foreignTableTrans.remove(i - 1);
                    }
                    // Resetting the cursor lets the next round begin again from index 0 of the
                    // shortened list.
                    curForTabRow = 0;
                    return null;
                }
                break;
            case 2:
                size = viewTrans.size();
                if (currentRow < (tableTrans.size() + foreignTableTrans.size() + size)) {
                    dms = (DMSource) (viewTrans.elementAt(curViewRow++));
                    currentRow++;
                } else if (curViewRow < size) {
                    dms = (DMSource) (viewTrans.elementAt(curViewRow++));
                } else {
                    for (i = size; i > 0; i--) {
                        dms = (DMSource) (viewTrans.get(i - 1));
                        if (dms.isTransforSuccess)viewTrans.remove(i - 1);
                    }
                    curViewRow = 0;
                    return null;
                }
                break;
            case 3:
                size = procTrans.size();
                if (currentRow < (tableTrans.size() + foreignTableTrans.size() + viewTrans.size() + size)) {
                    dms = (DMSource) (procTrans.elementAt(curProcRow++));
                    currentRow++;
                } else if (curProcRow < size) {
                    dms = (DMSource) (procTrans.elementAt(curProcRow++));
                } else {
                    for (i = size; i > 0; i--) {
                        dms = (DMSource) (procTrans.get(i - 1));
                        if (dms.isTransforSuccess)procTrans.remove(i - 1);
                    }
                    curProcRow = 0;
                    return null;
                }
                break;
            case 4:
                size = sequenceTrans.size();
                if (currentRow < (tableTrans.size() + foreignTableTrans.size() + viewTrans.size() + procTrans.size() + size)) {
                    dms = (DMSource) (sequenceTrans.elementAt(curSeqRow++));
                    currentRow++;
                } else if (curSeqRow < size) {
                    dms = (DMSource) (sequenceTrans.elementAt(curSeqRow++));
                } else {
                    for (i = size; i > 0; i--) {
                        dms = (DMSource) (sequenceTrans.get(i - 1));
                        if (dms.isTransforSuccess)sequenceTrans.remove(i - 1);
                    }
                    curSeqRow = 0;
                    return null;
                }
                break;
            case 5:
                size = triggerTrans.size();
                if(currentRow<(tableTrans.size()+foreignTableTrans.size()+viewTrans.size()+
                    procTrans.size()+sequenceTrans.size()+size)){
                    dms = (DMSource)(triggerTrans.elementAt(curTriggerRow++));
                    currentRow++;
                }else if(curTriggerRow<size){
                    dms = (DMSource)(triggerTrans.elementAt(curTriggerRow++));
                }
                else{
                    for (i = size; i > 0; i--) {
                        dms = (DMSource) (triggerTrans.get(i - 1));
                        if (dms.isTransforSuccess)triggerTrans.remove(i - 1);
                    }
                    curTriggerRow = 0;
                    return null;
                }
                break;
            // Any kind code outside 0 to 5 yields null, which executeSingleTrans reports as 2.
            default:
                return null;
        }
        return dms;
    }

    /**
     * 功能描述：执行具体的DMSource的转换
     *
     * @param sourceConnection
     * 源数据库连接
     * @param destinationConnection
     * 目标数据库连接
     * @param objType
     * 要转换的类型
     * @return int 成功0,一般错误返回1,严重错误返回2
     */
    public int executeSingleTrans(Connection sourceConnection, Connection destinationConnection,int objType){
        // Return codes: 0 on success, 1 when this object failed, 2 when the kind has nothing left
        // or the kind is unknown. A failure sets isTransforOver to 1 for plain tables and
        // triggers, and to 2 for the retried kinds.
        DMSource dms = this.getCurTrans(objType);
        // The null is returned before isSuccessTrans is touched, so an exhausted list is not
        // counted as a failure.
        if(dms==null)return 2;
        switch(objType){
          case 0:
              try {
                  copyTable(sourceConnection, destinationConnection, dms);
              } catch (Exception ex1) {
                  doFailedLog(dms, ex1);
                  this.isSuccessTrans = false;
                  dms.isTransforOver = 1;
                  return 1;
              }
              break;
          case 1:
              try {
                  copyTable(sourceConnection, destinationConnection, dms);
              } catch (Exception ex) {
                  doFailedLog(dms, ex);
                  this.isSuccessTrans = false;
                  dms.isTransforOver = 2;
                  return 1;
              }
              break;
          case 2:
              try {
                  copyView(destinationConnection, dms);
              } catch (Exception ex) {
                  doFailedLog(dms, ex);
                  this.isSuccessTrans = false;
                  dms.isTransforOver = 2;
                  return 1;
              }
              break;
          case 3:
              try {
                  copyProcedure(destinationConnection, dms);
              } catch (Exception ex) {
                  doFailedLog(dms, ex);
                  this.isSuccessTrans = false;
                  dms.isTransforOver = 2;
                  return 1;
              }
              break;
          case 4:
              try {
                  copySeq(destinationConnection, dms);
              } catch (Exception ex) {
                  doFailedLog(dms, ex);
                  this.isSuccessTrans = false;
                  dms.isTransforOver = 2;
                  return 1;
              }
              break;
          case 5:
              try {
                  copyTrigger(destinationConnection, dms);
              } catch (Exception ex) {
                  // Unlike doFailedLog, which replaces the reason with a new buffer, this branch
                  // appends to the buffer already returned by getFailedReason, so earlier reasons
                  // stay in front of it.
                  ex.printStackTrace();
                  StringBuffer buffer = dms.getFailedReason();
                  buffer.append(JeiTypes.JRB.getString("wrong_position"));
                  buffer.append(dms.getSchema());
                  buffer.append(".");
                  buffer.append(dms.getName());
                  buffer.append(JeiTypes.JRB.getString("reason"));
                  buffer.append(ex.toString());
                  this.isSuccessTrans = false;
                  dms.isTransforOver = 1;
                  return 1;
              }
              break;
          default:
              this.isSuccessTrans = false;
              return 2;
        }
        // Marks the entry done. Triggers record success in isTrigerSuccess and every other kind in
        // isTransforSuccess, which is the flag getCurTrans checks when it trims a list.
        dms.isTransforOver = 1;
        if(objType==5)dms.isTrigerSuccess = true;
        else dms.isTransforSuccess = true;
        return 0;

    }

    /**
     * Under ObjectStrategy 2 or 3 a drop is tried first and its failure ignored. The create runs
     * under every strategy but -1, and its exception reaches the caller.
     */
    private void copyTrigger(Connection destinationConnection, DMSource dmsource) throws Exception {
        if (ObjectStrategy == 3 || ObjectStrategy == 2) {
            try {
               // escapeIdentifier doubles any embedded double quote so that the name stays a
               // single quoted identifier. The name is not qualified with a schema, so it resolves
               // in the destination session's current schema.
               String dropsql = "DROP TRIGGER " + '\"' + escapeIdentifier(dmsource.getName()) +
                   '\"';
               Statement stm = destinationConnection.createStatement();
               stm.execute(dropsql);
                stm.close();
            } catch (SQLException ex) {
            }
            createTrigger(destinationConnection, dmsource);
        } else if (ObjectStrategy != -1) {
            createTrigger(destinationConnection, dmsource);
        }
    }

    private void copyProcedure(Connection destinationConnection, DMSource dmsource) throws Exception {
        // Under ObjectStrategy 2 or 3, the drop is tried first and any exception from it is
        // ignored. The create then runs under every strategy except -1, and any failure from the
        // create reaches executeSingleTrans.
        if (ObjectStrategy == 3 || ObjectStrategy == 2) {
            try {
                String dropProsql = "DROP PROCEDURE " + '\"' +
                    escapeIdentifier(dmsource.getName()) + '\"';
                Statement stm = destinationConnection.createStatement();
                stm.execute(dropProsql);
                stm.close();
            } catch (Exception e) {
            }
        }
        if(this.ObjectStrategy!=-1){
        createProcedure(destinationConnection, dmsource);
    }
    }

    private void copyView(Connection destinationConnection, DMSource dmsource) throws Exception {
        // Because dmsource.getType() is not 0 here, isInDesDB looks for a VIEW. A view that is
        // missing from the destination is created under any strategy, including -1. A view that
        // already exists is replaced only under strategy 2 or 3 and is otherwise left as it is,
        // which still counts as a success.
        if (isInDesDB(dmsource)) {
            if (ObjectStrategy == 3 || ObjectStrategy == 2) {
                  // Here the drop has no catch, unlike the other copy methods. A failed CASCADE
                  // drop therefore reaches executeSingleTrans, marks the view as failed and leaves
                  // it in viewTrans for the next round.
                  String dropsql = "DROP VIEW " + '\"' +
                      escapeIdentifier(dmsource.getName()) + '\"' + " CASCADE";
                  Statement stm = destinationConnection.createStatement();
                  stm.execute(dropsql);
                  stm.close();
                  createView(destinationConnection, dmsource);
            }
        } else {
            createView(destinationConnection, dmsource);
        }
    }

    /**
     * The create runs under every strategy but -1, after a CASCADE drop for 2 or 3 whose
     * SQLException is ignored.
     */
    private void copySeq(Connection destinationConnection, DMSource dmsource) throws Exception {
        if (ObjectStrategy == 3 || ObjectStrategy == 2) {
            try{
                String dropsql = "DROP SEQUENCE " + '\"' +
                    escapeIdentifier(dmsource.getName()) + '\"' + " CASCADE";
                Statement stm = destinationConnection.createStatement();
                stm.execute(dropsql);
                stm.close();
            }catch(SQLException ex){}
            createSeq(destinationConnection, dmsource);
        } else if (ObjectStrategy != -1) {
            createSeq(destinationConnection, dmsource);
        }
    }

    /**
     * For an object already in the destination: ObjectStrategy 2 or 3 drops it with CASCADE,
     * ignoring errors, and creates it again; any other value keeps the table. DataStrategy 1 copies
     * rows and indexes, 0 deletes all destination rows before copying, and other values copy
     * nothing. For an object missing from the destination but selected in transVector,
     * ObjectStrategy -1 skips it entirely and DataStrategy -1 skips its data. Otherwise only
     * ObjectStrategy 1 or 2 creates and fills it.
     */
    public void copyTable(Connection sourceConnection,
                               Connection destinationConnection,
                               DMSource dms) throws Exception {

        // For tables, isInDesDB searches the destination metadata for type TABLE under the
        // destination server user's schema. A lookup error counts as absent.
        if (isInDesDB(dms)) {
            if (ObjectStrategy == 3 || ObjectStrategy == 2) {
                Statement stm = null;
                try {
                    String droptablesql = "DROP TABLE " + '\"' +
                        escapeIdentifier(dms.getName()) + '\"' +
                        " CASCADE";
                    stm = destinationConnection.createStatement();
                    stm.execute(droptablesql);
                }
                catch (Exception e) {
                }
                finally {
                    // The statement is closed in finally, so it is released whether or not the
                    // drop succeeded.
                    try{
                        if(stm != null) stm.close();
                    }catch(SQLException ee){}
                }
            }
            // If the drop above failed and the table is still there, this create throws. The
            // exception reaches executeSingleTrans, and the table is recorded as failed.
            if (ObjectStrategy == 3 || ObjectStrategy == 2) {
                createTable(destinationConnection, dms);
            }
            if (DataStrategy == 1) {
                copyTableData(sourceConnection, destinationConnection, dms);
                copyTableIndexInfo(sourceConnection, destinationConnection, dms);
            }
            else if (DataStrategy == 0) {
                // A failure to delete rows is ignored, and copying goes ahead, so rows can be
                // added on top of whatever the destination table already holds.
                try {
                    String dropRowSql = "DELETE FROM " + '\"' + escapeIdentifier(dms.getName()) + '\"';
                    Statement stm = destinationConnection.createStatement();
                    stm.execute(dropRowSql);
                    stm.close();
                }
                catch (SQLException ex) {
                }
                copyTableData(sourceConnection, destinationConnection, dms);
                copyTableIndexInfo(sourceConnection, destinationConnection, dms);
            }
        } else if(isInTransVec(dms)){
          if(ObjectStrategy!=-1){
            createTable(destinationConnection,dms);
            if(DataStrategy!=-1){
              copyTableData(sourceConnection, destinationConnection, dms);
              copyTableIndexInfo(sourceConnection, destinationConnection, dms);
            }
          }
        }else{
          if(ObjectStrategy == 2 || ObjectStrategy == 1){
                createTable(destinationConnection,dms);
                copyTableData(sourceConnection, destinationConnection, dms);
                copyTableIndexInfo(sourceConnection, destinationConnection, dms);
          }
          else return;
        }
    }

    /**
     * Returns true as soon as the metadata query yields a row. getType 0 searches TABLE, and every
     * other type searches VIEW. The catalog comes from the destination connection and the schema
     * from getServerUser.
     */
    private boolean isInDesDB(DMSource dmsource) {
        ResultSet rs = null;
        try {
            if(dmsource.getType() == 0){
                String[] types = {"TABLE"};
                rs = destinationDb.getMetaData().getTables(destinationDb.getJdbcConnection().getCatalog(),destinationDb.getServerUser(),dmsource.getName(),types);
            }
            else{
                String[] types = {"VIEW"};
                rs = destinationDb.getMetaData().getTables(destinationDb.getJdbcConnection().getCatalog(),destinationDb.getServerUser(),dmsource.getName(),types);
            }
            if (rs.next()) {
                return true;
            }else{
                rs.close();
                return false;
            }

        } catch (SQLException e) {
            // Any SQLException is treated as "not present", so callers take the create path.
            try{if (rs != null)rs.close();}catch(SQLException ex){}
            return false;
        }
    }

    /**
     * ObjectStrategy and DataStrategy drive the copy methods as their comments describe.
     * tableStrategy matters only in copyTableIndexInfo, where 0 or 2 turns on index copying. It
     * should be called before go, because the worker threads read these fields.
     */
    public void setParameter(int tableStrategy, int ObjectStrategy,
                             int DataStrategy) {
        this.tableStrategy = tableStrategy;
        this.ObjectStrategy = ObjectStrategy;
        this.DataStrategy = DataStrategy;
    }

    /**
     * Sets status to the formatted "copying index" message, then replays each CREATE INDEX
     * statement from getIndexes on the destination.
     */
    private void copyIndex(Connection sourceConnection,
                           Connection destinationConnection,
                           DMSource dmsource) throws Exception {
      Object[] args = new Object[1];
      args[0] = dmsource.toString();
      MessageFormat form = new MessageFormat(JeiTypes.JRB.getString("string.index.copy"));
      status = form.format(args);
      Vector indexV = getIndexes(sourceConnection,dmsource);
      // The loop sits inside the try, so the first statement that fails stops the remaining
      // indexes. The exception is only printed and never reaches the caller.
      try{
        for(int i = 0; i < indexV.size(); i++){
            String sql = indexV.elementAt(i).toString();
            Statement stmt = destinationConnection.createStatement();
            stmt.execute(sql);
            stmt.close();
        }
        }catch(SQLException e){
          e.printStackTrace();
        }

          // The completion message is appended to log even when some indexes were not created.
          form = new MessageFormat(JeiTypes.JRB.getString("string.index.copyOver"));
          log.append("\n" + form.format(args));
    }

    /**
     * A linear scan of transVector, so each call costs one isequals per selected object.
     */
    private boolean isInTransVec(DMSource dmSource){
        for(int i=0;i<transVector.size();i++){
          if(((DMSource)transVector.elementAt(i)).isequals(dmSource))return true;
        }
        return false;
    }

    //获取创建该表的sql语句
    private void getCreateTableSql(DMSource dms)throws Exception{

       // Asks the source's TABLEDEF1 function for the table's DDL. Parameter 4 is a byte offset
       // into that text, so long definitions are fetched in several calls.
       PreparedStatement sourceStm = sourceDb.getJdbcConnection().prepareStatement(
               "SELECT TABLEDEF1(?, ?, ?, 0, ?, 0)");
       String tableDef = "";
       String txt = "";
       sourceStm.setString(1, sourceDb.getJdbcConnection().getCatalog());
       sourceStm.setString(2, dms.getSchema());
       sourceStm.setString(3, dms.getName());
       sourceStm.setInt(4, 0);
       ResultSet rs = sourceStm.executeQuery();
       if (rs.next()) {
           txt = rs.getString(1);
       }
       // A chunk longer than 7675 bytes is taken to mean that more text follows, and the next call
       // starts at the byte length of what has been gathered so far. For example, chunks of 7800
       // and 300 bytes give offsets 0 and 7800 and a 8100-byte definition. The lengths use
       // getBytes with the platform default charset. If the first query returns no row, the
       // definition stays empty.
       while(txt.length()>0){
           tableDef = tableDef + txt;
           if(txt.getBytes().length <= 7675) break;
           int offset = tableDef.getBytes().length;
           sourceStm.setInt(4, offset);
           rs = sourceStm.executeQuery();
           txt = "";
           if (rs.next()) {
               txt = rs.getString(1);
           }
       }

       dms.setcreateSQL(tableDef);
       // setHasForeignKey is given the source connection, and its result decides which list the
       // table joins.
       dms.setHasForeignKey(sourceDb.getJdbcConnection());
       rs.close();
       // Tables with foreign keys go to the retried list. Plain tables get a single attempt in the
       // multi-threaded phase.
       if(dms.getHasForeignKey())foreignTableTrans.add(dms);
       else tableTrans.add(dms);

       sourceStm.close();
    }

    //创建表结构
    private void createTable(Connection destinationConnection,DMSource dms) throws Exception{
         // status names the object before execution, so if the create throws, status still shows
         // the object being worked on. The "created" entry is logged only after the statement
         // succeeds.
         status = new StringBuffer().append(JeiTypes.JRB.
     getString("creating")).append(dms.getType()).append(
     "\"").append(dms.getSchema()).append(".").append(dms.getName()).append(
     "\"").toString();

         Statement userstm = destinationConnection.createStatement();
         String sql = dms.getcreateSQL();
         userstm.execute(sql);
         userstm.close();
         log.append(JeiTypes.JRB.getString("have_created"));
         log.append(dms.getType());
         log.append(":");
         log.append(dms.getName());
         log.append(";");
    }

    /**
     * Reads the stored view text from sysdba.sysviews by name and by the schema's schid. No row
     * leaves the definition empty, and the empty text is still queued.
     */
    private void getCreateViewSql(DMSource dms) throws Exception{
         String sql = "select DEFINITION from sysdba.sysviews where name = ?" +
                      " and schid = (select schid from sysdba.sysschemas where name = ?)";
         PreparedStatement sourceStm = sourceDb.getJdbcConnection().prepareStatement(sql);
         sourceStm.setString(1, dms.getName());
         sourceStm.setString(2, dms.getSchema());
         ResultSet rs = sourceStm.executeQuery();
         String viewDef = "";
         if (rs.next()) {
             viewDef = rs.getString(1);
         }

         // removeCatalogandSchema first drops quoted three-part prefixes. The replaceAll calls
         // then strip the quoted schema prefix in both its given and lower case, and the unquoted
         // prefix only when the exact-case form appears. This lets the view be created in the
         // destination's current schema.
         viewDef = removeCatalogandSchema(viewDef);
         viewDef = viewDef.replaceAll("\"" + dms.getSchema() + "\"" + ".", "");
         viewDef = viewDef.replaceAll("\"" + dms.getSchema().toLowerCase() + "\"" + ".", "");
         if (viewDef.indexOf(dms.getSchema() + ".") != -1) {
             viewDef = viewDef.replaceAll(dms.getSchema() + ".", "");
             viewDef = viewDef.replaceAll(dms.getSchema().toLowerCase() + ".", "");
         }
         dms.setcreateSQL(viewDef);

         rs.close();
         sourceStm.close();

         // The view is queued only when every step above succeeded. An exception propagates to
         // setCreateTableSql, and the view then appears in no list.
         viewTrans.add(dms);
    }

    /**
     * The create follows the same pattern as createTable: status is set first, the stored
     * definition is executed unchanged on the destination, and log records the result only on
     * success.
     */
    private void createView(Connection destinationConnection,DMSource dms) throws Exception{
            status = new StringBuffer().append(JeiTypes.JRB.
        getString("creating")).append(dms.getType()).append(
        "\"").append(dms.getSchema()).append(".").append(dms.getName()).append(
        "\"").toString();
            Statement userstm = destinationConnection.createStatement();
            userstm.execute(dms.getcreateSQL());
            userstm.close();
            log.append(JeiTypes.JRB.getString("have_created"));
            log.append(dms.getType());
            log.append(":");
            log.append(dms.getName());
            log.append(";");
    }

    /**
     * Rebuilds the sequence from START_VALUE, step_by, max_value, min_value and is_cycle. It
     * starts one step past the source's CURRVAL when that query returns a row (at CURRVAL itself
     * when that step leaves the range), and at START_VALUE otherwise. Example: step 1, CURRVAL 42,
     * max 100, min 1, is_cycle N gives "create sequence S increment by 1 start with 43 maxvalue
     * 100 minvalue 1 nocycle nocache noorder". Any SQLException leaves the definition empty, yet
     * the entry is still queued.
     */
    private void getCreateSequenceSql(DMSource dms) throws SQLException{
         status = new StringBuffer().append(JeiTypes.JRB.
     getString("creating")).append(dms.getType()).append(
     "\"").append(dms.getSchema()).append(".").append(dms.getName()).append(
     "\"").toString();

            // The catalog query returns START_VALUE, step_by, max_value, min_value and is_cycle as
            // columns 1 to 5, and the code below reads them by position.
            PreparedStatement sourceStm = sourceDb.getJdbcConnection().prepareStatement(
                    "select START_VALUE,step_by,max_value,min_value,is_cycle from SYSDBA.syssequences where name = ?"
                    + " and schid = (select schid from SYSDBA.sysschemas where name = ?)");
            Statement currvalStm = sourceDb.createStatement();
            String sequenceDef = "";
             try{
                 sourceStm.setString(1, dms.getName());
                 sourceStm.setString(2, dms.getSchema());
                 ResultSet rs = sourceStm.executeQuery();

                 // The CURRVAL query runs before the catalog row is checked. It uses the quoted,
                 // escaped name with no schema, so it resolves in the source session's current
                 // schema.
                 String currvalSql = "select \""+ escapeIdentifier(dms.getName()) +"\".CURRVAL";
                 currvalStm = sourceDb.createStatement();
                 ResultSet currvalRs = currvalStm.executeQuery(currvalSql);

                 if(rs.next()){
                  if(currvalRs.next()){
                      // CURRVAL was already handed out at the source, so the copy starts one step on.
                      BigDecimal start = new BigDecimal(currvalRs.getString(1)).add(new BigDecimal(rs.getString(2)));
                      // A start value above max_value or below min_value falls back to CURRVAL
                      // itself. Example: step 1, CURRVAL 100, max 100 gives 101, which is above
                      // the max, so the sequence starts at 100.
                      if(start.compareTo(new BigDecimal(rs.getString(3))) > 0 || start.compareTo(new BigDecimal(rs.getString(4))) < 0)
                          start = new BigDecimal(currvalRs.getString(1));
                      // The name goes into the CREATE unquoted and without a schema. Case and
                      // special characters therefore follow the destination's rules for unquoted
                      // identifiers.
                      sequenceDef = "create sequence " + dms.getName() + " increment by " + rs.getString(2) + " start with " + start
                              + " maxvalue " + rs.getString(3) + " minvalue " + rs.getString(4);
                  }else{
                      sequenceDef = "create sequence " + dms.getName() + " increment by " + rs.getString(2) + " start with " + rs.getString(1)
                              + " maxvalue " + rs.getString(3) + " minvalue " + rs.getString(4);
                  }
                  if(rs.getString(5).equalsIgnoreCase("N")){
                      sequenceDef = sequenceDef + " nocycle";
                  }else{
                      sequenceDef = sequenceDef + " cycle";
                  }
                  sequenceDef = sequenceDef + " nocache";
                  sequenceDef = sequenceDef + " noorder";
                 }
                 rs.close();
             }catch(SQLException e){
                 e.printStackTrace();
             }

            dms.setcreateSQL(sequenceDef);
           sourceStm.close();
           currvalStm.close();

           sequenceTrans.add(dms);

    }

    /**
     * Executes whatever text getCreateSequenceSql stored. If that text is empty, the statement
     * fails here, and the sequence is recorded as failed.
     */
    private void createSeq(Connection destinationConnection,DMSource dms) throws Exception{
        status = new StringBuffer().append(JeiTypes.JRB.
            getString("creating")).append(dms.getType()).append(
            "\"").append(dms.getSchema()).append(".").append(dms.getName()).append(
            "\"").toString();
            Statement userstm = destinationConnection.createStatement();
            userstm.execute(dms.getcreateSQL());
            userstm.close();
            log.append(JeiTypes.JRB.getString("have_created"));
            log.append(dms.getType());
            log.append(":");
            log.append(dms.getName());
            log.append(";");
    }

    /**
     * Reads the procedure source text from sysdba.SYSPROCS, matching by name and by any schid of a
     * schema with the given name.
     */
    private void getCreateProcedureSql(DMSource dms) throws Exception{
         status = new StringBuffer().append(JeiTypes.JRB.
               getString("creating")).append(dms.getType()).append(
               "\"").append(dms.getSchema()).append(".").append(dms.getName()).append(
               "\"").toString();
            PreparedStatement sourceStm = sourceDb.getJdbcConnection().prepareStatement(
                    "SELECT TXT FROM sysdba.SYSPROCS WHERE NAME = ?" +" AND SCHID IN " +
                    "(SELECT SCHID FROM sysdba.sysschemas WHERE NAME = ?)");

            String procedureDef =  "";

             try{
                 sourceStm.setString(1, dms.getName());
                 sourceStm.setString(2, dms.getSchema());
                 ResultSet rs = sourceStm.executeQuery();
                 // When several rows match, the text of the last row read is kept.
                 while (rs.next()) {
                    procedureDef = rs.getString(1);
                 }
                 rs.close();

                // Strips the schema qualifier in the same way as views, except that
                // removeCatalogandSchema is not applied. The procedure is then created in the
                // destination's current schema.
                procedureDef = procedureDef.replaceAll("\"" + dms.getSchema() + "\"" +".", "");
                procedureDef = procedureDef.replaceAll("\"" + dms.getSchema().toLowerCase() + "\"" +".", "");
                if(procedureDef.indexOf(dms.getSchema()+".")!=-1){
                    procedureDef = procedureDef.replaceAll(dms.getSchema()+".","");
                    procedureDef = procedureDef.replaceAll(dms.getSchema().toLowerCase()+".", "");
                }

             }catch(SQLException e) {
                 e.printStackTrace();
             }
            // After an SQLException, the definition stays empty but the procedure is still queued.
            // Its create then fails on the destination.
            dms.setcreateSQL(procedureDef);
            sourceStm.close();

            procTrans.add(dms);

    }

    /**
     * Runs the stored procedure text as one statement on the destination, and log records the
     * creation only when that statement succeeds.
     */
    private void createProcedure(Connection destinationConnection,DMSource dms) throws Exception{
            status = new StringBuffer().append(JeiTypes.JRB.
                getString("creating")).append(dms.getType()).append(
                "\"").append(dms.getSchema()).append(".").append(dms.getName()).append(
                "\"").toString();

                Statement userstm = destinationConnection.createStatement();
                userstm.execute(dms.getcreateSQL());
                userstm.close();

            log.append(JeiTypes.JRB.getString("have_created"));
            log.append(dms.getType());
            log.append(":");
            log.append(dms.getName());
            log.append(";");
    }

    /**
     * Triggers are matched through the table they belong to. The schema filter applies to that
     * table's schema, found through SYSTRIGGERS.TABLEID.
     */
    private void getCreateTriggerSql(DMSource dms) throws Exception{
         status = new StringBuffer().append(JeiTypes.JRB.
                getString("creating")).append(dms.getType()).append(
                "\"").append(dms.getSchema()).append(".").append(dms.getName()).append(
                "\"").toString();

            PreparedStatement sourceStm = sourceDb.getJdbcConnection().prepareStatement(
                    "SELECT SYSDBA.SYSTRIGGERS.TXT FROM sysdba.SYSTRIGGERS, sysdba.SYSSCHEMAS, sysdba.SYSTABLES WHERE SYSDBA.SYSTRIGGERS.NAME = ?"
                    + " AND SYSDBA.SYSTRIGGERS.TABLEID = SYSDBA.SYSTABLES.ID "
                    + "AND SYSDBA.SYSTABLES.SCHID = SYSDBA.SYSSCHEMAS.SCHID "
                    + "AND sysdba.sysschemas.NAME = ?");

            String triggerDef =  "";

             try{
                 sourceStm.setString(1, dms.getName());
                 sourceStm.setString(2, dms.getSchema());
                 ResultSet rs = sourceStm.executeQuery();
                 // As with procedures, the last matching row wins, and schema qualifiers are
                 // stripped so the trigger binds to tables in the destination's current schema.
                 while (rs.next()) {
                    triggerDef = rs.getString(1);
                 }
                 rs.close();

                triggerDef = triggerDef.replaceAll("\"" + dms.getSchema() + "\"" + ".", "");
                triggerDef = triggerDef.replaceAll("\"" + dms.getSchema().toLowerCase() + "\"" + ".", "");
                if(triggerDef.indexOf(dms.getSchema()+".")!=-1){
                    triggerDef = triggerDef.replaceAll(dms.getSchema()+".","");
                    triggerDef = triggerDef.replaceAll(dms.getSchema().toLowerCase()+".", "");
                }

             }catch(SQLException e) {
                 e.printStackTrace();
             }
            dms.setcreateSQL(triggerDef);
            sourceStm.close();

            triggerTrans.add(dms);
    }

    /**
     * The trigger's stored text is executed unchanged, so the tables it names must already exist
     * in the destination. That is why triggers run in the last phase.
     */
    private void createTrigger(Connection destinationConnection,DMSource dms) throws Exception{
            status = new StringBuffer().append(JeiTypes.JRB.
                getString("creating")).append(dms.getType()).append(
                "\"").append(dms.getSchema()).append(".").append(dms.getName()).append(
                "\"").toString();

                Statement userstm = destinationConnection.createStatement();
                userstm.execute(dms.getcreateSQL());
                userstm.close();

            log.append(JeiTypes.JRB.getString("have_created"));
            log.append(dms.getType());
            log.append(":");
            log.append(dms.getName());
            log.append(";");
    }

    /**
     * Returns the table's ID from SYSDBA.SYSTABLES, or -1 when no row matches or the query throws.
     * getIndexes inserts the value directly into its SQL text.
     */
    private int getTableID(Connection sourceConnection,DMSource dmsource){
        int id=-1;
        try{
            String search =
                "SELECT ID FROM SYSDBA.SYSTABLES " +
                "WHERE NAME = ? AND SCHID IN " +
                "(SELECT SCHID FROM sysdba.sysschemas WHERE NAME = ?)";

            PreparedStatement stm = sourceConnection.prepareStatement(search);
            stm.setString(1, dmsource.getName());
            stm.setString(2, dmsource.getSchema());
            ResultSet rs = stm.executeQuery();
            if (rs.next())
                id = rs.getInt(1);
            stm.close();
        }catch(SQLException e){

        }
        return id;
    }

    /**
     * Doubles each double quote, so a"b becomes a""b, for use inside a quoted identifier. A null
     * name stays null.
     */
    private static String escapeIdentifier(String name) {
        return name == null ? null : name.replace("\"", "\"\"");
    }

    /**
     * Removes the first two parts of a quoted three-part name and leaves two-part names alone.
     * Example: select * from "C"."S"."T" becomes select * from "T". A null input returns null, and
     * text with no quoted-dot pair returns unchanged.
     */
    public static String removeCatalogandSchema(String str) {
        if (str == null)
            return null;
        int firdot = str.indexOf("\".");
        while (firdot > 0) {
            int secdot = str.indexOf("\".", firdot + 1);
            if (secdot > 0) {
                // The test passes only when the next quote after the second part's opening quote
                // is the one that ends at secdot, meaning the pattern "A"."B". occurs with nothing
                // else between them. The cut runs from A's opening quote up to just after the
                // second dot, and the scan then starts again from the beginning of the string.
                if (str.indexOf("\"", firdot + 3) == secdot) {
                    str = str.substring(0,
                                        str.substring(0,
                        firdot - 1).lastIndexOf("\"", firdot - 1))
                            + str.substring(secdot + 2, str.length());
                    firdot = str.indexOf("\".");
                }
                else {
                    // This pair was not a three-part prefix, so the scan moves on to the next
                    // quoted-dot pair.
                    firdot = str.indexOf("\".", secdot);
                }
            } else
                break;
        }
        return str;
    }

    /**
     * Cuts each CONSTRAINT "name" clause along with the space after it. Example: a(x int,
     * CONSTRAINT "PK1" PRIMARY KEY(x)) becomes a(x int, PRIMARY KEY(x)). The end point is the
     * first quote followed by a space at or after the second character of the name. Matching is
     * case-insensitive, and a keyword at index 0 is left in place.
     */
    public static String removeConstraint(String str) {
        int start = str.toUpperCase().indexOf("CONSTRAINT ");
        int end;
        while (start > 0) {
            end = str.indexOf("\" ", start + 12);
            str = str.substring(0, start) +
                    str.substring(end + 2, str.length());
            start = str.toUpperCase().indexOf("CONSTRAINT ");
        }
        return str;
    }


    /**
     * Builds one CREATE statement per index from the source catalog, skipping indexes whose
     * SYS_FLAG is not 'N'. An SQLException stops the work, and the statements collected so far are
     * returned. The statement is always closed in finally.
     */
    private Vector getIndexes(Connection sourceConnection, DMSource dmsource) {
        Vector IndexesV = new Vector(0);
        Statement stmt = null;
        try {
            int tableid = getTableID(sourceConnection,dmsource);
            // The table ID is inserted directly into the SQL text. Joining the index keys to the
            // columns gives one row per indexed column, and ORDER BY T_KEYS.ID keeps the rows of
            // one index together.
            String sql = "SELECT T_INDEX.NAME, T_INDEX.ISUNIQUE, T_COLS.NAME " +
               " FROM  (SELECT * FROM SYSDBA.SYSINDEXES  WHERE TABLEID = " + tableid + " AND SYS_FLAG = 'N') AS T_INDEX, ";
               sql = sql +
               " SYSDBA.SYSINDEXKEYS T_KEYS, " +
               " (SELECT * FROM SYSDBA.SYSCOLUMNS WHERE ID = " + tableid + " ) AS T_COLS" +
               " WHERE T_KEYS.ID = T_INDEX.ID AND" +
               " T_KEYS.COLID = T_COLS.COLID" +
               " ORDER BY T_KEYS.ID";

            String sql2 = "SELECT T_INDEX.NAME, T_COLS.NAME " +
                    " FROM  (SELECT * FROM SYSDBA.SYSCONTEXTINDEXES WHERE TABLEID = " + tableid + " ) AS T_INDEX, ";
            sql2 =  sql2 +
                    " (SELECT * FROM SYSDBA.SYSCOLUMNS WHERE ID = " + tableid + " ) AS T_COLS " +
                    " WHERE T_INDEX.COLID = T_COLS.COLID ORDER BY T_INDEX.NAME";

            stmt = sourceConnection.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            String lastIndexName = "";
            String indexStr = "";
            while(rs.next()) {
                String indexName = rs.getString(1);
                String isUnique = rs.getString(2);
                // Rows that continue the same index name add one more quoted column. Columns
                // appear in the order the rows arrive. Example: rows (I1,Y,A),(I1,Y,B),(I2,N,C)
                // give CREATE UNIQUE INDEX "I1" ON "T"("A","B") and CREATE INDEX "I2" ON "T"("C").
                if(indexName.equals(lastIndexName)) {
                    indexStr += "\",\"" + escapeIdentifier(rs.getString(3));

                } else {

                    if(indexStr.length() > 0) {
                        indexStr += "\")";
                        IndexesV.addElement(indexStr);
                    }
                    lastIndexName = indexName;
                    if(isUnique.equalsIgnoreCase("Y"))
                      indexStr = "CREATE UNIQUE INDEX \"";
                    else
                      indexStr = "CREATE INDEX \"";
                    indexStr += escapeIdentifier(indexName) + "\" ON \"" +
                                escapeIdentifier(dmsource.getName()) +
                                "\"(\"" + escapeIdentifier(rs.getString(3));
                }
            }

            // The last index is still open when the loop ends, so it is closed and stored here.
            if(indexStr.length() > 0) {
                indexStr += "\")";
                IndexesV.addElement(indexStr);
            }
            rs.close();
            // Context indexes are read in a second pass, ordered by name, and grouped the same way
            // into CREATE CONTEXT INDEX statements. The same Statement is reused once the first
            // ResultSet has been closed.
            ResultSet rs2 = stmt.executeQuery(sql2);
            lastIndexName = "";
            indexStr = "";
            while (rs2.next()) {
                String indexName = rs2.getString(1);
                if(indexName.equals(lastIndexName)) {
                    indexStr += "\",\"" + escapeIdentifier(rs2.getString(2));

                } else {
                    if(indexStr.length() > 0) {
                        indexStr += "\")";
                        IndexesV.addElement(indexStr);
                    }
                    lastIndexName = indexName;
                    indexStr = "CREATE CONTEXT INDEX \"";
                    indexStr += escapeIdentifier(indexName) + "\" ON \"" +
                                escapeIdentifier(dmsource.getName()) +
                                "\"(\"" + escapeIdentifier(rs2.getString(2));
                }
            }
            if (indexStr.length() > 0) {
                indexStr += "\")";
                IndexesV.addElement(indexStr);
            }
            rs2.close();
          }
          catch(SQLException e) {

          }
          finally{
            try{
                if(stmt != null)stmt.close();
            }catch(SQLException ee){}
          }
        return IndexesV;
    }



    /**
     * Rows are read with the SELECT from getQuerySql and written to a destination table of the
     * same name. getHasIndentity tells copyDatas whether the source table has an identity column.
     */
    private void copyTableData(Connection sourceConnection,
                               Connection destinationConnection,
                               DMSource dms) throws Exception {
        copyDatas(sourceConnection,destinationConnection,Const.DMtoDM,sourceDb,dms.getSchema(),dms.getName(),dms.getName(),
                  getQuerySql(dms),null,dms,getHasIndentity(sourceConnection, dms),false,null);
    }


    /**
     * Indexes are copied only when tableStrategy is 0 or 2. copyIndex already catches its own
     * SQLExceptions.
     */
    private void copyTableIndexInfo(Connection sourceConnection,
                                    Connection destinationConnection,
                                    DMSource dmSource) throws Exception {
        try {
            if(tableStrategy == 2 || tableStrategy == 0){
                copyIndex(sourceConnection, destinationConnection, dmSource);
            }
        }catch(SQLException e){}
    }

    String getQuerySql(DMSource source) {
        String  sql = "select * from " + source.toString() + '\"';
        return sql;
    }

    /**
     * Returns true when SYSDBA.SYSIDENTITY has a row for the table's ID, found by name and schema.
     * Any SQLException gives false.
     */
    boolean getHasIndentity(Connection sourceConnection,
                            DMSource source) {
        boolean hasIdent = false;
        DmdbResultSet rs = null;
        PreparedStatement stmt = null;
        try {
            String sql = "SELECT * FROM SYSDBA.SYSIDENTITY WHERE ID = ";
            sql = sql + "(SELECT ID FROM SYSDBA.SYSTABLES WHERE NAME = ?";
            sql = sql + " AND SCHID = (SELECT SCHID FROM SYSDBA.SYSSCHEMAS WHERE NAME = ?))";
            stmt = sourceConnection.prepareStatement(sql);
            stmt.setString(1, source.getName());
            stmt.setString(2, source.getSchema());
            rs = (DmdbResultSet) stmt.executeQuery();
            if (rs.next())
               hasIdent = true;
        }
        catch (SQLException ex) {
        }
        finally {
            try {
                if(stmt != null)
                    stmt.close();
            }
            catch (SQLException e) {
            }
        }
        return hasIdent;
    }

    /**
    * 根据选中的对象创建所有的创建表的Sql
    */
    public void setCreateTableSql(){
      // This must run before any worker thread, because it fills every per-kind list that
      // getCurTrans reads.
      int len = this.transVector.size();
      DMSource dms = null;
      for (int i=0;i<len;i++){
          try{
              dms = (DMSource) transVector.get(i);
          }catch(Exception ex1){
          }
           try{
               // Only types 0, 2, 3, 4 and 5 are expected. Any other type prints a message and is
               // not queued.
               if(dms.getType()==0) getCreateTableSql(dms);
               else if(dms.getType()==2) getCreateViewSql(dms);
               else if(dms.getType()==4) getCreateSequenceSql(dms);
               else if(dms.getType()==3) getCreateProcedureSql(dms);
               else if(dms.getType()==5) getCreateTriggerSql(dms);
               else System.out.println("error! should not be here!");
           }catch(Exception ex){
               // An exception is printed and the loop moves on. Whether the object was queued
               // depends on how far its get method got before the exception.
               ex.printStackTrace();
           }
      }
      // 按迁移阶段的顺序记下排好的对象，进度条以它的大小为总数
      sortedTransVec.addAll(tableTrans);
      sortedTransVec.addAll(foreignTableTrans);
      sortedTransVec.addAll(viewTrans);
      sortedTransVec.addAll(procTrans);
      sortedTransVec.addAll(sequenceTrans);
      sortedTransVec.addAll(triggerTrans);
    }

    /**
     * Holds the list size that needRetry saw on its previous call. Because it is shared by all
     * kinds, needRetry sets it back to 0 whenever it returns false.
     */
    int failedTransNum = 0;
    /**
     * Per-list cursors that getCurTrans advances during each pass and resets to 0 when a pass
     * ends. They are changed only inside that synchronized method.
     */
    int curForTabRow = 0;
    int curViewRow = 0;
    int curProcRow = 0;
    int curTriggerRow = 0;
    int curSeqRow = 0;
    /**
     * 判断当前数组是否还需要循环转换
     * @param objType int
     * @return boolean
     */
    @SuppressWarnings("unused")
    boolean needRetry(int objType){
        // Returns true while the list is non-empty and its size changed since the last call,
        // meaning the previous round made progress. Example with 5 foreign tables: first call 5≠0
        // gives true; 2 succeed and are removed, so 3≠5 gives true; none succeed, so 3==3 gives
        // false. On false, the leftovers are marked isTransforOver = 1 and failedTransNum goes
        // back to 0, so the next kind's first call starts fresh. Kind 0 and unknown kinds return
        // false.
        int size;
        int i;
        DMSource tran;
        if(objType == 1){
            size = foreignTableTrans.size();
            if(size!=0&&failedTransNum!=size){
                failedTransNum = size;
                return true;
            }else{
                failedTransNum = 0;
                for(i=0;i<size;i++){
                    tran = (DMSource)foreignTableTrans.get(i);
                    tran.isTransforOver = 1;
                }
                return false;
            }
        }else if(objType == 2){
            size = viewTrans.size();
            if(size!=0&&failedTransNum!=size){
                failedTransNum = size;
                return true;
            }else{
                failedTransNum = 0;
                for(i=0;i<size;i++){
                    tran = (DMSource)viewTrans.get(i);
                    tran.isTransforOver = 1;
                }
                return false;
            }
        }else if(objType == 4){
            size = sequenceTrans.size();
            if(size!=0&&failedTransNum!=size){
                failedTransNum = size;
                return true;
            }else{
                failedTransNum = 0;
                for(i=0;i<size;i++){
                    tran = (DMSource)sequenceTrans.get(i);
                    tran.isTransforOver = 1;
                }
                return false;
            }
        }else if(objType == 3){
            size = procTrans.size();
            if(size!=0&&failedTransNum!=size){
                failedTransNum = size;
                return true;
            }else{
                failedTransNum = 0;
                for(i=0;i<size;i++){
                    tran = (DMSource)procTrans.get(i);
                    tran.isTransforOver = 1;
                }
                return false;
            }
        }else if(objType == 5){
            size = triggerTrans.size();
            if(size!=0&&failedTransNum!=size){
                failedTransNum = size;
                return true;
            }else{
                failedTransNum = 0;
                for(i=0;i<size;i++){
                    tran = (DMSource)triggerTrans.get(i);
                    tran.isTransforOver = 1;
                }
                return false;
            }
        }else
            return false;
    }

    /**
     * Each failure replaces the stored reason with a new buffer, so only the reason from the
     * latest attempt remains. For an object retried over several rounds, that is the reason from
     * the last round.
     */
    private void doFailedLog(DMSource dms,Exception ex){
      StringBuffer failedReason = new StringBuffer("");
      failedReason.append(JeiTypes.JRB.getString("wrong_position"));
      failedReason.append(dms.getSchema());
      failedReason.append(".");
      failedReason.append(dms.getName());
      failedReason.append(JeiTypes.JRB.getString("reason"));
      failedReason.append(ex.toString());
      dms.setFailedReason(failedReason);
    }

}
