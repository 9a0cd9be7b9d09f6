package com.u8.sdk;

/**
 * Stand-in for the U8 channel framework (not served by any registry), the host that loads this plug-in: a
 * channel's user adapter.
 */
public abstract class U8UserAdapter {
	public abstract void login();
	public abstract void logout();
	public abstract boolean isSupportMethod(String methodName);
}
