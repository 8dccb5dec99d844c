/*
 * Sets a new password for the account identified by a token passed in the intent. The right title
 * button checks both fields and then sends the first field's text to passwordReset with that
 * token. On success the server message shows for two seconds, after which the login screen is
 * started and XtomActivityManager.finishAll is called. A server failure only shows its message,
 * and the left button closes the screen.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomActivityManager;

public class ResetPwd extends DemoActivity implements View.OnClickListener{
	private ImageButton left,right;
	private TextView title;
	private ListView selectList;
	private EditText oldpwd,confirmPwd;
	/**
	 * Token from the intent extra "token"; it is the only credential sent with the reset request.
	 */
	private String temptoken;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_resetpwd);
		super.onCreate(savedInstanceState);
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
		showTextDialog(baseResult.getMsg());
		// The redirect is posted on the title view with a 2000 ms delay so the success message can
		// be read before the screens change.
		title.postDelayed(new Runnable() {

			@Override
			public void run() {
				cancelTextDialog();
				Intent intent=new Intent(mContext, Login.class);
				startActivity(intent);
				XtomActivityManager.finishAll();
			}
		}, 2000);
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		showTextDialog(baseResult.getMsg());
	}

	/**
	 * Network failures show no message here.
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,int failedType) {
	}


	@Override
	protected void findView() {
		title=(TextView) findViewById(R.id.text_title);
		title.setText("重置密码");
		left = (ImageButton) findViewById(R.id.button_title_left);
		right = (ImageButton) findViewById(R.id.button_title_right);
		oldpwd=(EditText) findViewById(R.id.oldpwd);
		confirmPwd=(EditText) findViewById(R.id.newpwd);
	}

	@Override
	protected void getExras() {
		Intent intent=getIntent();
		temptoken=intent.getStringExtra("token");
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_title_left:
			finish();
			break;
		case R.id.button_title_right:
			// Checks run in order and stop at the first failure: both fields non-empty, first
			// length, second length, then equality. Example: "abc12" typed twice has 5 characters,
			// so the first length check fires before equality is tested.
			if (isNull(oldpwd.getText().toString())||isNull(confirmPwd.getText().toString())) {
				showTextDialog("密码不能为空");
			}else if (oldpwd.getText().toString().length()<6
					||oldpwd.getText().toString().length()>12) {
				showTextDialog("请设置6-12位密码");
			}else if (confirmPwd.getText().toString().length()<6
					||confirmPwd.getText().toString().length()>12) {
				showTextDialog("请设置6-12位密码");
			}else if (!(oldpwd.getText().toString().equals(confirmPwd.getText().toString()))) {
				showTextDialog("输入的密码不一致");
			}else {
				// By this point both fields hold the same text, so sending only oldpwd's text
				// sends the chosen new password.
				getNetWorker().passwordReset(temptoken	, oldpwd.getText().toString(),"1");
			}
		break;

		default:
			break;
		}

	}
}
