package com.tencent.tauth;

/**
 * Stand-in for the QQ sign-in SDK (not served by any registry): an error the QQ app answers with.
 */
public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
