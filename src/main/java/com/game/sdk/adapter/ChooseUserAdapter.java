/*
 * Lists saved accounts by username for an account chooser. The row at selectedIndex is drawn in
 * larger white text and every other row in smaller gray text. Rows reuse inflated views through a
 * ViewHolder stored as the view's tag, and the layout and view ids are looked up by name through
 * ResourceUtil.
 */
package com.game.sdk.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.domain.UserInfo;
import com.game.sdk.util.ResourceUtil;

import java.util.List;

public class ChooseUserAdapter extends BaseAdapter {
	private Activity activity;
	private List<UserInfo> users;
	/**
	 * Defaults to 0, so the first row is highlighted until this is changed. Changing it does not
	 * redraw the list until notifyDataSetChanged is called.
	 */
	private int selectedIndex;

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public ChooseUserAdapter(Activity activity, List<UserInfo> users) {
		super();
		this.activity = activity;
		this.users = users;
	}

	@Override
	public int getCount() {
		// The users list must not be null; an empty list gives 0.
		if (users.size() != 0) {
			return users.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (users.size() == 0 || users == null) {
			return null;
		}
		return users.get(position);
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
							"yxf_adapter_choose_user_list_item"), null);
			holder.name = (TextView) convertView.findViewById(ResourceUtil
					.getResourceId(activity, "id", "name"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserInfo user = users.get(position);
		holder.name.setText(user.username);

		// Both branches set colour and size so that a recycled view does not keep the highlight of
		// the row it showed before.
		if (position == selectedIndex) {
			holder.name.setTextColor(Color.WHITE);
			holder.name.setTextSize(20);
		} else {
			holder.name.setTextColor(Color.parseColor("#7F7C7C"));
			holder.name.setTextSize(14);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView name;
	}
}
