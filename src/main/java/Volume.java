/**
 * Use a native method for volume control.
 */
public class Volume {

  /**
   * Sets the volume.
   *
   * @param v volume to set. Range is from 0 to 100.
   */
  public native void setVolume(int v);

  /**
   * Gets the volume.
   *
   * @return Current volume. Range is from 0 to 100.
   */
  public native int getVolume();

  /**
   * Opens the audio device.
   */
  public native void startDevice();

  /**
   *  Constructor loads native methods.
   *  Then starts device.
   */
  public Volume() {
    super();
    // The library must be loaded before the native startDevice below is called.
    System.loadLibrary("volume");
    startDevice();
  }
}
