/*
 * Shows the life-payment screen. It sets the title text and wires the title-bar back button to
 * close the activity. As soon as listeners are attached, it pops a one-button notice dialog that
 * only closes itself. The network callbacks inherited from the base activity are left empty.
 */
package com.welvatro.dingda.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.CustomView.CustomBtn;
import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

public class LifePay extends DemoActivity implements View.OnClickListener {
	private ImageButton left;
	private TextView title;
	private ListView selectList;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nobtn_title_left:// 返回
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
	
		title = (TextView) findViewById(R.id.text_title);
		title.setText("生活缴费");
		
		left=(ImageButton) findViewById(R.id.nobtn_title_left);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. findView depends on it being in place, because
		// findViewById only finds views that are already inflated.
		this.setContentView(R.layout.activity_life_pay);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setListener() {
		// left is first assigned in findView; if this ran before that, it would throw a
		// NullPointerException.
		left.setOnClickListener(this);
		final CustomBtn btndialog = new CustomBtn(this);
		btndialog.setText("正在为本小区引进认证服务商,敬请期待！");
		btndialog.setLeftButtonText("我知道了");
		btndialog.setLeftButtonTextColor(getResources().getColor(
				R.color.green));
		btndialog.setButtonListener(new CustomBtn.OnButtonListener() {

			@Override
			public void onLeftButtonClick(CustomBtn classDialog) {
				btndialog.cancel();
			}
		});
		// The dialog opens on entry, before any user action. Its only button cancels it and leaves
		// the user on this screen.
		btndialog.show();
	}
}
