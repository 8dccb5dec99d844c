/*
 * Shows the user's paged list of questions, lets them submit a new one of at most 80 characters,
 * and offers a dialog that dials the community phone. onCreate reads the current user and the
 * first getWuyeInfo entry, then requests page 0 through getNetWorker. Replies return through the
 * callBefore, callAfter and callBackFor hooks, each switched on the task's DemoHttpInformation.
 * currentPage is shared state: refresh resets it, load-more raises it and failures lower it, while
 * FAQ_LIST success uses it to choose between replacing and appending to questions. freshData binds
 * questions to a ConsultAdapter once and afterwards only notifies it.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.adapter.ConsultAdapter;
import com.welvatro.dingda.model.Question;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class NeighborConsult extends DemoActivity implements View.OnClickListener {
	private TextView title;
	private ImageButton left, right;
	private EditText content;
	private TextView commit;
	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place, never reassigned,
	 * so the adapter keeps seeing the same object.
	 */
	private ArrayList<Question> questions = new ArrayList<Question>();
	private User user;
	private XtomRefreshLoadmoreLayout layout;
	private ListView selectList;
	private ConsultAdapter adapter;
	private String phone;
	/**
	 * True only when a phone came from the community info; otherwise phone holds the fallback
	 * text, and the dial dialog uses phone either way.
	 */
	private Boolean hasphone = false;
	private TextView textcount;
	/**
	 * Holds the input length last measured; starting at 80 means the first beforeTextChanged shows
	 * 80 before onTextChanged measures the real length.
	 */
	private int other = 80;
	/**
	 * Page index sent as a string; 0 selects the refresh path in the success and failure handlers.
	 */
	private Integer currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_neighbor_consult);
		super.onCreate(savedInstanceState);
		user = getApplicationContext().getCurrentUser();
		if (getApplicationContext().getCurrentCommunity() != null
				&& getApplicationContext().getCurrentCommunity().getWuyeInfo() != null
				&& !getApplicationContext().getCurrentCommunity().getWuyeInfo().isEmpty()) {
			// Only the first entry of the property info list supplies the phone.
			phone = getApplicationContext().getCurrentCommunity().getWuyeInfo().get(0).getPhone();
			hasphone = true;
		} else {
			phone = "暂无电话";
			hasphone = false;
		}
		// Without a user no list request is made, since getList reads the user's token.
		if (user != null) {
			getList(currentPage.toString());
		}
	}

	private void getList(String page) {
		getNetWorker().getRequestions(user.getToken(), page);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DemoHttpInformation information = (DemoHttpInformation) netTask.getHttpInformation();
		// Each of the three request kinds gets its own progress text; any other kind opens no
		// dialog.
		switch (information) {
		case LEAVE_WORD_ADD:
			showProgressDialog("正在提交");
			break;
		case FAQ_LIST:
			showProgressDialog("加载中");
			break;
		case CALL_WUYE_ADD:
			showProgressDialog("呼叫中");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		// Closes the progress dialog opened in callBeforeDataBack, for every task kind.
		cancelProgressDialog();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case LEAVE_WORD_ADD:
			showTextDialog(baseResult.getMsg());
			// The message stays for one second, then the dialog closes and the screen finishes;
			// title serves only to post the delayed task on the UI thread.
			title.postDelayed(new Runnable() {

				@Override
				public void run() {
					cancelTextDialog();
					finish();
				}
			}, 1000);
			break;
		case FAQ_LIST:
			HemaPageArrayResult<Question> iResult = (HemaPageArrayResult<Question>) baseResult;
			ArrayList<Question> questions1 = iResult.getObjects();
			// Page 0 replaces the list, and load-more stays on only when the page came back full;
			// with a system page size of 20, 20 items keep it on, 19 switch it off.
			if ("0".equals(currentPage.toString())) {
				layout.refreshSuccess();
				questions.clear();
				questions.addAll(iResult.getObjects());
				int sysPagesize = getApplicationContext().getSysInitInfo().getSys_pagesize();
				if (questions1.size() < sysPagesize) {
					layout.setLoadmoreable(false);

				}else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// Later pages are appended; an empty page switches load-more off and shows a
				// toast.
				if (questions1.size() > 0) {
					questions.addAll(iResult.getObjects());
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}

			}

			freshData();
			break;
		case CALL_WUYE_ADD:

			Intent intent = new Intent(this, CallNeighbor.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/** A failed refresh or load-more ends; a failed load-more steps the page back, so the same page is asked again. */
	private void listFailed() {
		if ("0".equals(currentPage.toString())) {
			layout.refreshFailed();
		} else {
			layout.loadmoreFailed();
			currentPage--;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case LEAVE_WORD_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		case FAQ_LIST:
			// Load-more is switched off before listFailed rolls the page back, and only a full
			// page-0 success turns it on again, so after a failed load-more the user must refresh
			// first.
			layout.setLoadmoreable(false);
			listFailed();
			showTextDialog(baseResult.getMsg());
			break;
		case CALL_WUYE_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DemoHttpInformation information = (DemoHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case LEAVE_WORD_ADD:
			showTextDialog("提交出错");
			break;
		case FAQ_LIST:
			// Network-level failures get the same list handling as server-reported ones, with a
			// fixed message instead of the server's.
			layout.setLoadmoreable(false);
			listFailed();
			showTextDialog("获取数据出错");
			break;
		case CALL_WUYE_ADD:
			showTextDialog("呼叫失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title.setText("咨询物业");
		left = (ImageButton) findViewById(R.id.button_title_left);
		right = (ImageButton) findViewById(R.id.button_title_right);
		right.setImageDrawable(getResources().getDrawable(R.drawable.phone));
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		selectList = (ListView) findViewById(R.id.content_frame1);
		content = (EditText) findViewById(R.id.qianming_edit);
		commit = (TextView) findViewById(R.id.consult_commit);
		textcount = (TextView) findViewById(R.id.qianming_count);
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		commit.setOnClickListener(this);
		// The watcher keeps both the counter and the 80-character limit.
		content.addTextChangedListener(new OnTextChangeListener());
		layout.setOnStartListener(new StartListener());
	}

	private class OnTextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Here other still holds the length from the previous edit, so this shows the older
			// value until onTextChanged updates it.
			if (other <= 80) {
				textcount.setText(other + "");
			} else {
				showTextDialog("输入内容超出了字数限制");
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The length is taken from the whole field, not from count; the deletion below changes
			// the Editable and so runs this watcher again, leaving other and the counter at the
			// trimmed length.
			other = content.getText().length();
			if (other <= 80) {
				textcount.setText(other + "");
			} else {
				// Past 80 characters, the text this edit inserted is cut, so an oversized paste is
				// dropped entirely rather than trimmed to 80, and the text after it stays.
				content.getText().delete(start, start + count);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Final counter update after each change, including the nested one caused by a
			// deletion.
			textcount.setText(other + "");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.consult_commit:
			// An empty input is rejected locally and never sent; with no user nothing is sent.
			if (isNull(content.getText().toString())) {
				showTextDialog("输入不能为空");
			} else if (user != null) {
				getNetWorker().addConsult(user.getToken(), content.getText().toString());
			}

			break;
		case R.id.button_title_left:
			finish();
			break;
		case R.id.button_title_right:
			// The dialog shows phone or the fallback text; Call opens the dialer with a tel: URI,
			// which fills in the number without placing the call.
			final HemaButtonDialog btndialog = new HemaButtonDialog(this);
			btndialog.setText("小区物业:" + phone);
			btndialog.setLeftButtonText("取消");
			btndialog.setRightButtonText("呼叫");
			btndialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {

				@Override
				public void onRightButtonClick(HemaButtonDialog dialog) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:" + phone);
					intent.setData(data);
					startActivity(intent);
					btndialog.cancel();
				}

				@Override
				public void onLeftButtonClick(HemaButtonDialog dialog) {
					btndialog.cancel();
				}
			});
			btndialog.show();
			break;
		default:
			break;
		}
	}

	private class StartListener implements XtomRefreshLoadmoreLayout.OnStartListener {

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			// A refresh always restarts at page 0, so the success handler replaces the list rather
			// than appending.
			currentPage = 0;
			getList(currentPage.toString());
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			// The page number goes up before the request and is rolled back when the request
			// fails.
			currentPage++;
			getList(currentPage.toString());
		}

	}

	private void freshData() {
		// The adapter is created and bound on the first reply; later replies reuse it, since
		// questions stays the same list object.
		if (adapter == null) {
			adapter = new ConsultAdapter(this, questions);
			adapter.setEmptyString("还没有咨询记录");
			selectList.setAdapter(adapter);
		} else {
			adapter.setEmptyString("还没有咨询记录");
			adapter.notifyDataSetChanged();
		}
	}
}
