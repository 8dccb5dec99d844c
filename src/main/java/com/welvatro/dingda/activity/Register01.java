/*
 * Runs the password step of registration: the user enters a password twice and, if it passes the
 * checks, the screen registers and then logs in. Pressing the right title button sends a
 * client-add request with the username, temporary token and gonghao read from the launching
 * intent. When that request succeeds, a login with the same credentials starts. When the login
 * succeeds, the screen stores the user and credentials, shows a dialog and, one second later,
 * opens Register02 and calls XtomActivityManager.finishAll(). Server failures show the server's
 * message.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.DemoNetWorker;
import com.welvatro.dingda.R;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 注册界面
 */
public class Register01 extends DemoActivity implements View.OnClickListener {
	private ImageButton right;//下一步
	private ImageButton left;//返回
	private TextView titleText;
	String username;
	/**
	 * Set only after all checks pass and the add request is sent; read later when the credentials
	 * are saved and forwarded.
	 */
	String pwdstring;
	String gonghao;
	/**
	 * Read from the intent and sent with the add request; the next screen gets the logged-in
	 * user's token instead.
	 */
	String tempToken;
	private EditText pwd;
	private EditText repeatpwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_confim_pwd);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// The request type shows which step of the register-then-login chain has finished.
		DemoHttpInformation information = (DemoHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:
			// 登录
			final HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			// Takes the first returned user; an empty result list would throw
			// IndexOutOfBoundsException here.
			final User user = uResult.getObjects().get(0);
			getApplicationContext().setUser(user);
			XtomSharedPreferencesUtil.save(mContext, "username",
					username);
			XtomSharedPreferencesUtil.save(mContext, "password",
					pwdstring);
			showTextDialog("注册成功");
			// Posting through a view runs the handoff on the UI thread after 1000 ms, which keeps
			// the success dialog visible for about a second.
			titleText.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					cancelTextDialog();
					Intent it = new Intent(mContext, Register02.class);
					it.putExtra("username", username);
					it.putExtra("tempToken", user.getToken());
					it.putExtra("password", pwdstring);
					startActivity(it);
					XtomActivityManager.finishAll();
				}
			}, 1000);
			break;
		case CLIENT_ADD:
			// 注册
			HemaArrayResult<String> nResult = (HemaArrayResult<String>) baseResult;
			String s = nResult.getObjects().get(0);
			DemoNetWorker mNetWorker = this.getNetWorker();
			// Starts the login as soon as the registration succeeds, using the same username and
			// the entered password.
			mNetWorker.clientLogin(username,pwd.getText().toString());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_ADD:
			// 注册
			showTextDialog(baseResult.getMsg());
			break;
		default:
			showTextDialog(baseResult.getMsg());
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		
	}

	private void toLogin() {
		XtomActivityManager.finishAll();
		Intent it = new Intent(mContext, Login.class);
		startActivity(it);
	}

	@Override
	protected void findView() {
		right = (ImageButton) this.findViewById(R.id.button_title_right);
		left = (ImageButton) this.findViewById(R.id.button_title_left);
		titleText = (TextView) this.findViewById(R.id.text_title);
		titleText.setText("设置密码");
		pwd = (EditText)findViewById(R.id.pwd_pwd);
		repeatpwd = (EditText)findViewById(R.id.pwd_pwd1);
	}

	@Override
	protected void getExras() {
		// getStringExtra returns null for a missing extra, and those nulls reach clientAdd
		// unchanged.
		username = mIntent.getStringExtra("username");
		tempToken = mIntent.getStringExtra("tempToken");
		gonghao = mIntent.getStringExtra("gonghao");
		log_i("username = " + username);
		log_i("tempToken = " +tempToken);
		
	}

	@Override
	protected void setListener() {
		right.setOnClickListener(this);
		left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_title_left:
			finish();
			break;
		case R.id.button_title_right:
			// Checks run in this order: both fields non-empty, first field 6–12 characters, second
			// field 6–12 characters, then equality. For example, "abc12" (5 chars) stops at the
			// length check and shows "密码为6至12位".
			if(!(isNull(pwd.getText().toString())|| isNull(repeatpwd.getText().toString())))
			{
				if(!(pwd.getText().toString().length()>12 ||
						pwd.getText().toString().length()<6))
				{
					if(!(repeatpwd.getText().toString().length()>12 ||
							repeatpwd.getText().toString().length()<6))
					{
						if(repeatpwd.getText().toString().equals(pwd.getText().toString()))
						{
							DemoNetWorker mNetWorker = this.getNetWorker();
							mNetWorker.clientAdd(tempToken, username, pwd.getText().toString(), 
									"", "", "","",gonghao);
							pwdstring=repeatpwd.getText().toString();
						}else
						{
							showTextDialog("密码不一致");
						}
					}else
					{
						showTextDialog("密码为6至12位");
					}
				}else
				{
					showTextDialog("密码为6至12位");
				}
			}else
			{
				showTextDialog("不能为空");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Re-evaluates whether the Next button is enabled after each edit to a field it is attached
	 * to.
	 */
	private class OnTextChangeListener implements TextWatcher {
		
		
		@Override
		public void afterTextChanged(Editable s) {
			checkNextable();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}
	private void checkNextable() {
		String password = pwd.getText().toString();
		String repeat = repeatpwd.getText().toString();
		// Enables Next only when the password is non-empty and both fields match; length is
		// checked only later, on click.
		boolean c = !isNull(password) && password.equals(repeat);
		if (c) {
			right.setEnabled(true);
		}
		else
		{
			right.setEnabled(false);
		}
	}	
	}
