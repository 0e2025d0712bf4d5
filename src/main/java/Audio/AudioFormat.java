package Audio;

/**
 * Holds the parameters read from one audio file header. bytePerSample is derived once in init and
 * is not updated by setlength.
 */
public class AudioFormat {
    // audio information data

    private String name;       // file format name
    private int frequency;     // sample rate (in Hz)
    private int channel;       // mono/stereo
    private int length;        // size of audio data (in bytes)
    private int bit;           // number of bits per sample
    private String encoding;   // encoding format
    private double bytePerSample;  // number of bytes per sample


    private final void init(String fileextension, int frequency,
            int channel, int length, int bit, int encoding) {

        this.name = fileextension;
        this.frequency = frequency;
        this.channel = channel;
        this.length = length;
        this.bit = bit;
        // Despite the name, this is the byte count per 1/8000 s of audio. Callers multiply it by
        // 8000 to turn seconds into byte offsets. For 44100 Hz stereo 16-bit: 44100/8000 * 2 * 2 =
        // 22.05.
        this.bytePerSample = frequency / 8000.0 * channel * (bit / 8.0);

        // name must be non-null. WAV and AIFF are always reported as linear whatever code is
        // passed; for other formats only code 1 gives mulaw.
        if (name.equals("wav") || name.equals("aiff"))
            this.encoding = "linear";
        else if (encoding == 1)
            this.encoding = "mulaw"; // encoding is Sun mulaw
        else
            this.encoding = "linear";
    }


    public String toString() {
        String s = name + " format; " + encoding + " " + bit + "-bit ";
        // Any channel count other than 1, including 0, prints as stereo.
        if (channel == 1)
            s = s + "mono; ";
        else
            s = s + "stereo; ";
        s = s + frequency + " Hz; size " + length + " bytes.";
        return s;
    }

    // get file format extension name
    public String getname() {
        return name;
    }

    // get number of samples per second
    public int getfrequency() {
        return frequency;
    }

    // get the number of channels
    public int getchannel() {
        return channel;
    }

    // get file length
    public int getlength() {
        return length;
    }

    // set file length
    public void setlength(int length) {
        this.length = length;
    }


    // get number of bits per sample
    public int getbit() {
        return bit;
    }

    // get encoding format
    public String getencoding() {
        return encoding;
    }

    // get number of bytes per sample (can be decimal)
    public double getbytepersample() {
        return bytePerSample;
    }


    public AudioFormat(String fileextension, int frequency,
            int channel, int length, int bit, int encoding) {
        Messages.message("Initialising audio format ...");
        init(fileextension, frequency, channel, length, bit, encoding);
    }
}
