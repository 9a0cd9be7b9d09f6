package com.u8.sdk;

/**
 * Stand-in for the U8 channel framework (not served by any registry), the host that loads this plug-in: a
 * channel's payment adapter.
 */
public interface IPay {
	public void pay(PayParams data);
	public boolean isSupportMethod(String methodName);
}
