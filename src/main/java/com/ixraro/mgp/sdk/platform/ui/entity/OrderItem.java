/*
 * Holds one order from the purchase history, with every value fixed at construction; OrderAdapter
 * reads the name, count, price, date, status text and order id to fill one row.
 */
package com.ixraro.mgp.sdk.platform.ui.entity;

/**
 * 订单: one row of the purchase history.
 */
public class OrderItem {

	private final String orderId;
	private final String goodsRegisterId;
	private final int goodsNumber;
	/**
	 * A plain double, which the adapter formats to at most two decimals.
	 */
	private final double goodsPrice;
	private final String createDate;
	private final int orderStatus;
	private final String goodsName;
	/**
	 * The text shown as the status in the row; the adapter never shows the numeric orderStatus.
	 */
	private final String orderStatusMsg;

	public OrderItem(String orderId, String goodsRegisterId, int goodsNumber, double goodsPrice, String createDate,
			int orderStatus, String goodsName, String orderStatusMsg) {
		this.orderId = orderId;
		this.goodsRegisterId = goodsRegisterId;
		this.goodsNumber = goodsNumber;
		this.goodsPrice = goodsPrice;
		this.createDate = createDate;
		this.orderStatus = orderStatus;
		this.goodsName = goodsName;
		this.orderStatusMsg = orderStatusMsg;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getGoodsNumber() {
		return goodsNumber;
	}

	public double getGoodsPrice() {
		return goodsPrice;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getOrderStatusMsg() {
		return orderStatusMsg;
	}
}
