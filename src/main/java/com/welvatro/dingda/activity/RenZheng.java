/*
 * Collects the fields of a residence certification request and submits them. Tapping a field opens
 * InputNakeName with a tag, and the same number is used as the request code. onActivityResult then
 * writes the returned "nakename" extra into the matching field. The title's right button checks
 * every field and sends AddRenZheng with the user's token, and the reply arrives in the callBack
 * methods. A server success shows its message and, a second later, replaces this screen with
 * RenzhengManager.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.R;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

public class RenZheng extends DemoActivity implements View.OnClickListener {
	private ImageButton right, left;
	private TextView titleText, name, num, phone, xiaoqu, where;
	private String community_name;
	private Intent intent;
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_renzheng);
		super.onCreate(savedInstanceState);
		// The token of this user is sent with the submission in onClick.
		user = getApplicationContext().getCurrentUser();

	}

	@Override
	protected void onResume() {
		// Runs each time the screen comes to the front, so the community label is reset from
		// getHomeName() and overrides the community_name extra written in findView.
		xiaoqu.setText(getHomeName());
		super.onResume();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		showProgressDialog("认证中");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		showTextDialog(baseResult.getMsg());
		// The 1000 ms delay keeps the server message visible before the dialog is closed and the
		// list screen opens; finish() removes this form so Back does not return to it.
		titleText.postDelayed(new Runnable() {

			@Override
			public void run() {
				cancelTextDialog();
				intent = new Intent(RenZheng.this, RenzhengManager.class);
				startActivity(intent);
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
		showTextDialog("认证出错！");
	}

	@Override
	protected void findView() {
		right = (ImageButton) findViewById(R.id.button_title_right);
		left = (ImageButton) findViewById(R.id.button_title_left);
		titleText = (TextView) findViewById(R.id.text_title);
		titleText.setText("认证");
		name = (TextView) findViewById(R.id.renzheng_name);
		num = (TextView) findViewById(R.id.renzheng_num);
		phone = (TextView) findViewById(R.id.renzheng_phone);
		xiaoqu = (TextView) findViewById(R.id.renzheng_xiaoqu);
		where = (TextView) findViewById(R.id.renzheng_where);
		// This value is replaced by getHomeName() in onResume.
		xiaoqu.setText(community_name);
	}

	@Override
	protected void getExras() {
		// Null when the launching intent carries no such extra.
		community_name = getIntent().getStringExtra("community_name");
	}

	@Override
	protected void setListener() {
		right.setOnClickListener(this);
		left.setOnClickListener(this);
		name.setOnClickListener(this);
		num.setOnClickListener(this);
		phone.setOnClickListener(this);
		xiaoqu.setOnClickListener(this);
		where.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Request codes equal the tag extras: 2 is name, 4 is ID number, 3 is phone and 5 is
		// building and room. onActivityResult maps the same codes back to those fields.
		switch (v.getId()) {
		case R.id.renzheng_name:
			intent = new Intent(this, InputNakeName.class);
			intent.putExtra("tag", 2);
			startActivityForResult(intent, 2);
			break;
		case R.id.renzheng_num:
			intent = new Intent(this, InputNakeName.class);
			intent.putExtra("tag", 4);
			startActivityForResult(intent, 4);
			break;
		case R.id.renzheng_phone:
			intent = new Intent(this, InputNakeName.class);
			intent.putExtra("tag", 3);
			startActivityForResult(intent, 3);
			break;
		case R.id.renzheng_where:
			intent = new Intent(this, InputNakeName.class);
			intent.putExtra("tag", 5);
			startActivityForResult(intent, 5);
			break;
		case R.id.button_title_left:
			finish();
			break;
		case R.id.button_title_right:
			// This combined check shows a general message. The checks below then show a specific
			// message for the first empty field, in the order name, ID number, community, phone,
			// building and room. Each of those ends the click with break, so nothing is sent.
			if (isNull(name.getText().toString())
					|| isNull(num.getText().toString())
					|| isNull(getHomeId())
					|| isNull(phone.getText().toString())
					|| isNull(where.getText().toString())) {
				showTextDialog("输入不能为空");
			}
			if(isNull(name.getText().toString())){
				showTextDialog("姓名不能为空");
				break;
			}
			if(isNull(num.getText().toString())){
				showTextDialog("身份证号不能为空");
				break;
			}
			if(isNull(getHomeId())){
				showTextDialog("尚未选择小区");
				break;
			}
			if(isNull(phone.getText().toString())){
				showTextDialog("手机号不能为空");
				break;
			}
			if(isNull(where.getText().toString())){
				showTextDialog("楼栋房号不能为空");
				break;
			}
			// The community is sent as getHomeId(), not the label text; the outcome comes back
			// through the callBack methods above.
			getNetWorker().AddRenZheng(user.getToken(), name.getText().toString(),
					num.getText().toString(), phone.getText().toString(),
					getHomeId(), where.getText().toString());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled input leaves the field unchanged; on success, data carries the entered text
		// under "nakename".
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 2:
			name.setText(data.getStringExtra("nakename"));
			break;
		case 3:
			phone.setText(data.getStringExtra("nakename"));
			break;
		case 4:
			num.setText(data.getStringExtra("nakename"));
			break;
		case 5:
			where.setText(data.getStringExtra("nakename"));
			break;
		default:
			break;
		}
	}
}
