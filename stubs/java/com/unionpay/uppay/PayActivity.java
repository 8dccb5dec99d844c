package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the UnionPay plugin's PayActivity (billing). It cannot reach UnionPay, so it never
 * pays: it returns pay_result "fail" for a missing trade number, else shows the order and returns
 * "cancel" when the user leaves. Only a test's own call to setTestResult makes it return another
 * answer (once).
 */
public class PayActivity extends Activity {

	private static String testResult;

	public static void setTestResult(String result) {
		testResult = result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tn = getIntent().getStringExtra("tn");
		if (testResult != null) {
			String result = testResult;
			testResult = null;
			back(result);
			return;
		}
		if (tn == null || tn.length() == 0) {
			back("fail");
			return;
		}
		setPayResult("cancel");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setText("银联支付\n订单号：" + tn + "\n无法连接银联，支付未完成");
		layout.addView(text);
		Button button = new Button(this);
		button.setText("返回");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back("cancel");
			}
		});
		layout.addView(button);
		setContentView(layout);
	}

	private void setPayResult(String result) {
		Intent data = new Intent();
		data.putExtra("pay_result", result);
		setResult("success".equalsIgnoreCase(result) ? RESULT_OK : RESULT_CANCELED, data);
	}

	private void back(String result) {
		setPayResult(result);
		finish();
	}
}
