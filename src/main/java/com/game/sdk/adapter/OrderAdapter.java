/*
 * Shows order history rows with order id, amount, payment type, game name and creation time. The
 * values are copied straight from each Order into a recycled ViewHolder, and only the creation
 * time is converted, from epoch seconds to a date-time string. Unlike the other list adapters
 * here, it tolerates a null list by reporting zero rows.
 */
package com.game.sdk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.domain.Order;
import com.game.sdk.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
	private Activity activity;
	private List<Order> orders;

	public OrderAdapter(Activity activity, List<Order> orders) {
		super();
		this.activity = activity;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so getView is never asked for a position and never
		// dereferences it.
		if (orders != null) {
			return orders.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list or a null entry. A position outside the list still throws
		// IndexOutOfBoundsException from List.get.
		if (orders != null && orders.get(position) != null) {
			return orders.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					ResourceUtil.getResourceId(activity, "layout",
							"yxf_adapter_order_list_item"), null);
			holder.orderId = (TextView) convertView.findViewById(ResourceUtil
					.getResourceId(activity, "id", "orderid"));
			holder.amount = (TextView) convertView.findViewById(ResourceUtil
					.getResourceId(activity, "id", "amount"));
			holder.payType = (TextView) convertView.findViewById(ResourceUtil
					.getResourceId(activity, "id", "paytype"));
			holder.gameName = (TextView) convertView.findViewById(ResourceUtil
					.getResourceId(activity, "id", "game_name"));
			holder.createTime = (TextView) convertView
					.findViewById(ResourceUtil.getResourceId(activity, "id",
							"create_time"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Order order = orders.get(position);
		holder.orderId.setText(order.orderid);
		holder.amount.setText(order.amount);
		holder.payType.setText(order.paytype);
		holder.gameName.setText(order.game);
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// create_time is in seconds; for example "60" becomes 60000 ms. It is shown with hours,
		// minutes and seconds in the device's default time zone.
		long start = Long.parseLong(order.create_time) * 1000;
		holder.createTime.setText(fmt.format(new Date(start)));
		return convertView;

	}

	private class ViewHolder {
		TextView orderId;
		TextView amount;
		TextView payType;
		TextView gameName;
		TextView createTime;
	}

}
