/*
 * Parses one property record from a JSON object: phone, name, three separate fees (wuye_fee,
 * hygiene_fee, lift_fee), total_fee, month, year and status. Each is kept as the text from the
 * JSON. total_fee is read from its own key rather than summed from the three fees, so it can
 * differ from their sum. A null object leaves every field null, and a JSON read failure is
 * rethrown as DataParseException.
 */
package com.welvatro.dingda.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 物业信息、物业费账单
 */
public class WuYeInfo extends XtomObject implements Serializable {

	private String phone;
	private String name;
	private String wuye_fee;
	private String hygiene_fee;
	private String lift_fee;
	private String total_fee;
	private String month;
	private String year;
	private String status;

	public WuYeInfo(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				phone = get(jsonObject, "phone");
				name = get(jsonObject, "name");
				// Fee amounts stay strings such as "12.50", so callers must parse them before
				// doing any arithmetic.
				wuye_fee = get(jsonObject, "wuye_fee");
				hygiene_fee = get(jsonObject, "hygiene_fee");
				lift_fee = get(jsonObject, "lift_fee");
				total_fee = get(jsonObject, "total_fee");
				month = get(jsonObject, "month");
				year = get(jsonObject, "year");
				status = get(jsonObject, "status");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getPhone() {
		return phone;
	}

	public String getName() {
		return name;
	}

	public String getWuye_fee() {
		return wuye_fee;
	}

	public String getHygiene_fee() {
		return hygiene_fee;
	}

	public String getLift_fee() {
		return lift_fee;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getMonth() {
		return month;
	}

	public String getYear() {
		return year;
	}

	public String getStatus() {
		return status;
	}

	@Override
	public String toString() {
		return "WuYeInfo [phone=" + phone + ", name=" + name + ", wuye_fee=" + wuye_fee
				+ ", hygiene_fee=" + hygiene_fee + ", lift_fee=" + lift_fee
				+ ", total_fee=" + total_fee + ", month=" + month + ", year=" + year
				+ ", status=" + status + "]";
	}
}
