/*
 * Lists notices with their title and creation date. A title is drawn light gray once its read flag
 * is "1" and dark otherwise. Rows reuse views through a ViewHolder tag, and the colour is set in
 * both branches so a recycled row does not keep the previous notice's state.
 */
package com.game.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.domain.Proclamation;
import com.game.sdk.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {
	private Context context;
	private List<Proclamation> notices;

	public NoticeAdapter(Context context, List<Proclamation> notices) {
		super();
		this.context = context;
		this.notices = notices;
	}

	@Override
	public int getCount() {
		// The notices list must not be null; an empty list gives 0.
		if (notices.size() != 0) {
			return notices.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (notices.size() == 0 || notices == null) {
			return null;
		}
		return notices.get(position);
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
			convertView = LayoutInflater.from(context).inflate(
					ResourceUtil.getResourceId(context, "layout",
							"yxf_adapter_notice_list_item"), null);
			holder.title = (TextView) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "item_title"));
			holder.date = (TextView) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "item_date"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Proclamation notice = notices.get(position);
		holder.title.setText(notice.title);
		// getRead() must not return null. Any value other than "1", including an empty string,
		// counts as unread.
		if (notice.getRead().equals("1")) {
			holder.title.setTextColor(Color.parseColor("#7F7C7C"));
		} else {
			holder.title.setTextColor(Color.parseColor("#333333"));
		}
		
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		// createtime is in seconds, so it is multiplied by 1000 for Date. A non-numeric value
		// throws NumberFormatException from getView.
		long start = Long.parseLong(notice.createtime) * 1000;
		holder.date.setText(fmt.format(new Date(start)));
		return convertView;

	}

	private class ViewHolder {
		TextView title;
		TextView date;
	}
}
