/*
 * Holds what one request sends: the interface, the form fields, and optionally files keyed by
 * field name. The two-argument constructor leaves files null, which the worker treats as a plain
 * form post. parse turns the reply JSON into a result; subclasses override it to return a richer
 * type, which the worker hands to the listener.
 */
package com.welvatro.hm_FrameWork;

import java.util.HashMap;

import org.json.JSONObject;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.exception.DataParseException;

/**
 * 一次网络请求：接口、表单参数和上传文件(字段名 -> 本地路径)
 */
public class HemaNetTask {
	private HemaHttpInfomation httpInformation;
	private HashMap<String, String> params;
	private HashMap<String, String> files;

	public HemaNetTask(HemaHttpInfomation httpInformation,
			HashMap<String, String> params) {
		this(httpInformation, params, null);
	}

	public HemaNetTask(HemaHttpInfomation httpInformation,
			HashMap<String, String> params, HashMap<String, String> files) {
		this.httpInformation = httpInformation;
		this.params = params;
		this.files = files;
	}

	public HemaHttpInfomation getHttpInformation() {
		return httpInformation;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public HashMap<String, String> getFiles() {
		return files;
	}

	/** 解析返回数据，子类按接口返回具体的结果类型 */
	public HemaBaseResult parse(JSONObject json) throws DataParseException {
		return new HemaBaseResult(json);
	}
}
