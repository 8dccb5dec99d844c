/*
 * Menu for two news sections. Each time the screen resumes it requests unread counts and shows
 * them as badges. A tap opens NeighborNews1 with id 1 or 2 and that section's title.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.R;
import com.welvatro.dingda.model.GetUnread;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * 邻里资讯：小区资讯、小区公告两项及其未读数
 */
public class NeighborNews extends DemoActivity implements View.OnClickListener {
	private ImageButton left;
	private TextView title, zixunCount, gonggaoCount;
	private View zixun, gonggao;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_neighbor_news_menu);
		super.onCreate(savedInstanceState);
		// The token is reused on every onResume.
		user = getApplicationContext().getCurrentUser();
	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so this is the first load as well.
		super.onResume();
		// 看过的栏目在列表页设为已读，回到本页时更新未读数
		getNetWorker().unreadCommunityInfo(user.getToken());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// Only the unread-count request is made here, so every success is treated as that result,
		// using its first object.
		GetUnread unread = ((HemaArrayResult<GetUnread>) baseResult).getObjects().get(0);
		setCount(zixunCount, unread.getUnread_zixun());
		setCount(gonggaoCount, unread.getUnread_gonggao());
	}

	private void setCount(TextView view, String count) {
		view.setText(count);
		// The badge is hidden when the count is null, empty or "0". A count of "3" is shown.
		view.setVisibility(isNull(count) || "0".equals(count) ? View.GONE : View.VISIBLE);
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
		title.setText("邻里资讯");
		left = (ImageButton) findViewById(R.id.button_title_left);
		zixun = findViewById(R.id.news_zixun);
		gonggao = findViewById(R.id.news_gonggao);
		zixunCount = (TextView) findViewById(R.id.news_zixun_count);
		gonggaoCount = (TextView) findViewById(R.id.news_gonggao_count);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		zixun.setOnClickListener(this);
		gonggao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_zixun:
			Intent it = new Intent(mContext, NeighborNews1.class);
			// An int extra that NeighborNews1 reads under "id": 1 for news, 2 for notices.
			it.putExtra("id", 1);
			it.putExtra("title", "小区资讯");
			startActivity(it);
			break;
		case R.id.news_gonggao:
			Intent it1 = new Intent(mContext, NeighborNews1.class);
			it1.putExtra("id", 2);
			it1.putExtra("title", "小区公告");
			startActivity(it1);
			break;
		// The back button is the only other view with this listener, so it lands here.
		default:
			finish();
			break;
		}
	}
}
