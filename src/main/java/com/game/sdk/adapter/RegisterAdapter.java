/*
 * Pager with pageCount pages, each a RegisterFragmentManager that takes its page position as its
 * register type. Returning POSITION_NONE makes every page go through instantiateItem again after
 * notifyDataSetChanged. instantiateItem then sets the type on both newly created and reused
 * fragments.
 */
package com.game.sdk.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.game.sdk.fragment.RegisterFragmentManager;

public class RegisterAdapter extends FragmentPagerAdapter {
	private Activity activity=null;
	private int pageCount = 0;
	public RegisterAdapter(FragmentManager fm,Activity activity,int pageCount) {
		super(fm);
		this.activity=activity;
		this.pageCount=pageCount;
	}

	@Override
	public Fragment getItem(int position) {
		return new RegisterFragmentManager(activity);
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
		RegisterFragmentManager rf=(RegisterFragmentManager) super.instantiateItem(container, position);
		// The position doubles as the register type, so page 0 uses type 0, page 1 uses type 1,
		// and so on.
		rf.setRegisterType(position);
		return rf;
	}
}
