/*
 * The status is turned into a user message: 9000 success, 8000 still being confirmed, 6001
 * cancelled by the user, 6002 network error. Anything else becomes a failure message, followed by
 * the memo when there is one.
 */
package com.welvatro.dingda.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the string PayTask.pay returns ("resultStatus={9000};memo={...};result={...}") into a
 * message for the user.
 */
public class Result {

	private String resultStatus;
	private String memo;

	public Result(String rawResult) {
		resultStatus = value(rawResult, "resultStatus");
		memo = value(rawResult, "memo");
	}

	private static String value(String raw, String key) {
		if (raw == null)
			return null;
		// The lazy match stops at the first closing brace, so "resultStatus={6001};memo={x}" gives
		// 6001; a missing key gives null, which getResult treats as failure.
		Matcher m = Pattern.compile(key + "=\\{(.*?)\\}").matcher(raw);
		return m.find() ? m.group(1) : null;
	}

	public String getResult() {
		if ("9000".equals(resultStatus))
			return "支付成功";
		if ("8000".equals(resultStatus))
			return "支付结果确认中";
		if ("6001".equals(resultStatus))
			return "您取消了支付";
		if ("6002".equals(resultStatus))
			return "网络连接出错";
		if (memo != null && memo.length() > 0)
			return "支付失败：" + memo;
		return "支付失败";
	}
}
