/*
 * Adds WAV-specific playback and editing on top of AudioStream's shared byte buffer. Reads pull
 * raw PCM bytes from the parent and keep one byte per output sample, taking the second byte of
 * each 16-bit pair. They step through the data with fixed step patterns for 11025, 22050 and 44100
 * Hz, then pass the result to Convert. getAmplitudes, echo and Reverse work directly on the shared
 * buffer and report progress through setProgress. echo and Reverse save oldbuffer so that the
 * parent's Undo can restore it.
 */
package Audio;

import java.io.InputStream;

public class WavAudioStream extends AudioStream {
	private int bitsPerSample, channels, frequency;
	private double bytesPerSample;
	private String encoding;
	private AudioFormat format;
	private int[] frameSteps;
	private boolean formatSet = false;

	/**
	 * Fills buffer2 with one byte per output sample and returns the number of source samples
	 * consumed, rounded; for example, 4096 bytes read at 2 bytes per sample return 2048.
	 */
	public final int read(byte[] buffer2, int off, int length) {
		int read = 0;
		// Rewind steps back three requests' worth of bytes from the current spot and plays forward
		// from there; near the start it outputs a block of 127s instead.
		if (rewind) {
			int pos = getCurrent();
			double back = 3 * length * bytesPerSample;
			reset();
			if (pos > back) {
				skip((int) (pos - back));
				adjustCurrent();
			} else {
				for (int i = 0; i < length; i++)
					buffer2[i] = 127;
				return length;
			}
		}
		// Raw bytes needed for length output samples, doubled by fast forward: 1024 samples at 2
		// bytes with forward 2 need 4096 bytes.
		byte[] read16 = new byte[(int) (bytesPerSample * length * forward + 0.5)];
		int avail = super.length - getCurrent();
		// At the end, without continuous play, the request is answered with 127s so the caller
		// keeps receiving full blocks.
		if (avail <= 1 && !continued) {
			for (int i = 0; i < length; i++)
				buffer2[i] = 127;
			return length;
		}
		if (avail < read16.length) {
			read += super.read(read16, off, avail);
			// Continuous play wraps to offset 0 and keeps reading until read16 is full, resetting
			// again whenever a read returns nothing.
			if (continued) {
				if (read == -1)
					read = 0;
				reset();
				while (read < read16.length) {
					int len = super.read(read16, off + read, read16.length - read);
					if (len > 0)
						read += len;
					else
						reset();
				}
			}
		} else {
			read += super.read(read16, off, read16.length);
			// A short read gets one more try.
			if (read < read16.length)
				read += super.read(read16, off + read, read16.length - read);
		}
		double jump = bytesPerSample * forward;
		// Number of output samples available; for example, 4096 bytes with a jump of 4 give 1024.
		int numIter = (int) (read / jump);
		if (bitsPerSample == 8) {
			for (int i = 0; i < numIter; i++)
				buffer2[i] = read16[(int) (i * jump)];
			Convert.Linear8toMulaw8(buffer2);
		} else if (frequency == 11025 || frequency == 22050
				|| frequency == 44100) {
			// Starts at byte 1, the second byte of the first 16-bit sample, and advances by the
			// cyclic pattern scaled by channels and forward. At 44100 Hz mono, {10,12} averages 11
			// bytes, about 5.5 samples per output byte, which is close to 44100/8000.
			int pos = 1;
			int step = 0;
			for (int i = 0; i < numIter; i++) {
				buffer2[i] = read16[pos];
				pos += frameSteps[step] * channels * forward;
				step++;
				if (step == frameSteps.length)
					step = 0;
				// The pattern can advance faster than numIter assumes, so the loop prints a
				// message and stops once pos reaches the bytes read.
				if (pos >= read) {
					System.out.println("Error, out of bound");
					break;
				}
			}
			Convert.Linear16toMulaw8(buffer2);
		} else {
			for (int i = 0; i < numIter; i++) {
				// Other rates take the second byte of each step.
				buffer2[i] = read16[(int) (i * jump + 1)];
			}
			Convert.Linear16toMulaw8(buffer2);
		}
		// Keeps the position on an even byte for the next 16-bit read.
		adjustCurrent();
		return (int) ((read / bytesPerSample) + 0.5);
	}
	
	/**
	 * Returns precision values as precision/2 pairs of maximum and minimum, one pair per display
	 * column. Each column covers scale source samples; for example, 88200 bytes at 2 bytes per
	 * sample over 200 columns give 220.5. For 16-bit data only every second sample is examined.
	 */
	public synchronized int[] getAmplitudes(int precision)  
	{
		int[] min_max = new int[precision];
		setProgress(0);
		int length = precision / 2;
		// Progress is updated about twenty times across the columns.
		int refresh = Math.max(length / 20, 1);
		int max_int = 0, min_int;
		if (super.length > 0) {
			format.setlength(super.length);
			int jump = 1;
			double scale = super.length / (length * bytesPerSample);
			double offset;
			if (bitsPerSample == 8) {
				jump = 1;
			} else {
				jump = 2;
			}
			for (int i = 0; i < length; i++) {
				min_int = 0;
				max_int = 0;
				offset = i * scale;
				for (int k = 0; k < scale; k += jump) {
					int index = (int) ((k + offset) * bytesPerSample);
					int number;
					if (bitsPerSample == 16) {
						// Moves to the odd byte of the pair, which in little-endian WAV data holds
						// the sign and upper bits.
						if (index % 2 == 0)
							index++;
						number = buffer[index];
					} else {
						number = buffer[index];
						// Maps 8-bit bytes to values centred on 0: byte -128 (unsigned 128) gives
						// 0, and byte 0 gives 128.
						if (number < 0) number = -128 - number;
						else number= 128 - number;
					}
					// Because of the else, a sample that sets a new maximum is not tested against
					// the minimum; both start at 0 for each column.
					if (number > max_int) max_int = number;
					else if (number < min_int) min_int = number;
				}
				min_max[2 * i] = max_int;
				min_max[2 * i + 1] = min_int;
				if( i%refresh == 0 ) setProgress(((i+1)*100)/length);
			}
		}
		setProgress(100);
		return min_max;
	}

	/**
	 * Mixes in a delayed copy scaled by ratio and appends the echo tail, so length grows by the
	 * delay. The delay is duration times 8000 samples, rounded up to a multiple of 400-sample
	 * steps: at 2 bytes per sample, 0.31 gives 4960 bytes, rounded to 5600. The first delay's
	 * worth of bytes is boosted by 1 + ratio/4, then each sample gets ratio times the sample one
	 * delay earlier added, and the tail holds the delayed copy alone, all clipped to ±126.
	 */
	public synchronized void echo(double duration,double ratio)
	{
		setProgress(0);
		int stepSamples = 400;
		int max = 126;
		int delayBytes = (int) (bytesPerSample * 8000 * duration);
		int index2, count = 20;
		// The unchanged sound is kept in oldbuffer so that Undo can restore it.
		oldbuffer = new byte[length];
		System.arraycopy(buffer,0,oldbuffer,0,length);
		lastop = ECHO;
		int endIndex, stepBytes = (int) (stepSamples * bytesPerSample);
		// For 16-bit sound the step is even, so high bytes mix with high bytes.
		if (bitsPerSample == 16) stepBytes += stepBytes % 2;
		int steps = 1;
		while (steps * stepBytes < delayBytes) steps++;
		endIndex = index2 = steps * stepBytes;
		int[] res = new int[length + endIndex];
		byte[] result = new byte[res.length];
		double u;

		if (bitsPerSample == 16) {
			// Past the end of a sound shorter than the delay, res stays 0: silence up to the echo.
			for (int i = 0; i < endIndex && i < length; i++) {
				u = buffer[i] * (1.0 + ratio / 4);
				if ((int) u > max) res[i] = max;
				else if ((int) u < -max) res[i] = -max;
				else res[i] = (int) u;
				result[i] = (byte) (res[i]);
			}
			setProgress(((100 * endIndex) / result.length));
			// The mixed middle section runs in twenty batches so progress can be reported; rep
			// skips batches that end inside the first delay, so the first batch starts partway
			// through at index2.
			int batch = length / count;
			int rep = 1;
			while (rep * batch < endIndex) rep++;
			for (int repeat = rep; repeat <= count; repeat++) {
				int mx = repeat * batch;
				for (int i = index2; i < mx; i++) {
					u = buffer[i - endIndex] * ratio + buffer[i];
					if ((int) u <= max && (int) u >= -max ) res[i] = (int) u;
					else if ((int) u < -max ) res[i] = -max;
					else if ((int) u > max ) res[i] = max;
					result[i] = (byte) res[i];
				}
				index2 = mx;
				setProgress(((100 * index2) / result.length));
			}
			// Covers the bytes left over when length is not a multiple of twenty.
			if (index2 < length) {
				for (int i = index2; i < length; i++) {
					u = buffer[i - endIndex] * ratio + buffer[i];
					if ((int) u <= max && (int) u >= -max ) res[i] = (int) u;
					else if ((int) u < -max ) res[i] = -max;
					else if ((int) u > max ) res[i] = max;
					result[i] = (byte) res[i];
				}
			}
			// The tail starts wherever the later of the sound's end and the first delay falls.
			for (int i = Math.max(length, endIndex); i < length + endIndex; i++) {
				u = buffer[i - endIndex] * ratio;
				if ((int) u <= max && (int) u >= -max) res[i] = (int) u;
				else if ((int) u < -max) res[i] = -max;
				else if ((int) u > max) res[i] = max;
				result[i] = (byte) res[i];
			}
			setProgress(99);
		} else {
			// 8-bit samples are converted to signed values around 0, as in getAmplitudes, mixed,
			// and then mapped back with the inverse rule: a result at or above 0 becomes 128 -
			// res.
			int us = 0;
			for (int i = 0; i < endIndex; i++) {
				if (i >= length) us = 0;	// silence past the end of a shorter sound
				else if (buffer[i] < 0) us = -128 - buffer[i];
				else us = 128 - buffer[i];
				u = us * (1.0 + ratio / 4);
				if ((int) u > max) res[i] = max;
				else if ((int) u < -max) res[i] = -max;
				else res[i] = (int) u;
				if (res[i] >= 0) result[i] = (byte) (128 - res[i]);
				else result[i] = (byte) (-128 - res[i]);
			}
			setProgress(((100 * endIndex) / result.length));
			int batch = length / count;
			int rep = 1;
			while (rep * batch < endIndex)
				rep++;
			for (int repeat = rep; repeat <= count; repeat++) {
				int mx = repeat * batch;
				for (int i = index2; i < mx; i++) {
					int ustemp = buffer[i - endIndex];
					int ustemp2 = buffer[i];
					if (ustemp >= 0)
						ustemp = 128 - ustemp;
					else
						ustemp = -128 - ustemp;
					if (ustemp2 >= 0)
						ustemp2 = 128 - ustemp2;
					else
						ustemp2 = -128 - ustemp2;
					u = ustemp * ratio + ustemp2;
					if ((int) u <= max && (int) u >= -max )	res[i] = (int) u;
					else if ((int) u < -max ) res[i] = -max;
					else if ((int) u > max ) res[i] = max;
					if (res[i] >= 0) result[i] = (byte) (128 - res[i]);
					else result[i] = (byte) (-128 - res[i]);
				}
				index2 = mx;
				setProgress(((100 * index2) / result.length));
			}
			if (index2 < length) {
				for (int i = index2; i < length; i++) {
					int ustemp = buffer[i - endIndex];
					int ustemp2 = buffer[i];
					if (ustemp >= 0)
						ustemp = 128 - ustemp;
					else
						ustemp = -128 - ustemp;
					if (ustemp2 >= 0)
						ustemp2 = 128 - ustemp2;
					else
						ustemp2 = -128 - ustemp2;
					u = ustemp * ratio + ustemp2;
					if ((int) u <= max && (int) u >= -max )	res[i] = (int) u;
					else if ((int) u < -max ) res[i] = -max;
					else if ((int) u > max ) res[i] = max;
					if (res[i] >= 0) result[i] = (byte) (128 - res[i]);
					else result[i] = (byte) (-128 - res[i]);
				}
			}
			for (int i = Math.max(length, endIndex); i < length + endIndex; i++) {
				int ustemp = buffer[i - endIndex];
				if (ustemp >= 0)
					ustemp = 128 - ustemp;
				else
					ustemp = -128 - ustemp;
				u = ustemp * ratio;
				res[i] = (int) u;
				if (res[i] > max) res[i] = max;
				if (res[i] < -max) res[i] = -max;

				if (res[i] >= 0)
					result[i] = (byte) (128 - res[i]);
				else
					result[i] = (byte) (-128 - res[i]);
			}
			setProgress(99);
		}
		// The shared length now includes the echo tail, matching the new buffer size.
		length += endIndex;
		buffer = result;
		setProgress(100);
	}

	/**
	 * Saves oldbuffer for Undo and writes the first num bytes in reverse order. For 16-bit data
	 * num is made odd, so with 1000 bytes num is 999: buffer[0] takes oldbuffer[998] and byte 999
	 * keeps its place. For 8-bit data num is made even.
	 */
	public synchronized void Reverse()
	{
		setProgress(0);
		oldbuffer = new byte[length];
		System.arraycopy(buffer,0,oldbuffer,0,length);
		int num = length;
		if(bitsPerSample == 8)
			num = num%2==0?num:num-1;
		else if(bitsPerSample == 16)
			num = num%2==0?num-1:num;
		buffer = new byte[length];
		// Copying runs in twenty batches so progress can be reported; the loop after them handles
		// what remains below num.
		int count = 20;
		int batch = num / count;
		int endBatch = 1;
		int index2 = 0;
		for (int repeat = 1; repeat <= count; repeat++) {
			int mx = repeat * batch;
			for (int i = index2; i< mx; i++) {
				buffer[i] = oldbuffer[num - i - 1];
			}
			index2 = mx;
			setProgress(((100 * index2) / length));
		}
		if (index2 < num)	{
			for (int i = index2; i < num; i++)
				buffer[i] = oldbuffer[num - i - 1];
		}
		// the leftover byte at the end stays in place
		if(num<length) buffer[num] = oldbuffer[num];
		lastop = REVERSE;
		setProgress(100);
	}

	/**
	 * Copies the format values from audioFormat and picks the step pattern that read uses for
	 * 11025, 22050 and 44100 Hz; other rates get {1,1}, which read does not use.
	 */
	public WavAudioStream (InputStream in,AudioFormat audioFormat, boolean localSnd) {
		super(in,audioFormat.getlength(),localSnd);
		format = audioFormat;
		channels = format.getchannel();
		frequency = format.getfrequency();
		encoding = format.getencoding();
		bitsPerSample = format.getbit();
		bytesPerSample = format.getbytepersample();
		formatSet = true;
		// byte step patterns that approximate resampling these rates down to 8 kHz
		int[] normal = {1,1};
		int[] steps11 = {2,4,2,2,4,2,4,2};
		int[] steps22 = {4,6,6,6};
		int[] steps44 = {10,12};
		switch(frequency) {
		case 11025:
			frameSteps = steps11;
			break;
		case 22050:
			frameSteps = steps22;
			break;
		case 44100:
			frameSteps = steps44;
			break;
		default:
			frameSteps = normal;
		}
	}
}
