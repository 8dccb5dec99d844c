/*
 * Model for an image entry read from JSON. Only imgurlbig is taken, and a null object leaves it
 * null.
 */
package com.welvatro.hm_FrameWork.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 图片
 */
public class Image extends XtomObject implements Serializable {

	private String imgurlbig;

	public Image(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				imgurlbig = get(jsonObject, "imgurlbig");
			} catch (JSONException e) {
				// JSON errors are wrapped so callers deal with a single parse exception type.
				throw new DataParseException(e);
			}
		}
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	@Override
	public String toString() {
		return "Image [imgurlbig=" + imgurlbig + "]";
	}
}
