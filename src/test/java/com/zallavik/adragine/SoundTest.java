/*
 * Checks, under Robolectric, the renderer's static sound and music calls. Sound effects load by
 * file name and give -1 for a missing file. Music keeps one MediaPlayer per file name, and a
 * stopped player is reused. Each test first starts the host, with every media source described as
 * 1000 ms long. The last test checks that music stops when the dream handler is told dreaming
 * started, and also when the system's dreaming broadcast arrives.
 */
package com.zallavik.adragine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Sound effects and music the engine plays, and silence when the device starts dreaming. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest
{
	@Before
	public void setUp()
	{
		// Every data source gets a 1000 ms duration and no preparation delay, so the shadow player
		// has media info for any file the renderer opens.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Starting the host sets ZallavikRenderer.sZallavikRenderer, which the music test reads.
		Host.start();
	}

	@Test
	public void soundEffectsLoadPlayStopAndReportLength()
	{
		// A file that is present gives a handle other than -1, and the next line shows a missing
		// file gives -1.
		int sound = ZallavikRenderer.androidSoundLoad("pop.wav");
		assertNotEquals(-1, sound);
		assertEquals(-1, ZallavikRenderer.androidSoundLoad("missing.wav"));
		// Play and stop on that handle each report 1.
		assertEquals(1, ZallavikRenderer.androidSoundPlay(sound, 0, 1f, 1f));
		assertEquals(1, ZallavikRenderer.androidSoundStop(sound));
		// A sound that is there gives 444 and one that is not gives 0, so callers must test for
		// nonzero rather than for 1.
		assertEquals(444, ZallavikRenderer.androidExistsSound("pop.wav"));
		assertEquals(0, ZallavikRenderer.androidExistsSound("missing.wav"));
	}

	@Test
	public void musicKeepsOnePlayerPerFile()
	{
		ZallavikRenderer renderer = ZallavikRenderer.sZallavikRenderer;
		// Passing 1 as the second argument makes the player loop, as the next check shows; the two
		// volumes go to the left and right channels in that order.
		assertEquals(1, ZallavikRenderer.androidMusicPlay("theme.wav", 1, 0.5f, 0.25f));
		MediaPlayer player = renderer.mMediaPlayers.get(0);
		assertTrue(player.isLooping());
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0f);
		assertEquals(0.25f, shadowOf(player).getRightVolume(), 0f);
		assertEquals(1, ZallavikRenderer.androidMusicIsPlaying("theme.wav"));

		// Playing: nothing new starts.
		assertEquals(1, ZallavikRenderer.androidMusicPlay("theme.wav", 0, 1f, 1f));
		// Still one player with left volume 0.5: the second call's 1f volumes never reached it.
		assertEquals(1, renderer.mMediaPlayers.size());
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0f);

		assertEquals(0, ZallavikRenderer.androidMusicIsPlaying("never.wav"));
		// Stopping a file that never played reports 0 and creates nothing.
		assertEquals(0, ZallavikRenderer.androidMusicStop("never.wav"));
		assertEquals(1, ZallavikRenderer.androidMusicStop("theme.wav"));
		assertEquals(0, ZallavikRenderer.androidMusicIsPlaying("theme.wav"));

		// Stopped: the same player plays it again.
		assertEquals(1, ZallavikRenderer.androidMusicPlay("theme.wav", 0, 1f, 1f));
		// assertSame shows that the stopped player was restarted, not replaced.
		assertSame(player, renderer.mMediaPlayers.get(0));
		assertEquals(1, ZallavikRenderer.androidMusicIsPlaying("theme.wav"));

		// A missing file reports 0 and adds to neither list, so both lists stay at one entry each.
		assertEquals(0, ZallavikRenderer.androidMusicPlay("missing.wav", 0, 1f, 1f));
		assertEquals(1, renderer.mMediaPlayers.size());
		assertEquals(1, renderer.mMediaPlayersFilenames.size());
	}

	@Test
	public void dreamStartSilencesMusic()
	{
		ZallavikRenderer.androidMusicPlay("theme.wav", 1, 1f, 1f);
		// Calls onDreamingStarted directly on a freshly built DreamHandler service.
		Robolectric.buildService(com.zallavik.happybugs.DreamHandler.class).create().get().onDreamingStarted();
		assertEquals(0, ZallavikRenderer.androidMusicIsPlaying("theme.wav"));

		ZallavikRenderer.androidMusicPlay("theme.wav", 1, 1f, 1f);
		// This path goes through the application's registered receiver, and the music is checked
		// only after Host.idle.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.DREAMING_STARTED"));
		Host.idle();
		assertEquals(0, ZallavikRenderer.androidMusicIsPlaying("theme.wav"));
	}
}
