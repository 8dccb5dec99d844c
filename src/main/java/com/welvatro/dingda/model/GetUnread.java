package com.welvatro.dingda.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 获取未读消息数
 */
public class GetUnread extends XtomObject implements Serializable {

	private String unread_zixun;
	
	public String getUnread_zixun() {
		return unread_zixun;
	}

	public void setUnread_zixun(String unread_zixun) {
		this.unread_zixun = unread_zixun;
	}

	public String getUnread_gonggao() {
		return unread_gonggao;
	}

	public void setUnread_gonggao(String unread_gonggao) {
		this.unread_gonggao = unread_gonggao;
	}

	private String unread_gonggao;
	
	public GetUnread(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				unread_zixun = get(jsonObject, "unread_zixun");
				unread_gonggao = get(jsonObject, "unread_gonggao");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		// The label reads "GetUnreadTask" even though the class is GetUnread.
		return "GetUnreadTask [unread_zixun=" + unread_zixun
				+ ", unread_gonggao=" + unread_gonggao + "]";
	}
	
}
