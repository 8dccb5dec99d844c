/*
 * Loads the signed-in user's unpaid water, electricity, property and heating bills, lets the user
 * tick bills into a running total, creates an order for the ticked kinds and starts payment for
 * it. onCreate requests the bills, and every server reply comes back through
 * callBackForServerSuccess, which switches on the request type: the bill reply fills getpay and
 * calls setUI, the order reply stores order and calls charge, and each payment reply starts the
 * matching payment SDK. Checkbox clicks share count_sum, and the pay button sends the ticked kind
 * numbers. UnionPay reports back through onActivityResult, while the Alipay result travels from
 * AlipayThread to AlipayHandler.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.alipay.Result;
import com.welvatro.dingda.model.AlipayTrade;
import com.welvatro.dingda.model.GetPay;
import com.welvatro.dingda.model.Order;
import com.welvatro.dingda.model.UnionTrade;
import com.welvatro.dingda.model.User;
import com.welvatro.dingda.model.WeixinTrade;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 物业缴费
 */
public class PayMoney extends DemoActivity implements View.OnClickListener {
	private ImageButton left;
	private Intent intent;
	private LinearLayout watermoney,electricmoney,wuyemoney,nuanqimoney;
	private TextView house,water,electric,wuye,nuanqi,sum;
	private TextView commit,title;
	private TextView waterTxt,electricTxt,wuyeTxt,nuanqiTxt;
	private ListView selectList;
	private RadioButton yinlian;
	private RadioButton weixin;
	private RadioButton zhifubao;
	/**
	 * Comma-separated kind numbers of the ticked bills, rebuilt on each pay click; ticking water
	 * and heating gives "1,3,".
	 */
	private StringBuffer ketypes = new StringBuffer();
	private GetPay getpay;
	/**
	 * Index into pays of the chosen payment method; 0 is UnionPay, which findView checks by
	 * default.
	 */
	private int position=0;
	private CheckBox waterbox,electricbox,wuyebox,nuanqibox;
	/**
	 * Bill amounts parsed in setUI; a missing fee string counts as 0.
	 */
	private float waterfee,electricfee,wuyefee,nuanqifee;
	/**
	 * Running total kept by the checkbox clicks: a fee is added when its box becomes checked and
	 * subtracted when it is unchecked. With water 30.5 and electricity 12 both ticked it is 42.5,
	 * and unticking water leaves 12.0.
	 */
	private float count_sum=0;
	private List<RadioButton> pays = new ArrayList<RadioButton>();
	private Order order;
	private List<CheckBox> checkboxs = new ArrayList<CheckBox>();
	private User user;
	private String sum_fee;
	/**
	 * Created when the field initialiser runs, with this activity as its context.
	 */
	IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pay_money);
		super.onCreate(savedInstanceState);
		user = getApplicationContext().getCurrentUser();
		// The screen stays empty until the UNPAY_GET reply arrives and setUI fills it. Until then
		// getpay is null, and the rows open their bills with no address.
		getNetWorker().getPay(user.getToken());
		
		// Registers the app id with the WeChat API before any payment request is sent.
		msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Each branch below replaces this text with the same wait message, whatever the request
		// type.
		showProgressDialog("加载中");
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ALIPAY:
			showProgressDialog("请稍后");
			break;
		case UNIONPAY:
			showProgressDialog("请稍后");
			break;
		case WEIXINPAY:
			showProgressDialog("请稍后");
			break;
		default:
			showProgressDialog("请稍后");
			break;
		}
	}
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		// Every request type closes the wait dialog opened in callBackForServerSuccess's
		// counterpart, callBeforeDataBack.
		switch (information) {
		case ALIPAY:
			cancelProgressDialog();
			break;
		case UNIONPAY:
			cancelProgressDialog();
			break;
		case WEIXINPAY:
			cancelProgressDialog();
			break;
		default:
			cancelProgressDialog();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		// Each reply carries its one object at index 0 of the result list.
		switch (information) {
		case ALIPAY:
			HemaArrayResult<AlipayTrade> aResult = (HemaArrayResult<AlipayTrade>) baseResult;
			// PayTask.pay blocks until the user finishes in Alipay, so it runs on AlipayThread
			// instead of the UI thread.
			AlipayTrade trade = aResult.getObjects().get(0);
			String orderInfo = trade.getAlipaysign();
			Thread payThread = new AlipayThread(orderInfo);
			payThread.start();
			break;
		case UNIONPAY:
			// Starts the UnionPay payment screen with the trade number; its outcome comes back to
			// onActivityResult as the "pay_result" extra.
			Class<PayActivity> c = PayActivity.class;
			HemaArrayResult<UnionTrade> uResult = (HemaArrayResult<UnionTrade>) baseResult;
			UnionTrade uTrade = uResult.getObjects().get(0);
			String uInfo = uTrade.getTn();
			UPPayAssistEx.startPayByJAR(PayMoney.this, c, null, null, uInfo,"00");
			break;
		case WEIXINPAY:
			HemaArrayResult<WeixinTrade> wResult = (HemaArrayResult<WeixinTrade>) baseResult;
			WeixinTrade wTrade = wResult.getObjects().get(0);
			goWeixin(wTrade);
			break;
		case UNPAY_GET:
			HemaArrayResult<GetPay> tResult = (HemaArrayResult<GetPay>) baseResult;
			// Kept in getpay so that setUI and the row clicks can read the address and fees.
			getpay=tResult.getObjects().get(0);
			setUI();
			break;
		case WUYE_ORDER_ADD:
			HemaArrayResult<Order> OResult = (HemaArrayResult<Order>) baseResult;
			// The order's id and total are read by the trade methods, so charge can only run after
			// this assignment.
			order=OResult.getObjects().get(0);
			charge();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Copies the server-signed prepay fields unchanged into a PayReq; sendReq hands it to the
	 * WeChat app.
	 */
	private void goWeixin(WeixinTrade trade){
			msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
			PayReq request = new PayReq();
			request.appId = trade.getAppid();
			request.partnerId = trade.getPartnerid();
			request.prepayId = trade.getPrepayid();
			request.packageValue = trade.getPackageValue();
			request.nonceStr = trade.getNoncestr();
			request.timeStamp = trade.getTimestamp();
			request.sign = trade.getSign();
			msgApi.sendReq(request);
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// The server's own message is shown when it rejects any request.
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		showTextDialog("出错");
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title.setText("物业缴费");
		house = (TextView) findViewById(R.id.pay_selecthouse);
		left = (ImageButton) findViewById(R.id.nobtn_title_left);
		watermoney = (LinearLayout) findViewById(R.id.pay_water_ln);
		water = (TextView) findViewById(R.id.paymoney_water);
		electric = (TextView) findViewById(R.id.paymoney_electric);
		wuye = (TextView) findViewById(R.id.paymoney_wuye);
		nuanqi = (TextView) findViewById(R.id.paymoney_nuanqi);
		sum = (TextView) findViewById(R.id.sum);
		electricmoney = (LinearLayout) findViewById(R.id.pay_electric_ln);
		wuyemoney = (LinearLayout) findViewById(R.id.pay_wuye_ln);
		nuanqimoney = (LinearLayout) findViewById(R.id.pay_nuanqi_ln);
		yinlian=(RadioButton) findViewById(R.id.pay_yinlian);
		commit = (TextView) findViewById(R.id.zhifu);
		// Matches position's starting value of 0, so the checked button and the index agree.
		yinlian.setChecked(true);
		pays.add(yinlian);
		// The order of adding sets the positions: 0 UnionPay, 1 WeChat, 2 Alipay.
		pays.add(weixin);
		pays.add(zhifubao);
		waterbox= (CheckBox) findViewById(R.id.check_water);
		electricbox = (CheckBox) findViewById(R.id.check_electric);
		wuyebox= (CheckBox) findViewById(R.id.check_wuye);
		nuanqibox = (CheckBox) findViewById(R.id.check_nuanqi);
		// The list order sets the kind numbers sent on commit: water 1, electricity 2, heating 3,
		// property 4. These are the same numbers the row clicks pass as keytype.
		checkboxs.add(waterbox);
		checkboxs.add(electricbox);
		checkboxs.add(nuanqibox);
		checkboxs.add(wuyebox);
		waterTxt = (TextView) findViewById(R.id.waterTxt);
		electricTxt = (TextView) findViewById(R.id.electricTxt);
		wuyeTxt = (TextView) findViewById(R.id.wuyeTxt);
		nuanqiTxt = (TextView) findViewById(R.id.nuanqiTxt);
	}

	@Override
	protected void getExras() {
	}
	
	private void setUI(){
		house.setText(getpay.getAddress());
		// A fee string that is not a number makes Float.parseFloat throw NumberFormatException.
		waterfee=isNull(getpay.getWater_fee())?0:Float.parseFloat(getpay.getWater_fee());
		electricfee=isNull(getpay.getElectricity_fee())?0:Float.parseFloat(getpay.getElectricity_fee());
		wuyefee=isNull(getpay.getWuye_fee())?0:Float.parseFloat(getpay.getWuye_fee());
		nuanqifee=isNull(getpay.getHeating_fee())?0:Float.parseFloat(getpay.getHeating_fee());
		// An empty or "0" fee is shown as settled: green, the amount cleared, the settled label
		// shown and the checkbox hidden so it cannot enter count_sum. A value such as "0.00" is
		// not equal to "0" and takes the else branch.
		if (isNull(getpay.getWater_fee())||getpay.getWater_fee().equals("0")) {
			water.setTextColor(getResources().getColor(R.color.green));
			water.setText("");
			waterTxt.setVisibility(View.VISIBLE);
			waterbox.setVisibility(View.GONE);
		} else {
			waterTxt.setVisibility(View.GONE);
			// A due bill shows the amount and its date, for example "35.2元(date)".
			water.setText(getpay.getWater_fee() + "元(" + getpay.getWater_date()
					+ ")");
		}
		if (isNull(getpay.getElectricity_fee())||getpay.getElectricity_fee().equals("0")) {
			electric.setTextColor(getResources().getColor(R.color.green));
			electric.setText("");
			electricTxt.setVisibility(View.VISIBLE);
			electricbox.setVisibility(View.GONE);
		} else {
			electric.setText(getpay.getElectricity_fee() + "元("
					+ getpay.getElecticity_date() + ")");
		}
		if (isNull(getpay.getWuye_fee())||getpay.getWuye_fee().equals("0")) {
			wuye.setTextColor(getResources().getColor(R.color.green));
			wuye.setText("");
			wuyeTxt.setVisibility(View.VISIBLE);
			wuyebox.setVisibility(View.GONE);
		} else {
			wuye.setText(getpay.getWuye_fee() + "元("
					+ getpay.getWuye_date()+")");
		}
		if (isNull(getpay.getHeating_fee())||getpay.getHeating_fee().equals("0")) {
			nuanqi.setTextColor(getResources().getColor(R.color.green));
			nuanqi.setText("");
			nuanqiTxt.setVisibility(View.VISIBLE);
			nuanqibox.setVisibility(View.GONE);
		} else {
			nuanqi.setText(getpay.getHeating_fee()
					+ "元(" + getpay.getHeating_date() + ")");
		}
		sum.setText("合计:¥0元");
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		watermoney.setOnClickListener(this);
		electricmoney.setOnClickListener(this);
		wuyemoney.setOnClickListener(this);
		nuanqimoney.setOnClickListener(this);
		yinlian.setOnClickListener(this);
		house.setOnClickListener(this);
		commit.setOnClickListener(this);
		waterbox.setOnClickListener(this);
		electricbox.setOnClickListener(this);
		wuyebox.setOnClickListener(this);
		nuanqibox.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Row clicks open the bill list for one kind; checkbox clicks adjust the total.
		switch (v.getId()) {
		case R.id.pay_water_ln:
			intent = new Intent(PayMoney.this, ElectricListActivity.class);
			intent.putExtra("keytype", 1);
			intent.putExtra("address", getpay == null ? null : getpay.getAddress());
			startActivity(intent);
			break;
		case R.id.check_water:
			// The CheckBox has already toggled when onClick runs, so isChecked gives the new
			// state.
			if (waterbox.isChecked()) {
				count_sum=count_sum+waterfee;
				sum.setText("合计："+count_sum+"元");
			}else {
				count_sum=count_sum-waterfee;
				sum.setText("合计："+count_sum+"元");
			}
			break;
		case R.id.pay_electric_ln:
			intent = new Intent(PayMoney.this, ElectricListActivity.class);
			intent.putExtra("keytype", 2);
			intent.putExtra("address", getpay == null ? null : getpay.getAddress());
			startActivity(intent);
			break;
		case R.id.check_electric:
			if (electricbox.isChecked()) {
				count_sum=count_sum+electricfee;
				sum.setText("合计："+count_sum+"元");
			}else {
				count_sum=count_sum-electricfee;
				sum.setText("合计："+count_sum+"元");
			}
			break;
		case R.id.pay_wuye_ln:
			intent = new Intent(PayMoney.this, ElectricListActivity.class);
			intent.putExtra("keytype", 4);
			intent.putExtra("address", getpay == null ? null : getpay.getAddress());
			startActivity(intent);
			break;
		case R.id.check_wuye:
			if (wuyebox.isChecked()) {
				count_sum=count_sum+wuyefee;
				sum.setText("合计："+count_sum+"元");
			}else {
				count_sum=count_sum-wuyefee;
				sum.setText("合计："+count_sum+"元");
			}
			break;
		case R.id.pay_nuanqi_ln:
			intent = new Intent(PayMoney.this, ElectricListActivity.class);
			intent.putExtra("keytype", 3);
			intent.putExtra("address", getpay == null ? null : getpay.getAddress());
			startActivity(intent);
			break;
		case R.id.check_nuanqi:
			if (nuanqibox.isChecked()) {
				count_sum=count_sum+nuanqifee;
				sum.setText("合计："+count_sum+"元");
			}else {
				count_sum=count_sum-nuanqifee;
				sum.setText("合计："+count_sum+"元");
			}
			break;
		case R.id.pay_yinlian:
			// Unchecks the previously chosen method before checking the new one, so only one radio
			// stays checked.
			pays.get(position).setChecked(false);
			position = 0;
			pays.get(position).setChecked(true);
			break;
		case R.id.zhifu:
			// A fresh buffer stops selections from an earlier click from carrying over.
			ketypes=new StringBuffer();
			for (int i = 0; i < checkboxs.size(); i++) {
				if (checkboxs.get(i).isChecked()) {
					ketypes.append((i+1)+",");
				}
			}
			// With nothing ticked, no order request is sent.
			if (ketypes.length()==0) {
				showTextDialog("请选择缴费内容");
				break;
			}
			// Payment does not start here; it starts only when the order comes back with an id and
			// total.
			getNetWorker().getorder(user.getToken(), ketypes.toString());
			break;
		case R.id.nobtn_title_left:
			finish();
			break;

		default:
			break;
		}
	}

	private void charge() {
		// Every order created here is paid through UnionPay.
		uppayTrade();// 银联支付
	}

	private void alipayTrade() {
		
		User user = getApplicationContext().getCurrentUser();
		String token = user.getToken();
		// alipayTrade, uppayTrade and weixinTrade differ only in the endpoint and the second
		// argument. Each one sends the order id and total from order, so order must already be
		// set.
		getNetWorker().alipay(token, "1", "2", order.getWuye_order_id(), order.getTotal_fee());
	}

	private void uppayTrade() {
		User user = getApplicationContext().getCurrentUser();
		String token = user.getToken();
		getNetWorker().unionpay(token, "2", "2",order.getWuye_order_id(), order.getTotal_fee());
	}

	private void weixinTrade() {
		User user = getApplicationContext().getCurrentUser();
		String token = user.getToken();
		getNetWorker().weixinpay(token, "3", "2", order.getWuye_order_id(), order.getTotal_fee());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**
		 * 支付结果返回
		 */
		if (data != null) {
			String msg = "";
			// "success", "fail" and "cancel" each map to a message; any other value shows an empty
			// dialog.
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "您取消了支付";
			}
			showTextDialog(msg);
		}
	}
	
	/**
	 * 显示支付宝支付结果
	 */
	private static class AlipayHandler extends Handler{
		
		PayMoney activity;
		
		public AlipayHandler(PayMoney activity) {
			this.activity = activity;
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				activity.showTextDialog("支付失败");
			} else {
				// Result parses the raw string returned by PayTask.pay, and getResult supplies the
				// text shown.
				Result result = new Result((String) msg.obj);
				activity.showTextDialog(result.getResult());
			}
		}
	}
	
	private class AlipayThread extends Thread{
		
		String orderInfo;
		
		AlipayHandler alipayHandler;
		
		public AlipayThread(String orderInfo) {
			this.orderInfo = orderInfo;
			alipayHandler = new AlipayHandler(PayMoney.this);
		}
		
		@Override
		public void run() {
			PayTask alipay = new PayTask(PayMoney.this);
			// 调用pay 方法获取支付结果
			String result = alipay.pay(orderInfo);
			log_i("result = " + result);
			Message msg = new Message();
			msg.obj = result;
			// Hands the result to the handler's thread, because dialogs cannot be shown from this
			// worker thread.
			alipayHandler.sendMessage(msg);
		}
	}
	
}
