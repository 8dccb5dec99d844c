/*
 * Collects free-text feedback and submits it through the network worker when the title-right
 * button is tapped. The request is tracked by its DemoHttpInformation type. callBeforeDataBack
 * shows a progress dialog for ADVICE_ADD and callAfterDataBack hides it. A server success shows a
 * confirmation, and the screen closes after a short delay. Server and fetch failures get no
 * handling here.
 */
package com.welvatro.dingda.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoApplication;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * 意见反馈
 */

public class SetAdviceActivity extends DemoActivity implements View.OnClickListener {

	private TextView title;
	private EditText adviceET = null;
	private ImageButton left, right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_set_advice);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title.setText("意见反馈");
		left = (ImageButton) findViewById(R.id.button_title_left);
		right = (ImageButton) findViewById(R.id.button_title_right);
		adviceET = (EditText) findViewById(R.id.qianming_edit);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 左上角按钮点击事件：返回上一级界面
		case R.id.button_title_left:
			finish();
			break;
		// 右上角按钮点击事件：提交建议
		case R.id.button_title_right:
			// The text is trimmed first so whitespace-only input counts as empty and is rejected
			// by isNull with a dialog.
			String advice = adviceET.getText().toString().trim();
			if (isNull(advice)) {
				showTextDialog("输入不能为空");
				return;
			}
			User user = DemoApplication.getInstance().getCurrentUser();
			// If there is no current user or the user has no token, no request is sent and no
			// message is shown, so the tap does nothing.
			if (user != null && user.getToken() != null)
				getNetWorker().adviceAdd(user.getToken(), advice);
			break;
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// The task's http information is cast to the DemoHttpInformation enum so the switch can
		// pick out the feedback request from other request types.
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADVICE_ADD:
			showProgressDialog("正在提交反馈");
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADVICE_ADD:
			cancelProgressDialog();
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADVICE_ADD:
			showTextDialog("反馈成功");
			// Posting on the title view delays the close by 500 ms. This keeps the success dialog
			// on screen briefly before it is dismissed and the activity finishes.
			title.postDelayed(new Runnable() {
				@Override
				public void run() {
					cancelTextDialog();
					SetAdviceActivity.this.finish();
				}
			}, 500);
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}
}
