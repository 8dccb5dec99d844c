/*
 * Parses one FAQ entry, a question and its answer, as strings from a JSON object. A null object
 * leaves both null, and a JSON read failure is rethrown as DataParseException.
 */
package com.welvatro.dingda.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 常见问题
 */
public class Question extends XtomObject implements Serializable {

	private String question;
	private String answer;

	public Question(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				question = get(jsonObject, "question");
				answer = get(jsonObject, "answer");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}

	@Override
	public String toString() {
		return "Question [question=" + question + ", answer=" + answer + "]";
	}
}
