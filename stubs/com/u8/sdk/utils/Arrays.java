package com.u8.sdk.utils;

/**
 * Stand-in for the U8 channel framework (not served by any registry), the host that loads this plug-in.
 */
public class Arrays {
	public static boolean contain(String[] array, String value) {
		for (String item : array) {
			if (item.equals(value)) {
				return true;
			}
		}
		return false;
	}
}
