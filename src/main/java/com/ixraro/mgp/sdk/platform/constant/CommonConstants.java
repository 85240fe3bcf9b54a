/*
 * String keys shared across the platform, for result data, Zalo invite and send-message flags, the
 * Zalo app flag, the shared platform type and user info.
 */
package com.ixraro.mgp.sdk.platform.constant;

/**
 * 平台需要用到的公共常量
 */
public class CommonConstants {
	public static final String RESULT_DATA = "result_data";
	public static final String ZALO_INVITE_IS_BY_UI = "zalo_invite_is_by_ui";
	public static final String ZALO_SEND_MESSAGE_IS_BY_UI = "zalo_send_message_is_by_ui";
	public static final String ZALO_IS_USED_APP = "zalo_is_used_app";
	public static final String SHARED_TYPE = "yn_shared_platform";
	public static final String USER_INFO = "yn_user_info";
}
