/*
 * Parses one utility bill from a JSON object into eight string fields: name, look_date,
 * total_count, price, total_fee, status, month and year. Every value stays the text from the JSON,
 * with no number or date parsing, so callers convert amounts and dates themselves. Getters expose
 * the fields and toString prints them all.
 */
package com.welvatro.dingda.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 水、电、暖账单
 */
public class PayOther extends XtomObject implements Serializable {

	private String name;
	private String look_date;
	private String total_count;
	private String price;
	private String total_fee;
	private String status;
	private String month;
	private String year;

	public PayOther(JSONObject jsonObject) throws DataParseException {
		// With a null object no key is read and every field stays null.
		if (null != jsonObject) {
			try {
				name = get(jsonObject, "name");
				look_date = get(jsonObject, "look_date");
				total_count = get(jsonObject, "total_count");
				price = get(jsonObject, "price");
				total_fee = get(jsonObject, "total_fee");
				status = get(jsonObject, "status");
				month = get(jsonObject, "month");
				year = get(jsonObject, "year");
			} catch (JSONException e) {
				// Any JSONException from a read is rethrown as DataParseException, so callers
				// handle only one checked type.
				throw new DataParseException(e);
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getLook_date() {
		return look_date;
	}

	public String getTotal_count() {
		return total_count;
	}

	public String getPrice() {
		return price;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getStatus() {
		return status;
	}

	public String getMonth() {
		return month;
	}

	public String getYear() {
		return year;
	}

	@Override
	public String toString() {
		return "PayOther [name=" + name + ", look_date=" + look_date
				+ ", total_count=" + total_count + ", price=" + price
				+ ", total_fee=" + total_fee + ", status=" + status + ", month=" + month
				+ ", year=" + year + "]";
	}
}
