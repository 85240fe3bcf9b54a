/*
 * Handles the result of one order verification request and retries it after failures. NetCenter
 * reports back through onSuccess or onFailed. Each failure up to RETRY_COUNT schedules the same
 * request again on this Handler after a longer delay. Once the retries are used up, the
 * ChannelHandle is told that verification failed.
 */
package com.ixraro.mgp.sdk.platform.core;

import android.os.Handler;
import android.os.Message;

import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;

public class VerifyOrderImpl extends Handler implements OnRequestListener<Boolean> {

    private final String uid;
    private final String orderId;
    private final String goodsRegisterId;
    private final double goodsPrice;
    private static final int RETRY_COUNT = 2;
    private static final int RETRY_INTERVAL = 2000;

    private ChannelHandle channelHandle;

    /**
     * Counts failures. At 1 the request is retried after 2000 ms and at 2 after 4000 ms. At 3 the
     * order is reported as failed, so there are two retries in all.
     */
    private int count = 1;

    public VerifyOrderImpl(ChannelHandle channelHandle, String uid, String orderId, String goodsRegisterId, double goodsPrice) {
        this.channelHandle = channelHandle;
        this.uid = uid;
        this.orderId = orderId;
        this.goodsRegisterId = goodsRegisterId;
        this.goodsPrice = goodsPrice;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    @Override
    public void onSuccess(Boolean success) {
        // A false result neither reports to the ChannelHandle nor retries.
        if (success) {
            //效验成功
            channelHandle.payVerifySuccess(orderId, goodsPrice);
        }
    }

    @Override
    public void onFailed(final String msg) {
        if (count > RETRY_COUNT) {
            channelHandle.payVerifyFailed(orderId, goodsPrice);
        } else {
            // The retry runs on the Looper of the thread that created this Handler.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    NetCenter.getInstance().requestVerifyOrder(uid, orderId, goodsRegisterId, goodsPrice, VerifyOrderImpl.this);
                }
            }, count * RETRY_INTERVAL);

            count++;
        }
    }

    @Override
    public void onFinish() {

    }
}
