/*
 * Parsed with toJson. A body without isReal, or one that is not a JSON object, throws
 * JSONException; any integer value is kept as it comes.
 */
package com.ixraro.mgp.sdk.platform.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Real-name state of an account on the other platform: isReal 1 yes, 0 no.
 */
public class OtherCyAuth {

	private int isReal;

	public static OtherCyAuth toJson(String json) throws JSONException {
		OtherCyAuth result = new OtherCyAuth();
		result.isReal = new JSONObject(json).getInt("isReal");
		return result;
	}

	public int getIsReal() {
		return isReal;
	}
}
