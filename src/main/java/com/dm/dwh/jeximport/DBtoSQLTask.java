/*
 * Writes the creation SQL of each selected object into one script file. executeTransformation
 * opens the file, has executeSingleTrans write each object's statement and ends it with a
 * semicolon and a blank line. It hands status and times over through subTaskDone after every
 * object, and sets allTaskDone only after the file is closed.
 */
package com.dm.dwh.jeximport;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;
import java.util.Vector;

public final class DBtoSQLTask
    extends LongTask {

    JeiDatabase sourceDb;
    File detinationfile;
    FileWriter fw;

    DBtoSQLTask(JeiDatabase sourceDb, File detinationfile,
		Vector transVector, Vector faildtransVector) {
	this.sourceDb = sourceDb;
	this.detinationfile = detinationfile;
	this.transVector = transVector;
	this.faildtransVector = faildtransVector;
    }

    void executeTransformation() {
	faildtransVector.clear();
	try {
	    fw = new FileWriter(detinationfile);
	    for (int i = 0; i < transVector.size(); i++) {
		// Waits until other code clears subTaskDone before starting the next object.
		while (subTaskDone) {
		}
		currentRow = i + 1;
		Transformation trans = (Transformation) transVector.elementAt(i);

		trans.failedReason = "";
		trans.isTransClicked = false;
		trans.isTransforSuccess = true;
		Date startTime = new Date();
		rowHaveCopied = 0;
		executeSingleTrans(trans);
		// The separator is written even when the object failed.
		fw.write(";\n\n");
		Date endTime = new Date();
		long ms = endTime.getTime() - startTime.getTime();

		if (trans.isTransforSuccess) {
		    status = new StringBuffer().
			append(JeiTypes.JRB.getString("succeed_task")).
			append(rowHaveCopied).append(")").toString();
		}
		else {
		    faildtransVector.add(trans);
		    status = trans.failedReason;
		}
		times = new StringBuffer().append(Math.round(ms / 1000.0)).
		    append("(s)").toString();
		subTaskDone = true;
	    }
	    fw.close();
	    allTaskDone = true;
	}
	catch (Exception e) {
	    // The script could not be opened or written: every object not already failed is reported
	    // failed.
	    failRemaining(JeiTypes.JRB.getString("faild_task") + e.getMessage());
	}
    }

    /**
     * Loads the definition from the source database alone, with no destination database, and
     * writes getCreateTabSQL. Any exception marks the object failed and appends to the reason that
     * executeTransformation has just emptied.
     */
    void executeSingleTrans(Transformation trans) {
	try {
	    TransInfos.setTransInfo(sourceDb, null, trans,
				    trans.copyWhichObjects);
	    // A view loads its view definition and a sequence its sequence definition. Any other type
	    // uses what setTransInfo produced.
	    if (trans.objType == Transformation.OBJVIEW) {
		TransInfos.setViewDef(sourceDb, trans, null);
	    }
	    else if (trans.objType == Transformation.OBJSEQUENCE) {
		TransInfos.setSequenceDef(sourceDb, trans);
	    }
	    fw.write(trans.getCreateTabSQL());
	}
	catch (Exception e) {
	    e.printStackTrace();
	    trans.isTransforSuccess = false;
	    trans.failedReason = trans.failedReason +
		JeiTypes.JRB.getString("faild_task") + e.getMessage();
	    return;
	}

    }
}
