package com.ixraro.mgp.sdk.platform.ui.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 *
 */
public class OrderList {
	
	private List<OrderItem> data ;
		
	public List<OrderItem> getData() {
		return data;
	}

	public void setData(List<OrderItem> data) {
		this.data = data;
	}

	/**
	 * Parses each element of the array into an order. An element missing a field, or with one of
	 * the wrong type, is logged and skipped. An empty page gives an empty list.
	 */
	public static OrderList toJson(JSONArray array){
		
		OrderList orderList = new OrderList();
		List<OrderItem> lists = new ArrayList<OrderItem>();
		OrderItem item ;
		for(int i = 0 ; i < array.length( ) ; i++){
			JSONObject object;
			try {
				object = array.getJSONObject(i);
				item = new OrderItem(object.getString("order_id"),
						object.getString("goods_register_id"),
						object.getInt("goods_number"),
						object.getDouble("goods_price"),
						object.getString("create_date"),
						object.getInt("order_status"),
						object.getString("goods_name"),
						object.getString("order_status_msg"));
				lists.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		orderList.setData(lists);
		return orderList;
	}
}
