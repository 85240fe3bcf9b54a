/*
 * Stand-in for the publisher SDK's CreateOrderCallback (vng.com.gtsdk, not rebuilt): the payment
 * server's answer to an order request.
 */
package vng.com.gtsdk.gtpaymentkit.listener;

import vng.com.gtsdk.gtpaymentkit.model.OrderEntity;

public interface CreateOrderCallback {
    void createSuccess(OrderEntity orderEntity);

    void createFail(String mess);
}
