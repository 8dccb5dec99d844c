/*
 * Callbacks a network worker reports to: onPreExecute before the request, then onPostExecute, then
 * an outcome. The outcome is success, server failure, execution failure, or auto-login failure;
 * when onAutoLoginFailed returns false, onServerFailed follows. The context is kept for subclasses
 * that show UI.
 */
package com.welvatro.hm_FrameWork;

import android.content.Context;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * 网络请求过程的回调，除onPreExecute外都在主线程调用
 */
public abstract class HemaNetTaskExecuteListener {
	protected Context mContext;

	public HemaNetTaskExecuteListener(Context mContext) {
		this.mContext = mContext;
	}

	public abstract void onPreExecute(HemaNetWorker netWorker,
			HemaNetTask netTask);

	public abstract void onPostExecute(HemaNetWorker netWorker,
			HemaNetTask netTask);

	public abstract void onServerSuccess(HemaNetWorker netWorker,
			HemaNetTask netTask, HemaBaseResult baseResult);

	public abstract void onServerFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, HemaBaseResult baseResult);

	/** failedType：1 网络错误，2 数据解析错误 */
	public abstract void onExecuteFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType);

	/** 自动登录失败；返回true表示已处理 */
	public abstract boolean onAutoLoginFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType, HemaBaseResult baseResult);
}
