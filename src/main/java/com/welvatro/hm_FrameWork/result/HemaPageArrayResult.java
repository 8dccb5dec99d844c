/*
 * Like the array result, but reads the list from infor.listItems. A missing infor object or list
 * gives an empty list.
 */
package com.welvatro.hm_FrameWork.result;

import java.util.ArrayList;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 分页返回结果："infor":{"totalCount":N,"listItems":[…]}
 */
public class HemaPageArrayResult<T> extends HemaBaseResult {
	private ArrayList<T> objects;

	public HemaPageArrayResult(JSONObject json, Class<T> type)
			throws DataParseException {
		super(json);
		JSONObject infor = json.optJSONObject("infor");
		// Passing null makes parseItems return an empty list.
		objects = HemaArrayResult.parseItems(
				infor == null ? null : infor.optJSONArray("listItems"), type);
	}

	public ArrayList<T> getObjects() {
		return objects;
	}
}
