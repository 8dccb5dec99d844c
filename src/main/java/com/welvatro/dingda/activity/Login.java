/*
 * Lets a resident sign in with an 11-digit mobile number and a password, and links to the
 * registration and password-recovery screens. Tapping the login text validates the input and calls
 * clientLogin. The replies come back through the four callbacks, which show and hide a progress
 * dialog around login requests. A successful login stores the user on the application object,
 * saves the credentials, and passes the user's token and community id to setCurrentCommunity. A
 * SELECT_COMMUNITY_SAVE reply, whether it succeeds or fails, ends on the home screen with every
 * other activity finished.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.CustomView.CustomBtn;
import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.DemoNetWorker;
import com.welvatro.dingda.R;
import com.welvatro.dingda.model.CurrentCommunity;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;

/*
 * 登陆界面
 * */

public class Login extends DemoActivity implements View.OnClickListener {
	private EditText usename, pwd;
	private TextView findpwd, login;
	private ImageButton left;
	private Button right;
	private Intent intent;

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		// Only CLIENT_LOGIN and THIRD_SAVE get a progress dialog. callAfterDataBack cancels it for
		// the same two cases, so the two switches must list the same cases or a dialog is left
		// open.
		switch (information) {
		case CLIENT_LOGIN:
		case THIRD_SAVE:
			showProgressDialog("正在登录");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:
		case THIRD_SAVE:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:
			HemaArrayResult<User> result = (HemaArrayResult<User>) baseResult;
			// The reply must hold at least one user, since get(0) on an empty list throws.
			User user = result.getObjects().get(0);
			getApplicationContext().setUser(user);
			getNetWorker().setCurrentCommunity(user.getToken(),
					user.getCommunity_id());
			// The credentials are read back from the request's own parameters, not from the text
			// fields, so the saved values are exactly the ones the server accepted.
			String username = netTask.getParams().get("username");
			String password = netTask.getParams().get("password");
			XtomSharedPreferencesUtil.save(mContext, "username", username);
			XtomSharedPreferencesUtil.save(mContext, "password", password);
			XtomSharedPreferencesUtil.save(mContext, "autoLogin", "auto");
			break;
		case THIRD_SAVE:
			HemaArrayResult<User> tResult = (HemaArrayResult<User>) baseResult;
			User tUser = tResult.getObjects().get(0);
			getApplicationContext().setUser(tUser);
			// THIRD_SAVE sets the third-party flag and clears the whole activity stack before
			// opening the home screen, so Back cannot return to login.
			HemaUtil.setThirdSave(mContext, true);
			XtomActivityManager.finishAll();
			Intent tIt = new Intent(this, IndexActivity.class);
			startActivity(tIt);
			break; 
		
		case SELECT_COMMUNITY_SAVE:
			HemaArrayResult<CurrentCommunity> Result = (HemaArrayResult<CurrentCommunity>) baseResult;
			// A null list skips both the save and the navigation, which leaves the user on the
			// login screen.
			if (Result.getObjects() != null) {
				getApplicationContext().setCurrentCommunity(
						Result.getObjects().get(0));
				saveHomeName(Result.getObjects().get(0).getCurrent_community_name());
				saveHomeId(Result.getObjects().get(0).getCurrent_community_id());
				Intent it1 = new Intent(this, IndexActivity.class);
				startActivity(it1);
				XtomActivityManager.finishAll();
			}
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
		case CLIENT_LOGIN:
		case THIRD_SAVE:
			// Both login types pass the server's message and code to showCustomDialog, which
			// replaces the text with a fixed one for some codes.
			showCustomDialog(baseResult.getMsg(), baseResult.getError_code());
			break;
		case SELECT_COMMUNITY_SAVE:
			// A resident without a community is logged in all the same: Home opens with none, as
			// from StartActivity.
			startActivity(new Intent(this, IndexActivity.class));
			XtomActivityManager.finishAll();
			break;

		default:
			break;
		}

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:
		case THIRD_SAVE:
			// This runs when no usable reply arrives, as distinct from an error reply. It shows
			// one fixed login-failed message whatever failedType is.
			showTextDialog("登录失败");
			break;

		default:
			break;
		}

	}

	@Override
	protected void findView() {
		right = (Button) findViewById(R.id.button_title_right);

		left = (ImageButton) findViewById(R.id.button_title_left);
		// The back button is hidden on this screen, so the only title action is the register
		// button.
		left.setVisibility(View.GONE);
		usename = (EditText) findViewById(R.id.login_name);
		findpwd = (TextView) findViewById(R.id.findpwd);
		pwd = (EditText) findViewById(R.id.login_pwd);
		login = (TextView) findViewById(R.id.login_login);
		right.setText("注册");
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// As with the other screens, the layout must be set before super.onCreate so that findView
		// can find the views.
		this.setContentView(R.layout.login);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setListener() {
		right.setOnClickListener(this);
		left.setOnClickListener(this);
		login.setOnClickListener(this);
		findpwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_title_right:
			intent = new Intent(this, Register.class);
			startActivity(intent);
			break;
		case R.id.findpwd:
			intent = new Intent(this, FindPwd.class);
			startActivity(intent);
			break;
		case R.id.login_login:
			String username = usename.getText().toString();
			String password = pwd.getText().toString();// 手机号验证
			String mobile = "\\d{11}";
			// c becomes true only when the name is exactly 11 digits, because matches requires the
			// whole string to fit, and the password passes isNull. For example, a 10-digit number
			// fails the match and shows the format message. Eleven digits with an empty password
			// shows the empty-input message instead. clientLogin is sent only when c is still
			// true.
			boolean c = false;
			if (isNull(username)) {
				c = false;
			} else if (username.matches(mobile)) {
				c = true;
			}

			if (c) {
				if (isNull(password)) {
					c = false;
				} else {
					c = true;
				}
				if (!c) {
					showTextDialog("输入不能为空");
				}
			} else {
				showTextDialog("输入的手机号格式不正确！");
			}
			if (c) {
				DemoNetWorker netWorker = getNetWorker();
				netWorker.clientLogin(username, password);
			}
			break;

		default:
			break;
		}

	}

	public void showCustomDialog(String msg, int error_code) {
		final CustomBtn btndialog = new CustomBtn(this);
		// Code 106 (number not registered) and code 102 (wrong account or password) get fixed
		// texts. Any other code shows the server's msg. Every variant has one green button that
		// only cancels the dialog.
		if (error_code == 106) {
			btndialog.setText("该手机号尚未注册,请先注册");
			btndialog.setLeftButtonText("我知道了");
		} else if (error_code == 102) {
			btndialog.setText("账号或密码错误，请重新输入");
			btndialog.setLeftButtonText("确定");
		} else {
			btndialog.setText(msg);
			btndialog.setLeftButtonText("确定");
		}
		btndialog.setLeftButtonTextColor(getResources().getColor(R.color.green));
		btndialog.setButtonListener(new CustomBtn.OnButtonListener() {

			@Override
			public void onLeftButtonClick(CustomBtn classDialog) {
				btndialog.cancel();
			}
		});
		btndialog.show();
	}

}
