/*
 * Parses the reply envelope shared by all results, which other result types extend.
 */
package com.welvatro.hm_FrameWork.result;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 服务器返回的信封：{"success":…,"msg":"…","error_code":N}
 */
public class HemaBaseResult {
	private boolean success;
	private String msg;
	private int error_code;

	public HemaBaseResult(JSONObject json) throws DataParseException {
		try {
			// success is required: a missing or non-boolean value throws and is wrapped as a
			// DataParseException. When absent, msg defaults to "" and error_code to 0.
			success = json.getBoolean("success");
			msg = json.optString("msg");
			error_code = json.optInt("error_code");
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public int getError_code() {
		return error_code;
	}
}
