package com.u8.sdk;

/**
 * Stand-in for the U8 channel framework (not served by any registry), the host that loads this plug-in: one
 * payment, whose extension carries the order.
 */
public class PayParams {
	private String extension;

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
}
