/*
 * Supplies two pages, each a GiftFragment, and both share the same gift list and log list. The
 * page position (0 or 1) is passed to the fragment as its mode. Because getItemPosition returns
 * POSITION_NONE, notifyDataSetChanged makes each page go through instantiateItem again, which
 * pushes the current lists into it.
 */
package com.game.sdk.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.game.sdk.domain.GiftInfo;
import com.game.sdk.domain.LogList;
import com.game.sdk.fragment.GiftFragment;

import java.util.List;

public class GiftPagerAdapter extends FragmentPagerAdapter {
	public List<GiftInfo> giftList = null;

	public List<LogList> logList = null;
	private Activity activity = null;

	public GiftPagerAdapter(FragmentManager fm, Activity activity,
			List<GiftInfo> giftList, List<LogList> logList) {
		super(fm);
		this.activity = activity;
		this.giftList = giftList;
		this.logList = logList;
	}

	@Override
	public Fragment getItem(int position) {
		return new GiftFragment(activity);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GiftFragment giftF = (GiftFragment) super.instantiateItem(container,
				position);
		// These setters run whether super returned a new fragment or one the FragmentManager
		// already held, so reused pages also get the current mode and lists.
		giftF.setMode(position);
		giftF.setGiftList(giftList);
		giftF.setLogList(logList);
		return giftF;
	}

}
