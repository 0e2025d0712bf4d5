import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Audio.AiffAudioStream;
import Audio.AudioFormat;
import Audio.AudioHeader;
import Audio.AudioPlayer;
import Audio.AuAudioStream;
import Audio.Convert;
import Audio.WavAudioStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** Opening AU, WAV and AIFF files as GUI does: format, waveform, the device's mu-law, mistakes. */
public class FormatTest {
	@BeforeClass
	public static void player() {
		assertTrue(GUI.audioPlayer != null);
	}

	/** Loads f and checks its format and the peaks of its waveform. */
	private static void load(File f, String name, String encoding, int bits, int channels, int rate,
			int dataLength, int peak) {
		assertEquals(0, AudioPlayer.Load(f.getPath()));
		AudioFormat info = AudioPlayer.getAudioInfo();
		assertEquals(name, info.getname());
		assertEquals(encoding, info.getencoding());
		assertEquals(bits, info.getbit());
		assertEquals(channels, info.getchannel());
		assertEquals(rate, info.getfrequency());
		assertEquals(dataLength, info.getlength());
		assertEquals(1.5, AudioPlayer.getTotal(), 0.01);
		int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE;
		int[] points = AudioPlayer.getAmplitudes(1200);
		assertEquals(1200, points.length);
		for (int p : points) {
			max = Math.max(max, p);
			min = Math.min(min, p);
		}
		assertEquals(name + " peak", peak, max, 3);
		assertEquals(name + " trough", -peak, min, 3);
	}

	@Test
	public void opensEachFormatWithItsWaveform() throws Exception {
		short[] s = Sounds.sine(8000, 1.5, 12800);	// high byte peaks at 50
		byte[] mulaw = new byte[s.length];
		for (int i = 0; i < s.length; i++)	// a square wave of mu-law 0x80 (+125) and 0x00 (-126)
			mulaw[i] = (byte) (s[i] >= 0 ? 0x80 : 0x00);
		load(Sounds.au(mulaw, 1, 8000, 1), "au", "mulaw", 8, 1, 8000, 12000, 125);
		load(Sounds.au(Sounds.bigEndian(s), 3, 8000, 1), "au", "linear", 16, 1, 8000, 24000, 50);

		short[] w = Sounds.sine(22050, 1.5, 12800);
		short[] stereo = new short[w.length * 2];
		for (int i = 0; i < w.length; i++) {
			stereo[2 * i] = w[i];
			stereo[2 * i + 1] = (short) (w[i] / 2);
		}
		load(Sounds.wav(Sounds.littleEndian(stereo), 16, 22050, 2), "wav", "linear", 16, 2, 22050, 132300, 50);
		byte[] u8 = new byte[w.length];
		for (int i = 0; i < w.length; i++)
			u8[i] = (byte) (128 + (w[i] >> 8));
		load(Sounds.wav(u8, 8, 22050, 1), "wav", "linear", 8, 1, 22050, 33075, 50);
		load(Sounds.aiff(Sounds.bigEndian(w), 16, 22050, 1), "aiff", "linear", 16, 1, 22050, 66150, 50);

		// AIFC: the COMM chunk goes on with the compression type and its name
		byte[] aiff = Files.readAllBytes(Sounds.aiff(Sounds.bigEndian(w), 16, 22050, 1).toPath());
		byte[] aifc = Sounds.concat(Sounds.range(aiff, 0, 38), "NONE\u000enot compressed\0".getBytes(),
				Sounds.range(aiff, 38, aiff.length));
		System.arraycopy("AIFC".getBytes(), 0, aifc, 8, 4);
		aifc[19] = 38;
		load(Sounds.file(".aifc", aifc), "aiff", "linear", 16, 1, 22050, 66150, 50);
	}

	@Test
	public void aiffWhoseLastColumnEndsOnItsLastByteOpens() throws Exception {
		assertEquals(0, AudioPlayer.Load(Sounds.aiff(Sounds.bigEndian(Sounds.sine(8000, 0.77, 12800)), 16, 8000, 1).getPath()));
		int[] points = AudioPlayer.getAmplitudes(1200);
		assertEquals(50, Arrays.stream(points).max().getAsInt(), 3);
	}

	@Test
	public void sixteenBitAuAtElevenKilohertzHandsTheDeviceTheSine() throws Exception {
		File f = Sounds.au(Sounds.bigEndian(Sounds.sine(11025, 1.5, 12800)), 3, 11025, 1);
		AudioHeader h = new AudioHeader(new FileInputStream(f));
		AuAudioStream au = new AuAudioStream(h, h.getAudioInfo(), true);
		byte[] out = new byte[800];
		int sign = 0, changes = 0;
		for (int r = 0; r < 10; r++) {	// one second, as the device reads it
			au.read(out, 0, 800);
			Convert.Mulaw2Linear(out);
			for (byte b : out)
				if (b != 0 && Integer.signum(b) != sign) {
					changes += sign == 0 ? 0 : 1;
					sign = Integer.signum(b);
				}
		}
		assertEquals("a 300 Hz sine changes sign 600 times a second", 600, changes, 5);

		// from an address, the sound read so far is kept whole for Save
		byte[] ramp = Sounds.bigEndian(Sounds.ramp(11025));
		h = new AudioHeader(new FileInputStream(Sounds.au(ramp, 3, 11025, 1)));
		au = new AuAudioStream(h, h.getAudioInfo(), false);
		for (int r = 0; r < 20 && au.getCurrent() >= 0; r++)
			au.read(out, 0, 800);
		File kept = File.createTempFile("kept", ".snd");
		kept.deleteOnExit();
		try (FileOutputStream o = new FileOutputStream(kept)) {
			au.writeSnd(o);
		}
		assertArrayEquals(ramp, Files.readAllBytes(kept.toPath()));
	}

	@Test
	public void streamsHandTheDeviceMulaw() throws Exception {
		// high bytes 0, 1, 127, -128 of 16-bit linear samples, then the end
		short[] s = { 0, 0x0100, 0x7F00, (short) 0x8000 };
		AudioHeader h = new AudioHeader(new FileInputStream(Sounds.au(Sounds.bigEndian(s), 3, 8000, 1)));
		AuAudioStream au = new AuAudioStream(h, h.getAudioInfo(), true);
		byte[] out = new byte[6];
		byte[] mulaw = new byte[] { (byte) 0xFF, (byte) 0xE7, (byte) 0x80, 0x00 };
		assertEquals(4, au.read(out, 0, 4));
		assertArrayEquals(mulaw, Arrays.copyOf(out, 4));
		assertEquals(-1, au.getCurrent());	// at the end: finished, and nothing more is read
		assertEquals(0, au.read(out, 0, 6));

		// unsigned 8-bit WAV: 128 is silence, 255 the top
		h = new AudioHeader(new FileInputStream(Sounds.wav(new byte[] { (byte) 128, (byte) 255 }, 8, 8000, 1)));
		WavAudioStream wav = new WavAudioStream(h, h.getAudioInfo(), true);
		out = new byte[2];
		wav.read(out, 0, 2);
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0x80 }, out);

		// a stream built later, of another format, leaves an earlier stream's format as it was
		h = new AudioHeader(new FileInputStream(Sounds.au(Sounds.bigEndian(s), 3, 8000, 1)));
		au = new AuAudioStream(h, h.getAudioInfo(), false);
		AudioHeader later = new AudioHeader(new FileInputStream(Sounds.au(new byte[8], 1, 8000, 1)));
		new AuAudioStream(later, later.getAudioInfo(), false);
		out = new byte[4];
		au.read(out, 0, 4);
		assertArrayEquals(mulaw, out);
		h = new AudioHeader(new FileInputStream(Sounds.aiff(Sounds.bigEndian(s), 16, 8000, 1)));
		AiffAudioStream aiff = new AiffAudioStream(h, h.getAudioInfo(), false);
		later = new AudioHeader(new FileInputStream(Sounds.aiff(new byte[8], 8, 8000, 1)));
		new AiffAudioStream(later, later.getAudioInfo(), false);
		aiff.read(out, 0, 4);
		assertArrayEquals(mulaw, out);
	}

	@Test
	public void missingAndInvalidFiles() throws Exception {
		assertEquals(1, AudioPlayer.Load("/no/such/file.wav"));
		assertEquals(2, AudioPlayer.Load(Sounds.file(".wav", "not a sound file at all".getBytes()).getPath()));
		assertEquals(2, AudioPlayer.Load(Sounds.file(".au", new byte[] { '.', 's' }).getPath()));
		assertEquals(2, AudioPlayer.Load(Sounds.au(new byte[8], 7, 8000, 1).getPath()));	// no such encoding
		assertEquals(2, AudioPlayer.Load(Sounds.au(new byte[8], 1, 8000, 3).getPath()));	// 3 channels
		assertEquals(2, AudioPlayer.Load(Sounds.wav(new byte[8], 24, 8000, 1).getPath()));	// 24-bit WAV
		assertEquals(2, AudioPlayer.Load(Sounds.aiff(new byte[8], 8, 48000, 1).getPath()));	// rate too high
	}
}
