/*
 * Value object for a community news or notice item: id, name, large image URL and regdate, read as
 * strings from JSON. A null object leaves them null, and a JSON error becomes DataParseException.
 */
package com.welvatro.dingda.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 小区资讯、公告
 */
public class CommunityInfo extends XtomObject implements Serializable {

	private String id;
	private String name;
	private String imgurlbig;
	/**
	 * Kept exactly as the server sent it; no date parsing happens here.
	 */
	private String regdate;

	public CommunityInfo(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				imgurlbig = get(jsonObject, "imgurlbig");
				regdate = get(jsonObject, "regdate");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	public String getRegdate() {
		return regdate;
	}

	@Override
	public String toString() {
		return "CommunityInfo [id=" + id + ", name=" + name + ", imgurlbig=" + imgurlbig
				+ ", regdate=" + regdate + "]";
	}
}
