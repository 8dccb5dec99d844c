/*
 * Shows a count fetched from the server for the signed-in user and lets the user send a call
 * request from a button. onCreate requests the count with the user's token. The base class's
 * network callbacks handle the replies, choosing their action by the task's DemoHttpInformation
 * type. A successful call triggers a fresh count fetch, so the number on screen follows new calls.
 * The user captured in onCreate is reused by the click handler and the success handler.
 */
package com.welvatro.dingda.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

public class CallNeighbor extends DemoActivity implements View.OnClickListener{
	

	private TextView title;
	private ImageButton left;
	private TextView num;
	private ListView selectList;
	private User user ;
	/**
	 * Holds the last count string returned by the server.
	 */
	private String count;
	private ImageView call_wuye;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_call_content);
		super.onCreate(savedInstanceState);
		user = getApplicationContext().getCurrentUser();
		if (user != null) {
			// 获取报警数量信息
			getNetWorker().GetcallWuYe(user.getToken());
		}
	}
	

	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case CALL_WUYE_GET:
				// Only the count fetch shows a progress dialog, while the call request runs
				// without one.
				showProgressDialog("加载中");
				break;
			default:
				break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		// Runs after every response, whether or not a dialog was shown.
		cancelProgressDialog();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CALL_WUYE_ADD:// 呼叫物业成功···
			showTextDialog("呼叫成功");
			// user is non-null here because call requests are only sent when it is set.
			getNetWorker().GetcallWuYe(user.getToken());

			break;
		case CALL_WUYE_GET:// 获取报警数量成功
			HemaArrayResult<String> sResult = (HemaArrayResult<String>)baseResult;
			count = sResult.getObjects().get(0);
			// An empty or null count is shown as "0".
			if(isNull(count)){
				num.setText("0");
			}else{
				num.setText(count);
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
		case CALL_WUYE_ADD:// 呼叫物业失败···
			showTextDialog(baseResult.getMsg());
			break;
		case CALL_WUYE_GET:// 获取报警数量失败
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// Transport-level failures of either request share this one generic message.
		showTextDialog("获取信息出错！");
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title.setText("咨询物业");
		left = (ImageButton) findViewById(R.id.nobtn_title_left);
		num = (TextView) findViewById(R.id.call_count);
		call_wuye = (ImageView) findViewById(R.id.call_wuye);
	}

	@Override
	protected void getExras() {
		
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		call_wuye.setOnClickListener(this);
		
	}
	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nobtn_title_left:
			finish();
			break;
		case R.id.call_wuye :
			// As in onCreate, nothing is sent with no user.
			if (user != null) {
				getNetWorker().callWuYe(user.getToken());
			}
			
			break;
		default:
			break;
		}
	}

}
