/*
 * Converts between the server's goods JSON and Goods objects. toJsonBean parses an answer into a
 * list, and toJsonArray writes a GoodsList back under the same keys, leaving out pushInfo. The
 * constructor's list is kept and returned as is, so changes made through getData show in later
 * toJsonArray output.
 */
package com.ixraro.mgp.sdk.platform.bean;

import com.ixraro.mgp.sdk.platform.utils.PlatformLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表: the server's goods, read from and written to the same item keys.
 */
public class GoodsList {

	private final List<Goods> data;

	public GoodsList(List<Goods> data) {
		this.data = data;
	}

	public List<Goods> getData() {
		return data;
	}

	/**
	 * Parses the goods list answer {"data": [{goods_id, goods_register_id, goods_name, goods_number,
	 * goods_price, goods_describe, goods_icon, type}, ...]}.
	 */
	public static List<Goods> toJsonBean(String json) throws JSONException {
		JSONArray array = new JSONObject(json).getJSONArray("data");
		List<Goods> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			// Name, number, id, register id and price are required, and a missing one throws so no
			// list is returned. Description and icon fall back to "", and type to 0.
			list.add(new Goods(item.getString("goods_name"), item.getInt("goods_number"), item.getString("goods_id"),
					item.getString("goods_register_id"), item.getDouble("goods_price"))
					.setGoodsDescribe(item.optString("goods_describe")).setGoodsIcon(item.optString("goods_icon"))
					.setType(item.optInt("type")));
		}
		return list;
	}

	/**
	 * Only a price that is not a finite number can fail; the goods before it are kept.
	 */
	public JSONArray toJsonArray() {
		JSONArray array = new JSONArray();
		try {
			for (Goods goods : data) {
				// A null icon or description is left out of its object, because put with a null
				// value removes the key.
				array.put(new JSONObject().put("goods_id", goods.getGoodsId())
						.put("goods_register_id", goods.getGoodsRegisterId()).put("goods_name", goods.getGoodsName())
						.put("goods_number", goods.getGoodsNumber()).put("goods_price", goods.getGoodsPrice())
						.put("goods_describe", goods.getGoodsDescribe()).put("goods_icon", goods.getGoodsIcon())
						.put("type", goods.getType()));
			}
		} catch (JSONException e) {
			PlatformLog.e(e);
		}
		return array;
	}
}
