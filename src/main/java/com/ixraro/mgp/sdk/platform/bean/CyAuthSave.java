/*
 * Follows the same static toJson pattern as ErrorResult and OtherCyAuth, but returns an empty
 * object.
 */
package com.ixraro.mgp.sdk.platform.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer to saving real-name details or sending a phone code; nothing reads its fields, only a
 * body that is not a JSON object fails.
 */
public class CyAuthSave {

	public static CyAuthSave toJson(String json) throws JSONException {
		// Only the parse matters; the parsed object is discarded.
		new JSONObject(json);
		return new CyAuthSave();
	}
}
