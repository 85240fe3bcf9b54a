/*
 * Carries the real-name form's values along with the session facts sent with them: token, ip,
 * user_id and device_id. It has only getters and no constructor arguments, so through its own
 * methods every field stays null.
 */
package com.ixraro.mgp.sdk.platform.bean;

/**
 * Real-name details to save: by name and id card, or by phone and code.
 */
public class CyAuth {

	private String name;
	private String idcard;
	private String phone;
	private String code;
	private String token;
	private String ip;
	private String user_id;
	private String device_id;

	public String getName() {
		return name;
	}

	public String getIdcard() {
		return idcard;
	}

	public String getPhone() {
		return phone;
	}

	public String getCode() {
		return code;
	}

	public String getToken() {
		return token;
	}

	public String getIp() {
		return ip;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getDevice_id() {
		return device_id;
	}
}
