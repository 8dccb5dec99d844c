/*
 * Base fragment that gives subclasses a layout inflated before super.onCreate, plus image loading,
 * shared dialogs and a network worker built on first use. A subclass calls setContentView and then
 * super.onCreate. That call creates the image worker and dialogs, then runs findView and
 * setListener, so both hooks can already look up views in rootView. onCreateView returns the same
 * rootView every time. An inner listener forwards each network callback to the matching abstract
 * method.
 */
package com.welvatro.hm_FrameWork;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.image.load.XtomImageWorker;

/**
 * Fragment基类。子类在onCreate中先setContentView(此时即加载布局)，
 * 再调用super.onCreate，此处依次调用findView、setListener；onCreateView返回该布局。
 */
public abstract class HemaFragment extends Fragment {
	public XtomImageWorker imageWorker;
	private View rootView;
	private HemaNetWorker netWorker;
	private HemaDialogs dialogs;

	protected void setContentView(int layoutResId) {
		// The view is inflated with no parent so onCreateView can attach it later. rootView must
		// be set before super.onCreate, because findView runs there and onCreateView returns it.
		rootView = LayoutInflater.from(getActivity()).inflate(layoutResId, null);
	}

	protected View findViewById(int id) {
		return rootView.findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageWorker = new XtomImageWorker(getActivity());
		dialogs = new HemaDialogs(getActivity());
		findView();
		setListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When the fragment's view is recreated, rootView may still sit in the old container.
		// Removing it first lets the framework add it to the new one.
		if (rootView.getParent() != null)
			((ViewGroup) rootView.getParent()).removeView(rootView);
		return rootView;
	}

	public HemaNetWorker getNetWorker() {
		// The worker is built once from initNetWorker and given the forwarding listener once.
		// Later calls return the same worker, so every task started through it reports back to
		// this fragment.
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

	/**
	 * This method is public because the inner listener calls it. Returning true tells the worker
	 * the failed auto login is handled; returning false makes it report a server failure instead.
	 */
	public abstract boolean onAutoLoginFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType, HemaBaseResult baseResult);

	protected abstract void findView();

	protected abstract void setListener();

	protected boolean isNull(String str) {
		return str == null || "".equals(str);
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

	private class ExecuteListener extends HemaNetTaskExecuteListener {

		ExecuteListener() {
			// The hosting activity becomes the listener's context, so this listener is created
			// while the fragment has an activity.
			super(getActivity());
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
			return HemaFragment.this.onAutoLoginFailed(netWorker, netTask,
					failedType, baseResult);
		}
	}
}
