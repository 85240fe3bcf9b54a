/*
 * Channel base that adds a ChannelHandle. initSDK(ChannelHandle) stores it before calling the
 * subclass's initSDK(). Most API hooks are empty defaults. apiAvailable answers from the SdkConfig
 * flags in the stored PlatformConfig.
 */
package com.ixraro.mgp.sdk.platform.base;

import com.ixraro.mgp.sdk.platform.api.code.ApiCode;
import com.ixraro.mgp.sdk.platform.config.SdkConfig;
import com.ixraro.mgp.sdk.platform.core.ChannelHandle;

public abstract class AbstractChannel extends AbstractBase {

    private ChannelHandle handle;

    /**
     * The handle is stored even if initSDK() then throws, and the exception propagates to the
     * caller.
     */
    public final void initSDK(final ChannelHandle handle) throws Exception {
        this.handle = handle;
        initSDK();
    }

    public ChannelHandle getHandle() {
        return handle;
    }

    public abstract void initSDK() throws Exception;

    public void enterServer() {
    }

    public void gameStarted() {
    }

    public void gameEvent(final String eventMessage) {
    }

    public void channelExtend(final String channelId,
                              final String json) {
    }

    public void fps(final int fps) {
    }

    public void tokenVerify(final boolean result) {
    }


    public void replaceOrder() {
    }

    public void otherVerify(final boolean result, final String userId,
                            final String cyToken) {
    }

    /**
     * getConfig() is null until onAppCreate(Application, ...) has run, so calling this earlier
     * throws a NullPointerException, as does a null apiCode in the switch.
     */
    public boolean apiAvailable(final ApiCode apiCode) {
        final SdkConfig sdkConfig = getConfig().getSdkConfig();
        switch (apiCode) {
            case LOGOUT:
                return sdkConfig.isLogout();
            case SWITCH_USER:
                return sdkConfig.isSwitchUser();
            case USER_CENTER:
                return sdkConfig.isUserCenter();
            case SERVICE_CENTER:
                return sdkConfig.isServiceCenter();
            case EXIT:
                return sdkConfig.isExitDialog();
            // Only the five listed codes can return true. For example, EXIT returns
            // isExitDialog(), while any other code returns false.
            default:
                return false;
        }
    }

    public void roleCreate() {
    }

    public void roleUpgrade() {
    }
}
