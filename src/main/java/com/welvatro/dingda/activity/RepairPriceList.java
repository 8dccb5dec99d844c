/*
 * Shows a repair price list. onCreate requests prices with the current user's token, and the
 * overridden network callbacks handle the reply: a progress dialog while the request runs, the
 * list filled on success, or a dialog with the server's message or a fixed failure text. The title
 * bar's left button closes the screen.
 */
package com.welvatro.dingda.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.adapter.PriceListAdapter;
import com.welvatro.dingda.model.PriceChildren;
import com.welvatro.dingda.model.PriceItem;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.util.ArrayList;
import java.util.List;

public class RepairPriceList extends DemoActivity implements
		View.OnClickListener {

	private TextView title;
	private ImageButton left;
	private ListView selectList;
	private User user;
	private PriceListAdapter adapter;
	/**
	 * Rows shown by the list view. Each successful PRICE_LIST reply refills this same list and
	 * hands it to a new adapter.
	 */
	private List<PriceItem> priceitem = new ArrayList<PriceItem>();
	private List<PriceChildren> children = new ArrayList<PriceChildren>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so findView can find its views if the base
		// class runs it there.
		setContentView(R.layout.activity_repair_pricelist);
		super.onCreate(savedInstanceState);	
		user = getApplicationContext().getCurrentUser();
		// The reply comes back later through the callbacks below, tagged PRICE_LIST.
		getNetWorker().priceList(user.getToken());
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
		case PRICE_LIST:
			HemaArrayResult<PriceItem> iResult = (HemaArrayResult<PriceItem>)baseResult;
			// Clearing first keeps a repeated reply from appending duplicate rows.
			priceitem.clear();
			priceitem.addAll(iResult.getObjects());
			adapter = new PriceListAdapter(mContext,priceitem);
			selectList.setAdapter(adapter);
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
		case PRICE_LIST:
			// The server answered but reported an error, so its own message is shown.
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case PRICE_LIST:
			// The request got no usable reply, so a fixed text is shown and failedType is not
			// used.
			showTextDialog("获取失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title.setText("保修价目表");
		left = (ImageButton) findViewById(R.id.nobtn_title_left);
		selectList = (ListView) findViewById(R.id.repair_price_list);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back button is given this listener in setListener.
		case R.id.nobtn_title_left:
			finish();
			break;

		}
	}
}
