/*
 * Robolectric tests of AmrRecorderPlayer's static recording and playback calls. StopRecord reports
 * true only while a recording runs. Play succeeds only for a path registered with
 * ShadowMediaPlayer, and an unknown path leaves the shared instance without a player.
 */
package com.galdeto.lib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AmrRecorderPlayerTest {

	@Test
	public void recordsUntilStopped() {
		assertTrue(AmrRecorderPlayer.StartRecord("/tmp/voice.amr"));
		assertTrue(AmrRecorderPlayer.IsRecording());
		assertTrue(AmrRecorderPlayer.StopRecord());
		assertFalse(AmrRecorderPlayer.IsRecording());
		// A second stop, with nothing recording, must answer false rather than throw.
		assertFalse(AmrRecorderPlayer.StopRecord());
	}

	@Test
	public void playsAKnownFileUntilStopped() {
		// ShadowMediaPlayer only prepares data sources it has media info for: here a 3000 ms
		// duration with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/tmp/voice.amr"), new ShadowMediaPlayer.MediaInfo(3000, 0));
		assertTrue(AmrRecorderPlayer.Play("/tmp/voice.amr"));
		assertTrue(AmrRecorderPlayer.IsPlaying());
		AmrRecorderPlayer.Stop();
		assertFalse(AmrRecorderPlayer.IsPlaying());

		assertFalse(AmrRecorderPlayer.Play("/tmp/unknown.amr"));
		// A failed Play must leave no half-built player on the singleton.
		assertNull(AmrRecorderPlayer.Instance().player);
	}
}
