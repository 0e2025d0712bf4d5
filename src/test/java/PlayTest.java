/*
 * Each test loads a fresh 1.5 s 16-bit mono WAV through the static AudioPlayer and, afterwards,
 * switches continuous play off and stops, so no playback or looping carries into the next test.
 * The tests sleep in real time and check getElapsed within ranges wide enough for the time
 * playback takes to start.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Audio.AudioPlayer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Playing through AudioPlayer on the audio device stand-in, in real time. */
public class PlayTest {
	@Before
	public void load() throws Exception {
		assertTrue(GUI.audioPlayer != null);	// the program's one player, as GUI makes it
		File sound = Sounds.wav(Sounds.littleEndian(Sounds.sine(22050, 1.5, 8000)), 16, 22050, 1);
		assertEquals(0, AudioPlayer.Load(sound.getPath()));
	}

	@After
	public void stop() {
		AudioPlayer.setContinuous(false);
		AudioPlayer.Stop();
	}

	@Test
	public void playAdvancesAndStopsByItselfAtTheEnd() throws Exception {
		assertEquals(0, AudioPlayer.Play());
		Thread.sleep(500);
		double elapsed = AudioPlayer.getElapsed();
		assertTrue("elapsed " + elapsed, elapsed > 0.2 && elapsed < 0.9);
		Thread.sleep(1600);
		// 2.1 s after Play, past the 1.5 s end, the position is back at exactly 0 and the player
		// reports itself finished.
		assertEquals(0, AudioPlayer.getElapsed(), 0);
		assertTrue(GUI.audioPlayer.isFinished());
	}

	@Test
	public void pauseHoldsThePositionAndStopGoesBackToTheStart() throws Exception {
		AudioPlayer.Play();
		Thread.sleep(400);
		AudioPlayer.Pause();
		double paused = AudioPlayer.getElapsed();
		Thread.sleep(400);
		assertEquals(paused, AudioPlayer.getElapsed(), 0);
		// A second Pause resumes, so the position moves on again.
		AudioPlayer.Pause();
		Thread.sleep(400);
		assertTrue(AudioPlayer.getElapsed() > paused + 0.2);
		AudioPlayer.Stop();
		Thread.sleep(300);
		assertEquals(0, AudioPlayer.getElapsed(), 0);
	}

	@Test
	public void fastForwardRewindAndJumps() throws Exception {
		AudioPlayer.Play();
		AudioPlayer.FastForward();
		Thread.sleep(400);
		double fast = AudioPlayer.getElapsed();
		// More than 0.6 s of sound after 0.4 s, so fast forward runs faster than real time.
		assertTrue("fast " + fast, fast > 0.6);
		AudioPlayer.Rewind();	// rewind turns fast forward off
		Thread.sleep(300);
		double back = AudioPlayer.getElapsed();
		assertTrue("back " + back + " from " + fast, back < fast - 0.3);
		AudioPlayer.Rewind();	// and again to play on
		AudioPlayer.FullRewind();
		assertTrue(AudioPlayer.getElapsed() < 0.2);
		AudioPlayer.FullForward();
		Thread.sleep(300);
		assertEquals(AudioPlayer.getTotal(), AudioPlayer.getElapsed(), 0.01);
	}

	@Test
	public void setCurrentMovesThePlayingPosition() throws Exception {
		AudioPlayer.Play();
		AudioPlayer.setCurrent(1.0);
		double at = AudioPlayer.getElapsed();
		// The range lets the position move on a little between the jump and the reading.
		assertTrue("at " + at, at > 0.99 && at < 1.2);
	}

	@Test
	public void continuousPlayStartsAgainAtTheEnd() throws Exception {
		AudioPlayer.setContinuous(true);
		AudioPlayer.Play();
		// Leaves 0.1 s to play; 0.5 s later an elapsed time between 0.1 and 0.6 shows play wrapped
		// to the start instead of finishing.
		AudioPlayer.setCurrent(1.4);
		Thread.sleep(500);
		double again = AudioPlayer.getElapsed();
		assertTrue("again " + again, again > 0.1 && again < 0.6);
		assertFalse(GUI.audioPlayer.isFinished());
	}
}
