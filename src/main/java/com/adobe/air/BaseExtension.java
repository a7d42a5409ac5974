/*
 * Minimal FREExtension base: initialize and dispose do nothing, and subclasses only supply the
 * context for a context type.
 */
package com.adobe.air;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * 扩展入口，运行时通过反射创建
 */
public abstract class BaseExtension implements FREExtension {

	@Override
	public void initialize() {
	}

	@Override
	public abstract FREContext createContext(String contextType);

	@Override
	public void dispose() {
	}
}
