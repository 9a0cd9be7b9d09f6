package com.u8.sdk;

import java.util.Map;

/**
 * Stand-in for the U8 channel framework (not served by any registry), the host that loads this plug-in: the
 * game's key-value settings.
 */
public class SDKParams {
	private Map<String, String> params;

	public SDKParams(Map<String, String> params) {
		this.params = params;
	}

	public String getString(String key) {
		return params.get(key);
	}
}
