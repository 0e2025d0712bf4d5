package Audio;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Parses an AU, WAV or AIFF/AIFC header and keeps a byte-for-byte copy of it, so writeHeader can
 * emit it again with new size fields. All state is static, so constructing another header replaces
 * what every instance reports. After construction the wrapped stream sits just past the copied
 * header bytes.
 */
public class AudioHeader extends FilterInputStream {

    private static int length = 0;      // audio length (in bytes)
    private static AudioFormat audioInfo;
    private static String fileFormat = null;    // file format extension type
    private static ByteArrayOutputStream buffer; // stores header info
    private static DataOutputStream output;
    private static byte[] data;
    private static int headerLength;    // header size in bytes
    /**
     * After parsing, this holds the index in data of the 4-byte data size field that writeHeader
     * rewrites: 8 for AU, 40 for a WAV with a 16-byte fmt chunk.
     */
    private static int dataOffset;      // start index of audio samples
    private final int auMagic = 0x2e736e64;     // header prefix for AU files
    private final int auMagicAlt = 0x2e736400;  // prefix which might appear in AU files
    private final int riffMagic = 0x52494646;   // header prefix for WAV files
    private final int formMagic = 0x464F524D;   // header prefix for AIFF(-C) files


    /**
     * Expects the magic already read and written to output. The five fixed big-endian ints are
     * written only after all are validated, so a rejected file adds nothing more to the buffer.
     */
    public static void auHeader(DataInputStream input) throws IOException {
        // Initialize parameters here
        int dataSize, dataChunkSize;
        int minHeaderSize = 24; // minimum header size
        int encoding;
        int bit;
        int sampleRate;
        int channel;
        // The magic and header size fields come before the data size field.
        dataOffset = 8;
        int headerSize = input.readInt();        // error checking for header
        if (headerSize < minHeaderSize) {
            Messages.message("AudioHeader: wrong header size of " +
                    headerSize + ".");
            throw new IAFException();
        }
        dataSize = input.readInt();
        length = dataSize;
        encoding = input.readInt();             // read encoding type
        // encoding indexes the bit-width table below, so it must stay within 0..5.
        if (encoding > 5) {                     // support only encodings up to 5; [0] is unspecified
            Messages.message("AudioHeader: invalid audio encoding" +
                    encoding);
            throw new IAFException();
        }
        // Bit width per AU encoding code. Code 0 yields 0 bits, which makes bytePerSample 0.
        bit = new int[]{0, 8, 8, 16, 24, 32}[encoding];
        sampleRate = input.readInt();
        if (sampleRate > 45000) {            // sampling rate couldn't be so high
            Messages.message("AudioHeader: invalid sample rate of " +
                    sampleRate + "!");
            throw new IAFException();
        }
        channel = input.readInt();
        if (channel > 2) {       // support only 1 or 2 channels
            Messages.message("AudioHeader: cannot handle sound with " +
                    channel + " channels.");
            throw new IAFException();
        }
        audioInfo = new AudioFormat("au", sampleRate, channel, dataSize, bit, encoding);

        // ---------------------------------------- //
        // All parameters are validated at this moment.
        // Start storing header information here
        output.writeInt(headerSize);
        output.writeInt(dataSize);
        output.writeInt(encoding);
        output.writeInt(sampleRate);
        output.writeInt(channel);
        // The fixed part is 24 bytes (magic plus five ints). Anything beyond it, up to headerSize,
        // is copied verbatim so it is kept on write.
        if (headerSize > minHeaderSize) {
            dataChunkSize = headerSize - minHeaderSize;
            copyBytes(input, dataChunkSize); // copy header chunk in blocks
        }
        // For AU the declared header size already counts the magic, so it is the full header
        // length.
        headerLength = headerSize;
        captureBytes();
    }


    // Copies count bytes from the input into the header buffer, block by block.
    private static int copyBytes(DataInputStream input, int count) throws IOException {
        if (count < 0) {
            Messages.message("AudioHeader : Invalid chunk size " + count + ".");
            throw new IAFException();
        }
        byte[] chunk = new byte[Math.min(count, 8192)];
        int total = 0;
        while (total < count) {
            int k = input.read(chunk, 0, Math.min(chunk.length, count - total));
            if (k < 0)
                break;
            output.write(chunk, 0, k);
            total += k;
        }
        return total;
    }


    // This method here combines two bytes into one integer,
    // assuming dataL is the low byte and dataH is the high byte.
    private static final int combine(int dataL, int dataH) {
        // Both arguments must be 0..255 for this to be the unsigned 16-bit value, e.g.
        // combine(0x44, 0xAC) = 172*256 + 68 = 44100.
        int data = dataH * 256 + dataL;
        return data;
    }


    // Reading wav header file
    public void wavHeader(DataInputStream input) throws IOException {
        // Initialize parameters here
        int bit;        // bits per sample
        int sampleRate; // number of samples per second
        int channel;    // number of channels
        int byteRate;   // number of bytes per second
        int bytePerSample;  // number of bytes per sample
        int encoding;   // encoding type; 1=Linear, 7=Mulaw

        // These are compared with big-endian readInt results. The size and format fields, by
        // contrast, are little-endian and are assembled low byte first with combine.
        int waveMagic = 1463899717;    // magic string for wav identifying
        int fmtMagic = 1718449184;      // magic string for "fmt "
        int dataMagic = 1684108385;     // magic string for "data"
        int fileSize1, fileSize2, fileSize;
        int fmtSize1, fmtSize2, fmtSize;

        int wavID;

        int lowByte, highByte;

        // At this moment, we have already read first 4 bytes
        // of vaild wav files "RIFF"

        // reading remaining 4 bytes which is combined to file size
        lowByte = input.readByte();
        highByte = input.readByte();
        output.writeByte(lowByte);
        output.writeByte(highByte);
        fileSize1 = combine(lowByte, highByte);
        lowByte = input.readByte();
        highByte = input.readByte();
        output.writeByte(lowByte);
        output.writeByte(highByte);
        fileSize2 = combine(lowByte, highByte);
        fileSize = fileSize1 + fileSize2 * 256 * 256;

        // reading next 4 bytes which should be "WAVE" string
        wavID = input.readInt();
        output.writeInt(wavID);
        if (wavID == waveMagic)
            ;
        else {
            Messages.message("AudioHeader : missing WAVE identifier.");
            throw new IAFException();
        }

        // reading next 4 bytes which should be "fmt " string
        wavID = input.readInt();
        output.writeInt(wavID);
        if (wavID == fmtMagic)
            ;
        else {
            Messages.message("AudioHeader : Wav format chunk not found.");
            throw new IAFException();
        }

        // reading next 4 bytes which combines to fm chunk size
        lowByte = input.readByte();
        highByte = input.readByte();
        output.writeByte(lowByte);
        output.writeByte(highByte);
        fmtSize1 = combine(lowByte, highByte);
        lowByte = input.readByte();
        highByte = input.readByte();
        output.writeByte(lowByte);
        output.writeByte(highByte);
        fmtSize2 = combine(lowByte, highByte);
        fmtSize = fmtSize1 + fmtSize2 * 256 * 256;

        lowByte = input.readUnsignedByte();
        highByte = input.readUnsignedByte();
        output.writeByte(lowByte);
        output.writeByte(highByte);
        encoding = combine(lowByte, highByte); // read if audio is compressed

        lowByte = input.readByte();
        highByte = input.readByte();
        output.writeByte(lowByte);
        output.writeByte(highByte);
        channel = combine(lowByte, highByte); // handle only 1 or 2 channels
        if (channel > 2) {
            Messages.message("AudioHeader : Cannot handle audio with " +
                    channel + " channels!");
            throw new IAFException();
        }


        int sampleRate1, sampleRate2;
        lowByte = input.readUnsignedByte();
        highByte = input.readUnsignedByte();
        output.writeByte(lowByte);
        output.writeByte(highByte);
        sampleRate1 = combine(lowByte, highByte);
        lowByte = input.readUnsignedByte();
        highByte = input.readUnsignedByte();
        output.writeByte(lowByte);
        output.writeByte(highByte);
        // Example: bytes 44 AC 00 00 give 44100 + 0 = 44100, inside the accepted 8000..45000.
        sampleRate2 = combine(lowByte, highByte) * 256 * 256;
        sampleRate = sampleRate1 + sampleRate2; // read sample freq (Hz)
        if (sampleRate > 45000 || sampleRate < 8000) {
            Messages.message("AudioHeader: Cannot handle " + sampleRate + " Hz audio.");
            throw new IAFException();
        }

        int byteRate1, byteRate2;
        lowByte = input.readUnsignedByte();
        highByte = input.readUnsignedByte();
        output.writeByte(lowByte);
        output.writeByte(highByte);
        byteRate1 = combine(lowByte, highByte);
        lowByte = input.readUnsignedByte();
        highByte = input.readUnsignedByte();
        output.writeByte(lowByte);
        output.writeByte(highByte);
        byteRate2 = combine(lowByte, highByte) * 256 * 256;
        byteRate = byteRate1 + byteRate2;

        lowByte = input.readUnsignedByte();
        highByte = input.readUnsignedByte();
        output.writeByte(lowByte);
        output.writeByte(highByte);
        bytePerSample = combine(lowByte, highByte);

        lowByte = input.readUnsignedByte();
        highByte = input.readUnsignedByte();
        output.writeByte(lowByte);
        output.writeByte(highByte);
        bit = combine(lowByte, highByte);
        if (bit != 8 && bit != 16) {        // only support 8 or 16 bits
            Messages.message("AudioHeader: Cannot handle " + bit + "-bit audio format.");
            throw new IAFException();
        }

        // Counts the bytes since the 4-byte RIFF id: size 4, WAVE 4, "fmt " 4, fmt size 4 and 16
        // bytes of fields. That makes 36, where the next chunk starts if fmt holds exactly 16
        // bytes.
        headerLength = headerLength + 32;
        try {
            short k, j;
            int khash; // uses 32 bits to store combined value of two shorts
            k = input.readShort();
            j = input.readShort();
            output.writeShort(k);
            output.writeShort(j);
            // The search moves two bytes at a time, so the data id is found only at an even offset
            // from the file start. fmt size is not used to skip ahead; any extra fmt bytes and
            // other chunks are scanned through and copied.
            khash = k * 256 * 256 + j;
            headerLength = headerLength + 4;
            short temp;
            while (khash != dataMagic) {          // locating start of audio data
                temp = j;
                j = input.readShort();
                output.writeShort(j);
                // Sliding window: the previous low short becomes the high half. Both halves of the
                // data id are positive shorts, so sign extension cannot affect a match.
                khash = temp * 256 * 256 + j;
                headerLength = headerLength + 2;
            }
        } catch (EOFException e) {
            Messages.message("AudioHeader : Could not find wav data chunk.");
            throw new IAFException();
        }

        int dataSize, dataSize1, dataSize2;
        lowByte = input.readUnsignedByte();
        highByte = input.readUnsignedByte();
        output.writeByte(lowByte);
        output.writeByte(highByte);
        dataSize1 = combine(lowByte, highByte);
        lowByte = input.readUnsignedByte();
        highByte = input.readUnsignedByte();
        output.writeByte(lowByte);
        output.writeByte(highByte);
        dataSize2 = combine(lowByte, highByte);
        dataSize = dataSize1 + dataSize2 * 256 * 256;
        length = dataSize;
        // headerLength now points at the data size field, which is recorded so writeHeader can
        // replace it. For a canonical header this is 40, and the header ends at 44.
        dataOffset = headerLength;
        headerLength = headerLength + 4;        // skip the data size field

        audioInfo = new AudioFormat("wav", sampleRate, channel, dataSize, bit, encoding);
        captureBytes();
    }

    /**
     * Expects FORM already read, with headerLength at 4. Every chunk before COMM and between COMM
     * and SSND is copied unchanged, and headerLength tracks the offset from the file start.
     */
    public static void aiffHeader(DataInputStream input) throws IOException {
        int commMagic = 1129270605;     // magic string for COMM
        int ssndMagic = 1397968452;     // magic string for SSND
        int aiffMagic = 1095321158;     // magic string for AIFF
        int aifcMagic = 1095321155;     // magic string for AIFC
        int compressionMagic = 1313820229;    // magic string for compression
        int keyword;                // 4 bytes
        int k;                 // number of bytes read

        boolean file_aifc = false;      // flag AIFF and AIFC

        int fileSize;           // file size for AIFF, not sure for AIFC
        int commSize;           // header size
        int soundSize;          // file size without header and footing
        int ssndOffset;         // ssnd offset
        int ssndBlockSize;      // ssnd block size
        short numChannels;      // 16 bits
        int numSampleFrames;    // 32 bits
        short sampleSize;       // (sample size) 16 bits
        int compressionType;     // compression type, only for AIFC

        int chunkSize;         // size of the chunk being skipped
        int sampleRateNum;

        // Start Reading
        fileSize = input.readInt();
        keyword = input.readInt();
        if (keyword == aiffMagic) ;
        else if (keyword == aifcMagic) {
            file_aifc = true;
        } else {
            Messages.message("AudioHeader : Cannot find AIFF or AIFC type id.");
            throw new IAFException();
        }

        output.writeInt(fileSize);
        output.writeInt(keyword);
        headerLength = headerLength + 8; // the index when finish reading AIFF/AIFC
        // The purpose is to finish reading non-COMMON CHUNK
        try {
            keyword = input.readInt();
            output.writeInt(keyword);
            headerLength = headerLength + 4;
            while (keyword != commMagic) {
                chunkSize = input.readInt();
                output.writeInt(chunkSize);
                chunkSize += chunkSize % 2;     // a chunk of odd size is followed by a pad byte
                k = copyBytes(input, chunkSize);
                // Adds the skipped chunk body (with its pad byte) plus its 4-byte size field and the
                // 4-byte id just read; the first id was already counted above.
                headerLength = headerLength + chunkSize + 8;
                keyword = input.readInt();
                output.writeInt(keyword);
            }
        } catch (EOFException e) {
            Messages.message("AudioHeader : Could not find COMM chunk!");
            throw new IAFException();
        }
        // read common chunk
        commSize = input.readInt();
        if (commSize < 18) {
            Messages.message("AudioHeader : Incorrect header size : " + commSize + ".");
            throw new IAFException();
        }

        // These fields are validated before any of them is written, so a rejected file leaves them
        // out of the buffer.
        numChannels = input.readShort();
        if (numChannels > 2) {
            Messages.message("AudioHeader : Cannot handle sound with " + numChannels + " channels.");
            throw new IAFException();
        }

        numSampleFrames = input.readInt();
        sampleSize = input.readShort();
        if (sampleSize > 16 || sampleSize < 8) {
            Messages.message("AudioHeader : Cannot handle " + sampleSize + "-bit sound.");
            throw new IAFException();
        }

        output.writeInt(commSize);
        output.writeShort(numChannels);
        output.writeInt(numSampleFrames);
        output.writeShort(sampleSize);

        // readSampleRate writes its own 10 bytes to output, so it must run after the four COMM
        // fields are written to keep the copy in file order.
        sampleRateNum = readSampleRate(input);

        if (sampleRateNum > 45000 || sampleRateNum < 0) {
            Messages.message("AudioHeader : Cannot handle " + sampleRateNum + " Hz sound.");
            throw new IAFException();
        }
        // COMM size 4 + channels 2 + frames 4 + sample size 2 + rate 10.
        headerLength = headerLength + 22;

        if (file_aifc) {    // append some additional parts
            compressionType = input.readInt();
            output.writeInt(compressionType);
            headerLength = headerLength + 4;
            // Only the single compression id in compressionMagic is accepted; any other AIFC
            // compression type is rejected.
            if (compressionType != compressionMagic) {
                Messages.message("AudioHeader: Cannot handle compressed AIFF data.");
                throw new IAFException();
            }
            // The compression name follows the 22 bytes read so far.
            int compressionNameSize = commSize - 22;
            k = copyBytes(input, compressionNameSize);
            headerLength = headerLength + compressionNameSize;
        }

        try {
            keyword = input.readInt();
            output.writeInt(keyword);
            headerLength = headerLength + 4;
            while (keyword != ssndMagic) {
                chunkSize = input.readInt();
                output.writeInt(chunkSize);
                chunkSize += chunkSize % 2;     // a chunk of odd size is followed by a pad byte
                k = copyBytes(input, chunkSize);
                headerLength = headerLength + chunkSize + 8;
                keyword = input.readInt();
                output.writeInt(keyword);

            }
        } catch (EOFException e) {
            Messages.message("AudioHeader : Could not find aiff ssnd chunk!");
            throw new IAFException();
        }

        // Now header extraction is done

        soundSize = input.readInt();

        ssndOffset = input.readInt();
        ssndBlockSize = input.readInt();
        output.writeInt(soundSize);
        output.writeInt(ssndOffset);
        output.writeInt(ssndBlockSize);

        // The SSND chunk size counts the 8 bytes of offset and block size that precede the
        // samples.
        length = soundSize - 8;
        k = copyBytes(input, ssndOffset); // this is for block, maybe not used

        audioInfo = new AudioFormat("aiff", sampleRateNum, numChannels, length, sampleSize, 0);
        // Index of the SSND size field in data, which writeHeader overwrites.
        dataOffset = headerLength;
        // 12 covers the size, offset and block size fields; the ssndOffset bytes copied above also
        // precede the samples.
        headerLength = headerLength + 12 + ssndOffset; // 8 bytes for SSND info, offset meaningless
        captureBytes();
    }


    // Reads the sample rate, stored as an 80-bit IEEE 754 extended
    // floating point number in big-endian byte order
    private static final int readSampleRate(DataInputStream input) throws IOException {

        int numbytes = 10;
        byte buffer[] = new byte[numbytes];

        // All ten bytes, or an EOFException at the end of the stream.
        input.readFully(buffer, 0, numbytes);
        output.write(buffer, 0, numbytes);

        int expon, eptr;
        double rate;
        long mantissa, fs;
        double ht;

        eptr = 0;
        expon = (buffer[eptr++] & 0x7f) << 8;
        expon |= buffer[eptr++] & 0xff;
        mantissa = ((long) buffer[eptr++] & 0xff) << 24;
        mantissa |= ((long) buffer[eptr++] & 0xff) << 16;
        mantissa |= ((long) buffer[eptr++] & 0xff) << 8;
        mantissa |= (long) buffer[eptr++] & 0xff;
        fs = ((long) buffer[eptr++] & 0xff) << 24;
        fs |= ((long) buffer[eptr++] & 0xff) << 16;
        fs |= ((long) buffer[eptr++] & 0xff) << 8;
        fs |= (long) buffer[eptr++] & 0xff;
        ht = unsignedToFloat(mantissa) * (Math.pow(2, expon - 16383 - 31));
        ht += unsignedToFloat(fs) * (Math.pow(2, expon - 16383 - 63));
        if (expon == 0 && mantissa == 0 && fs == 0)
            rate = 0.0;
        else if (expon == 32767) {
            rate = 8000.0;
            System.out.println("rate is infinity or Nan??");
        } else
            rate = ht;

        // buffer[0] is sign-extended when widened to int, so bit 15 is set exactly when the
        // sign bit of the first byte is.
        if ((buffer[0] & 0x8000) > 0)
            rate = -rate;
        return (int) rate;
    }


    /**
     * s is a non-negative value below 2^32 here, and subtracting then adding 2^31 leaves it
     * unchanged. The float keeps 24 significant bits, which is enough to hold 0xAC440000 exactly.
     */
    private static final float unsignedToFloat(long s) {
        return (float) (s - 2147483647L - 1L + 2.147483648E9);
    }


    /**
     * Must run last in each parser so that data holds the complete header; writeHeader reads only
     * data.
     */
    private static final void captureBytes(){
        data = buffer.toByteArray();
    }


    /**
     * Requires a successfully constructed header. Size fields are rebuilt from audioInfo's current
     * length, so a changed length is reflected. I/O errors are reported and thrown on.
     */
    public static void writeHeader(FileOutputStream fout) throws IOException {
        try {
            DataOutputStream temp = new DataOutputStream(fout);
            int dataSize = audioInfo.getlength();
            int headerSize = data.length;
            if (fileFormat.equals("au")) {
                // AU sizes are big-endian, matching writeInt.
                temp.write(data, 0, dataOffset);
                temp.writeInt(dataSize);
                temp.write(data, dataOffset + 4, headerSize - dataOffset - 4);
            } else if (fileFormat.equals("wav")) {
                temp.write(data, 0, 4);
                // WAV sizes are little-endian. The RIFF size written here is the file length less
                // the 8 bytes of the RIFF id and size.
                byte[] filesize = littleEndianBytes(headerSize + dataSize - 8);
                temp.write(filesize, 0, 4);   //RIFF num bytes
                temp.write(data, 8, dataOffset - 8);
                filesize = littleEndianBytes(dataSize);
                temp.write(filesize, 0, 4);
                // Copies whatever follows the data size field; for a canonical WAV header this is
                // zero bytes.
                temp.write(data, dataOffset + 4, headerSize - dataOffset - 4);
            } else if (fileFormat.equals("aiff")) {
                temp.write(data, 0, 4);
                temp.writeInt(headerSize + dataSize - 8);   // total bytes in the file less 8
                temp.write(data, 8, dataOffset - 8);        // store AIFF/AIFC, store COMM
                temp.writeInt(dataSize + 8);    // SSND size counts its offset and block size
                temp.write(data, dataOffset + 4, headerSize - dataOffset - 4);
            }
        } catch (IOException e) {
            Messages.message("AudioHeader : " + e);
            throw e;
        }
    }


    /**
     * Valid for i >= 0, where % and / yield the byte digits: 176400 (0x0002B110) gives 10 B1 02
     * 00.
     */
    private static final byte[] littleEndianBytes(int i) {
        byte[] firstIntLittleEndian = new byte[4];
        firstIntLittleEndian[0] = (byte) (i % (256));
        firstIntLittleEndian[1] = (byte) ((i % (256 * 256)) / (256));
        firstIntLittleEndian[2] = (byte) ((i % (256 * 256 * 256)) / (256 * 256));
        firstIntLittleEndian[3] = (byte) (i / (256 * 256 * 256));
        return firstIntLittleEndian;
    }


    public AudioFormat getAudioInfo() {
        return audioInfo;
    }

    public String getFileFormat() {
        return fileFormat;
    }


    public AudioHeader(InputStream in) throws IOException {
        super(in);

        buffer = new ByteArrayOutputStream();
        output = new DataOutputStream(buffer);

        DataInputStream input = new DataInputStream(in);

        int magic = input.readInt();
        output.writeInt(magic);
        // The magic is already in the buffer, so every parser's offsets start at 4.
        headerLength = 4;

        if (magic == auMagic || magic == auMagicAlt) {
            auHeader(input);
            // fileFormat is set only after the parser returns. If a parser throws, the value from
            // an earlier header remains.
            fileFormat = "au";
        } else if (magic == riffMagic) {
            wavHeader(input);
            fileFormat = "wav";
        } else if (magic == formMagic) {
            aiffHeader(input);
            fileFormat = "aiff";
        } else {        // not a valid file (either au, wav, aiff, aifc)
            Messages.message("AudioHeader : Not a valid audio file");
            throw new IAFException();
        }
    }

}
