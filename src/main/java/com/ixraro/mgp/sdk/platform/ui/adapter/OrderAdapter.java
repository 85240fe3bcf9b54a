/*
 * Fills the purchase-history rows from a list of OrderItem that the owner holds and changes. The
 * row layout and all of its text and ids are looked up by name through ResourcesUtil. The adapter
 * keeps no copy of the list, so every change must be followed by notifyDataSetChanged before the
 * list redraws.
 */
package com.ixraro.mgp.sdk.platform.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraro.mgp.sdk.platform.ui.entity.OrderItem;
import com.ixraro.mgp.sdk.platform.utils.ResourcesUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Shows the rows of the list it is given; the owner changes the list and calls
 * notifyDataSetChanged.
 */
public class OrderAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<OrderItem> mData;

	public OrderAdapter(Context context, List<OrderItem> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public OrderItem getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the owner inserts or removes
		// rows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, and every field is overwritten below, so no text from an
		// earlier row remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayout("mgp_charge_recorder_item"), parent, false);
		}
		OrderItem item = mData.get(position);
		// The name and count become one label, for example "Gem" and 3 give "Gem x3".
		text(convertView, "mgp_charge_item_name", item.getGoodsName() + " x" + item.getGoodsNumber());
		// The pattern groups thousands and keeps at most two decimals: 1234.5 shows as "1,234.5"
		// and 6.0 as "6"; the separators follow the default locale.
		text(convertView, "mgp_charge_item_price", new DecimalFormat("#,##0.##").format(item.getGoodsPrice()));
		text(convertView, "mgp_charge_item_date", item.getCreateDate());
		text(convertView, "mgp_charge_item_status", item.getOrderStatusMsg());
		// The string resource is a format with one argument, which takes the order id.
		text(convertView, "mgp_charge_item_order",
				mContext.getString(ResourcesUtil.getString("mgp_charge_recorder_item_order"), item.getOrderId()));
		return convertView;
	}

	/**
	 * Each id must exist in the row layout; a missing name maps to -1, and no view is found for
	 * it.
	 */
	private static void text(View row, String id, String text) {
		((TextView) row.findViewById(ResourcesUtil.getId(id))).setText(text);
	}
}
