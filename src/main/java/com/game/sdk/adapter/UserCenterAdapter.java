package com.game.sdk.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.game.sdk.fragment.UserCenterFragmentManager;

/**
 * Pager with pageCount pages, each a UserCenterFragmentManager that takes its page position as its
 * tab index. Returning POSITION_NONE makes every page go through instantiateItem again after
 * notifyDataSetChanged. instantiateItem then sets the index on both newly created and reused
 * fragments.
 */
public class UserCenterAdapter extends FragmentPagerAdapter {
	private Activity activity = null;
	private int pageCount = 0;

	public UserCenterAdapter(FragmentManager fm, Activity activity, int pageCount) {
		super(fm);
		this.activity = activity;
		this.pageCount = pageCount;
	}

	@Override
	public Fragment getItem(int position) {
		return new UserCenterFragmentManager(activity);
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		UserCenterFragmentManager uf = (UserCenterFragmentManager) super.instantiateItem(container, position);
		// The position doubles as the tab index, so page 0 is tab 0, page 1 is tab 1, and so on.
		uf.setTabIndex(position);
		return uf;
	}
}
