/*
 * Pressing the code button reads the phone field into username. If it is exactly 11 digits, the
 * server is first asked whether the number is already registered, and only an unregistered number
 * gets an SMS code request. A code that was sent locks the button for 60 seconds. Pressing next
 * verifies username with the typed code. The temporary token that comes back opens Register01
 * together with the number and the gonghao text. Every response is told apart in
 * callBackForServerSuccess by its DemoHttpInformation.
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
 * 注册第一步：手机号、短信验证码(和选填的工号)，验证通过后到设置密码
 */
public class Register extends DemoActivity implements View.OnClickListener {
	private ImageButton left;
	private TextView title, getcode, next;
	private EditText phone, code, gonghao;
	/**
	 * Set from the phone field on each press of the code button and reused for codeGet and
	 * codeVerify; next refuses to continue while it is still unset.
	 */
	private String username;
	/**
	 * Kept so onDestroy can cancel a running countdown, which would otherwise go on writing to
	 * getcode after the screen is gone.
	 */
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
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
		switch (information) {
		case CLIENT_VERIFY:
			// "1"为已注册
			if ("1".equals(((HemaArrayResult<String>) baseResult).getObjects().get(0))) {
				showTextDialog("该手机号已注册，请直接登录");
			} else {
				// Only an unregistered number gets a code request, which is why codeGet is chained
				// here rather than sent from the click.
				getNetWorker().codeGet(username, "1");
			}
			break;
		case CODE_GET:
			showTextDialog(baseResult.getMsg());
			// The countdown starts only after the server reports the code as sent, so a failed
			// request leaves the button usable.
			countDown();
			break;
		case CODE_VERIFY:
			String tempToken = ((HemaArrayResult<String>) baseResult).getObjects().get(0);
			Intent it = new Intent(mContext, Register01.class);
			it.putExtra("username", username);
			it.putExtra("tempToken", tempToken);
			it.putExtra("gonghao", gonghao.getText().toString().trim());
			startActivity(it);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("网络连接失败");
	}

	/** 60秒内不能再次获取验证码 */
	private void countDown() {
		getcode.setEnabled(false);
		// Runs 60000 ms in 1000 ms ticks and the label shows whole seconds: with 45500 ms left it
		// reads 45, because the integer division drops the fraction.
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
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title.setText("注册");
		left = (ImageButton) findViewById(R.id.button_title_left);
		phone = (EditText) findViewById(R.id.register_phone);
		code = (EditText) findViewById(R.id.register_code);
		gonghao = (EditText) findViewById(R.id.register_gonghao);
		getcode = (TextView) findViewById(R.id.register_getcode);
		next = (TextView) findViewById(R.id.register_next);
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
		case R.id.register_getcode:
			username = phone.getText().toString().trim();
			// matches tests the whole string, so only exactly eleven digits pass: 13800138000
			// passes, while a ten-digit number, a +86 prefix or an inner space fails.
			if (!username.matches("\\d{11}")) {
				showTextDialog("输入的手机号格式不正确！");
			} else {
				getNetWorker().clientVerify(username);
			}
			break;
		case R.id.register_next:
			// username is only set by the code button, so this forces that step before
			// verification.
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
