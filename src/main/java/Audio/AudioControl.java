/*
 * Loads a sound from a file, standard input or a URL into one AudioStream subclass chosen by the
 * header's file format, then hands that stream to the audio device. The device, stream and header
 * are static, so every instance and the static edit methods share them. The constructor starts a
 * daemon thread whose run opens, plays and closes the device. Edits go to the stream, and Echo,
 * Cut, Paste and Undo then copy the stream's length into the header's format.
 */
package Audio;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import sun.audio.AudioDevice;

/*   This class loads and plays a new Audiostream. A loaded AudioStream can then be started,
 *   paused, rewinded and fast-forwarded. It controlles also file or audiostream saving.
 */

public class AudioControl extends Thread
{
	/**
	 * Static, so a second AudioControl overwrites the device the first one set and shares the same
	 * stream and header.
	 */
	private static AudioDevice audioDevice;
	private static AudioStream audioStream;
	private static AudioHeader audioHeader;
	/**
	 * Set only by run, after the device has been closed.
	 */
	private boolean finished = false;

	/**
	 * Climbs parent groups and stops at the group whose parent has no parent. For a chain
	 * main→system this returns main, the child of the topmost group. A group with no parent is
	 * returned as it is.
	 */
	private static final ThreadGroup rootThreadGroup()
	{
		ThreadGroup tg;
		for(tg = Thread.currentThread().getThreadGroup(); tg.getParent() != null && tg.getParent().getParent() != null; tg = tg.getParent())
		;
		return tg;
	}

	/**
	 * The stream is always built with its last flag true here, unlike startAudio, which passes its
	 * own continued flag.
	 */
	public synchronized void loadAudio(String filename) throws IOException
	{
		try {
			audioHeader = new AudioHeader(new FileInputStream(filename));
			String f = audioHeader.getFileFormat();
			if(f.equals("au"))
				audioStream = new AuAudioStream(audioHeader, audioHeader.getAudioInfo(), true);
			else if(f.equals("wav"))
				audioStream = new WavAudioStream(audioHeader, audioHeader.getAudioInfo(), true);
			else if(f.equals("aiff"))
				audioStream = new AiffAudioStream(audioHeader, audioHeader.getAudioInfo(), true);
			else {
				Messages.message("AudioControl: Unrecognised file format!");
				throw new IAFException();
			}			
			Messages.message("Loading ... " + filename);
			Messages.message(audioHeader.getAudioInfo().toString());
			// Wakes one thread waiting on this object's monitor.
			notify();
		} catch (IOException ioe) {
			Messages.message("AudioControl.loadAudio() : " + ioe);
			throw ioe;
		}
	}

	/**
	 * With continued set and a plain file name, no header or stream is built, so the stream
	 * restarted above is opened again. That needs an earlier load or start.
	 */
	public synchronized void startAudio(String s, boolean continued) throws IOException
	{
		try {
			// Restarts the stream from an earlier load, if any, before a new stream is built.
			if(audioStream != null)
				audioStream.restart();
			if(s.equals("stdin")) {
				Messages.message("Receiving data from standard input!");
				audioHeader = new AudioHeader(System.in);
			}
			else if(s.startsWith("http://") || s.startsWith("file://")) {
				Messages.message("Openning network connection... ");
				audioHeader = new AudioHeader(new URL(s).openStream());
			}
			else if(!continued)
				audioHeader = new AudioHeader(new FileInputStream(s));
			
			if(!continued) {
				String f = audioHeader.getFileFormat();
				if(f.equals("au"))
					audioStream = new AuAudioStream(audioHeader, audioHeader.getAudioInfo(), continued);
				else if(f.equals("wav"))
					audioStream = new WavAudioStream(audioHeader, audioHeader.getAudioInfo(), continued);
				else if(f.equals("aiff"))
					audioStream = new AiffAudioStream(audioHeader, audioHeader.getAudioInfo(), continued);
				else {
					Messages.message("AudioControl: Unrecognised file format!");
					throw new IAFException();
				}
				if(!s.equals("stdin"))
					Messages.message("Playing ... " + s);
			}
			// The stream goes to the device that the run thread plays.
			audioDevice.openChannel(audioStream);
			notify();
		} catch (IOException ioe) {
			Messages.message("AudioControl : " + ioe);
			throw ioe;
		}
	}

	/**
	 * Does nothing before a stream exists; otherwise it detaches the stream and rewinds it to the
	 * start.
	 */
	public synchronized void stopaudio()
	{
		if(audioStream != null) {
			audioDevice.closeChannel(audioStream);
			audioStream.FullRewind();
		}
	}

	public static boolean Save(String f)
	{
		try {
			Messages.message("Saving new file : "+f);
			FileOutputStream out = new FileOutputStream(f);
			// The header is written before the sound data. Errors are reported through Messages,
			// not thrown; the result tells whether the file was saved.
			try {
				AudioHeader.writeHeader(out);
				audioStream.writeSnd(out);
			} finally {
				out.close();
			}
			Messages.message("AudioControl : Save successful!");
			return true;
		} catch (IOException ioe) {
			Messages.message("AudioControl : " + ioe);
			return false;
		}
	}

	/**
	 * Copies the raw bytes with no header parsing, so the output keeps the source's format. Errors
	 * are reported, not thrown.
	 */
	public static void SaveFromNet(String s, String f)
	{
		try {
			int BUFFER_SIZE = 10000;
			Messages.message("Saving " + s + " as " + f);
			BufferedInputStream bin;
			if(s.startsWith("http://") || s.startsWith("file://") )
				bin = new BufferedInputStream(new URL(s).openStream(), BUFFER_SIZE);
			else
				bin = new BufferedInputStream(new FileInputStream(s), BUFFER_SIZE);
			FileOutputStream bout = new FileOutputStream(f);
			byte[] buf = new byte[BUFFER_SIZE];
			int bytesRead = 0;
			// read gives -1 at the end and may fill less than the buffer, so only bytesRead bytes
			// are written.
			while ((bytesRead = bin.read(buf, 0, BUFFER_SIZE)) != -1) {
				bout.write(buf, 0, bytesRead);
			}
			bout.close();
			bin.close();
			Messages.message("AudioControl : Save successful!");
		} catch (Exception ioe) {
			Messages.message("AudioControl : " + ioe);
		}
	}

	/**
	 * These delegate to the current stream, so one must have been built by loadAudio or startAudio
	 * first.
	 */
	public synchronized int[] getAmplitudes(int size) {
		return audioStream.getAmplitudes(size);
	}

	public synchronized void setContinuous(boolean set) {
		AudioStream.setContinuous(set);
	}

	public synchronized void setFastForward(boolean set) {
		audioStream.setFastForward(set);
	}

	public synchronized void setRewind(boolean set) {
		audioStream.setRewind(set);
	}

	public synchronized void FullForward() { audioStream.FullForward(); }

	public synchronized void FullRewind() { audioStream.FullRewind(); }

	public int getProgress() { return AudioStream.getProgress(); }

	public static void setProgress(int p) { audioStream.setProgress(p); }

	public static AudioFormat getAudioInfo() { return audioHeader.getAudioInfo(); } // get sampling rate, 16bit, double, string format etc...

	/**
	 * The cast follows the header's format, the same test that chose the stream class when it was
	 * built.
	 */
	public static synchronized void Echo(double del, double att) {
		String f = audioHeader.getFileFormat();
		if(f.equals("au")) {
			((AuAudioStream)audioStream).echo(del, att);
		} else if(f.equals("wav")) {
			((WavAudioStream)audioStream).echo(del, att);
		} else if(f.equals("aiff")) {
			((AiffAudioStream)audioStream).echo(del, att);
		} else {
			Messages.message("Warning, unrecognised audio format.");
		}
		// The edited length goes to the header's format, which Save and getTotal read.
		getAudioInfo().setlength(AudioStream.length);
	}

	/**
	 * The length is not copied back here, since the stream's Reverse keeps the buffer the same
	 * length.
	 */
	public static void Reverse()
	{
		String f = audioHeader.getFileFormat();
		if(f.equals("au")) {
			((AuAudioStream)audioStream).Reverse();
		} else if(f.equals("wav")) {
			((WavAudioStream)audioStream).Reverse();
		} else if(f.equals("aiff")) {
			((AiffAudioStream)audioStream).Reverse();
		} else {
			Messages.message("Warning, unrecognised audio format.");
		}
	}

	public void Cut(int time, int end, boolean delete) {
		audioStream.Cut(time, end, delete);
		// AudioStream.length is static, so it holds the length the last edit left.
		getAudioInfo().setlength(AudioStream.length);
	}

	public void Paste(int time) {
		audioStream.Paste(time);
		getAudioInfo().setlength(AudioStream.length);
	}

	public void Undo() {
		audioStream.Undo();
		getAudioInfo().setlength(AudioStream.length);
	}

	public synchronized void setCurrent(int n) { audioStream.setCurrent(n);	}

	public int getCurrent() { return audioStream.getCurrent();	}

	public void run() {
		audioDevice.open();
		audioDevice.play();
		audioDevice.close();
		finished = true;
		Messages.message("Audio device exit");
	}

	/**
	 * Runs the device thread at once as a daemon, three steps below the highest priority.
	 * Constructing this class is what sets audioDevice, so that must happen before any start or
	 * stop.
	 */
	public AudioControl()
	{
		super(rootThreadGroup(), "Audio Controller");
		audioDevice = AudioDevice.device;
		setPriority(MAX_PRIORITY-3);
		setDaemon(true);
		start();
	}
}
