/*
 * Stand-in for sun.audio.AudioDevice, a class of old JDKs that newer ones lack. It is not the
 * project's logic: it plays the 8 kHz mono mu-law that the open streams hand out through
 * javax.sound.sampled. Where no sound line can be opened it keeps the same real-time pace and
 * drops the sound, so playing still advances.
 */
package sun.audio;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

public class AudioDevice {
	public static final AudioDevice device = new AudioDevice();

	private static final int RATE = 8000;
	private static final int CHUNK = RATE / 10;	// a tenth of a second

	// Copy-on-write, so play() takes no lock while it runs: Pause suspends its thread.
	private final List<InputStream> channels = new CopyOnWriteArrayList<InputStream>();
	private SourceDataLine line;
	private volatile boolean open;

	public void openChannel(InputStream in) {
		if (!channels.contains(in)) channels.add(in);
	}

	public void closeChannel(InputStream in) {
		channels.remove(in);
	}

	public void open() {
		try {
			AudioFormat format = new AudioFormat(RATE, 16, 1, true, false);
			line = AudioSystem.getSourceDataLine(format);
			line.open(format, CHUNK * 2 * 4);
			line.start();
		} catch (Exception e) {	// no sound device: keep the pace without a line
			line = null;
		}
		open = true;
	}

	// Runs for the program's life on the calling thread.
	public void play() {
		byte[] ulaw = new byte[CHUNK];
		int[] mix = new int[CHUNK];
		byte[] out = new byte[CHUNK * 2];
		long next = System.nanoTime();
		while (open) {
			java.util.Arrays.fill(mix, 0);
			for (InputStream in : channels) {
				int n;
				try {
					n = Math.min(in.read(ulaw, 0, CHUNK), CHUNK);
				} catch (IOException e) {
					n = -1;
				}
				if (n < 0) {
					closeChannel(in);
					continue;
				}
				for (int i = 0; i < n; i++) mix[i] += linear(ulaw[i]);
			}
			for (int i = 0; i < CHUNK; i++) {
				int s = Math.max(-32768, Math.min(32767, mix[i]));
				out[2 * i] = (byte)s;
				out[2 * i + 1] = (byte)(s >> 8);
			}
			if (line != null) {
				line.write(out, 0, out.length);
			} else {
				next += 1000000000L * CHUNK / RATE;
				long wait = (next - System.nanoTime()) / 1000000;
				if (wait > 0) {
					try {
						Thread.sleep(wait);
					} catch (InterruptedException e) {
						return;
					}
				} else next = System.nanoTime();
			}
		}
	}

	public void close() {
		open = false;
		if (line != null) line.close();
	}

	// Decodes one mu-law byte to its signed 16-bit value.
	private static int linear(byte b) {
		int u = ~b & 0xFF;
		int s = ((((u & 0x0F) << 3) + 0x84) << ((u >> 4) & 7)) - 0x84;
		return (u & 0x80) != 0 ? -s : s;
	}
}
