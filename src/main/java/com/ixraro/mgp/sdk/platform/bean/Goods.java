/*
 * One goods entry. The constructor takes the five defining fields (name, number, id, register id
 * and price), and the rest default to null or 0. Number, price, icon, description, push info and
 * type can change later through chaining setters, while name, id and register id stay as
 * constructed.
 */
package com.ixraro.mgp.sdk.platform.bean;

/**
 * 商品: one goods entry of the server list or of a pay call; setters chain.
 */
public class Goods {

	private String goodsName;
	private int goodsNumber;
	private String goodsId;
	private String goodsRegisterId;
	private double goodsPrice;
	private String goodsIcon;
	private String goodsDescribe;
	/**
	 * Neither of GoodsList's JSON methods reads or writes pushInfo.
	 */
	private String pushInfo;
	/**
	 * 0 unless set; toJsonBean's optInt also gives 0 when the server omits type.
	 */
	private int type;

	public Goods(String goodsName, int goodsNumber, String goodsId, String goodsRegisterId, double goodsPrice) {
		this.goodsName = goodsName;
		this.goodsNumber = goodsNumber;
		this.goodsId = goodsId;
		this.goodsRegisterId = goodsRegisterId;
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public int getGoodsNumber() {
		return goodsNumber;
	}

	public Goods setGoodsNumber(int goodsNumber) {
		this.goodsNumber = goodsNumber;
		return this;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsRegisterId() {
		return goodsRegisterId;
	}

	public double getGoodsPrice() {
		return goodsPrice;
	}

	public Goods setGoodsPrice(double goodsPrice) {
		this.goodsPrice = goodsPrice;
		return this;
	}

	public String getGoodsIcon() {
		return goodsIcon;
	}

	public Goods setGoodsIcon(String goodsIcon) {
		this.goodsIcon = goodsIcon;
		return this;
	}

	public String getGoodsDescribe() {
		return goodsDescribe;
	}

	public Goods setGoodsDescribe(String goodsDescribe) {
		this.goodsDescribe = goodsDescribe;
		return this;
	}

	public String getPushInfo() {
		return pushInfo;
	}

	public Goods setPushInfo(String pushInfo) {
		this.pushInfo = pushInfo;
		return this;
	}

	/**
	 * 3 marks goods bought at any amount (payWilful).
	 */
	public int getType() {
		return type;
	}

	public Goods setType(int type) {
		this.type = type;
		return this;
	}

	@Override
	public String toString() {
		// Leaves out icon and description; a null field prints as "null".
		return "Goods{id=" + goodsId + ", registerId=" + goodsRegisterId + ", name=" + goodsName + ", number="
				+ goodsNumber + ", price=" + goodsPrice + ", type=" + type + ", pushInfo=" + pushInfo + "}";
	}
}
