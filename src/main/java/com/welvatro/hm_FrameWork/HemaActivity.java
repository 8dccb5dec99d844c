/*
 * Base Activity that fixes the start-up order for its subclasses and relays network events to
 * them. onCreate sets up the shared helpers and registers the activity with XtomActivityManager,
 * then calls getExras, findView and setListener in that order; onDestroy unregisters it. The net
 * worker is created lazily by the subclass's initNetWorker and given a listener that forwards each
 * task event to one of the abstract callbacks.
 */
package com.welvatro.hm_FrameWork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomActivityManager;
import xtom.frame.image.load.XtomImageWorker;

/**
 * 界面基类。子类先setContentView再调用super.onCreate，
 * 此处依次调用getExras、findView、setListener。
 */
public abstract class HemaActivity extends Activity {
	protected Activity mContext;
	protected Intent mIntent;
	protected InputMethodManager mInputMethodManager;
	/**
	 * Public and created in onCreate, so it is null until super.onCreate has run.
	 */
	public XtomImageWorker imageWorker;
	private HemaNetWorker netWorker;
	private HemaDialogs dialogs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// mIntent and the helpers are set before getExras so that the subclass hooks can already
		// use them.
		mIntent = getIntent();
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imageWorker = new XtomImageWorker(this);
		dialogs = new HemaDialogs(this);
		XtomActivityManager.add(this);
		// getExras runs before findView so that views can be set up from the extras. setListener
		// runs last so that the views it wires already exist.
		getExras();
		findView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		// Removed here to match the add in onCreate.
		XtomActivityManager.remove(this);
		super.onDestroy();
	}

	public HemaNetWorker getNetWorker() {
		// Built once, on the first call; later calls return the same worker with its listener
		// already attached.
		if (netWorker == null) {
			netWorker = initNetWorker();
			netWorker.setOnTaskExecuteListener(new ExecuteListener());
		}
		return netWorker;
	}

	protected abstract HemaNetWorker initNetWorker();

	protected abstract void callBeforeDataBack(HemaNetTask netTask);

	protected abstract void callAfterDataBack(HemaNetTask netTask);

	protected abstract void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult);

	protected abstract void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult);

	protected abstract void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType);

	public abstract boolean onAutoLoginFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType, HemaBaseResult baseResult);

	protected abstract void getExras();

	protected abstract void findView();

	protected abstract void setListener();

	protected boolean isNull(String str) {
		// Only null and "" count as empty; a string of spaces such as " " does not.
		return str == null || "".equals(str);
	}

	protected void log_i(String msg) {
		Log.i(getClass().getSimpleName(), msg);
	}

	protected void showProgressDialog(String msg) {
		dialogs.showProgress(msg);
	}

	protected void cancelProgressDialog() {
		dialogs.cancelProgress();
	}

	protected void showTextDialog(String msg) {
		dialogs.showText(msg);
	}

	protected void cancelTextDialog() {
		dialogs.cancelText();
	}

	/**
	 * Maps each worker event to the abstract callback of the same role: pre-execute, post-execute,
	 * server success, server failure, and execution failure with its failedType code.
	 */
	private class ExecuteListener extends HemaNetTaskExecuteListener {

		ExecuteListener() {
			super(HemaActivity.this);
		}

		@Override
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			callBeforeDataBack(netTask);
		}

		@Override
		public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			callAfterDataBack(netTask);
		}

		@Override
		public void onServerSuccess(HemaNetWorker netWorker,
				HemaNetTask netTask, HemaBaseResult baseResult) {
			callBackForServerSuccess(netTask, baseResult);
		}

		@Override
		public void onServerFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, HemaBaseResult baseResult) {
			callBackForServerFailed(netTask, baseResult);
		}

		@Override
		public void onExecuteFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, int failedType) {
			callBackForGetDataFailed(netTask, failedType);
		}

		@Override
		public boolean onAutoLoginFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
			// The activity's boolean answer is returned to the worker unchanged.
			return HemaActivity.this.onAutoLoginFailed(netWorker, netTask,
					failedType, baseResult);
		}
	}
}
