package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (billing). It cannot reach Alipay, so every payment
 * answers "not paid" in Alipay's result format.
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={4000};memo={无法连接支付宝，支付未完成};result={}";
	}
}
