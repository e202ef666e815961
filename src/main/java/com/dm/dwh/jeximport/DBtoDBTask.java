/*
 * Copies a list of database objects from a source database to a destination database.
 * setCreateTableSql loads each object's definition and sorts it into one of four lists: tables
 * without foreign keys, tables with foreign keys, views and sequences. executeTransformation works
 * through these lists in that order. Plain tables go to up to Const.READ_WRITE_THREAD_NUM
 * ReadWriteThread workers at once. Reference tables and views get one worker per pass, repeated
 * while needRetry reports progress, and sequences get one pass. getCurTrans hands out the next
 * object of a kind under the task's lock, and executeSingleTrans records each outcome on the
 * Transformation itself.
 */
package com.dm.dwh.jeximport;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public final class DBtoDBTask
    extends ToDbLongTask {
    JeiDatabase sourceDb;
    DoAndShowResultDialog resultDialog = null;

    /**
     * Work lists filled by setCreateTableSql, and each Transformation lands in exactly one of
     * them. referenceTrans, viewTrans and sequenceTrans shrink over time, because getCurTrans
     * removes their successful entries at the end of each pass.
     */
    Vector tableTrans = new Vector(0);
    Vector viewTrans = new Vector(0);
    Vector referenceTrans = new Vector(0);
    Vector sequenceTrans = new Vector(0);

    /**
     * Read positions within viewTrans, referenceTrans and sequenceTrans for the current pass;
     * getCurTrans sets each back to 0 when its pass ends. Plain tables use the inherited
     * currentRow instead.
     */
    int curViewRow = 0;
    int curRefTabRow = 0;
    int curSeqRow = 0;
    /**
     * List size seen at the last needRetry call. It is shared by the reference-table and view
     * loops and reset to 0 whenever needRetry returns false, so the view phase starts from 0.
     */
    int failedTransNum = 0;
    ReadWriteThread[] rwt = null;
    ReadWriteThread rwtSingle = null;
    String connectFailedReason = null;

    DBtoDBTask(DoAndShowResultDialog resultDialog, JeiDatabase sourceDb,
               JeiDatabase destinationDb, Vector transVector,
               Vector faildtransVector) {
	this.resultDialog = resultDialog;
	this.sourceDb = sourceDb;
	this.destinationDb = destinationDb;
	this.transVector = transVector;
	this.faildtransVector = faildtransVector;
    }

    /**
     * Runs the whole copy and reports failures on each Transformation rather than by throwing.
     * Each phase joins its threads before the next phase starts, so reference tables begin only
     * after every plain-table worker has ended, and views only after the reference-table passes.
     */
    void executeTransformation() {
	faildtransVector.clear();
	setCreateTableSql();
	int size = Const.READ_WRITE_THREAD_NUM;//最多使用4个子线程
	// There are never more workers than plain tables: with 2 tables and a limit of 4, only 2
	// threads start, and with no tables none start.
	if (tableTrans.size() < Const.READ_WRITE_THREAD_NUM) {
	    size = tableTrans.size();
	}
	rwt = new ReadWriteThread[size];
	int i;
	for (i = 0; i < size; i++) {
	    rwt[i] = new ReadWriteThread(this, Const.TASK_TYPE_DB_TO_DB, Const.TRANS_OBJ_TABLE);
	    rwt[i].start();
	}
	// All table workers must finish before connectFailedReason is read and before reference tables
	// start.
	for (i = 0; i < size; i++) {
	    try {
		rwt[i].join();
	    }
	    catch (InterruptedException ex) {
	    }
	}
	// Plain tables that no thread took, because none got its connections, fail with the reason.
	Transformation tran;
	while (connectFailedReason != null && (tran = getCurTrans(Const.TRANS_OBJ_TABLE)) != null) {
	    tran.failedReason = tran.failedReason + JeiTypes.JRB.getString("faild_task") + connectFailedReason;
	    tran.isTransforOver = Const.OBJ_TRANS_OVER;
	}

	// Each iteration is one full pass over referenceTrans; needRetry ends the loop once a pass
	// leaves the list size unchanged.
	while (needRetry(Const.TRANS_OBJ_FOREIGN_TABLE)) {
	    rwtSingle = new ReadWriteThread(this, Const.TASK_TYPE_DB_TO_DB, Const.TRANS_OBJ_FOREIGN_TABLE);
	    rwtSingle.start();
	    try {
		rwtSingle.join();
	    }
	    catch (InterruptedException ex1) {

	    }
	}
	while (needRetry(Const.TRANS_OBJ_VIEW)) {
	    rwtSingle = new ReadWriteThread(this, Const.TASK_TYPE_DB_TO_DB, Const.TRANS_OBJ_VIEW);
	    rwtSingle.start();
	    try {
		rwtSingle.join();
	    }
	    catch (InterruptedException ex1) {
	    }
	}
	// Sequences get exactly one pass; needRetry has no rule for them.
	rwtSingle = new ReadWriteThread(this, Const.TASK_TYPE_DB_TO_DB, Const.TRANS_OBJ_SEQUENCE);
	rwtSingle.start();
	try {
	    rwtSingle.join();
	}
	catch (InterruptedException ex1) {
	}
	allTaskDone = true;
    }

    /**
     *当objType为0的时候，为执行表数据迁移线程获得trans
     * objType为1的时候，为执行引用表数据迁移线程获得trans
     * objType为2的时候，为执行视图定义迁移线程获得trans
     * objType为4的时候，为执行序列定义迁移线程获得trans
     * @param objType int
     * @return Transformation
     */
    public synchronized Transformation getCurTrans(int objType) {
	Transformation tran = null;
	int size;
	int i;
	switch (objType) {
	    // Plain tables get a single pass: each call takes the next element and advances
	    // currentRow, and null is returned once the list is used up.
	    case Const.TRANS_OBJ_TABLE:
		if (currentRow < tableTrans.size()) {
		    tran = (Transformation) tableTrans.elementAt(currentRow++);
		}
		else {
		    return null;
		}
		break;
	    // currentRow counts objects handed out across lists. While it is below the table count
	    // plus this list's size, the element also advances currentRow; otherwise the element is
	    // taken without moving it. Example: with 3 tables, 2 reference tables and currentRow at 3,
	    // the calls return ref 0 (currentRow 4), then ref 1 (currentRow 5), then end the pass,
	    // because 5 is not below 5 and curRefTabRow 2 is not below 2.
	    case Const.TRANS_OBJ_FOREIGN_TABLE:
		size = referenceTrans.size();
		if (currentRow < tableTrans.size() + size) {
		    tran = (Transformation) referenceTrans.elementAt(curRefTabRow++);
		    currentRow++;
		}
		else if (curRefTabRow < size) {
		    tran = (Transformation) referenceTrans.elementAt(curRefTabRow++);
		}
		else {
		    // End of a pass. Successful entries are removed, walking from the end so a removal
		    // does not shift indexes still to be visited. The cursor restarts at 0, and null tells
		    // the caller the pass is over.
		    for (i = size; i > 0; i--) {
			tran = (Transformation) referenceTrans.get(i - 1);
			if (tran.isTransforSuccess) {
			    referenceTrans.remove(i - 1);
			}
		    }
		    curRefTabRow = 0;
		    return null;
		}
		break;
	    case Const.TRANS_OBJ_VIEW:
		size = viewTrans.size();
		if (currentRow <
		    tableTrans.size() + referenceTrans.size() + size) {
		    tran = (Transformation) viewTrans.elementAt(curViewRow++);
		    currentRow++;
		}
		else if (curViewRow < size) {
		    tran = (Transformation) viewTrans.elementAt(curViewRow++);
		}
		else {
		    for (i = size; i > 0; i--) {
			tran = (Transformation) viewTrans.get(i - 1);
			if (tran.isTransforSuccess) {
			    viewTrans.remove(i - 1);
			}
		    }
		    curViewRow = 0;
		    return null;
		}
		break;
	    case Const.TRANS_OBJ_SEQUENCE:
		size = sequenceTrans.size();
		if (currentRow <
		    tableTrans.size() + referenceTrans.size() + viewTrans.size() +
		    size) {
		    tran = (Transformation) sequenceTrans.elementAt(curSeqRow++);
		    currentRow++;
		}
		else if (curSeqRow < size) {
		    tran = (Transformation) sequenceTrans.elementAt(curSeqRow++);
		}
		else {
		    for (i = size; i > 0; i--) {
			tran = (Transformation) sequenceTrans.get(i - 1);
			if (tran.isTransforSuccess) {
			    sequenceTrans.remove(i - 1);
			}
		    }
		    curSeqRow = 0;
		    return null;
		}
		break;
	    default:
		return null;
	}
	if (tran != null) {
	    tran.isUpdated = false;
	}
	return tran;
    }

    /**
     * Must run before any getCurTrans call, since the lists start empty. Any object from an Access
     * source, and any objType 0 object, counts as a table. A table goes to referenceTrans if it
     * has at least one foreign key and to tableTrans otherwise. Other objType 1 objects go to
     * viewTrans, and everything else goes to sequenceTrans.
     */
    public void setCreateTableSql() {
	int len = transVector.size();
	for (int i = 0; i < len; i++) {
	    Transformation tran = (Transformation) transVector.get(i);
	    TransInfos.setTransInfo(sourceDb, destinationDb, tran,
				    tran.copyWhichObjects);
	    if (TransInfos.getSourceDbType() == Const.DB_TYPE_ACCESS || tran.objType == 0) {
		if (tran.getColumnInfos().getForeignKeys().getForeignKeySize() >
		    0) {
		    referenceTrans.add(tran);
		}
		else {
		    tableTrans.add(tran);
		}
		if (tran.isTransSeen) {
		}
	    }
	    else {
		if (tran.objType == 1) {
		    viewTrans.add(tran);
		    if (!tran.isTransSeen) {
			try {
			    if (TransInfos.getSourceDbType() == Const.DB_TYPE_ACCESS) {
				TransInfos.setTransInfo(sourceDb, destinationDb,
							tran, tran.copyWhichObjects);
			    }
			    else {
				TransInfos.setViewDef(sourceDb, tran, null);
			    }
			}
			catch (SQLException ex) {
			}
		    }
		}
		else {
		    sequenceTrans.add(tran);
		    try {
			TransInfos.setSequenceDef(sourceDb, tran);
		    }
		    catch (SQLException ex1) {
		    }
		}
	    }
	}
    }

    /**
     * Returns 2 when the list for transObjType has nothing left, 1 on failure and 0 on success.
     */
    int executeSingleTrans(Connection sourceConnection,
			   Connection destinationConnection, int transObjType) {
	// Returns at once when getCurTrans reports that the list or the current pass is exhausted.
	Transformation tran = getCurTrans(transObjType);
	if (tran == null) {
	    return Const.DATA_TRANS_OVER;
	}
	// Same table test as in setCreateTableSql. The strategy decides what is done to the
	// destination table before rows are copied; APPEND_ROW leaves it as it is.
	if (TransInfos.getSourceDbType() == Const.DB_TYPE_ACCESS || tran.objType == 0) {
	    if (tran.getTransforStrategy() == Const.CREATE_NEW_TABLE) {
		try {
		    createNewTable(destinationConnection, tran.getCreateTabSQL());
		}
		catch (SQLException e) {
		    tran.failedReason = tran.failedReason +
			JeiTypes.JRB.getString("faild_task") + e.getMessage();
		    // A plain table that fails here is finished. A reference table is marked
		    // OBJ_TRANS_RETRY and, not being successful, stays in referenceTrans for the next
		    // pass.
		    if (transObjType == Const.TRANS_OBJ_TABLE) {
			tran.isTransforOver = Const.OBJ_TRANS_OVER;
		    }
		    else {
			tran.isTransforOver = Const.OBJ_TRANS_RETRY;
		    }
		    return Const.DATA_TRANS_FAIL;
		}
		// failedReason also collects progress messages, so successful steps are appended to it as
		// well.
		tran.failedReason = tran.failedReason +
		    JeiTypes.JRB.getString("create_table_succeed");
	    }
	    else if (tran.getTransforStrategy() == Const.CREATE_NEW_TABLE_AND_DELETE) {
		try {
		    deleteTableIfExists(destinationConnection, tran); //删除同名表
		    createNewTable(destinationConnection, tran.getCreateTabSQL());
		}
		catch (SQLException e) {
		    e.printStackTrace();
		    tran.failedReason = tran.failedReason +
			JeiTypes.JRB.getString("faild_task") + e.getMessage();
		    if (transObjType == Const.TRANS_OBJ_TABLE) {
			tran.isTransforOver = Const.OBJ_TRANS_OVER;
		    }
		    else {
			tran.isTransforOver = Const.OBJ_TRANS_RETRY;
		    }
		    return Const.DATA_TRANS_FAIL;
		}
		tran.failedReason = tran.failedReason +
		    JeiTypes.JRB.getString("create_table_succeed");
	    }
	    else if (tran.getTransforStrategy() == Const.DELETE_ROW) {
		try {
		    deleteRows(destinationConnection, tran.getDestTabName());
		}
		catch (SQLException ex2) {
		    tran.failedReason = tran.failedReason +
			JeiTypes.JRB.getString("faild_task") + ex2.getMessage();
		    if (transObjType == Const.TRANS_OBJ_TABLE) {
			tran.isTransforOver = Const.OBJ_TRANS_OVER;
		    }
		    else {
			tran.isTransforOver = Const.OBJ_TRANS_RETRY;
		    }
		    return Const.DATA_TRANS_FAIL;
		}
		tran.failedReason = tran.failedReason +
		    JeiTypes.JRB.getString("orig_data_have_del");
	    }
	    else if (tran.getTransforStrategy() == Const.APPEND_ROW) {
	    }

            try {
                // 目标库类型2和6保持自动提交
                if ((TransInfos.getDestDbType() != Const.DB_TYPE_SQLSERVER)
                        && (TransInfos.getDestDbType() != Const.DB_TYPE_POSTGRESQL))
                    destinationConnection.setAutoCommit(false);
                // copyDatas returns the number of rows copied. Under JDBC rules, the following
                // setAutoCommit(true) commits the open transaction whenever autocommit had been
                // turned off.
                tran.rowHaveCopied = copyDatas(sourceConnection,
                        destinationConnection,
                        Const.DBtoDB, sourceDb,
                        tran.getSourceTableCreator(),
                        tran.getSourceTabName(),
                        tran.getDestTabName(),
                        tran.getQuery(sourceDb),
                        tran, null,
                        tran.getColumnInfos().hasIdentity,
                        tran.isResultCopy, tran.getColumnInfos());
                destinationConnection.setAutoCommit(true);
            }
            catch (Exception e) {
                e.printStackTrace();
                // For a table with an identity column, the rows written so far are committed and
                // SET IDENTITY_INSERT ... OFF is issued before the failure is recorded; any error
                // during this cleanup is ignored.
                if (tran.getColumnInfos().hasIdentity) {
                    Statement stm = null;
                    try {
                	destinationConnection.commit();
                	destinationConnection.setAutoCommit(true);
                        String setOff = "SET IDENTITY_INSERT \"" + tran.getDestTabName() + "\" OFF";
                	stm = destinationConnection.createStatement();
                	stm.execute(setOff);
                	stm.close();
                    }
                    catch (Exception ex) {
                	try {
                            if (stm != null) stm.close();
                	}
                	catch (SQLException ex1) {
                	}
                    }
                }
                // 中间出现错误的时候不再建立索引
                tran.failedReason = tran.failedReason +
                    JeiTypes.JRB.getString("faild_task") + e.getMessage() +
                    JeiTypes.JRB.getString("have_copyed")
                    + tran.rowHaveCopied;
                tran.isTransforOver = Const.OBJ_TRANS_OVER;
                return Const.DATA_TRANS_FAIL;
            }
            Vector indices =
                TransInfos.getIndexStringVector(tran, tran.colInfos);
            // Indexes are created only when this run created the table (strategies 0 and 1). The
            // first index that fails stops the loop and marks the table failed; later indexes are
            // not created.
            for (int i = 0; tran.getTransforStrategy() < Const.DELETE_ROW && i < indices.size(); i++) {
    	        try {
    	            createIndex(destinationConnection, (String) indices.get(i));
    	        }
    	        catch (SQLException ex2) {
    	            tran.failedReason = tran.failedReason +
                        JeiTypes.JRB.getString("faild_task") + ex2.getMessage();
    	            tran.isTransforOver = Const.OBJ_TRANS_OVER;
    	            return Const.DATA_TRANS_FAIL;
    	        }
            }
	}
	else {
	    // A view with strategy 0 is created, and with strategy 1 a same-named view is dropped
	    // first. Failures are marked OBJ_TRANS_RETRY and stay in viewTrans. Any other strategy
	    // makes no change and is reported successful.
	    if (tran.objType == 1) {
		if (tran.getTransforStrategy() == 0) {
		    try {
			createNewViewOrSequence(destinationConnection,
						tran.getCreateTabSQL());
		    }
		    catch (SQLException e) {
			tran.failedReason = tran.failedReason +
			    JeiTypes.JRB.getString("faild_task") + e.getMessage();
			tran.isTransforOver = Const.OBJ_TRANS_RETRY;
			return Const.DATA_TRANS_FAIL;
		    }
		}
		else if (tran.getTransforStrategy() == 1) {
		    try {
			deleteViewIfExists(destinationConnection, tran); //删除同名视图
			createNewViewOrSequence(destinationConnection,
						tran.getCreateTabSQL());
		    }
		    catch (
			SQLException e) {
			tran.failedReason = tran.failedReason +
			    JeiTypes.JRB.getString("faild_task") + e.getMessage();
			tran.isTransforOver = Const.OBJ_TRANS_RETRY;
			return Const.DATA_TRANS_FAIL;
		    }
		}
		tran.isTransforSuccess = true;
		tran.isTransforOver = Const.OBJ_TRANS_OVER;
		return Const.DATA_TRANS_OK;
	    }
	    else {
		// Sequence failures are final. With strategy 1, the existing sequence is dropped and its
		// definition reloaded before it is created. Other strategies fall through to the success
		// exit below.
		if (tran.getTransforStrategy() == 0) {
		    try {
			createNewViewOrSequence(destinationConnection,
						tran.getCreateTabSQL());
			tran.isTransforSuccess = true;
			tran.isTransforOver = Const.OBJ_TRANS_OVER;
			return Const.DATA_TRANS_OK;
		    }
		    catch (SQLException e) {
			tran.failedReason = tran.failedReason +
			    JeiTypes.JRB.getString("faild_task") + e.getMessage();
			tran.isTransforOver = Const.OBJ_TRANS_OVER;
			return Const.DATA_TRANS_FAIL;
		    }
		}
		else if (tran.getTransforStrategy() == 1) {
		    try {
			deleteSequenceIfExists(destinationConnection, tran);
			TransInfos.setSequenceDef(sourceDb, tran);
			createNewViewOrSequence(destinationConnection,
						tran.getCreateTabSQL());
			tran.isTransforSuccess = true;
			tran.isTransforOver = Const.OBJ_TRANS_OVER;
			return Const.DATA_TRANS_OK;
		    }
		    catch (SQLException e) {
			tran.failedReason = tran.failedReason +
			    JeiTypes.JRB.getString("faild_task") + e.getMessage();
			tran.isTransforOver = Const.OBJ_TRANS_OVER;
			return Const.DATA_TRANS_FAIL;
		    }
		}
	    }
	}
	// Reached by tables that finished copying and indexing, and by sequences whose strategy is
	// neither 0 nor 1.
	tran.isTransforSuccess = true;
	tran.isTransforOver = Const.OBJ_TRANS_OVER;
	return Const.DATA_TRANS_OK;
    }

    /**
     * Returns true when the list is non-empty and its size differs from the size seen at the last
     * call; this holds on the first call of each phase because failedTransNum is then 0. Example
     * with 3 reference tables: the first call returns true. A pass removes 1, the size is 2, so it
     * returns true again. A pass removes none, so it returns false, marks both remaining entries
     * OBJ_TRANS_OVER and resets failedTransNum to 0. Any other type returns false.
     */
    boolean needRetry(int transObjType) {
	int size;
	int i;
	Transformation tran;
	if (transObjType == Const.TRANS_OBJ_FOREIGN_TABLE) {
	    size = referenceTrans.size();
	    if (size != 0) {
		if (failedTransNum != size) {
		    failedTransNum = size;
		    return true;
		}
	    }
	    failedTransNum = 0;
	    for (i = 0; i < size; i++) {
		tran = (Transformation) referenceTrans.get(i);
		tran.isTransforOver = Const.OBJ_TRANS_OVER;
	    }
	    return false;
	}
	else if (transObjType == Const.TRANS_OBJ_VIEW) {
	    size = viewTrans.size();
	    if (size != 0) {
		if (failedTransNum != size) {
		    failedTransNum = size;
		    return true;
		}
	    }
	    failedTransNum = 0;
	    for (i = 0; i < size; i++) {
		tran = (Transformation) viewTrans.get(i);
		tran.isTransforOver = Const.OBJ_TRANS_OVER;
	    }
	    return false;
	}
	else {
	    return false;
	}
    }

}
