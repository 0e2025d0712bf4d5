package Audio;

/**
 * G.711 mu-law conversions used by the audio streams. Each call converts the whole array in place.
 * A linear byte is the high byte of a signed 16-bit sample; byte 127 is mu-law silence.
 */
public class Convert {
	private static final int BIAS = 0x84;
	private static final int CLIP = 32635;

	// Encodes one signed 16-bit sample as a mu-law byte.
	private static byte toMulaw(int sample) {
		int sign = (sample >> 8) & 0x80;
		if (sign != 0) sample = -sample;
		if (sample > CLIP) sample = CLIP;
		sample += BIAS;
		int exponent = 7;
		for (int mask = 0x4000; (sample & mask) == 0 && exponent > 0; mask >>= 1)
			exponent--;
		int mantissa = (sample >> (exponent + 3)) & 0x0F;
		return (byte)~(sign | (exponent << 4) | mantissa);
	}

	// Each byte is the high byte of a signed 16-bit sample (or a signed 8-bit sample).
	public static void Linear16toMulaw8(byte[] data) {
		for (int i = 0; i < data.length; i++)
			data[i] = toMulaw(data[i] << 8);
	}

	// Each byte is an unsigned 8-bit sample, 128 being silence.
	public static void Linear8toMulaw8(byte[] data) {
		for (int i = 0; i < data.length; i++)
			data[i] = toMulaw(((data[i] & 0xFF) - 128) << 8);
	}

	// Each mu-law byte becomes the high byte of its signed 16-bit value.
	public static void Mulaw2Linear(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			int u = ~data[i] & 0xFF;
			int sample = ((((u & 0x0F) << 3) + BIAS) << ((u >> 4) & 7)) - BIAS;
			if ((u & 0x80) != 0) sample = -sample;
			data[i] = (byte)(sample >> 8);
		}
	}
}
