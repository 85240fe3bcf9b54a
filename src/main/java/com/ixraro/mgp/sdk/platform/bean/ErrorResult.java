/*
 * Reads client_message from an error body. A missing key, or a body that is not a JSON object,
 * makes toJson throw JSONException.
 */
package com.ixraro.mgp.sdk.platform.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The gateway's 400 answer; client_message is the text meant for the player.
 */
public class ErrorResult {

	private String client_message;

	public static ErrorResult toJson(String json) throws JSONException {
		ErrorResult result = new ErrorResult();
		result.client_message = new JSONObject(json).getString("client_message");
		return result;
	}

	public String getClient_message() {
		return client_message;
	}
}
