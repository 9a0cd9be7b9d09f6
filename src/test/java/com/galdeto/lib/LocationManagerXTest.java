/*
 * Robolectric tests of LocationManagerX, which takes UnityPlayer's current activity, asks the
 * platform LocationManager for GPS updates and reports a status plus a "longitude,latitude"
 * string. Each test clears the static instance so the manager is rebuilt from the fresh activity.
 * Each run follows the same order: startLocation, wait until a GPS request is registered, feed a
 * simulated fix, then wait until the status leaves Initializing. A fix in China is expected back
 * at its fed WGS-84 point, and one elsewhere comes back exactly as fed.
 */
package com.galdeto.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerXTest {
	ShadowLocationManager locationManager;

	@Before
	public void setUp() {
		// Unity sets the activity; the manager is created on first use from it.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// Without this reset, a manager left by an earlier test would keep that test's destroyed
		// activity.
		LocationManagerX.instance = null;
		locationManager = shadowOf((LocationManager) UnityPlayer.currentActivity.getSystemService(Context.LOCATION_SERVICE));
	}

	/**
	 * Sleeps and drains the main looper up to 100 times, about five seconds. It returns early once
	 * a GPS request exists or the status has left Initializing, and never fails on timeout,
	 * leaving that to the caller's asserts.
	 */
	void await(boolean gpsRequested) throws Exception {
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			if (gpsRequested ? !locationManager.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty()
					: LocationManagerX.getStatus() != LocationManagerX.Initializing) {
				return;
			}
		}
	}

	String locate(double latitude, double longitude) throws Exception {
		LocationManagerX.startLocation();
		assertEquals(LocationManagerX.Initializing, LocationManagerX.getStatus());
		await(true);
		// Advancing the shadow clock first makes the fix, stamped with currentTimeMillis, later
		// than the moment location was started.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAltitude(40);
		fix.setTime(System.currentTimeMillis());
		Bundle extras = new Bundle();
		// The fix carries a satellite count in its extras, as a platform GPS fix does.
		extras.putInt("satellites", 8);
		fix.setExtras(extras);
		locationManager.simulateLocation(fix);
		await(false);
		return LocationManagerX.getLocation();
	}

	@Test
	public void aFixInChinaIsShiftedBackToWgs84() throws Exception {
		// The answer is longitude first, so index 0 is longitude and index 1 latitude.
		String[] point = locate(39.9, 116.4).split(",");
		assertEquals(116.4, Double.parseDouble(point[0]), 1e-4);
		assertEquals(39.9, Double.parseDouble(point[1]), 1e-4);
		LocationManagerX.stopLocation();
		assertEquals(LocationManagerX.Stopped, LocationManagerX.getStatus());
	}

	@Test
	public void aFixOutsideChinaIsAnsweredAsItCame() throws Exception {
		// Outside China the string holds the fed values untouched, longitude first.
		assertEquals("2.35,48.85", locate(48.85, 2.35));
	}

	@Test
	public void gcjToWgs84UndoesTheShift() {
		// Beijing's WGS-84 point 39.9, 116.4 in GCJ-02
		Double[] point = LocationManagerX.gcjtowgs84(39.901403529849404, 116.40624278491117);
		assertEquals(116.4, point[0], 1e-6);
		assertEquals(39.9, point[1], 1e-6);
	}

	@Test
	public void withoutAFixTheStateEndsFailed() throws Exception {
		// The location SDK keeps its last fix in a static; an hour later it is too old to answer.
		ShadowSystemClock.advanceBy(Duration.ofHours(1));
		LocationManagerX.startLocation();
		await(true);
		// Five seconds pass with no fix after the request, after which the status must have
		// settled on Failed.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		await(false);
		assertEquals(LocationManagerX.Failed, LocationManagerX.getStatus());
	}
}
