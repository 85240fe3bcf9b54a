/*
 * Fixed set of result codes that the platform reports back to the game, each pairing a numeric
 * code with a Chinese status message. Codes are grouped by feature in blocks of a hundred, such as
 * pay 100–102, login 300–302 and init 400–401, with social features from 1101 up and a single
 * extension code at 101301. The static parser turns a raw int back into its constant.
 */
package com.ixraro.mgp.sdk.platform.api.code;

public enum ResultCode {
    // 支付成功
    PAY_SUCCESS(100, "支付成功"),
    //支付失败
    PAY_FAILED(101, "支付失败"),
    //支付取消
    PAY_CANCEL(102, "支付取消"),
    //注销
    LOGOUT(200, "注销"),
    //登陆成功
    LOGIN_SUCCESS(300, "登录成功"),
    //登陆失败
    LOGIN_FAILED(301, "登录失败"),
    //登录取消
    LOGIN_CANCEL(302, "登录取消"),
    //初始化成功
    INIT_SUCCESS(400, "初始化成功"),
    //初始化失败
    INIT_FAILED(401, "初始化失败"),
    //退出游戏
    EXIT_GAME(500, "确认退出游戏"),
    /**
     * Shares the 5xx exit block with EXIT_GAME; its message marks the case where the channel shows
     * no exit dialog.
     */
    EXIT_GAME_DIALOG(501, "退出游戏，渠道无对话框"),
    //切换用户成功
    SWITCH_USER_SUCCESS(600, "切换用户成功"),
    //切换用户失败
    SWITCH_USER_FAILED(601, "切换用户失败"),
    //充值记录成功
    PAY_HISTORY_SUCCESS(700, "获取充值记录成功"),
    //充值记录失败
    PAY_HISTORY_FAILED(701, "获取充值记录失败"),
    //商品列表成功
    GOODS_SUCCESS(800, "获取商品列表成功"),
    //商品列表失败
    GOODS_FAILED(801, "获取商品列表失败"),
    //获取网关成功
    HOST_SUCCESS(1101, "获取网关成功"),
    //获取网关失败
    HOST_FAILED(1102, "获取网关失败"),
    //实名认证信息
    AUTH_SUCCESS(1103, "实名认证请求"),
    /**
     * Link sharing, invites and picture sharing interleave their codes: links use 1201–1203,
     * invites 1204–1206 and pictures 1207–1209, so declaration order does not match numeric order.
     */
    SHARE_URL_CANCEL(1201,"分享链接取消"),
    SHARE_URL_FAILED(1202,"分享链接失败"),
    SHARE_URL_SUCCESS(1203,"分享链接成功"),
    SHAREPICTURE_CANCEL(1207,"分享图片取消"),
    SHAREPICTURE_FAILED(1208,"分享图片失败"),
    SHAREPICTURE_SUCCESS(1209,"分享图片成功"),
    INVITE_SUCCESS(1204,"邀请成功"),
    INVITE_FAILED(1205,"邀请失败"),
    INVITE_CANCEL(1206,"邀请取消"),
    GETFRIEND_SUCCESS(1300, "获取好友成功"),
    GETFRIEND_FAILED(1301, "获取好友失败"),
    GETFRIEND_CANCEL(1302, "获取好友取消"),
    GETPROFILE_SUCCESS(1303, "获取个人资料成功"),
    GETPROFILE_FAILED(1304, "获取个人资料失败"),
    GETPROFILE_CANCEL(1305, "获取个人资料取消"),
    SHARE_CUSTOM_SUCCESS(1306, "自定义分享成功"),
    SHARE_CUSTOM_FAILED(1307, "自定义分享失败"),
    SHARE_CUSTOM_CANCEL(1308, "自定义分享取消"),
    ZALO_SEND_MESSAGE_SUCCESS(1309, "Zalo 发送消息成功"),
    ZALO_SEND_MESSAGE_FAILED(1310, "Zalo 发送消息失败"),
    ZALO_SEND_MESSAGE_CANCEL(1311, "Zalo 发送消息取消"),

    /**
     * Sits far outside the 100–1311 range used by the other constants, so no block arithmetic on
     * codes will reach it.
     */
    CHANNEL_EXTEND(101301, "渠道扩展");


    private final int code;
    private final String message;

    ResultCode(int code, String msg) {
        this.code = code;
        this.message = msg;
    }

    /**
     * Hand-written switch rather than a lookup over values(), so a newly added constant is
     * unreachable through this method until a matching case is added. Any unlisted status falls
     * through to null, e.g. parser(999) or parser(0) both return null, so callers must handle a
     * null result; parser(1207) returns SHAREPICTURE_CANCEL.
     */
    public static ResultCode parser(int status) {
        switch (status) {
            case 100:
                return PAY_SUCCESS;
            case 101:
                return PAY_FAILED;
            case 102:
                return PAY_CANCEL;
            case 200:
                return LOGOUT;
            case 300:
                return LOGIN_SUCCESS;
            case 301:
                return LOGIN_FAILED;
            case 302:
                return LOGIN_CANCEL;
            case 400:
                return INIT_SUCCESS;
            case 401:
                return INIT_FAILED;
            case 500:
                return EXIT_GAME;
            case 501:
                return EXIT_GAME_DIALOG;
            case 600:
                return SWITCH_USER_SUCCESS;
            case 601:
                return SWITCH_USER_FAILED;
            case 700:
                return PAY_HISTORY_SUCCESS;
            case 701:
                return PAY_HISTORY_FAILED;
            case 800:
                return GOODS_SUCCESS;
            case 801:
                return GOODS_FAILED;

            case 1101:
                return HOST_SUCCESS;
            case 1102:
                return HOST_FAILED;
            case 1103:
                return AUTH_SUCCESS;
            case 1201:
                return SHARE_URL_CANCEL;
            case 1202:
                return SHARE_URL_FAILED;
            case 1203:
                return SHARE_URL_SUCCESS;
            case 1204:
                return INVITE_SUCCESS;
            case 1205:
                return INVITE_FAILED;
            case 1206:
                return INVITE_CANCEL;
            case 1207:
                return SHAREPICTURE_CANCEL;
            case 1208:
                return SHAREPICTURE_FAILED;
            case 1209:
                return SHAREPICTURE_SUCCESS;
            case 1300:
                return GETFRIEND_SUCCESS;
            case 1301:
                return GETFRIEND_FAILED;
            case 1302:
                return GETFRIEND_CANCEL;
            case 1303:
                return GETPROFILE_SUCCESS;
            case 1304:
                return GETPROFILE_FAILED;
            case 1305:
                return GETPROFILE_CANCEL;
            case 1306:
                return SHARE_CUSTOM_SUCCESS;
            case 1307:
                return SHARE_CUSTOM_FAILED;
            case 1308:
                return SHARE_CUSTOM_CANCEL;
            case 1309:
                return ZALO_SEND_MESSAGE_SUCCESS;
            case 1310:
                return ZALO_SEND_MESSAGE_FAILED;
            case 1311:
                return ZALO_SEND_MESSAGE_CANCEL;
            case 101301:
                return CHANNEL_EXTEND;
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Prints the code and message rather than the constant name, e.g. PAY_SUCCESS renders as
        // Result{code=100, message='支付成功'}.
        return "Result{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
