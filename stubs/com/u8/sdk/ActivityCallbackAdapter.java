package com.u8.sdk;

import android.content.Intent;

/**
 * Stand-in for the U8 channel framework (not served by any registry), the host that loads this plug-in: what
 * a plug-in is told of the game's activity results.
 */
public class ActivityCallbackAdapter {
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
