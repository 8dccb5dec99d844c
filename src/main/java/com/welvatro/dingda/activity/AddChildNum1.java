/*
 * Collects a sub-account's name, phone and remark and submits them along with the current user's
 * token and a community id taken from the launching intent. Tapping a field opens InputNakeName
 * with a tag equal to the request code, and onActivityResult writes the returned text back into
 * the matching field. The right title button submits through addchildnum once all three fields are
 * filled in. The network callbacks show a progress dialog and the server's message, and on success
 * the screen waits two seconds, then opens AddChildNum with the same community id and closes
 * itself.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.R;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

public class AddChildNum1 extends DemoActivity implements View.OnClickListener {

	private Intent intent;
	private TextView name, phone, beizhu, title;
	private ListView selectList;
	private ImageButton left, right;
	private String community_id;
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addhouse_num);
		super.onCreate(savedInstanceState);
		// The user is read once here, and its token is used on every submit.
		user=getApplicationContext().getCurrentUser();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		showProgressDialog("添加中");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		showTextDialog(baseResult.getMsg());
		// The two-second delay leaves the success message on screen before moving on, and the
		// title view supplies the handler for the delayed task.
		title.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent intent=new Intent(mContext, AddChildNum.class);
				intent.putExtra("community_id", community_id);
				mContext.startActivity(intent);
				finish();
			}
		}, 2000);
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		showTextDialog(baseResult.getMsg());
	}
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("添加失败！");
	}
	@Override
	protected void findView() {
		title=(TextView) findViewById(R.id.text_title);
		title.setText("添加子账号");
		left=(ImageButton) findViewById(R.id.button_title_left);
		right=(ImageButton) findViewById(R.id.button_title_right);
		name=(TextView) findViewById(R.id.child_name);
		phone=(TextView) findViewById(R.id.child_phone);
		beizhu=(TextView) findViewById(R.id.child_beizhu);
	}

	@Override
	protected void getExras() {
		// The id is stored as received, with no null check, and forwarded to both the request and
		// the next screen.
		community_id=getIntent().getStringExtra("community_id");
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		name.setOnClickListener(this);
		phone.setOnClickListener(this);
		beizhu.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.child_name:
			// The tag and the request code share one number per field (2 name, 3 phone, 7 remark),
			// and onActivityResult switches on that same number.
			intent = new Intent(this, InputNakeName.class);
			intent.putExtra("tag", 2);
			AddChildNum1.this.startActivityForResult(intent, 2);
			break;
		case R.id.child_phone:
			intent = new Intent(this, InputNakeName.class);
			intent.putExtra("tag", 3);
			AddChildNum1.this.startActivityForResult(intent, 3);
			break;
		case R.id.child_beizhu:
			intent = new Intent(this, InputNakeName.class);
			intent.putExtra("tag", 7);
			AddChildNum1.this.startActivityForResult(intent, 7);
			break;
		case R.id.button_title_left:
			finish();
			break;
		case R.id.button_title_right:
			// Submitting is blocked if any one of the three fields is empty.
			if(isNull(name.getText().toString())||isNull(phone.getText().toString())||isNull(beizhu.getText().toString())){
				showTextDialog("输入不能为空");
			}else {
				getNetWorker().addchildnum(user.getToken(), name.getText().toString(), phone.getText().toString(), beizhu.getText().toString(), community_id);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled input screen leaves the field unchanged. Every field reads its text from the
		// same "nakename" extra.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2:
				name.setText(data.getStringExtra("nakename"));
				break;
			case 3:
				phone.setText(data.getStringExtra("nakename"));
				break;
			case 7:
				beizhu.setText(data.getStringExtra("nakename"));
				break;
			}
		}
	}
	
}
