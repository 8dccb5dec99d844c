/*
 * Chooses a title and keyboard from the integer tag extra and checks the typed text by tag when
 * the right title button is tapped. Tag 10 sends the text with the id extra to subAccountSave and
 * closes only when the server succeeds. Other tags return the text to the caller under the
 * "nakename" extra with RESULT_OK. getExras must run before findView, since findView reads tag.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.R;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * 单行输入页面，按tag设置标题和输入类型，将输入内容拿回前一Activity存储
 */
public class InputNakeName extends DemoActivity implements View.OnClickListener {

	private ImageButton right;
	private ImageButton left;
	private EditText nakename;
	private TextView titleText;
	/**
	 * Comes from the "tag" extra, with a default of 1, and selects the title, input type and
	 * validation.
	 */
	private int tag;
	private User user;
	/**
	 * id and community_id are read only for tag 10.
	 */
	private String id;
	private String community_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_nakename);
		super.onCreate(savedInstanceState);
		user = getApplicationContext().getCurrentUser();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		showProgressDialog("修改中");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// Only tag 10 sends a request, so this closes the page after a successful sub-account
		// save.
		finish();
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// Shows the server's message and keeps the page open so the user can retry.
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("修改信息出错");
	}

	@Override
	protected void findView() {
		right = (ImageButton) findViewById(R.id.button_title_right);
		left = (ImageButton) findViewById(R.id.button_title_left);
		titleText = (TextView) findViewById(R.id.text_title);
		nakename = (EditText) findViewById(R.id.nakename_edittext);

		// Tags 7 and 8 keep the layout's input type, and a tag not listed here, such as 0, leaves
		// the title unset.
		switch (tag) {
		case 1:
			titleText.setText("昵称");
			nakename.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case 2:
			titleText.setText("姓名");
			nakename.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case 3:
			titleText.setText("手机号");
			nakename.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case 4:
			titleText.setText("身份证号");
			// A text keyboard, since the last character may be the letter X.
			nakename.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case 5:
			titleText.setText("楼栋房号");
			nakename.setInputType(InputType.TYPE_CLASS_TEXT);
			nakename.setHint("例：3栋2单元502");
			break;
		case 6:
			titleText.setText("房间号");
			nakename.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case 7:
			titleText.setText("备注");
			break;
		case 8:
			titleText.setText("标题");
			break;
		case 10: 
			titleText.setText("修改备注");
			// Tag 10 falls into default, which does nothing more.
			id = getIntent().getStringExtra("id");
			community_id = getIntent().getStringExtra("community_id");
		default:
			break;
		}
	}

	@Override
	protected void getExras() {
		tag = mIntent.getIntExtra("tag", 1);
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
			if(tag==10){
				// Empty input is refused before any request is sent.
				if (isNull(nakename.getText().toString())) {
					showTextDialog("输入内容不能为空");
					return;
				}else{
					getNetWorker().subAccountSave(user.getToken(),nakename.getText().toString(), id);
					return;
				}
			}else if (tag == 3) {
				// matches requires the whole text to be exactly 11 digits, so 10 digits and empty
				// text both fail.
				String mobile = "\\d{11}";
				if (!nakename.getText().toString().matches(mobile)) {
					showTextDialog("输入的号码格式不正确");
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("nakename", nakename.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			} else if (tag == 4) {
				// 17 digits, then a digit or the check letter X.
				String IDcard = "\\d{17}[\\dXx]";
				// For example, 17 digits followed by "x" passes, while 16 digits fails.
				if (!nakename.getText().toString().matches(IDcard)) {
					showTextDialog("输入的身份证格式不正确");
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("nakename", nakename.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Intent intent = new Intent();
				// Every other tag only requires non-empty text.
				if (isNull(nakename.getText().toString())) {
					showTextDialog("输入内容不能为空");
					return;
				}
				intent.putExtra("nakename", nakename.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}

			break;

		default:
			break;
		}
	}

}
