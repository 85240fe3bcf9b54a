/*
 * Stand-in for the publisher SDK's OrderEntity (vng.com.gtsdk, not rebuilt): an order the payment
 * server created for one purchase.
 */
package vng.com.gtsdk.gtpaymentkit.model;

public class OrderEntity {
    public final long orderNumber;

    public OrderEntity(long orderNumber) {
        this.orderNumber = orderNumber;
    }
}
