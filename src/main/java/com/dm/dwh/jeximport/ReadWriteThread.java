/*
 * Worker thread that opens its own source and destination connections from a task and calls the
 * task's executeSingleTrans until it returns DATA_TRANS_OVER, then closes both connections. For
 * DB-to-DB tasks each call's work is left to the task; for DM-to-DM tasks the destination runs
 * with auto-commit off and is committed once after the loop, and successful calls are counted in
 * completeTask.
 */
package com.dm.dwh.jeximport;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

/**
 * 用于在数据库间移动数据
 */
public class ReadWriteThread extends Thread{
	ToDbLongTask task;
	int type;
	/**
	 * Passed to every executeSingleTrans and getCurTrans call to pick the kind of object this
	 * thread moves.
	 */
	int transObjType;
	int[] destColumnType = null;
	int[] sourceColumnType = null;
	Vector LOBValues = new Vector(0);
	boolean isNeedSetIndent = false;
	Connection sourceConnection = null;
	Connection destinationConnection = null;

	/**
	 * @param type : 0不同数据库间移动数据(rdbms)；1同数据库间移动数据(dm)
	 */
	public ReadWriteThread(ToDbLongTask task,int type,int transObjType) {
		this.task =task;
		this.type = type;
		this.transObjType = transObjType;
	}

	public void run(){
		int ret = 0;
		try{
			if(type==Const.TASK_TYPE_DB_TO_DB){
				/** rdbms */
				sourceConnection = ((DBtoDBTask)task).sourceDb.getNewConnection();
				destinationConnection = ((DBtoDBTask)task).destinationDb.getNewConnection();
				while(ret!=Const.DATA_TRANS_OVER){
					ret = ((DBtoDBTask)task).executeSingleTrans(sourceConnection, destinationConnection,transObjType);
				}
			}
			else if(type==Const.TASK_TYPE_DM_TO_DM){	
				DMtoDMTask dmTask = (DMtoDMTask)task;
				try{
					sourceConnection = dmTask.sourceDb.getNewConnection();
					destinationConnection = dmTask.destinationDb.getNewConnection();
					// Auto-commit is off so everything this thread writes is committed together
					// after its loop; a connection or commit failure marks the task unsuccessful.
					destinationConnection.setAutoCommit(false);
				}
				catch(SQLException ex2){
					dmTask.isSuccessTrans = false;
				}
				while(ret!=Const.DATA_TRANS_OVER){
					ret = dmTask.executeSingleTrans(sourceConnection, destinationConnection,transObjType);
					// 只数成功迁移的对象（2 表示已无对象，失败的对象还会重试），进度条以排好的对象数为总数
					if(ret==Const.DATA_TRANS_OK)dmTask.completeTask = dmTask.completeTask+1;
				}
				
				// 提交本线程的数据
				try{
					destinationConnection.commit();
					destinationConnection.setAutoCommit(true);
				}
				catch (SQLException ex) {
					dmTask.isSuccessTrans = false;
				}
			}
		}catch(SQLException ex){
			// Without its connections the thread fails, with the reason, what it would have taken.
			// The plain tables (TRANS_OBJ_TABLE) are shared with other threads, so it leaves them to those;
			// DBtoDBTask fails the ones that no thread took.
			Transformation tran;
			while(type==Const.TASK_TYPE_DB_TO_DB && transObjType!=Const.TRANS_OBJ_TABLE && (tran = ((DBtoDBTask)task).getCurTrans(transObjType)) != null){
				tran.failedReason = tran.failedReason + JeiTypes.JRB.getString("faild_task") + ex.getMessage();
				tran.isTransforOver = Const.OBJ_TRANS_OVER;
			}
			if(type==Const.TASK_TYPE_DB_TO_DB)
				((DBtoDBTask)task).connectFailedReason = ex.getMessage();
			return;
		}finally{
			// Runs on every exit, including the return in the catch above; close errors are
			// swallowed.
			try{
				if(sourceConnection!=null){
					sourceConnection.close();
				}
				if(destinationConnection!=null){
					destinationConnection.close();
				}
			}catch(SQLException ex1){
			}
		}
	}
}
