/*
 * Holds one trade number string, tn, read from a JSON object. A null object leaves it null, and a
 * JSON read failure is rethrown as DataParseException.
 */
package com.welvatro.dingda.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 银联交易流水号
 */
public class UnionTrade extends XtomObject implements Serializable {

	private String tn;

	public UnionTrade(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				tn = get(jsonObject, "tn");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getTn() {
		return tn;
	}

	@Override
	public String toString() {
		return "UnionTrade [tn=" + tn + "]";
	}
}
