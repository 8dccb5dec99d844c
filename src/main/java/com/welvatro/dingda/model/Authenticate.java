/*
 * Value object for a verification record: name, mobile, status, community name and IDcard, each
 * read as a string from JSON with the inherited get. A JSONException is rethrown as
 * DataParseException, and a null object leaves every field null.
 */
package com.welvatro.dingda.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 认证信息
 */
public class Authenticate extends XtomObject implements Serializable {

	private String name;
	private String mobile;
	/**
	 * Kept as the server's string; no status values are interpreted here.
	 */
	private String status;
	private String community_name;
	private String IDcard;

	public Authenticate(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				name = get(jsonObject, "name");
				mobile = get(jsonObject, "mobile");
				status = get(jsonObject, "status");
				community_name = get(jsonObject, "community_name");
				IDcard = get(jsonObject, "IDcard");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getStatus() {
		return status;
	}

	public String getCommunity_name() {
		return community_name;
	}

	public String getIDcard() {
		return IDcard;
	}

	@Override
	public String toString() {
		return "Authenticate [name=" + name + ", mobile=" + mobile + ", status=" + status
				+ ", community_name=" + community_name + ", IDcard=" + IDcard + "]";
	}
}
