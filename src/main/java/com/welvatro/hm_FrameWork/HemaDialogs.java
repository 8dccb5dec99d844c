/*
 * Keeps one progress dialog and one text dialog for an activity. Each is created on first use and
 * then reused, so a second show call replaces the message instead of opening another dialog.
 */
package com.welvatro.hm_FrameWork;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

/**
 * 宿主共用的等待框和文字提示框，再次显示时只更新文字
 */
class HemaDialogs {
	private Activity activity;
	private ProgressDialog progressDialog;
	private AlertDialog textDialog;

	HemaDialogs(Activity activity) {
		this.activity = activity;
	}

	void showProgress(String msg) {
		// Nothing is shown once the activity is finishing, because its window is on its way out.
		if (activity.isFinishing())
			return;
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	void cancelProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	void showText(String msg) {
		if (activity.isFinishing())
			return;
		// The builder sets the message only when the dialog is first built; later calls set it on
		// the existing dialog.
		if (textDialog == null)
			textDialog = new AlertDialog.Builder(activity).setMessage(msg)
					.setPositiveButton("确定", null).create();
		else
			textDialog.setMessage(msg);
		textDialog.show();
	}

	void cancelText() {
		if (textDialog != null)
			textDialog.dismiss();
	}
}
