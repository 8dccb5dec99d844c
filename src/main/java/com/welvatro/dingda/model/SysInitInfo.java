/*
 * Parses start-up settings from a JSON object: two base addresses, the page size,
 * android_last_version, its download address and a share text. Only the page size is converted, to
 * an int; the rest stay strings. A JSON read failure and a bad page size are both rethrown as
 * DataParseException, so one catch covers a malformed payload.
 */
package com.welvatro.dingda.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 系统初始化信息
 */
public class SysInitInfo extends XtomObject implements Serializable {

	private String sys_web_service;// 接口根地址，以 / 结尾
	private String sys_plugins;// 插件根地址，以 / 结尾
	/**
	 * Stays 0 when the JSON object is null, because the constructor then reads nothing.
	 */
	private int sys_pagesize;// 每页条数
	private String android_last_version;
	private String android_update_url;// 新版本下载地址
	private String msg_invite;// 分享文字

	public SysInitInfo(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				sys_web_service = get(jsonObject, "sys_web_service");
				sys_plugins = get(jsonObject, "sys_plugins");
				// "20" parses to 20, but "20.0", " 20" or an empty string throw
				// NumberFormatException, which the second catch wraps.
				sys_pagesize = Integer.parseInt(get(jsonObject, "sys_pagesize"));
				android_last_version = get(jsonObject, "android_last_version");
				android_update_url = get(jsonObject, "android_update_url");
				msg_invite = get(jsonObject, "msg_invite");
			} catch (JSONException e) {
				throw new DataParseException(e);
			} catch (NumberFormatException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getSys_web_service() {
		return sys_web_service;
	}

	public String getSys_plugins() {
		return sys_plugins;
	}

	public int getSys_pagesize() {
		return sys_pagesize;
	}

	public String getAndroid_last_version() {
		return android_last_version;
	}

	public String getAndroid_update_url() {
		return android_update_url;
	}

	public String getMsg_invite() {
		return msg_invite;
	}

	@Override
	public String toString() {
		return "SysInitInfo [sys_web_service=" + sys_web_service + ", sys_plugins=" + sys_plugins
				+ ", sys_pagesize=" + sys_pagesize + ", android_last_version="
				+ android_last_version + ", android_update_url=" + android_update_url
				+ ", msg_invite=" + msg_invite + "]";
	}
}
