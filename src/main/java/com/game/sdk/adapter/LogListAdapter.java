/*
 * Lists claimed gift codes, with each row showing the title, the code and the validity start and
 * end dates. A button on each row copies that row's code to the clipboard. Codes of 11 or more
 * characters scroll as a marquee, and shorter ones are shown plainly. Rows reuse views through a
 * ViewHolder tag, so every visual setting is applied in both directions on each bind.
 */
package com.game.sdk.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.domain.LogList;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LogListAdapter extends BaseAdapter {
	private Activity activity;
	private List<LogList> logs;

	public LogListAdapter(Activity activity, List<LogList> logs) {
		super();
		this.activity = activity;
		this.logs = logs;
	}

	@Override
	public int getCount() {
		if (logs.size() != 0) {
			return logs.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (logs.size() == 0 || logs == null) {
			return null;
		}
		return logs.get(position);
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
			convertView = LayoutInflater
					.from(activity)
					.inflate(
							ResourceUtil
									.getResourceId(activity, "layout",
											"yxf_adapter_gift_list_item_loglist"),
							null);
			holder.title = (TextView) convertView.findViewById(ResourceUtil
					.getResourceId(activity, "id", "libao_name"));
			holder.code = (TextView) convertView.findViewById(ResourceUtil
					.getResourceId(activity, "id", "libao_code"));
			holder.getButton = (TextView) convertView.findViewById(ResourceUtil
					.getResourceId(activity, "id", "get"));
			holder.startDate = (TextView) convertView.findViewById(ResourceUtil
					.getResourceId(activity, "id", "start_date"));
			holder.endDate = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "end_date"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final LogList log = logs.get(position);
		holder.title.setText(log.title);
		holder.code.setText(log.code);
		LogUtil.getInstance("-----LogListAdapter-----").d(
				"info.code.length() = " + log.code.length());
		// The threshold is inclusive: an 11-character code scrolls and a 10-character one does
		// not. The marquee runs only while the view holds focus, which is why it is made
		// focusable.
		if (log.code.length() >= 11) {
			holder.code.setHorizontallyScrolling(true);
			holder.code.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			holder.code.setFocusable(true);
			holder.code.setFocusableInTouchMode(true);
		} else { // 复用的行可能带着上一条长卡号的滚动设置
			holder.code.setHorizontallyScrolling(false);
			holder.code.setEllipsize(null);
			holder.code.setFocusable(false);
			holder.code.setFocusableInTouchMode(false);
		}

		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		// starttime and endtime are decimal seconds; for example "60" becomes 60000 ms. A
		// non-numeric value throws NumberFormatException out of getView.
		long start = Long.parseLong(log.starttime) * 1000;
		long end = Long.parseLong(log.endtime) * 1000;
		// The format has no time of day, and dates are rendered in the device's default time zone.
		holder.startDate.setText(fmt.format(new Date(start)));
		holder.endDate.setText(fmt.format(new Date(end)));
		// The listener captures this row's final log, so a recycled view copies the code it
		// currently shows.
		holder.getButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before API 11 only the text-based ClipboardManager exists; later versions use
				// ClipData on the content ClipboardManager.
				if (Build.VERSION.SDK_INT < 11) {
					ClipboardManager cbb = (ClipboardManager) activity
							.getSystemService(Activity.CLIPBOARD_SERVICE);
					// Trimming drops leading and trailing whitespace, so only the code itself is
					// pasted.
					cbb.setText(log.code.toString().trim());
				} else {
					android.content.ClipboardManager cbb = (android.content.ClipboardManager) activity
							.getSystemService(Activity.CLIPBOARD_SERVICE);
					cbb.setPrimaryClip(ClipData.newPlainText(null,
							log.code.toString().trim()));
				}

				Toast.makeText(activity, "已复制到粘贴板", Toast.LENGTH_SHORT)
						.show();
			}
		});
		return convertView;

	}

	private class ViewHolder {
		TextView title;
		TextView code;
		TextView getButton;
		TextView startDate;
		TextView endDate;
	}
}
