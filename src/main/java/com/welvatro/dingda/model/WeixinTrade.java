/*
 * Parses a WeChat Pay prepay payload from a JSON object into seven strings: appid, partnerid,
 * prepayid, package, noncestr, timestamp and sign. Each is kept exactly as given, timestamp
 * included. A null object leaves every field null, and a JSON read failure becomes
 * DataParseException.
 */
package com.welvatro.dingda.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 微信支付预支付信息
 */
public class WeixinTrade extends XtomObject implements Serializable {

	private String appid;
	private String partnerid;
	private String prepayid;
	/**
	 * The field cannot be named package, because that is a Java keyword.
	 */
	private String packageValue;// JSON键为 package
	private String noncestr;
	private String timestamp;
	private String sign;

	public WeixinTrade(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				appid = get(jsonObject, "appid");
				partnerid = get(jsonObject, "partnerid");
				prepayid = get(jsonObject, "prepayid");
				packageValue = get(jsonObject, "package");
				noncestr = get(jsonObject, "noncestr");
				timestamp = get(jsonObject, "timestamp");
				// sign is stored as received; nothing here recomputes or checks it.
				sign = get(jsonObject, "sign");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}

	@Override
	public String toString() {
		return "WeixinTrade [appid=" + appid + ", partnerid=" + partnerid
				+ ", prepayid=" + prepayid + ", packageValue=" + packageValue
				+ ", noncestr=" + noncestr + ", timestamp=" + timestamp + ", sign=" + sign + "]";
	}
}
