/*
 * Shows a paged list of unpaid fee records for one fee type, chosen by the keytype extra of the
 * launching intent. Keytype 4 loads property-fee records through its own request and adapter; any
 * other value loads other-fee records. The refresh/load-more layout moves currentPage and calls
 * getList. Success callbacks replace the rows on page 0 or append later pages, then freshData
 * binds or refreshes the adapter. Failures end the layout's spinner and roll back a load-more
 * page.
 */
package com.welvatro.dingda.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.adapter.ElectricListAdapter;
import com.welvatro.dingda.adapter.WuYeAdapter;
import com.welvatro.dingda.model.PayOther;
import com.welvatro.dingda.model.User;
import com.welvatro.dingda.model.WuYeInfo;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 未缴费记录
 */
public class ElectricListActivity extends DemoActivity implements View.OnClickListener {
	private ImageButton left;
	private Button right;
	private TextView titleText,address;
	private XtomListView list;
	/**
	 * Zero-based page index, sent as text; the callbacks treat "0" as a refresh and any other
	 * value as a load-more.
	 */
	private Integer currentPage=0;
	private XtomRefreshLoadmoreLayout layout;
	private User user;
	private ArrayList<PayOther>payothers=new ArrayList<>();
	private ArrayList<WuYeInfo>wuYeInfos=new ArrayList<>();
	private ElectricListAdapter adapter;
	private WuYeAdapter wuyeadapter;
	/**
	 * Values 1 to 4 pick the title; 4 also picks the request, the response case and the adapter.
	 */
	private int keytype;
	private String addressString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_electric_list);
		super.onCreate(savedInstanceState);
		user=getApplicationContext().getCurrentUser();
		// A keytype outside 1 to 4 leaves the title and address unset, yet getList still loads the
		// other-fee list.
		switch (keytype) {
		case 1:
			titleText.setText("水费");
			address.setText(addressString);
			break;
		case 2:
			titleText.setText("电费");
			address.setText(addressString);
			break;
		case 3:
			titleText.setText("暖气费");
			address.setText(addressString);
			break;
		case 4:
			titleText.setText("物业费");
			address.setText(addressString);
			break;
		}
		getList(currentPage.toString());
	}
	
	/**
	 * Both requests send the page; the other-fee request also passes keytype as text.
	 */
	private void getList(String s){
		if(keytype==4){
			getNetWorker().getWuYePayList(user.getToken(), s);
		}else {
			getNetWorker().PayOtherList(user.getToken(),keytype+"", s);
		}
				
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
		DemoHttpInformation information = (DemoHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case OTHER_UNPAY_LIST:
			HemaPageArrayResult<PayOther> iResult=(HemaPageArrayResult<PayOther>)baseResult;
			// Page 0 replaces the rows, and load-more stays on only if this page filled the system
			// page size: with size 10, 7 rows turn it off and 10 rows keep it on.
			if("0".equals(currentPage.toString())){
				layout.refreshSuccess();
				payothers.clear();
				payothers.addAll(iResult.getObjects());
				int rownum=getApplicationContext().getSysInitInfo().getSys_pagesize();
				if(payothers.size()<rownum){
					layout.setLoadmoreable(false);
				}else {
					layout.setLoadmoreable(true);
				}	
			}else {
				layout.loadmoreSuccess();
				// An empty follow-up page ends paging.
				if(iResult.getObjects().size()>0){
					payothers.addAll(iResult.getObjects());
				}else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
				
			}
			freshData();
			break;
		case WUYE_UNPAY_LIST:
			// Property-fee results follow the same paging rules as the other-fee case above.
			HemaPageArrayResult<WuYeInfo> Result=(HemaPageArrayResult<WuYeInfo>)baseResult;
			if("0".equals(currentPage.toString())){
				layout.refreshSuccess();
				wuYeInfos.clear();
				wuYeInfos.addAll(Result.getObjects());
				int rownum=getApplicationContext().getSysInitInfo().getSys_pagesize();
				if(wuYeInfos.size()<rownum){
					layout.setLoadmoreable(false);
				}else {
					layout.setLoadmoreable(true);
				}	
			}else {
				layout.loadmoreSuccess();
				if(Result.getObjects().size()>0){
					wuYeInfos.addAll(Result.getObjects());
				}else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
				
			}
			freshData();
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
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask.getHttpInformation();
		// Runs before the switch, so every server failure ends the spinner and rolls back the
		// page; only the other-fee request shows the server's message.
		listFailed();
		switch (information) {
		case OTHER_UNPAY_LIST:
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// A failure to get any data also resets the paging state, then shows a generic error
		// dialog.
		listFailed();
		showTextDialog("获取数据出错");
	}

	@Override
	protected void findView() {
		left=(ImageButton) findViewById(R.id.nobtn_title_left);
		titleText=(TextView) findViewById(R.id.text_title);
		list=(XtomListView) findViewById(R.id.content_frame1);
		address=(TextView) findViewById(R.id.address);
		layout=(XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
	}

	@Override
	protected void getExras() {
		// A missing keytype extra falls back to 1, the water-fee title.
		keytype=getIntent().getIntExtra("keytype", 1);
		addressString=getIntent().getStringExtra("address");
		
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Resetting to 0 makes the success handler clear and refill the list rather than
				// append.
				currentPage=0;
				getList(currentPage.toString());
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// currentPage is incremented before the request and is rolled back if the
				// request fails.
				currentPage++;
				getList(currentPage.toString());
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nobtn_title_left:
			finish();
			break;


		default:
			break;
		}
	}

	/**
	 * Each adapter is built once around its field list, so later calls only notify it; rows
	 * appended to that same list then appear without rebinding.
	 */
	private void freshData() {
		if (keytype==4) {
			// Only the adapter matching keytype is ever created, since keytype is read once from
			// the intent.
			if (wuyeadapter==null) {
				wuyeadapter=new WuYeAdapter(this, wuYeInfos);
				wuyeadapter.setEmptyString("您还没有缴费记录");
				list.setAdapter(wuyeadapter);
			}else {
				wuyeadapter.setEmptyString("您还没有缴费记录");
				wuyeadapter.notifyDataSetChanged();
			}
		}else {
			if (adapter==null) {
				adapter=new ElectricListAdapter(this, payothers);
				adapter.setEmptyString("您还没有缴费记录");
				list.setAdapter(adapter);
			}else {
				adapter.setEmptyString("您还没有缴费记录");
				adapter.notifyDataSetChanged();
			}
		}
		
	}
}
