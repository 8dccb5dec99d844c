/*
 * Parses one repair price entry, a name and a price, both kept as strings from the JSON object; a
 * null object leaves both null.
 */
package com.welvatro.dingda.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 维修价格项
 */
public class PriceChildren extends XtomObject implements Serializable {

	private String name;
	private String price;

	public PriceChildren(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				name = get(jsonObject, "name");
				price = get(jsonObject, "price");
			} catch (JSONException e) {
				// JSON read failures surface as DataParseException, the same checked type the
				// other model constructors throw.
				throw new DataParseException(e);
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	@Override
	public String toString() {
		return "PriceChildren [name=" + name + ", price=" + price + "]";
	}
}
