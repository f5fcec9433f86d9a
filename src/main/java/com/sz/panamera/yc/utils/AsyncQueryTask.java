/*
 * Runs one job off the main thread by wrapping a single AsyncTask built in the constructor.
 * start() executes it: onPrepareExecute runs first on the main thread, onStartExecute produces the
 * result in the background, and onCompleteExecute receives it. After cancel(), onCancelExecuted
 * takes the place of that last step. An AsyncTask executes at most once, so a second start() on
 * the same instance throws.
 */
package com.sz.panamera.yc.utils;

import android.os.AsyncTask;

/**
 * @类描述: 异步任务抽象类
 */
public abstract class AsyncQueryTask<Result> {

	private AsyncTask<Void, Void, Result> mAsyncTask = null;

	public AsyncQueryTask() {
		initAsyncTask();
	}

	public abstract Result onStartExecute();

	public abstract void onCompleteExecute(Result result);

	public void onPrepareExecute() {
	}

	public void onCancelExecuted() {

	}

	/**
	 * 初始化 AsyncTask
	 */
	private void initAsyncTask() {
		mAsyncTask = new AsyncTask<Void, Void, Result>() {

			@Override
			protected Result doInBackground(Void... params) {
				return onStartExecute();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				onPrepareExecute();
			}

			@Override
			protected void onPostExecute(Result result) {
				super.onPostExecute(result);
				onCompleteExecute(result);
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				onCancelExecuted();
			}
		};
	}

	/**
	 * 开始任务
	 */
	public void start() {
		if (mAsyncTask != null) {
			mAsyncTask.execute();
		}
	}

	/**
	 * 销毁任务
	 */
	public void cancel() {
		if (mAsyncTask != null) {
			if (!mAsyncTask.isCancelled()) {
				mAsyncTask.cancel(true);
			}
		}
		mAsyncTask = null;
	}

}
