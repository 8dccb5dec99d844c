/*
 * Represents a lock entry but reads nothing: the constructor ignores its JSON argument, so an
 * instance carries no data.
 */
package com.welvatro.dingda.model;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 门锁（只作为字段声明，没有读取任何内容）
 */
public class Lock extends XtomObject implements Serializable {

	public Lock(JSONObject jsonObject) throws DataParseException {
	}
}
