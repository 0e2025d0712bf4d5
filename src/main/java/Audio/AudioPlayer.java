package Audio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

/**
 * AudioPlayer is a control class which controls playing devices;
 *
 * It contains AudioControl which actually does the job.
 *
 * Two boolean fastForward and rewind are set to control them.
 *
 */
public class AudioPlayer  {

    /**
     * All state is static and shared. The constructor must run before any static method, and
     * constructing another player replaces control for every caller.
     */
    private static AudioControl control; // control for playing thread
    private static boolean paused;  // indicate if the player is paused
    private static boolean fastForward; // Fast forward
    private static boolean rewind;      // Similar as above
    private static boolean edited = false; // flag to see if a file is being edited
    private static String currentFile;  // name of current playing file
    private static AudioFormat audioInfo; // audio information
    private static double bytePerSample;    // number of bytes per sample
    private static boolean finished;        // true if current playing is finished

    // Load local file into process "File"
    public static synchronized int Load(String filename) {
        // Returns 0 when loaded, 1 when the file is missing, and 2 on format or I/O errors. edited
        // is cleared even when loading fails; currentFile is restored on any exception.
        String temp = currentFile;
        edited = false;
        try {
            if ((new File(filename)).exists()) {
                control.loadAudio(filename);
                currentFile = filename;
                audioInfo = control.getAudioInfo();
                bytePerSample = audioInfo.getbytepersample();
                return 0;
            } else {
                Messages.message("AudioPlayer : file not found");
                return 1;
            }
        } catch (FileNotFoundException e) {
            Messages.message("AudioPlayer : " + e);
            currentFile = temp;
            return 1;
        } catch (IAFException e) {
            Messages.message("AudioPlayer : " + e);
            currentFile = temp;
            return 2;
        } catch (IOException e) {
            Messages.message("AudioPlayer : " + e);
            currentFile = temp;
            return 2;
        }
    }

    // Start to play current file
    public static synchronized int Play() {
        try {
            finished = false;
            fastForward = false;
            rewind = false;
            // Both speed modes are cleared and pushed to the control after starting, so a
            // restarted file does not keep an earlier fast forward or rewind.
            control.startAudio(currentFile, true);
            control.setFastForward(fastForward);
            control.setRewind(rewind);
            return 0;
        } catch (IOException e) {
            Messages.message("AudioPlayer : " + e);
            return 1;
        }

    }

    // Play a specified URL or local file
    public static synchronized int Play(String filename) {
        String temp = currentFile;
        finished = false;
        edited = false; // start a new audio file
        fastForward = false;
        rewind = false;
        // Returns 1 for host, URL, missing file or I/O errors and 2 for an unsupported format. The
        // IOException subclasses must stay ahead of the IOException catch. currentFile changes
        // only after startAudio and getAudioInfo succeed.
        try {
            control.startAudio(filename, false);
            control.setFastForward(fastForward);
            control.setRewind(rewind);
            audioInfo = control.getAudioInfo();
            bytePerSample = audioInfo.getbytepersample();
            currentFile = filename;
            return 0;
        } catch (UnknownHostException e) {
            Messages.message("AudioPlayer : Unknown Host " + e);
            currentFile = temp;
            return 1;
        } catch (MalformedURLException e) {
            Messages.message("AudioPlayer : malformed URL " + e);
            currentFile = temp;
            return 1;
        } catch (FileNotFoundException e) {
            Messages.message("AudioPlayer : " + e);
            currentFile = temp;
            return 1;
        } catch (IAFException e) {
            Messages.message("AudioPlayer : " + e);
            currentFile = temp;
            return 2;
        } catch (IOException e) {
            Messages.message("AudioPlayer : " + e);
            currentFile = temp;
            return 1;
        }
    }

    // getting amplitudes for drawing
    public static int[] getAmplitudes(int size) {
        return control.getAmplitudes(size);
    }

    // Stop playing audio file
    public static synchronized void Stop() {
        finished = true;
        // A paused control is resumed first, which also clears paused, before it is stopped.
        if (paused)
            Pause(); // Resume

        control.stopaudio();
    }

    // Pause/Resume playing audio file
    public static synchronized void Pause() {
        if (!paused) {
            control.suspend();
            paused = true;
        } else {
            control.resume();
            paused = false;
        }
    }

    // Set audio to do fast forwarding. Turn off rewind
    public static void FastForward() {
        // Toggling one mode always clears the other, so both are never on at once. These two
        // methods are not synchronized.
        fastForward = !fastForward;
        rewind = false;
        control.setFastForward(fastForward);
        control.setRewind(rewind);
    }

    // Set audio to do rewinding. Turn off fast forward
    public static void Rewind() {
        fastForward = false;
        rewind = !rewind;
        control.setRewind(rewind);
        control.setFastForward(fastForward);
    }


    public static void FullForward() {
        control.FullForward();
    }

    public static void FullRewind() {
        control.FullRewind();
    }

    // Set play mode to be repeat when end is reach
    public static void setContinuous(boolean c) {
        control.setContinuous(c);
    }


    // Save current file using original name to local disk
    public static void Save() {
        if (control.Save(currentFile))
            edited = false;
    }

    // Save current file under a specified filename to local disk
    public static void Save(String filename) {
        if (control.Save(filename))
            edited = false;
    }

    // Saving from URL to local disk
    public static void SaveFromNet(String url, String filename) {
        control.SaveFromNet(url, filename);
    }

    public static boolean isEdited() {
        return edited;
    }

    public static AudioFormat getAudioInfo() {
        return audioInfo;
    }

    public static String getFilename(boolean longname) {
        // Both are null before any file is opened.
        if (longname || currentFile == null)
            return currentFile;
        else
            return (new File(currentFile)).getName();
    }

    // Add echo effect to current audio file
    public static void Echo(double delaytime, double decay) {
        control.Echo(delaytime, decay);
        edited = true;
    }

    // Reverse current audio wave
    public static void Reverse() {
        control.Reverse();
        edited = true;
    }

    public static void Cut(double starttime, double endtime, boolean delete) {
        int startIndex, startTemp, endIndex, endTemp;
        // Converts seconds to a byte offset rounded down to a multiple of bytePerSample. At 8000
        // Hz stereo 16-bit bytePerSample is 4, so 0.1001 s gives 3203, aligned to 3200.
        startTemp = (int) (starttime * bytePerSample * 8000);
        startIndex = (int) (startTemp - startTemp % bytePerSample);
        endTemp = (int) (endtime * bytePerSample * 8000);
        endIndex = (int) (endTemp - endTemp % bytePerSample);

        control.Cut(startIndex, endIndex, delete);
        edited = true;
    }

    // Store cut buffer to specified time position
    public static void Paste(double starttime) {
        int startIndex, startTemp;
        startTemp = (int) (starttime * bytePerSample * 8000);
        startIndex = (int) (startTemp - startTemp % bytePerSample);
        control.Paste(startIndex);
        edited = true;
    }

    // Undo editing
    public static void Undo() {
        control.Undo();

    }

    // set current index for user to select
    public static void setCurrent(double starttime) {
        int startTemp = (int) (starttime * bytePerSample * 8000);
        int startIndex = (int) (startTemp - startTemp % bytePerSample);
        control.setCurrent(startIndex);
    }


    public int getProgress() {
        return control.getProgress();
    }

    public static void setProgress(int pro) {
        control.setProgress(pro);
    }

    // return total time length of current audio file
    public static double getTotal() {
        // Requires a loaded file. For example, 176400 bytes at 22.05 gives 176400 / 22.05 / 8000 =
        // 1.0 s.
        return audioInfo.getlength() / bytePerSample / 8000f;
    }

    // return time duration since start of play
    public static double getElapsed() {
        int currentIndex = control.getCurrent();

        // A negative index from the control is taken as playback having ended, so this getter also
        // sets finished and reports 0.
        if (currentIndex > -1)
            return currentIndex / bytePerSample / 8000f;
        else {
            finished = true;
            return 0;
        }
    }


    public boolean isFinished() {
        return finished;
    }


    /**
     * Replaces the shared control and forgets the current file.
     */
    public AudioPlayer() {
        control = new AudioControl();
        paused = false;
        currentFile = null;
    }
}
