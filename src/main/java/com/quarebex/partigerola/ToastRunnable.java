/*
 * Shows a short toast with the task's activity as context on whatever thread runs it; SaveApkTask
 * posts it to the UI thread.
 */
package com.quarebex.partigerola;

import android.widget.Toast;

class ToastRunnable implements Runnable {

	final String message;
	final SaveApkTask task;
	
	ToastRunnable(SaveApkTask task, String message) {
		super();
		this.task = task;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(task.activity, message, Toast.LENGTH_SHORT).show();
	}

}
