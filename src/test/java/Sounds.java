import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Writes small AU, WAV and AIFF files for the tests, and finds and answers the program's dialogs. */
class Sounds {
	/** 16-bit samples of a sine with the given peak, at the given rate, for the given seconds. */
	static short[] sine(int rate, double seconds, int peak) {
		short[] s = new short[(int) (rate * seconds)];
		for (int i = 0; i < s.length; i++)
			s[i] = (short) Math.round(peak * Math.sin(2 * Math.PI * 300 * i / rate));
		return s;
	}

	/** 16-bit samples that differ from each other, so that a shift by one byte shows. */
	static short[] ramp(int count) {
		short[] s = new short[count];
		for (int i = 0; i < count; i++)
			s[i] = (short) (i * 37 % 20000 - 10000);
		return s;
	}

	static byte[] bigEndian(short[] s) {
		byte[] b = new byte[s.length * 2];
		for (int i = 0; i < s.length; i++) {
			b[2 * i] = (byte) (s[i] >> 8);
			b[2 * i + 1] = (byte) s[i];
		}
		return b;
	}

	static byte[] littleEndian(short[] s) {
		byte[] b = new byte[s.length * 2];
		for (int i = 0; i < s.length; i++) {
			b[2 * i] = (byte) s[i];
			b[2 * i + 1] = (byte) (s[i] >> 8);
		}
		return b;
	}

	/** AU with a 24-byte header; encoding 1 is mu-law, 3 is 16-bit linear. */
	static File au(byte[] data, int encoding, int rate, int channels) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		o.writeInt(0x2e736e64);
		o.writeInt(24);
		o.writeInt(data.length);
		o.writeInt(encoding);
		o.writeInt(rate);
		o.writeInt(channels);
		o.write(data);
		return file(".au", b.toByteArray());
	}

	/** WAV with a 44-byte header; data in little-endian order (8-bit data unsigned). */
	static File wav(byte[] data, int bits, int rate, int channels) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		o.writeBytes("RIFF");
		o.writeInt(Integer.reverseBytes(36 + data.length));
		o.writeBytes("WAVEfmt ");
		o.writeInt(Integer.reverseBytes(16));
		o.writeShort(Short.reverseBytes((short) 1));
		o.writeShort(Short.reverseBytes((short) channels));
		o.writeInt(Integer.reverseBytes(rate));
		o.writeInt(Integer.reverseBytes(rate * channels * bits / 8));
		o.writeShort(Short.reverseBytes((short) (channels * bits / 8)));
		o.writeShort(Short.reverseBytes((short) bits));
		o.writeBytes("data");
		o.writeInt(Integer.reverseBytes(data.length));
		o.write(data);
		return file(".wav", b.toByteArray());
	}

	/** AIFF with a 54-byte header; data big-endian. */
	static File aiff(byte[] data, int bits, int rate, int channels) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		o.writeBytes("FORM");
		o.writeInt(46 + data.length);
		o.writeBytes("AIFFCOMM");
		o.writeInt(18);
		o.writeShort(channels);
		o.writeInt(data.length / (bits / 8) / channels);
		o.writeShort(bits);
		int exp = 31 - Integer.numberOfLeadingZeros(rate);
		o.writeShort(16383 + exp);
		o.writeLong((long) rate << (63 - exp));
		o.writeBytes("SSND");
		o.writeInt(8 + data.length);
		o.writeInt(0);
		o.writeInt(0);
		o.write(data);
		return file(".aiff", b.toByteArray());
	}

	static File file(String suffix, byte[] bytes) throws IOException {
		File f = File.createTempFile("sound", suffix);
		f.deleteOnExit();
		Files.write(f.toPath(), bytes);
		return f;
	}

	/** The sound data of a saved file: what follows its header of the given size. */
	static byte[] data(File f, int header) throws IOException {
		byte[] all = Files.readAllBytes(f.toPath());
		byte[] d = new byte[all.length - header];
		System.arraycopy(all, header, d, 0, d.length);
		return d;
	}

	static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (byte[] p : parts)
			b.write(p, 0, p.length);
		return b.toByteArray();
	}

	static byte[] range(byte[] b, int from, int to) {
		byte[] r = new byte[to - from];
		System.arraycopy(b, from, r, 0, r.length);
		return r;
	}

	/** Waits up to five seconds for a shown dialog with this title; null if none comes. */
	static Dialog dialog(String title) throws InterruptedException {
		return dialog(title, 100);
	}

	static Dialog dialog(String title, int tries) throws InterruptedException {
		for (int i = 0; i < tries; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle()))
					return (Dialog) w;
			Thread.sleep(50);
		}
		return null;
	}

	/** Presses the button with this label inside c, as a click on it would, on the event thread. */
	static void press(Container c, String label) throws Exception {
		EventQueue.invokeAndWait(() -> click(c, label));
	}

	static void click(Container c, String label) {
		for (Component k : c.getComponents()) {
			if (k instanceof Button && label.equals(((Button) k).getLabel()))
				for (ActionListener l : ((Button) k).getActionListeners())
					l.actionPerformed(new ActionEvent(k, ActionEvent.ACTION_PERFORMED, label));
			else if (k instanceof Container)
				click((Container) k, label);
		}
	}

	/**
	 * Runs an action on the event thread, as a user's click runs it; the returned thread ends when
	 * the action has, so that the test can answer a modal dialog meanwhile.
	 */
	static Thread start(Runnable action) {
		Thread t = new Thread(() -> {
			try {
				EventQueue.invokeAndWait(action);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		t.start();
		return t;
	}

	/** Runs an action on the event thread and waits for it. */
	static void run(Runnable action) throws Exception {
		EventQueue.invokeAndWait(action);
	}
}
