package com.tencent.tauth;

/**
 * Stand-in for the QQ sign-in SDK (not served by any registry): the listener of one QQ login.
 */
public interface IUiListener {
	public void onComplete(Object response);
	public void onError(UiError err);
	public void onCancel();
}
