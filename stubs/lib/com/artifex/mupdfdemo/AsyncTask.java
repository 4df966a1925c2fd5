// Stand-in for the MuPDF viewer's copy of AsyncTask (com.artifex.mupdfdemo.AsyncTask): execute() runs
// doInBackground on a new thread, then onPostExecute with its result on the main thread.
package com.artifex.mupdfdemo;

import android.os.Handler;
import android.os.Looper;

public abstract class AsyncTask<Params, Progress, Result> {

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Result result = doInBackground(params);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		}).start();
		return this;
	}
}
