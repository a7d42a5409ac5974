/*
 * Shows gift packs as rows with a claim button. Each row first resets the button to the claimable
 * label and background. It then overrides them when remainGif is "0" (all handed out), and again
 * when activationCode is non-empty (already claimed), so the second state wins when both apply.
 * Tapping the button while the network is available opens GiftItemActivity with the gift's id and
 * finishes the current activity.
 */
package com.game.sdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.domain.GiftInfo;
import com.game.sdk.ui.floatwindowUI.GiftItemActivity;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.ResourceUtil;

import java.util.List;

public class GiftAdapter extends BaseAdapter {
	
	private Activity activity;
	private List<GiftInfo> giftList;
	public GiftAdapter(Activity activity,List<GiftInfo> giftList) {
		super();
		this.activity = activity;
		this.giftList = giftList;
	}
	@Override
	public int getCount() {
		if (giftList.size() != 0) {
			return giftList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (giftList.size() == 0 || giftList == null) {
			return null;
		}
		return giftList.get(position);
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
							"yxf_adapter_gift_list_item"), null);
			holder.title = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "libao_name"));
			holder.button = (TextView)convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "get"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GiftInfo gift =giftList.get(position);
		holder.title.setText(gift.title);
		// The reset is needed because a recycled row may still show the grey state of a previous
		// gift.
		holder.button.setText("领取");
		holder.button.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "sdk_login_in"));
		// remainGif is compared as the string "0" and must not be null here.
		if (gift.remainGif.equals("0")) {
			holder.button.setText("已领完");
			holder.button.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "sdk_login_in_gray"));
		}
		// This check runs after the sold-out one, so an already-claimed gift shows the claimed
		// label even when none are left.
		if (!TextUtils.isEmpty(gift.activationCode) || !gift.activationCode.equals("")) {
			holder.button.setText("已领取");
			holder.button.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "sdk_login_in_gray"));
		}
		// A new listener is set on every bind, so a reused row opens the gift it currently shows.
		holder.button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When offline, a toast is shown and the list stays open.
				if (!NetworkUtil.isNetworkAvailable(activity)) {
					Toast.makeText(activity, MessageStrings.networkError, Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(activity,GiftItemActivity.class);
				intent.putExtra("giftInfoId", gift.id);
				activity.startActivity(intent);
				// Finishing removes the list from the back stack, so it is not returned to from
				// the detail screen.
				activity.finish();
			}
		});
		return convertView;
		
	}

	private class ViewHolder {
		TextView title;
		TextView button;
	}

}
