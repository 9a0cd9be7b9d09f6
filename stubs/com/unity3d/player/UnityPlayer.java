package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine (not rebuilt here): the activity Unity runs in, set by Unity.
 */
public class UnityPlayer {
	public static Activity currentActivity;
}
