package com.velmetro.extension;

import android.util.Log;

import com.adobe.air.BaseExtension;
import com.adobe.fre.FREContext;

public class VelmeTroExtension extends BaseExtension {

	private final static String TAG = "VelmeTroExtension";

	/**
	 * Ignores extId and always returns the same VelmeTroContext singleton.
	 */
	@Override
	public FREContext createContext(String extId) {
		Log.i(TAG, "Enter createContext ...");
		return VelmeTroContext.getInstance();
	}

}
