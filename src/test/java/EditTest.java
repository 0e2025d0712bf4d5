import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Audio.AudioPlayer;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/** Cut, copy, paste, undo, echo, reverse and save, each as GUI runs it, checked on the bytes saved. */
public class EditTest {
	@BeforeClass
	public static void player() {
		assertTrue(GUI.audioPlayer != null);
	}

	private static void open(File f) {
		assertEquals(0, AudioPlayer.Load(f.getPath()));
		AudioPlayer.getAmplitudes(1200);
	}

	/** After an edit GUI redraws the waveform, then File > Save writes the sound to a new file. */
	private static File saveFile() throws Exception {
		AudioPlayer.getAmplitudes(1200);
		File out = File.createTempFile("saved", ".snd");
		out.deleteOnExit();
		AudioPlayer.Save(out.getPath());
		return out;
	}

	/** The data of the saved sound, after its header of the given size. */
	private static byte[] save(int header) throws Exception {
		return Sounds.data(saveFile(), header);
	}

	@Test
	public void cutKeepsWholeSamplesAndUndoPutsThemBack() throws Exception {
		byte[] ramp = Sounds.bigEndian(Sounds.ramp(12000));	// 1.5 s at 8000 Hz, 16000 bytes a second
		open(Sounds.au(ramp, 3, 8000, 1));
		AudioPlayer.Cut(0.5, 1.0, true);
		assertTrue(AudioPlayer.isEdited());
		assertArrayEquals(Sounds.concat(Sounds.range(ramp, 0, 8000), Sounds.range(ramp, 16000, ramp.length)), save(24));
		AudioPlayer.Undo();
		assertArrayEquals(ramp, save(24));
	}

	@Test
	public void pasteAtAnOddBytePutsTheClipOnASampleBoundary() throws Exception {
		byte[] ramp = Sounds.bigEndian(Sounds.ramp(33075));	// 1.5 s at 22050 Hz, 44100 bytes a second
		open(Sounds.aiff(ramp, 16, 22050, 1));
		AudioPlayer.Cut(0.2001, 0.6001, false);	// copy bytes 8820 to 26460
		AudioPlayer.Paste(0.4567);	// byte 20137
		assertArrayEquals(Sounds.concat(Sounds.range(ramp, 0, 20136), Sounds.range(ramp, 8820, 26460),
				Sounds.range(ramp, 20136, ramp.length)), save(54));
		AudioPlayer.Undo();
		assertArrayEquals(ramp, save(54));
	}

	@Test
	public void echoAddsTheDelayedSoundAndUndoTakesItAway() throws Exception {
		// 16-bit WAV at 8000 Hz: a click of high byte 100 at sample 10; a delay of 0.1 is 800 bytes
		byte[] click = new byte[1600];
		click[21] = 100;
		open(Sounds.wav(click, 16, 8000, 1));
		AudioPlayer.Echo(0.1, 0.5);
		byte[] echoed = new byte[2400];
		echoed[21] = 112;	// raised by a quarter of the echo volume
		echoed[821] = 50;	// the echo at half volume
		assertArrayEquals(echoed, save(44));
		AudioPlayer.Undo();
		assertArrayEquals(click, save(44));

		// mu-law AU: silence 0xFF, a click 0x80; mixed as linear and turned back into mu-law
		byte[] mulaw = new byte[800];
		java.util.Arrays.fill(mulaw, (byte) 0xFF);
		mulaw[10] = (byte) 0x80;
		open(Sounds.au(mulaw, 1, 8000, 1));
		AudioPlayer.Echo(0.1, 0.5);
		byte[] result = save(24);
		assertEquals(1200, result.length);
		for (int i = 0; i < result.length; i++)
			assertEquals("byte " + i, i == 10 ? (byte) 0x80 : i == 410 ? (byte) 0x90 : (byte) 0xFF, result[i]);
	}

	@Test
	public void reverseTurnsTheSamplesRoundAndUndoTurnsThemBack() throws Exception {
		byte[] data = Sounds.bigEndian(Sounds.ramp(1000));
		open(Sounds.au(data, 3, 8000, 1));
		AudioPlayer.Reverse();
		byte[] reversed = save(24);
		for (int k = 0; k < 1000; k++)	// the high bytes, which are what the device plays
			assertEquals(data[2 * (999 - k)], reversed[2 * k]);
		assertEquals(data[1999], reversed[1999]);
		AudioPlayer.Undo();
		assertArrayEquals(data, save(24));
	}

	@Test
	public void savedSoundOpensAgainInItsOwnFormat() throws Exception {
		byte[] click = new byte[1600];
		click[21] = 100;
		open(Sounds.aiff(click, 16, 8000, 1));
		AudioPlayer.Echo(0.1, 0.5);
		File out = saveFile();
		assertEquals(0, AudioPlayer.Load(out.getPath()));
		assertEquals("aiff", AudioPlayer.getAudioInfo().getname());
		assertEquals(2400, AudioPlayer.getAudioInfo().getlength());
		assertEquals(54 + 2400, out.length());
	}
}
