/*
 * Adds a typed list to the base envelope, built from the infor array. A missing or non-array infor
 * gives an empty list, not null.
 */
package com.welvatro.hm_FrameWork.result;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * "infor"为数组的返回结果
 */
public class HemaArrayResult<T> extends HemaBaseResult {
	private ArrayList<T> objects;

	public HemaArrayResult(JSONObject json, Class<T> type)
			throws DataParseException {
		super(json);
		objects = parseItems(json.optJSONArray("infor"), type);
	}

	public ArrayList<T> getObjects() {
		return objects;
	}

	/** 逐项解析：String直接取文本，其他类型调用其(JSONObject)构造方法 */
	static <T> ArrayList<T> parseItems(JSONArray array, Class<T> type)
			throws DataParseException {
		ArrayList<T> list = new ArrayList<T>();
		if (array == null)
			return list;
		try {
			for (int i = 0; i < array.length(); i++) {
				// For String, each element's toString is used, so numbers become text. Any other
				// type needs a public constructor taking a JSONObject; without one, getConstructor
				// throws and the parse fails.
				if (type == String.class)
					list.add(type.cast(array.get(i).toString()));
				else
					list.add(type.getConstructor(JSONObject.class).newInstance(
							array.getJSONObject(i)));
			}
		} catch (InvocationTargetException e) {
			// An exception thrown inside the item's constructor arrives wrapped, so its cause is
			// passed on. This catch has to come before ReflectiveOperationException, its
			// supertype.
			throw new DataParseException(e.getCause());
		} catch (JSONException e) {
			throw new DataParseException(e);
		} catch (ReflectiveOperationException e) {
			// Covers a missing constructor, an abstract type or an inaccessible constructor.
			throw new DataParseException(e);
		}
		return list;
	}
}
