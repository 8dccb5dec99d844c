/*
 * Parses one smart-home entry from a JSON object into four strings: name, content, backimgbig and
 * backimg. Getters expose them and toString prints all four.
 */
package com.welvatro.dingda.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 智能家居
 */
public class SmartHome extends XtomObject implements Serializable {

	private String name;
	private String content;
	private String backimgbig;
	private String backimg;

	public SmartHome(JSONObject jsonObject) throws DataParseException {
		// A null object reads nothing, so all four fields stay null and no exception is thrown.
		if (null != jsonObject) {
			try {
				name = get(jsonObject, "name");
				content = get(jsonObject, "content");
				backimgbig = get(jsonObject, "backimgbig");
				backimg = get(jsonObject, "backimg");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getBackimgbig() {
		return backimgbig;
	}

	public String getBackimg() {
		return backimg;
	}

	@Override
	public String toString() {
		return "SmartHome [name=" + name + ", content=" + content
				+ ", backimgbig=" + backimgbig + ", backimg=" + backimg + "]";
	}
}
