package com.u8.sdk.verify;

/**
 * Stand-in for the U8 channel framework (not served by any registry), the host that loads this plug-in: the
 * game server's answer to a login.
 */
public class UToken {
	private boolean suc;
	private String extension;

	public UToken(boolean suc, String extension) {
		this.suc = suc;
		this.extension = extension;
	}

	public boolean isSuc() {
		return suc;
	}

	public String getExtension() {
		return extension;
	}
}
