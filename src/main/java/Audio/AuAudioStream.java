package Audio;

import java.io.InputStream;

public class AuAudioStream extends AudioStream {

	/**
	 * Each stream keeps the format fields of its own file.
	 */
	private AudioFormat audioFormat;
	private int channels;
	private int frequency;
	private int bits;
	private String encoding;
	private double bytesPerSample;
	private boolean ready = false;

	public final int read(byte[] data, int off, int max)
	{
		int n, k, avail, wanted, nread = 0;
		if (rewind) {
			int current = getCurrent();
			// This steps back 3*max*bytesPerSample bytes. If the current position is nearer the
			// start than that, max bytes of 127 are returned instead.
			double back = 3*max*bytesPerSample;
			reset();
			if(current > back)
				skip((int)(current - back));
			else {
				for(k = 0; k < max; k++) data[k] = 127;
				return max;
			}
		}
		// A 16-bit read starts on the first (high) byte of a sample.
		if(bits == 16) adjustCurrent();
		wanted = (int)(bytesPerSample*max*forward+0.5);
		byte[] tmp = new byte[wanted];

		avail = length - getCurrent();
		if(avail < 1 && !continued) {
			for(k = 0; k < max; k++)
			data[k] = 127;
			return max;
		}
		if(avail < wanted) {
			nread += super.read(tmp, off, avail);
			if(continued) {
				// -1 counts as zero. The loop wraps to the start until wanted bytes are gathered.
				k = nread == -1 ? 0 : nread;
				reset();
				while (k < wanted) {
					if( (nread = super.read(tmp, off+k, wanted - k)) > 0)
						k+= nread;
					else
						reset();
				}
				nread = k;
			}
		} else {
			nread += super.read(tmp, off, wanted);
			if(nread < wanted)
				nread += super.read(tmp, off+nread, wanted-nread);
		}
		// Process buffer from audio input:
		n = (int)(nread/(bytesPerSample*forward));
		// Linear input is thinned, 16-bit samples at their high byte, and then converted to mu-law.
		// Any other encoding is passed on as thinned bytes.
		if(encoding.equals("linear")) {
			for(int i = 0; i < n; i++) {
				k = (int)(i * (bytesPerSample*forward));
				data[i] = tmp[bits == 16 ? k - k%2 : k];
			}
			Convert.Linear16toMulaw8(data);
		}
		else {
			for(int i = 0; i < n; i++)
				data[i] = tmp[(int)(i * (bytesPerSample*forward))];
		}
		return (int)(nread/bytesPerSample + 0.5);
	}

	// This return max/min values within an array of 'size' size
	synchronized public int[] getAmplitudes(int size)
	{
		int[] Vl = new int[size];
		int ratio = 1, i, id, c;
		int j = 0;
		byte samplemax, samplemin;
		progress = 0;
		size/=2;
		int refresh = Math.max(size/20, 1);
		if (length > 0) {
			audioFormat.setlength(length);
			// Integer bytes per column, stepped by 2. For example, length 8000 and 100 columns
			// give 80 bytes per column and 40 reads.
			ratio = length / size;
			byte[] data = new byte[length];
			// Conversion works on a copy so buffer keeps its stored encoding.
			System.arraycopy(buffer, 0, data, 0, length);
			if(encoding.equals("mulaw")) {
				Convert.Mulaw2Linear(data);
			}
			for (j = 0; j < size; j++) {
				samplemax = samplemin = 0;
				for (i = 0; i < ratio; i+= 2) {
					id = i + ratio*j;
					c = data[id];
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

	// for echo in Mulaw, we transform the buffer[] into 16 bit, do the echo effect in 16 bit
	// then transform back.
	public synchronized void echo(double dl, double attenuation)
	{
		setProgress(0);
		// This delay is not rounded to a block multiple, unlike the delay in the AIFF stream; for
		// 16-bit sound it is an even byte count, so high bytes mix with high bytes.
		int ech = (int)(bytesPerSample*8000*dl);
		if(bits == 16) ech -= ech % 2;
		int min = 126, a, tmp, step, first, j;
		int i;

		// Copy buffer to oldbuffer (record for undo):
		oldbuffer = new byte[length];
		System.arraycopy(buffer, 0, oldbuffer, 0, length);
		lastop = ECHO;

		a = length + ech;
		byte[] data = new byte[a];
		if(encoding.equals("mulaw")) {
			Convert.Mulaw2Linear(buffer);
		}		
		// Past the end of a sound shorter than the delay, data stays 0: silence up to the echo.
		for(i = 0; i < ech && i < length; i++) {
			tmp = (int)(buffer[i] *  (1 + attenuation/4));
			if(tmp > min) tmp = min;
			if(tmp < -min) tmp = -min;
			data[i] = (byte)tmp;
		}
		
		setProgress(ech*100/a);
		step = length/20;
		count = ech;

		// first progress slice that reaches past the delay
		first = 1;
		while(first * step < ech)
			first++;

		for(i = first; i <= 20; i++) {
			j = i * step;
			for(; count < j; count++) {
				tmp = (int)(buffer[count-ech] * attenuation + buffer[count]);
				if(tmp > min) tmp = min;
				if(tmp < -min) tmp = -min;
				data[count] = (byte)tmp;				
			}
			setProgress(100*count/a);
		}
		if(count < length)
			for(j = count; j < length; j++) {
				tmp = (int)(buffer[j-ech] * attenuation + buffer[j]);
				if(tmp > min) tmp = min;
				if(tmp < -min) tmp = -min;
				data[j] = (byte)tmp;
			}
		// The tail past the original length carries only the attenuated echo.
		for(int k = Math.max(length, ech); k < length+ech; k++) {
			tmp = (int)(buffer[k-ech] * attenuation);
			if(tmp > min) tmp = min;
			if(tmp < -min) tmp = -min;
			data[k] = (byte)tmp;
		}
		setProgress(98);
		// Mixed data goes back to mu-law so the new buffer matches the stored encoding.
		if(encoding.equals("mulaw")) {
			Convert.Linear16toMulaw8(data);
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

		// 8-bit data reverses an even byte count and 16-bit data an odd one. A leftover final byte
		// stays in place.
		int j, newlength = length;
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

	public AuAudioStream(InputStream in, AudioFormat f, boolean l)
	{
		super(in,f.getlength(),l);
		audioFormat = f;
		channels = audioFormat.getchannel();
		frequency = audioFormat.getfrequency();
		encoding = audioFormat.getencoding();
		bits = audioFormat.getbit();
		bytesPerSample = audioFormat.getbytepersample();
		ready = true; 
		finished = false;

	}
}
