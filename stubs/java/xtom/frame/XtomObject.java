// Stands in for the xtom base framework (xtom.frame.XtomObject): base of the JSON models.
package xtom.frame;

import org.json.JSONException;
import org.json.JSONObject;

import android.util.Log;

public class XtomObject {

	/** The value of key as text, or null when it is missing or JSON null. */
	protected String get(JSONObject json, String key) throws JSONException {
		if (json.isNull(key))
			return null;
		return json.getString(key);
	}

	protected boolean isNull(String str) {
		return str == null || "".equals(str);
	}

	protected void log_i(String msg) {
		Log.i(getClass().getSimpleName(), String.valueOf(msg));
	}
}
