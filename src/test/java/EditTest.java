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

		open(Sounds.aiff(ramp, 16, 22050, 1));	// the clip pasted into another sound changes it
		AudioPlayer.Paste(0.1);
		assertTrue(AudioPlayer.isEdited());
	}

	@Test
	public void echoAddsTheDelayedSoundAndUndoTakesItAway() throws Exception {
		// 16-bit WAV at 8000 Hz: a click of high byte 100 at sample 10; a delay of 0.1 is 1600 bytes
		byte[] click = new byte[1600];
		click[21] = 100;
		open(Sounds.wav(click, 16, 8000, 1));
		AudioPlayer.Echo(0.1, 0.5);
		byte[] echoed = new byte[3200];
		echoed[21] = 112;	// raised by a quarter of the echo volume
		echoed[1621] = 50;	// the echo at half volume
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
		assertEquals(1600, result.length);
		for (int i = 0; i < result.length; i++)
			assertEquals("byte " + i, i == 10 ? (byte) 0x80 : i == 810 ? (byte) 0x90 : (byte) 0xFF, result[i]);
	}

	/** Echo 0.5 on a sound of silence with one click; the saved data is silence but the click and its echo. */
	private static void echoOneClick(File f, int header, int at, byte silence, double delay, int delayBytes)
			throws Exception {
		open(f);
		int length = AudioPlayer.getAudioInfo().getlength();
		AudioPlayer.Echo(delay, 0.5);
		byte[] result = save(header);
		assertEquals(f.getName(), length + delayBytes, result.length);
		for (int i = 0; i < result.length; i++)
			if (i != at && i != at + delayBytes)
				assertEquals(f.getName() + " byte " + i, silence, result[i]);
		assertTrue(f.getName() + " echo", result[at + delayBytes] != silence);
	}

	@Test
	public void echoLaterThanTheEndFollowsSilence() throws Exception {
		byte[] mulaw = new byte[800];	// 0.1 s at 8000 Hz, echoed after 0.3 s
		java.util.Arrays.fill(mulaw, (byte) 0xFF);
		mulaw[10] = (byte) 0x80;
		echoOneClick(Sounds.au(mulaw, 1, 8000, 1), 24, 10, (byte) 0xFF, 0.3, 2400);
		byte[] u8 = new byte[800];
		java.util.Arrays.fill(u8, (byte) 128);
		u8[10] = (byte) 228;
		echoOneClick(Sounds.wav(u8, 8, 8000, 1), 44, 10, (byte) 128, 0.3, 2400);
		byte[] click = new byte[1600];
		click[21] = 100;
		echoOneClick(Sounds.wav(click, 16, 8000, 1), 44, 21, (byte) 0, 0.3, 4800);
		click = new byte[1600];
		click[20] = 100;
		echoOneClick(Sounds.aiff(click, 16, 8000, 1), 54, 20, (byte) 0, 0.3, 4800);
	}

	@Test
	public void sixteenBitEchoMixesHighBytesWithHighBytes() throws Exception {
		byte[] click = new byte[44100];	// 1 s at 22050 Hz; 0.1 s is 4410 bytes
		click[20] = 100;
		echoOneClick(Sounds.aiff(click, 16, 22050, 1), 54, 20, (byte) 0, 0.1, 4412);	// 2 steps of 2206
		click = new byte[44100];
		click[21] = 100;
		echoOneClick(Sounds.wav(click, 16, 22050, 1), 44, 21, (byte) 0, 0.1, 4412);
		click = new byte[22050];	// 1 s at 11025 Hz; 0.1 s is 2205 bytes
		click[20] = 100;
		echoOneClick(Sounds.au(click, 3, 11025, 1), 24, 20, (byte) 0, 0.1, 2204);
	}

	@Test
	public void minimalGraphicsSaveWritesTheEditedSize() throws Exception {
		// GUI draws no waveform in minimal graphics: load, echo and save with no getAmplitudes
		assertEquals(0, AudioPlayer.Load(Sounds.wav(new byte[1600], 16, 8000, 1).getPath()));
		AudioPlayer.Echo(0.1, 0.5);
		assertEquals(0.2, AudioPlayer.getTotal(), 0.001);
		File out = File.createTempFile("saved", ".wav");
		out.deleteOnExit();
		AudioPlayer.Save(out.getPath());
		java.nio.ByteBuffer header = java.nio.ByteBuffer.wrap(java.nio.file.Files.readAllBytes(out.toPath()));
		assertEquals(out.length() - 44, Integer.reverseBytes(header.getInt(40)));
		assertEquals(out.length() - 8, Integer.reverseBytes(header.getInt(4)));	// RIFF size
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
		AudioPlayer.Save("/dev/full");	// the disk is full: the sound stays edited
		assertTrue(AudioPlayer.isEdited());
		File out = saveFile();
		assertEquals(out.length() - 8, java.nio.ByteBuffer.wrap(java.nio.file.Files.readAllBytes(out.toPath())).getInt(4));
		assertEquals(0, AudioPlayer.Load(out.getPath()));
		assertEquals("aiff", AudioPlayer.getAudioInfo().getname());
		assertEquals(3200, AudioPlayer.getAudioInfo().getlength());
		assertEquals(54 + 3200, out.length());
	}
}
