/*
 * First step of password recovery. The user enters a phone number and presses get-code, which
 * calls codeGet with keytype "2". When that succeeds, a 60-second countdown disables resending.
 * The next button sends the stored number and the typed code to codeVerify. On success, the first
 * returned object is passed as "token" to ResetPwd. username links the two steps: next uses the
 * number saved at the last get-code press, not the current text in the phone field.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * 找回密码第一步：手机号和短信验证码，验证通过后到重置密码
 */
public class FindPwd extends DemoActivity implements View.OnClickListener {
	private ImageButton left;
	private TextView title, getcode, next;
	private EditText phone, code;
	/**
	 * Set only when get-code is pressed, so editing the phone field afterwards does not change the
	 * number that gets verified.
	 */
	private String username;
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_findpwd);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the countdown stops its ticks from updating views after the activity is gone.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		showProgressDialog("请稍后");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		// Both requests share this callback, so the case is chosen by which request succeeded.
		switch (information) {
		case CODE_GET:
			showTextDialog(baseResult.getMsg());
			// The button stays disabled until the timer's onFinish, which blocks a second code
			// request during the countdown.
			getcode.setEnabled(false);
			// The countdown runs 60000 ms with a tick every 1000 ms. Each tick shows whole seconds
			// left with integer division, so 45800 ms shows "45".
			timer = new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					getcode.setText(millisUntilFinished / 1000 + "秒后重发");
				}

				@Override
				public void onFinish() {
					getcode.setEnabled(true);
					getcode.setText("获取验证码");
				}
			}.start();
			break;
		case CODE_VERIFY:
			Intent it = new Intent(mContext, ResetPwd.class);
			// The verification token is the first element of the result's objects.
			it.putExtra("token", ((HemaArrayResult<String>) baseResult).getObjects().get(0));
			startActivity(it);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// Error code 106 gets a fixed local message. Every other code shows the server's message.
		if (baseResult.getError_code() == 106)
			showTextDialog("该手机号尚未注册,请先注册");
		else
			showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("网络连接失败");
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title.setText("找回密码");
		left = (ImageButton) findViewById(R.id.button_title_left);
		phone = (EditText) findViewById(R.id.findpwd_phone);
		code = (EditText) findViewById(R.id.findpwd_code);
		getcode = (TextView) findViewById(R.id.findpwd_getcode);
		next = (TextView) findViewById(R.id.findpwd_next);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		getcode.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_title_left:
			finish();
			break;
		case R.id.findpwd_getcode:
			username = phone.getText().toString().trim();
			// The input must be exactly 11 digits after trimming. Spaces inside the number, a "+"
			// prefix, or 10 digits all fail.
			if (!username.matches("\\d{11}")) {
				showTextDialog("输入的手机号格式不正确！");
			} else {
				// keytype 2：找回密码，手机号须已注册
				getNetWorker().codeGet(username, "2");
			}
			break;
		case R.id.findpwd_next:
			// username is still null until get-code has been pressed at least once.
			if (isNull(username)) {
				showTextDialog("请先获取验证码");
			} else if (isNull(code.getText().toString().trim())) {
				showTextDialog("请输入验证码");
			} else {
				getNetWorker().codeVerify(username, code.getText().toString().trim());
			}
			break;
		default:
			break;
		}
	}
}
