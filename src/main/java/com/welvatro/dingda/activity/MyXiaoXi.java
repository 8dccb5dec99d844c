/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more. noticeList is
 * called with the token, "0" and currentPage. Page 0 replaces the list and later pages are
 * appended. Each row is a JSONObject. Tapping an unread row sends noticeSaveoperate. When that
 * succeeds, the notices with the request's id get looktype "1" locally and redraw as read.
 */
package com.welvatro.dingda.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 我的消息：回复、缴费、系统通知，点击未读消息设为已读
 */
public class MyXiaoXi extends DemoActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Indexed by keytype. Index 0 is a placeholder, so only 1 to 5 map to a label.
	 */
	private static final String[] KINDS = { "", "小区资讯", "小区公告", "回复", "缴费", "系统消息" };
	private ImageButton left;
	private TextView title, empty;
	private ListView list;
	private XtomRefreshLoadmoreLayout layout;
	private NoticeAdapter adapter = new NoticeAdapter();
	private ArrayList<JSONObject> notices = new ArrayList<JSONObject>();
	/**
	 * The page of the latest request. Refresh resets it to 0, and load-more increments it before
	 * requesting.
	 */
	private Integer currentPage = 0;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myxiaoxi);
		super.onCreate(savedInstanceState);
		user = getApplicationContext().getCurrentUser();
		// The first page is requested on creation and replaces the list when it arrives.
		getNetWorker().noticeList(user.getToken(), "0", currentPage.toString());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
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
		case NOTICE_LIST:
			// A JSONException stops parsing. The rows parsed so far still count as this page.
			ArrayList<JSONObject> page = new ArrayList<JSONObject>();
			try {
				for (String item : ((HemaPageArrayResult<String>) baseResult).getObjects())
					page.add(new JSONObject(item));
			} catch (JSONException e) {
				showTextDialog("获取失败");
			}
			// Replace-or-append depends on currentPage at response time. For example, after a
			// refresh it is 0, so the old rows are cleared first.
			if (currentPage == 0) {
				layout.refreshSuccess();
				notices.clear();
				// A full page suggests more may follow. With a page size of 10, 10 rows enable
				// load-more and 7 disable it.
				layout.setLoadmoreable(page.size() >= getApplicationContext()
						.getSysInitInfo().getSys_pagesize());
			} else {
				layout.loadmoreSuccess();
				// An empty later page ends load-more and shows an end-of-list toast.
				if (page.isEmpty()) {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			notices.addAll(page);
			adapter.notifyDataSetChanged();
			// The empty text replaces the whole list area when there are no rows.
			layout.setVisibility(notices.isEmpty() ? View.GONE : View.VISIBLE);
			empty.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
			break;
		case NOTICE_SAVEOPERATE:
			// The id comes from the request's own parameters, so it names the notice that was
			// tapped.
			String id = netTask.getParams().get("id");
			for (JSONObject notice : notices)
				if (id.equals(notice.optString("id")))
					try {
						// Every notice with a matching id is marked read, not just the first one.
						notice.put("looktype", "1");
					} catch (JSONException e) {
					}
			adapter.notifyDataSetChanged();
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
		showTextDialog("获取失败");
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title.setText("我的消息");
		left = (ImageButton) findViewById(R.id.button_title_left);
		list = (ListView) findViewById(R.id.myxiaoxi_list);
		empty = (TextView) findViewById(R.id.myxiaoxi_empty);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		list.setAdapter(adapter);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		list.setOnItemClickListener(this);
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				currentPage = 0;
				getNetWorker().noticeList(user.getToken(), "0", currentPage.toString());
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				currentPage++;
				getNetWorker().noticeList(user.getToken(), "0", currentPage.toString());
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject notice = notices.get(position);
		// Only unread rows ("0") send a request. Tapping a read row does nothing.
		if ("0".equals(notice.optString("looktype")))
			getNetWorker().noticeSaveoperate(user.getToken(), notice.optString("id"),
					notice.optString("keytype"), "0", "2");
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * Reads the notices field directly, so notifyDataSetChanged is needed after each change to it.
	 */
	private class NoticeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return notices.size();
		}

		@Override
		public Object getItem(int position) {
			return notices.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field below is set on each call to clear the previous
			// row's content.
			if (convertView == null)
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_myxiaoxi_item, parent, false);
			JSONObject notice = notices.get(position);
			TextView name = (TextView) convertView.findViewById(R.id.xiaoxi_title);
			String text = notice.optString("title");
			if (isNull(text)) {
				// optInt returns 0 when keytype is missing.
				int kind = notice.optInt("keytype");
				// The fallback applies when the title is empty. For example, keytype 4 gives "缴费",
				// while 0, a missing value or 9 gives "消息".
				text = kind > 0 && kind < KINDS.length ? KINDS[kind] : "消息";
			}
			// 未读的标题为绿色
			boolean unread = "0".equals(notice.optString("looktype"));
			name.setText(unread ? text + "（未读）" : text);
			// Read rows use the fixed colour 0xff333333 (opaque dark grey).
			name.setTextColor(unread ? getResources().getColor(R.color.green) : 0xff333333);
			((TextView) convertView.findViewById(R.id.xiaoxi_content)).setText(notice.optString("content"));
			((TextView) convertView.findViewById(R.id.xiaoxi_time)).setText(notice.optString("regdate"));
			return convertView;
		}
	}
}
