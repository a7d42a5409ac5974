/*
 * Shows three registration pages in a ViewPager under three tab views, keeping each tab's height,
 * background, text color and text size in step with the current page. Tabs use a 1-based index
 * while pager pages are 0-based, so onPageSelected adds one and the click handler passes both
 * numbers. Every tap or swipe runs all four update methods with the same index. Cancel and back
 * both reopen LoginActivity and finish this screen.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.adapter.RegisterAdapter;
import com.game.sdk.util.DisplayUtil;
import com.game.sdk.util.ResourceUtil;

/**
 * 注册activity
 * 
 */

public class RegisterActivity extends FragmentActivity implements View.OnClickListener {
	
	private ViewPager viewPager;
	private RegisterAdapter adapter;
	private TextView phoneRegisterText, userRegisterText, oneRegisterText;
	private ImageView phoneRegisterBg, userRegisterBg, oneRegisterBg,
			cancelImage;
	private Activity activity;
	/**
	 * Two shared layout objects, each with zero width and weight 1, so the three tabs split the
	 * width equally. The selected tab fills the height, while the others are 30 dp tall.
	 */
	private LinearLayout.LayoutParams selectedParams, unselectedParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 注册页由适配器按位置重建，不恢复系统保存的 Fragment（它们只带着适配器给的类型）
		super.onCreate(null);
		if (YXFSDKManager.getInstance(this).isLandscape())// 如果是横屏
		{
			// 横向
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_register"));
		activity = this;

		YXFSDKManager.getInstance(activity).getWindow(activity,
				240, 20);

		// findViews must run first because setupPager and bindClickListeners use the views it
		// assigns.
		findViews();
		// 设置监听器
		setupPager();

		bindClickListeners();
	}

	// 添加监听
	private void bindClickListeners() {
		phoneRegisterText.setOnClickListener(this);
		userRegisterText.setOnClickListener(this);
		oneRegisterText.setOnClickListener(this);
		cancelImage.setOnClickListener(this);
	}

	private void setupPager() {
		// Sets LoginActivity's static flags to remember-password on and quick-login off each time
		// the registration pages are built.
		LoginActivity.isRememberPassword = true;
		LoginActivity.isQuickLogin = false;
		adapter = new RegisterAdapter(getSupportFragmentManager(), activity, 3);
		viewPager.setAdapter(adapter);
		// With three pages, a limit of 3 keeps every page alive while switching tabs instead of
		// recreating it.
		viewPager.setOffscreenPageLimit(3);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				adapter.getItemPosition(position);

				// Converts the 0-based page position to the 1-based tab index. Swiping to position
				// 1 gives index 2, which highlights the user tab.
				position++;
				updateLayoutWeights(position);
				updateBackgrounds(position);
				updateTextColors(position);
				updateTextSizes(position);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// The two layout params must exist before the first updateLayoutWeights call below, which
		// applies them to the tab backgrounds.
		selectedParams = new LinearLayout.LayoutParams(
				DisplayUtil.dip2px(activity, 0),
				LinearLayout.LayoutParams.MATCH_PARENT, 1);

		unselectedParams = new LinearLayout.LayoutParams(
				DisplayUtil.dip2px(activity, 0), DisplayUtil.dip2px(
						activity, 30), 1);

		// The pager already sits on page 0, so setCurrentItem(0) fires no page change; the first
		// tab is therefore styled here directly.
		updateLayoutWeights(1);
		updateBackgrounds(1);
		updateTextColors(1);
		updateTextSizes(1);
		viewPager.setCurrentItem(0);
	}

	private void findViews() {
		phoneRegisterText = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id",
				"phone_register"));
		userRegisterText = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id",
				"user_register"));
		oneRegisterText = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id",
				"one_register"));

		phoneRegisterBg = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id",
				"phone_register_bg"));
		userRegisterBg = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id",
				"user_register_bg"));
		oneRegisterBg = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id",
				"one_register_bg"));

		cancelImage = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "cancel"));

		viewPager = (ViewPager) findViewById(ResourceUtil.getResourceId(activity, "id", "viewpager"));
	}

	@Override
	public void onClick(View v) {

		// Styles the tab at once, then moves the pager. When the page actually changes,
		// onPageSelected applies the same index again.
		if (v.getId() == ResourceUtil.getResourceId(activity, "id", "phone_register")) {
			updateLayoutWeights(1);
			updateBackgrounds(1);
			updateTextColors(1);
			updateTextSizes(1);
			viewPager.setCurrentItem(0);
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "user_register")) {
			updateLayoutWeights(2);
			updateBackgrounds(2);
			updateTextColors(2);
			updateTextSizes(2);
			viewPager.setCurrentItem(1);
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "one_register")) {
			updateLayoutWeights(3);
			updateBackgrounds(3);
			updateTextColors(3);
			updateTextSizes(3);
			viewPager.setCurrentItem(2);
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "cancel")) {// 返回
			Intent intent = new Intent(this, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 字体大小
	 * 
	 * @param index
	 */
	private void updateTextSizes(int index) {
		// The selected tab gets the large size and no top padding; the others get the small size
		// and 10 dp of top padding. Landscape uses 16 and 14, portrait uses 14 and 12, and
		// setTextSize reads these as sp.
		int large;
		int small;
		if (YXFSDKManager.getInstance(this).isLandscape())// 如果是横屏
		{
			large = 16;
			small = 14;
		} else {
			large = 14;
			small = 12;
		}

		switch (index) {
		case 1:
			phoneRegisterText.setTextSize(large);
			userRegisterText.setTextSize(small);
			oneRegisterText.setTextSize(small);

			phoneRegisterText.setPadding(0,
					DisplayUtil.dip2px(activity, 0), 0, 0);
			userRegisterText.setPadding(0,
					DisplayUtil.dip2px(activity, 10), 0, 0);
			oneRegisterText.setPadding(0,
					DisplayUtil.dip2px(activity, 10), 0, 0);
			break;
		case 2:
			phoneRegisterText.setTextSize(small);
			userRegisterText.setTextSize(large);
			oneRegisterText.setTextSize(small);

			phoneRegisterText.setPadding(0,
					DisplayUtil.dip2px(activity, 10), 0, 0);
			userRegisterText.setPadding(0,
					DisplayUtil.dip2px(activity, 0), 0, 0);
			oneRegisterText.setPadding(0,
					DisplayUtil.dip2px(activity, 10), 0, 0);
			break;
		case 3:
			phoneRegisterText.setTextSize(small);
			userRegisterText.setTextSize(small);
			oneRegisterText.setTextSize(large);

			phoneRegisterText.setPadding(0,
					DisplayUtil.dip2px(activity, 10), 0, 0);
			userRegisterText.setPadding(0,
					DisplayUtil.dip2px(activity, 10), 0, 0);
			oneRegisterText.setPadding(0,
					DisplayUtil.dip2px(activity, 0), 0, 0);
			break;

		default:
			break;
		}
	}

	/**
	 * 设置字体颜色
	 * 
	 * @param index
	 */
	private void updateTextColors(int index) {
		// The selected tab is white and the others gray. Here and in the other update methods, an
		// index outside 1 to 3 changes nothing.
		switch (index) {
		case 1:
			phoneRegisterText.setTextColor(Color.WHITE);
			userRegisterText.setTextColor(Color.GRAY);
			oneRegisterText.setTextColor(Color.GRAY);
			break;
		case 2:
			phoneRegisterText.setTextColor(Color.GRAY);
			userRegisterText.setTextColor(Color.WHITE);
			oneRegisterText.setTextColor(Color.GRAY);
			break;
		case 3:
			phoneRegisterText.setTextColor(Color.GRAY);
			userRegisterText.setTextColor(Color.GRAY);
			oneRegisterText.setTextColor(Color.WHITE);
			break;

		default:
			break;
		}
	}

	/**
	 * 切换背景颜色
	 * 
	 * @param index
	 */
	private void updateBackgrounds(int index) {
		// Each tab has a light and a dark drawable for its left, center or right position, and
		// only the selected tab gets its light one. Index 2, for example, gives left_dark,
		// center_light and right_dark.
		switch (index) {
		case 1:
			phoneRegisterBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable",
					"left_light"));
			userRegisterBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable",
					"center_dark"));
			oneRegisterBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable",
					"right_dark"));
			break;
		case 2:
			phoneRegisterBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable",
					"left_dark"));
			userRegisterBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable",
					"center_light"));
			oneRegisterBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable",
					"right_dark"));
			break;
		case 3:
			phoneRegisterBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable",
					"left_dark"));
			userRegisterBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable",
					"center_dark"));
			oneRegisterBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable",
					"right_light"));
			break;

		default:
			break;
		}
	}

	/**
	 * 更改各切换栏的比重
	 * 
	 * @param index
	 *            当前选中的位置编号 从 1开始
	 */
	private void updateLayoutWeights(int index) {
		// The selected tab gets selectedParams, at full height, and the others get
		// unselectedParams, at 30 dp. The views share these two objects rather than holding
		// copies.
		switch (index) {
		case 1:
			phoneRegisterBg.setLayoutParams(selectedParams);
			userRegisterBg.setLayoutParams(unselectedParams);
			oneRegisterBg.setLayoutParams(unselectedParams);
			break;
		case 2:
			phoneRegisterBg.setLayoutParams(unselectedParams);
			userRegisterBg.setLayoutParams(selectedParams);
			oneRegisterBg.setLayoutParams(unselectedParams);
			break;
		case 3:
			phoneRegisterBg.setLayoutParams(unselectedParams);
			userRegisterBg.setLayoutParams(unselectedParams);
			oneRegisterBg.setLayoutParams(selectedParams);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The base call finishes this activity; LoginActivity is then reopened in a new task, the
		// same as the cancel image does.
		super.onBackPressed();
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
}
