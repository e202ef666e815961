package com.dm.dwh.jeximport;

import java.util.Vector;

public class LongTask {
	Vector faildtransVector = new Vector(0); // faild translations list
	int currentRow = 0; // Current row.
	String status = "Ready"; // translation status
	String times = ""; // current rows imported / rows in table(tablename)

	Vector transVector = new Vector(0); // all translation list
	volatile boolean subTaskDone = false; // is the sub task done
	volatile boolean allTaskDone = false; // all tasks are done

	public int rowHaveCopied = 0; // rows copied so far
	int rowNum = 0; // total rows

	LongTask() {
	}

	void go() {
		// construct() runs on the worker thread, so executeTransformation, called from the
		// ActualTask constructor, runs off the event thread.
		final SwingWorker worker = new SwingWorker() {
			public Object construct() {
				return new ActualTask();
			}
		};
		worker.start();

	}

	/**
	 * Always returns false.
	 */
	boolean done() {
		return false;
	}

	class ActualTask {

		ActualTask() {
			executeTransformation();
		}
	}

	void executeTransformation() {

	}

	/**
	 * Ends a task whose file could not be opened or written: every object not already failed is
	 * reported failed with the reason, which shows on the row where the task stopped.
	 */
	void failRemaining(String reason) {
		status = reason;
		for (int i = 0; i < transVector.size(); i++) {
			Transformation trans = (Transformation) transVector.elementAt(i);
			if (!faildtransVector.contains(trans)) {
				trans.isTransforSuccess = false;
				trans.failedReason = reason;
				faildtransVector.add(trans);
			}
		}
		currentRow = Math.max(currentRow, 1);
		subTaskDone = transVector.size() > 0;
		allTaskDone = true;
	}
}
