/*
 * Lists the sub-accounts of the community passed in the extras. The list is reloaded from the
 * server on every resume and after each delete. Each row's edit and delete buttons carry the
 * sub-account id as a view tag and share the activity's click handler. Edit opens InputNakeName,
 * delete asks for confirmation and then sends the removal. The title button on the right opens
 * AddChildNum1 and closes this page.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 小区的子账号列表：修改备注、删除，右上角添加子账号
 */
public class AddChildNum extends DemoActivity implements View.OnClickListener {
	private ImageButton left;
	private Button right;
	private TextView title;
	private ListView list;
	private String community_id;
	private User user;
	/**
	 * One parsed JSON object per sub-account, filled only by the SUB_ACCOUNT_LIST result and read
	 * by the adapter.
	 */
	private ArrayList<JSONObject> subs = new ArrayList<JSONObject>();
	private ChildAdapter adapter = new ChildAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addchildnum);
		super.onCreate(savedInstanceState);
		user = getApplicationContext().getCurrentUser();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 修改备注的页面不返回结果，回到本页时重新获取
		getNetWorker().subAccountList(user.getToken(), community_id);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Every request on this page shows the same progress dialog until its reply arrives.
		showProgressDialog("加载中");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SUB_ACCOUNT_LIST:
			// Cleared first so a reload replaces the list. If one item fails to parse, the items
			// before it stay and the list still refreshes.
			subs.clear();
			try {
				for (String item : ((HemaArrayResult<String>) baseResult).getObjects())
					subs.add(new JSONObject(item));
			} catch (JSONException e) {
				showTextDialog("获取失败");
			}
			adapter.notifyDataSetChanged();
			break;
		case SUB_ACCOUNT_REMOVE:
			// After a removal the list is fetched again from the server rather than trimmed
			// locally.
			showTextDialog(baseResult.getMsg());
			getNetWorker().subAccountList(user.getToken(), community_id);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// Covers network or parse failures for both requests.
		showTextDialog("获取失败");
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title.setText("子账号");
		left = (ImageButton) findViewById(R.id.button_title_left);
		right = (Button) findViewById(R.id.button_title_right);
		right.setText("添加");
		list = (ListView) findViewById(R.id.addchildnum_list);
		// The empty view shows whenever subs is empty, including before the first reply.
		list.setEmptyView(findViewById(R.id.addchildnum_empty));
		list.setAdapter(adapter);
	}

	@Override
	protected void getExras() {
		// Passed to every request and to the started pages as is; it is null if the extra is
		// missing.
		community_id = mIntent.getStringExtra("community_id");
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_title_right:
			// 添加成功后添加页会打开新的子账号列表，本页先关闭
			Intent intent = new Intent(mContext, AddChildNum1.class);
			intent.putExtra("community_id", community_id);
			startActivity(intent);
			finish();
			break;
		// The id comes from the tag that getView set on this row's button.
		case R.id.child_item_edit:
			Intent edit = new Intent(mContext, InputNakeName.class);
			edit.putExtra("tag", 10);
			edit.putExtra("id", (String) v.getTag(R.id.TAG));
			edit.putExtra("community_id", community_id);
			startActivity(edit);
			break;
		case R.id.child_item_delete:
			final String id = (String) v.getTag(R.id.TAG);
			// The dialog and id are final so the listener can use them. Cancel only closes the
			// dialog; delete closes it and sends the removal, whose result reloads the list.
			final HemaButtonDialog dialog = new HemaButtonDialog(mContext);
			dialog.setText("确定删除该子账号？");
			dialog.setLeftButtonText("取消");
			dialog.setRightButtonText("删除");
			dialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {

				@Override
				public void onLeftButtonClick(HemaButtonDialog d) {
					dialog.cancel();
				}

				@Override
				public void onRightButtonClick(HemaButtonDialog d) {
					dialog.cancel();
					getNetWorker().subAccountRemove(user.getToken(), id);
				}
			});
			dialog.show();
			break;
		default:
			// Any other click, such as the left title button, closes the page.
			finish();
			break;
		}
	}

	private class ChildAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return subs.size();
		}

		@Override
		public Object getItem(int position) {
			return subs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every text, tag and listener is set again for each position;
			// otherwise a recycled row would keep another sub-account's id.
			if (convertView == null)
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_addchildnum_item, parent, false);
			JSONObject sub = subs.get(position);
			((TextView) convertView.findViewById(R.id.child_item_name)).setText(sub.optString("name"));
			((TextView) convertView.findViewById(R.id.child_item_phone)).setText(sub.optString("mobile"));
			((TextView) convertView.findViewById(R.id.child_item_note)).setText("备注：" + sub.optString("note"));
			View edit = convertView.findViewById(R.id.child_item_edit);
			View delete = convertView.findViewById(R.id.child_item_delete);
			// optString gives "" for a missing id, so the tag is never null.
			edit.setTag(R.id.TAG, sub.optString("id"));
			delete.setTag(R.id.TAG, sub.optString("id"));
			// Both buttons share the activity's listener, which tells them apart by view id.
			edit.setOnClickListener(AddChildNum.this);
			delete.setOnClickListener(AddChildNum.this);
			return convertView;
		}
	}
}
