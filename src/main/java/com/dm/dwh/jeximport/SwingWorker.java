/*
 * Each start() runs construct() on a new thread named "jeximport-worker". The returned value is
 * discarded, and nothing reports completion back to the caller.
 */
package com.dm.dwh.jeximport;

/**
 * 经典的后台任务辅助类（不是 javax.swing.SwingWorker）：start() 在一个新线程中执行 construct()。
 */
abstract class SwingWorker {
	private Thread thread;

	/**
	 * 在工作线程中执行的任务。
	 */
	public abstract Object construct();

	/**
	 * 启动工作线程。
	 */
	public void start() {
		thread = new Thread(new Runnable() {
			public void run() {
				construct();
			}
		}, "jeximport-worker");
		thread.start();
	}
}
