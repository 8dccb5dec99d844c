/*
 * Runs a chain of up to three requests. Init stores the system info. If a username and password
 * are saved in shared preferences, the app logs in with them, then saves the account's community
 * as current and opens IndexActivity. With no saved credentials, or a refused login, it opens
 * Login instead. An init failure or any network error shows the reason and turns the whole screen
 * into a retry button that starts again from init.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.model.CurrentCommunity;
import com.welvatro.dingda.model.SysInitInfo;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 启动页：系统初始化，有保存的账号密码时自动登录并选择小区，然后进入首页，否则进入登录页
 */
public class StartActivity extends DemoActivity implements View.OnClickListener {
	private View root;
	private TextView text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_start);
		super.onCreate(savedInstanceState);
		getNetWorker().init();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		text.setText("正在启动…");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case INIT:
			SysInitInfo info = ((HemaArrayResult<SysInitInfo>) baseResult)
					.getObjects().get(0);
			getApplicationContext().setSysInitInfo(info);
			String username = XtomSharedPreferencesUtil.get(mContext, "username");
			String password = XtomSharedPreferencesUtil.get(mContext, "password");
			// Both must be saved; if either is missing the user logs in by hand.
			if (isNull(username) || isNull(password)) {
				toNext(Login.class);
			} else {
				getNetWorker().clientLogin(username, password);
			}
			break;
		case CLIENT_LOGIN:
			User user = ((HemaArrayResult<User>) baseResult).getObjects().get(0);
			getApplicationContext().setUser(user);
			// The token from this login is used at once to make the account's community the
			// current one.
			getNetWorker().setCurrentCommunity(user.getToken(),
					user.getCommunity_id());
			break;
		case SELECT_COMMUNITY_SAVE:
			CurrentCommunity current = ((HemaArrayResult<CurrentCommunity>) baseResult).getObjects().get(0);
			getApplicationContext().setCurrentCommunity(current);
			saveHomeName(current.getCurrent_community_name());
			saveHomeId(current.getCurrent_community_id());
			toNext(IndexActivity.class);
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
		// Only an init failure offers a retry; login and community failures move on to another
		// screen.
		case INIT:
			failed(baseResult.getMsg());
			break;
		case CLIENT_LOGIN:
			// 保存的密码已失效，重新登录
			toNext(Login.class);
			break;
		case SELECT_COMMUNITY_SAVE:
			// The user is already logged in at this point, so a failed community save still opens
			// the home screen.
			toNext(IndexActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		failed("网络连接失败");
	}

	/** 启动失败时显示原因，点击屏幕重试 */
	private void failed(String msg) {
		text.setText(msg + "，点击屏幕重试");
		// The screen becomes clickable only after a failure; onClick removes the listener first so
		// repeated taps during a retry don't start a second init.
		root.setOnClickListener(this);
	}

	private void toNext(Class<?> next) {
		startActivity(new Intent(mContext, next));
		// finish drops the start screen so going back from the next screen does not return here.
		finish();
	}

	@Override
	protected void findView() {
		root = findViewById(R.id.start_root);
		text = (TextView) findViewById(R.id.start_text);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {
		root.setOnClickListener(null);
		getNetWorker().init();
	}
}
