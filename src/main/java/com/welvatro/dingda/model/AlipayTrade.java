/*
 * Holds the single alipaysign value read from JSON with the inherited get. A JSONException becomes
 * DataParseException, and a null object leaves the field null.
 */
package com.welvatro.dingda.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 支付宝交易签名
 */
public class AlipayTrade extends XtomObject implements Serializable {

	private String alipaysign;

	public AlipayTrade(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				alipaysign = get(jsonObject, "alipaysign");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getAlipaysign() {
		return alipaysign;
	}

	@Override
	public String toString() {
		return "AlipayTrade [alipaysign=" + alipaysign + "]";
	}
}
