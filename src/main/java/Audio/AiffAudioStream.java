package Audio;

import java.io.InputStream;

/**
 * Each stream keeps the format fields of its own file, so a stream built later leaves them as they
 * are.
 */
public class AiffAudioStream extends AudioStream
{
	private AudioFormat audioFormat;
	private int channels;
	private int frequency;
	private int bits;
	private String encoding;
	private double bytesPerSample;
	private boolean ready = false;
	private int[] pattern;

	public final int read(byte[] data, int off, int max) {
		int n, k, avail, wanted, nread = 0;
		// Rewinding steps back 3*max*bytesPerSample bytes from the current position. For example,
		// max 1000 and 2 bytes per sample moves back 6000 bytes. When fewer bytes than that have
		// been played, the stream stays at the start and returns max bytes of the 127 fill value.
		if (rewind) {
			int current = getCurrent();
			double back = 3 * max * bytesPerSample;
			reset();
			if (current > back) {
				skip((int)(current - back));
				adjustCurrent();
			} else {
				for(k = 0; k < max; k++)
					data[k] = 127;
				return max;
			}
		}
		// Input bytes for max output bytes, scaled by the forward factor and rounded. For example,
		// 2 bytes per sample, max 1000 and forward 2 give 4000 bytes.
		wanted = (int)(bytesPerSample * max * forward + 0.5); // number of bytes to read
		byte[] buffer = new byte[wanted];
		avail = length - getCurrent(); // avail: number of bytes available
		// At the end of a stream that does not loop, the 127 fill is returned so the caller still
		// gets max bytes.
		if(avail < 1 && !continued) {
			for(k = 0; k < max; k++)
				data[k] = 127;
			return max;
		}
		if(avail < wanted) {
			nread += super.read(buffer, off, avail);
			if(continued) {
				// An end-of-stream result of -1 counts as zero bytes. Reading then wraps to the
				// start and repeats until wanted bytes are filled.
				k = nread == -1 ? 0 : nread;
				reset();
				while (k < wanted) {
					if( (nread = super.read(buffer, off+k, wanted - k)) > 0)
						k+= nread;
					else
						reset();
				}
				nread = k;
			}
		} else {
			nread += super.read(buffer, off, wanted);
			// One more read covers a short first read.
			if(nread < wanted)
				nread += super.read(buffer, off+nread, wanted-nread);
		}
		// Now process buffer from audio input:
		n = (int)(nread/(bytesPerSample * forward));
		if(bits == 8)
			for(int i = 0; i < n; i++) 
				data[i] = buffer[(int)(i * (bytesPerSample*forward))];
		else {
			// The pattern gives the byte step between kept samples, multiplied by channels and
			// forward. Every entry is even, so k stays even and always picks the same byte of each
			// 16-bit sample. For 44100 Hz, {10,12} averages 11 bytes per output byte.
			if(frequency == 11025 || frequency == 22050 || frequency == 44100) {
				k = 0;
				int c = 0; // for the pattern
				for(int i = 0; i < n; i++) {
					data[i] = buffer[k];
					k += pattern[c] * channels * forward;
					c++;
					if(c == pattern.length)
						c = 0;
					// The loop stops once the step pattern reaches past the bytes actually read.
					if(k >= nread) { // should not be the case ever
						Messages.message("Error, index out of bound");
						break;
					}
				}
			} else { // any other frequency: plain resampling
				for(int i = 0; i < n; i++) 
					data[i] = buffer[(int)(i * (bytesPerSample*forward))];
			}
		}
		// The sampled bytes are converted in place after selection, so selection works on the raw
		// input bytes.
		Convert.Linear16toMulaw8(data);
		adjustCurrent();
		// The return value is input consumed in samples, not bytes written to data.
		return (int)(nread/bytesPerSample + 0.5);
	}

	// This return max/min values within an array of 'size' size
	public synchronized int[] getAmplitudes(int size) {
		int[] Vl = new int[size];
		double ratio, start;
		int id, c;
		int i=0, j=0;
		byte samplemax, samplemin;
		progress = 0;
		// Vl holds a max/min pair per column, so only size/2 columns are computed.
		size/=2;
		int refresh = Math.max(size/20, 1);
		if (length > 0) {
			audioFormat.setlength(length);
			// Samples per column. For example, length 88200, 200 columns and 2 bytes per sample
			// give 220.5.
			ratio = length/(size * bytesPerSample);
			int inc = (bits == 8) ? 1 : 2;
			for (j = 0; j < size; j++) {
				samplemax = samplemin = 0;
				start = j * ratio;
				for (i = 0; i < ratio; i+= inc) {
					id = (int)((i + start) * bytesPerSample);
					// An odd index moves to the even byte before it, so 16-bit samples are always
					// read at the same byte and the last one stays within the sound.
					if(bits == 16 && id%2 == 1 ) id--;
					c = buffer[id];
					if (c > samplemax)
						samplemax = (byte)c;
					else {
						if (c < samplemin)
							samplemin = (byte)c;
					}
				} 
				Vl[2*j] = samplemax;
				Vl[2*j+1] = samplemin;
				if(j%refresh == 0) setProgress(((100*(j+1))/size));
			} 
		}
		setProgress(100);
		return Vl;
	}

	// for echo, we build a longer buffer[] with the delayed, attenuated signal mixed in
	public synchronized void echo(double dl, double attenuation)
	{
		setProgress(0);
		// The echo offset in bytes is bytesPerSample*8000*dl.
		int ech = (int)(bytesPerSample * 8000 * dl);
		int min = 126, a, tmp, step, first;
		int j = 0, count = 0, delay;
		int i;

		// Copy buffer to oldbuffer (record for undo):
		oldbuffer = new byte[length];
		System.arraycopy(buffer, 0, oldbuffer, 0, length);
		lastop = ECHO;

		// delay is rounded up to a multiple of 400 samples
		j = (int)(bytesPerSample * 400);
		// For 16-bit sound the step is even, so high bytes mix with high bytes.
		if(bits == 16) j += j % 2;
		// The delay is rounded up to a multiple of bytesPerSample*400 bytes. With a 2-byte sample
		// that step is 800, so ech 4100 becomes 4800.
		delay = 1;
		while(delay * j < ech)
			delay++;
		delay = delay * j;
		byte[] data = new byte[length+delay];
		a = length + delay;
		// Before the delay there is no echo source, so these bytes are only scaled by
		// 1+attenuation/4 and clamped to ±126. Past the end of a shorter sound they stay 0.
		for(i = 0; i < delay && i < length; i++) {
			tmp = (int)(buffer[i] *  (1 + attenuation/4));
			if(tmp > min)  tmp = min;
			if(tmp < -min) tmp = -min;
			data[i] = (byte)tmp;
		}
		setProgress(delay*100/a);
		step = length/20; // this is used to make progress
		count = delay;
		// first progress slice that reaches past the delay
		first = 1;
		// Progress slices ending before the delay are skipped because those bytes are already
		// written.
		while(first * step < delay)
			first++;
		for(i = first; i <= 20; i++) {
			j = i * step;
			for(; count < j; count++) {
				tmp = (int)(buffer[count-delay] * attenuation + buffer[count]);
				if(tmp > min)
					tmp = min;
				if(tmp < -min)
					tmp = -min;
				data[count] = (byte)tmp;
			}
			setProgress(100*count/a);
		}
		// Integer division makes 20*step at most length, so this loop mixes the remainder.
		for(; count < length; count++) {
			tmp = (int)(buffer[count-delay] * attenuation + buffer[count]);
			if(tmp > min)
				tmp = min;
			if(tmp < -min)
				tmp = -min;
			data[count] = (byte)tmp;
		}
		// The tail past the original length holds only the attenuated echo, which is why the
		// output is length+delay long.
		for(int k = Math.max(length, delay); k < length+delay; k++) {
			tmp = (int)(buffer[k-delay] * attenuation);
			if(tmp > min)  tmp = min;
			if(tmp < -min) tmp = -min;
			data[k] = (byte)tmp;
		}
		length = a;
		buffer = data;
		setProgress(100);
		return;
	}

	public synchronized void Reverse() {
		setProgress(0);
		// Copy buffer to oldbuffer (record for undo):
		oldbuffer = new byte[length];
		System.arraycopy(buffer, 0, oldbuffer, 0, length);
		int j;
		int newlength = length;
		// 8-bit data reverses an even byte count and 16-bit data an odd one. A leftover last byte
		// is copied unchanged below.
		if(bits == 8) {
			if((newlength % 2) == 1) newlength--;
		}
		else if(bits == 16) {
			if((newlength % 2) == 0 ) newlength--;
		}

		buffer = new byte[length];
		int step = newlength/20;
		int count = 0;
		for(int i = 1; i < 21; i++) {
			j = i*step;
			for(; count < j; count++)
				buffer[count] = oldbuffer[newlength - count -1];
			setProgress(100*count/length);
		}
		if(count < newlength)
			for(j=count; j<newlength; j++)
				buffer[j] = oldbuffer[newlength - j - 1];
		if(newlength < length)
			buffer[newlength] = oldbuffer[newlength];

		lastop = REVERSE;
		setProgress(100);
		return;
	}

	public AiffAudioStream(InputStream in, AudioFormat f, boolean l) {
		super(in,f.getlength(),l);
		audioFormat = f;
		channels = audioFormat.getchannel();
		frequency = audioFormat.getfrequency();
		encoding = audioFormat.getencoding();
		bits = audioFormat.getbit();
		bytesPerSample = audioFormat.getbytepersample();
		ready = true;

		int[] d = { 1, 1 };
		int[] f11 = { 2, 4, 2, 2, 4, 2, 4, 2 };
		int[] f22 = { 4, 6, 6, 6 };
		int[] f44 = { 10, 12 };

		switch (frequency) {
			case 11025:
				pattern = f11;
				break;
			case 22050:
				pattern = f22;
				break;
			case 44100:
				pattern = f44;
				break;
			default:
				pattern = d;
		}
	}
}
