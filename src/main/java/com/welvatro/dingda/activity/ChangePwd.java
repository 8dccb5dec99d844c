/*
 * Lets the signed-in user change their password. onClick checks the three fields and, if they
 * pass, sends the user's token with the old and new password through passwordSave. On success the
 * new password is stored in shared preferences under "password", the server message is shown, and
 * the screen closes after one second. Server errors and network errors each show a dialog.
 */
package com.welvatro.dingda.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.R;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 修改密码：原密码、新密码、确认新密码
 */
public class ChangePwd extends DemoActivity implements View.OnClickListener {
	/**
	 * Title-bar back button; onClick finishes the activity when it is pressed.
	 */
	private ImageButton left;
	private TextView title, commit;
	private EditText oldpwd, newpwd, confirm;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before super.onCreate, because findView's findViewById calls need
		// it.
		setContentView(R.layout.activity_changepwd);
		super.onCreate(savedInstanceState);
		// The user is read once here; its token is used when the form is submitted.
		user = getApplicationContext().getCurrentUser();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		showProgressDialog("请稍后");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// 自动登录用保存的密码，随之更新
		XtomSharedPreferencesUtil.save(mContext, "password", newpwd.getText().toString());
		// The dialog text comes from the server, so it is whatever the server returns.
		showTextDialog(baseResult.getMsg());
		// The title view only serves to post a delayed runnable on the UI thread. After 1000 ms it
		// closes the dialog and then finishes the activity.
		title.postDelayed(new Runnable() {

			@Override
			public void run() {
				cancelTextDialog();
				finish();
			}
		}, 1000);
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("修改失败");
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title.setText("修改密码");
		left = (ImageButton) findViewById(R.id.button_title_left);
		oldpwd = (EditText) findViewById(R.id.changepwd_old);
		newpwd = (EditText) findViewById(R.id.changepwd_new);
		confirm = (EditText) findViewById(R.id.changepwd_confirm);
		commit = (TextView) findViewById(R.id.changepwd_commit);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_title_left:
			finish();
			break;
		case R.id.changepwd_commit:
			String old = oldpwd.getText().toString();
			String pwd = newpwd.getText().toString();
			// The checks run in order, and only the first failing one shows a message: empty
			// fields, then length, then match. The old password only has to be non-empty. The
			// confirmation is compared as typed, without trimming.
			if (isNull(old) || isNull(pwd) || isNull(confirm.getText().toString())) {
				showTextDialog("密码不能为空");
			} else if (pwd.length() < 6 || pwd.length() > 12) {
				showTextDialog("请设置6-12位密码");
			} else if (!pwd.equals(confirm.getText().toString())) {
				showTextDialog("输入的密码不一致");
			} else {
				// This only starts the request. The result arrives through the callbacks above,
				// which show progress and then the outcome.
				getNetWorker().passwordSave(user.getToken(), old, pwd);
			}
			break;
		default:
			break;
		}
	}
}
