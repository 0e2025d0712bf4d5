/*
 * Holds one sound as raw bytes and serves it to a player. Reads come either from a byte array
 * filled at construction, or from the wrapped stream, with each chunk copied into that array until
 * the whole file has arrived; at that point the class switches to array mode. Every field is
 * static, so all instances share one position, buffer, length and edit history, and each
 * constructor call resets most of them. Cut, Paste and Undo rewrite the shared buffer and record
 * the last edit for a one-step undo. setProgress reports how far an edit has got and wakes a
 * thread waiting on the stream.
 */
package Audio;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioStream extends BufferedInputStream {
	/**
	 * cpos is the byte position in the shared buffer; cutStart and cutEnd bound the last cut or
	 * copied span; pastePos is where that span was last pasted; lastop records the last edit for
	 * Undo and stays -1 until one is made.
	 */
	protected static int cpos,cutStart,cutEnd,pastePos,lastop;
	protected static boolean continued = false;
	protected static int forward = 1;
	protected static boolean rewind = false;
	protected static boolean finished = false;
	protected static int progress = 0;
	/**
	 * Set by setRewind(true) and cleared only by the streaming constructor; while it is set,
	 * streamed bytes are no longer copied into buffer.
	 */
	private static boolean skipCapture = false;
	/**
	 * True when reads are served from buffer, false while bytes still come from the wrapped
	 * stream.
	 */
	protected static boolean localfile = false;
	protected static int length = 0;
	protected static byte[] buffer;
	protected static byte[] oldbuffer,clipboard;
	protected static Messages msg;
	public static final int UNDO = 0, CUT = 1, COPY = 2, PASTE = 3, ECHO = 4, REVERSE = 5;

	/**
	 * In array mode this copies up to length bytes from buffer at cpos: with 1000 bytes stored and
	 * cpos 900, a request for 256 copies 100 and returns 100, and at the end it returns 0. In
	 * streaming mode it reads from the stream and records the bytes in buffer at cpos.
	 */
	public int read(byte[] buffer2,int pos,int length)
	{
		if(localfile)
		{
			int avail=this.length-cpos;
			// Nothing is left, so the count is clamped to 0 and the copy below moves no bytes.
			if(avail<1) length=0;
			if(length>avail)
			{
				System.arraycopy(buffer,cpos,buffer2,pos,avail);
				cpos+=avail;
				length=avail;		
			} else {
				System.arraycopy(buffer,cpos,buffer2,pos,length);
				cpos+=length;
			}
			// finished makes getCurrent report -1; during continuous play it is never set here.
			if(cpos == this.length && !continued) finished = true;
			return length;
		} else {
			try {
				length=super.read(buffer2,pos,length);
				if(length>0) {
					if(!skipCapture) {
						// Capture never writes past the expected file length, so the returned
						// count can be smaller than what the stream gave.
						if(cpos+length>this.length) length = this.length - cpos;
						System.arraycopy(buffer2,pos,buffer,cpos,length);
						cpos+=length;
						// Once every byte has been captured, later reads and seeks use buffer and
						// cpos instead of the stream.
						if(cpos==this.length) localfile = true;
						if(cpos==this.length && !continued) finished = true;
					}
				}
				return length;
			} catch (IOException e) {
				msg.message("AudioStream "+e);
				return -1;
			} catch (Exception e) {
				msg.message("AudioStream "+e);
				return -1;
			}
		}
	}

	/**
	 * Clamps pos to length. In streaming mode it moves BufferedInputStream's own pos, which works
	 * as a file offset because the constructor sizes that buffer to the whole file and marks it at
	 * the start.
	 */
	public final synchronized void setCurrent(int pos)
	{
		if(localfile)  cpos =  (pos < length) ? pos : length;
		else this.pos = (pos < length) ? pos : length;
	}

	/**
	 * Returns -1 once playback has finished, otherwise the byte offset used by the active mode.
	 */
	public int getCurrent()
	{
		if(finished) return -1;
		if(localfile) return cpos;
		else return pos;
	}

	/**
	 * Rounds an odd position down by one so that reads start on a byte pair; for example, 1001
	 * becomes 1000.
	 */
	public void adjustCurrent() {
		if(localfile) {
			if(cpos % 2 == 1) cpos--;
		} else {
			// The byte read again is captured again at its own place.
			if(pos % 2 == 1) { this.pos--; cpos--; }
		}
	}

	public final int available()
	{
		if(localfile) return (length - cpos);
		else return (length - pos);
	}

	/**
	 * Array mode clamps at length; streaming mode hands over to BufferedInputStream.skip, and the
	 * skipped count it returns is ignored.
	 */
	public final void skip(int x) 
	{
		if(localfile) {
			cpos+=x;
			if(cpos>this.length) cpos = this.length;
		} else {
			try {
				super.skip(x);
			} catch (IOException e) {
				msg.message("AudioStream : "+e);
			}
		}
	}

	/**
	 * Moves to offset 0 by setting the position directly, without using the mark.
	 */
	public final synchronized void reset()
	{
		if(localfile) cpos=0;
		else pos = 0;
	}

	public static synchronized void setContinuous(boolean x) {
		continued = x;
	}

	/**
	 * A factor of 2 makes WavAudioStream read twice as many bytes per request and keep every
	 * second sample.
	 */
	public synchronized void setFastForward(boolean x) 
	{ 
		forward = x?2:1; 
	}

	/**
	 * Turning rewind off again leaves skipCapture set.
	 */
	public synchronized void setRewind(boolean x) 
	{ 
		rewind = x;
		if(rewind) skipCapture = true;
	}
	
	public synchronized void FullForward() 
	{
		if(localfile) cpos = this.length;
		else pos = this.length;
	}
	
	/**
	 * Streaming mode returns to the mark that the constructor placed at offset 0.
	 */
	public synchronized void FullRewind() 
	{
		if(localfile) cpos = 0;
		else {
			try {
				super.reset();
			} catch (IOException e) {
				msg.message("AudioStream : " + e);
			}
		}
	}
	
	public static int getProgress() 
	{
		return progress;
	}
	
	/**
	 * Stores the percentage, pauses for 50 ms, then wakes one thread waiting on this stream.
	 */
	public synchronized void setProgress(int p) 
	{
		progress = p;
		try {
			Thread.sleep(50);
		} catch (InterruptedException ex) {
		}
		notify();
	}
	
	/**
	 * Both ends are rounded down to even offsets and the span is copied to clipboard; with truecut
	 * it is also removed. With 1000 bytes, Cut(101, 301, true) stores bytes 100 to 299 (200 bytes)
	 * and leaves 800. pos1 must not exceed pos2 and both must lie within the buffer, or the array
	 * copy throws.
	 */
	public synchronized void Cut(int pos1,int pos2,boolean truecut)
	{
		setProgress(100);
		if(pos1%2!=0) pos1--;
		if(pos2%2!=0) pos2--;
		cutStart = pos1;
		cutEnd = pos2;
		clipboard = new byte[pos2-pos1];
		System.arraycopy(buffer,pos1,clipboard,0,pos2-pos1);
		if(truecut) {
			int newlength = this.length - pos2 + pos1;
			byte[] temp = new byte[newlength];
			System.arraycopy(buffer,0,temp,0,pos1);
			System.arraycopy(buffer,pos2,temp,pos1,this.length - pos2);
			buffer = temp;
			this.length = newlength;
			lastop = CUT;
		} else {
			lastop = COPY;
		}
		setProgress(100);
	}
	
	/**
	 * Inserts the clipboard span of cutEnd - cutStart bytes at pos, after clamping pos to
	 * 0..length and rounding it down to even. For example, 800 bytes with a 200-byte clipboard
	 * pasted at 51 insert at 50 and give 1000; pastePos lets Undo take the span out again.
	 */
	public synchronized void Paste(int pos) 
	{
		setProgress(0);
		byte[] temp = buffer;
		if(pos > this.length) pos = this.length;
		else if (pos < 0) pos = 0;
		if(pos%2!=0) pos--;
		int newlength = this.length + cutEnd - cutStart;
		buffer = new byte[newlength];
		System.arraycopy(temp,0,buffer,0,pos);
		System.arraycopy(clipboard,0,buffer,pos,cutEnd-cutStart);
		System.arraycopy(temp,pos,buffer,pos+cutEnd-cutStart,this.length - pos);
		this.length = newlength;
		pastePos = pos;
		lastop = PASTE;
		setProgress(100);
	}
	
	/**
	 * Reverts only the last edit: a cut is reinserted from clipboard, a paste is removed at
	 * pastePos, and echo and reverse restore oldbuffer, while copy changes nothing. lastop then
	 * becomes UNDO, which no case matches, so a second Undo leaves the buffer alone.
	 */
	public synchronized void Undo() 
	{
		setProgress(0);
		switch(lastop) 
		{
		case CUT:
			byte[] tmp = buffer;
			int newlength = this.length + cutEnd - cutStart;
			buffer = new byte[newlength];
			System.arraycopy(tmp,0,buffer,0,cutStart);
			System.arraycopy(clipboard,0,buffer,cutStart,cutEnd-cutStart);
			System.arraycopy(tmp,cutStart,buffer,cutEnd,newlength - cutEnd);
			this.length = newlength;
			break;
		case PASTE:
			byte[] temp = buffer;
			int newlength2 = this.length - cutEnd + cutStart;
			buffer = new byte[newlength2];
			System.arraycopy(temp,0,buffer,0,pastePos);
			System.arraycopy(temp,pastePos+cutEnd-cutStart,buffer,pastePos,newlength2 - pastePos);
			this.length = newlength2;
			break;
		case COPY:
			;
			break;
		case ECHO:
			this.length = oldbuffer.length;
			buffer = oldbuffer;
			break;
		case REVERSE:
			buffer = oldbuffer;
			break;
		}
		lastop = UNDO;
		setProgress(100);
	}
	
	/**
	 * Does nothing here; WavAudioStream supplies the reversal.
	 */
	public synchronized void Reverse() 
	{
	}

	public synchronized void echo(double duration,double ratio) 
	{
	}

	/**
	 * Returns a single 0 here; WavAudioStream returns per-column maximum and minimum values.
	 */
	public synchronized int[] getAmplitudes(int precision)
	{
		int[] data = {0};
		return data;
	}
	
	/**
	 * Writes the entire buffer array and logs and rethrows any write failure; when there is no
	 * buffer it only logs.
	 */
	public synchronized void writeSnd(FileOutputStream fos) throws IOException
	{
		try {
			if(buffer != null)
				fos.write(buffer);
			else
				msg.message("AudioStream : No file loaded");
		} catch(IOException e) {
			msg.message("AudioStream : "+e);
			throw e;
		}
	}

	/**
	 * Clears finished so that getCurrent reports the position again and the end can be signalled
	 * anew.
	 */
	public void restart() 
	{ 
		finished = false;
	}
	
	/**
	 * filelength sizes both the BufferedInputStream buffer and the shared buffer; openmodel true
	 * loads the whole sound now, while false captures it as it plays.
	 */
	public AudioStream(InputStream in,int filelength,boolean openmodel)
	{
		super(in,filelength);
		length = filelength;
		cpos = 0;
		pastePos = 0;
		lastop = -1;
		localfile = openmodel;
		finished = false;
		if(!localfile) {
			// Marks offset 0 with a read limit past the file's end, so FullRewind's reset can
			// return to the start.
			super.mark(filelength+1);
			buffer = new byte[length];
			skipCapture = false;
		}
		else 
		{
			try {
				buffer = new byte[length];
				int read = super.read(buffer,0,length);
				if(read<length) {
					// retry a few times; whatever could not be read is cut off
					int attempt = 5;
					// offset counts attempts; the loop makes at most five further reads.
					int offset = 1;
					do
					{
						int more = super.read(buffer,read,length-read);
						if(more > 0) read+=more;	// -1 at the end of the stream adds nothing
						if(read >= length)
							break;
						msg.message("[Attempt "+offset+"] Warning! Unable to read all of the sound file");
						msg.message("length = "+length+", read = "+read);
					} while(offset++ < attempt);
					// length shrinks to what was actually read, so reading 900 of 1000 bytes
					// leaves length at 900.
					if(read < length) length = read;
				} 
			} catch (IOException e) {
				msg.message("AudioStream : "+e);
			}
		}
	}
}
