import java.awt.Button;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Volume Dialog
 *
 * This class displays a dialog on the screen that contains two controls.
 * There is a horizontal scroll control for manually adjusting the volume
 * and a close button, used for hiding the dialog.
 *
 * The volume itself is set through the native Volume class.
 */
class VolumeDialog extends Dialog implements ActionListener, WindowListener,
					     AdjustmentListener {

  /**
   * The volume object that we use to query and set the current PCM level.
   */
  private static Volume volumeControl;

  /**
   * The volume value.
   */
  private static int volume;

  /**
   * Scroll bar to adjust the volume control.
   */
  private Scrollbar volumeScrollbar;

  /**
   * Button to close the volume control.
   */
  private Button closeButton;

  /**
   * Makes the dialog appear on the screen.
   */
  public synchronized void show() {
    // Place the dialog just below its parent
    Rectangle f = getParent().getBounds();
    // The dialog is placed at the parent's lower-left corner, directly beneath it.
    setLocation(f.x, f.y + f.height);
    super.show();
  }

  /**
   * The only event to handle is if the "Close" button is pressed.
   *
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == closeButton) {
      // The dialog is hidden, not disposed, so show can bring it back with its current state.
      setVisible(false);
    }
  }

  /**
   * If the scroll bar has been adjusted, then set the new volume of the audio.
   *
   * @param e AdjustmentEvent
   */
  public void adjustmentValueChanged(AdjustmentEvent e) {
    volume = e.getValue();
    // The value is clamped to the 0..100 range that setVolume accepts.
    if (volume > 100) {
      volume = 100;
    }
    if (volume < 0) {
      volume = 0;
    }
    volumeControl.setVolume(volume);
  }

  /**
   *  Window events.  Only closing is handled, by hiding the dialog.
   */
  public void windowOpened(WindowEvent e) {};
  public void windowClosing(WindowEvent e) {
    setVisible(false);
  }
  public void windowClosed(WindowEvent e) {};
  public void windowIconified(WindowEvent e) {};
  public void windowDeiconified(WindowEvent e) {};
  public void windowActivated(WindowEvent e) {};
  public void windowDeactivated(WindowEvent e) {};

  /**
   * Create a volume control dialog
   */
  public VolumeDialog(Frame p) {

    super(p, "Volume Control", false);
    // Each dialog builds a Volume, which loads the library and opens the device. The static field
    // keeps only the latest one.
    volumeControl=new Volume();
    volume = volumeControl.getVolume();
    // AWT caps a scrollbar's value at maximum minus visible amount. With a visible amount of 10,
    // a maximum of 110 lets dragging yield values in 0..100.
    volumeScrollbar = new Scrollbar(Scrollbar.HORIZONTAL, volume, 10, 0, 110);
    volumeScrollbar.setBlockIncrement(5);
    volumeScrollbar.addAdjustmentListener(this);

    Panel top = new Panel();
    // A null layout means children appear only where setBounds places them.
    top.setLayout(null);
    top.setFont(new Font("Dialog", Font.BOLD, 14));

    Label volumeLabel = new Label("Volume Control");
    volumeLabel.setBounds(10,10,130,30);

    volumeScrollbar.setBounds(10, 50, 250, 18);
    top.add(volumeLabel);
    top.add(volumeScrollbar);
    add("Center", top);
    Panel bottom = new Panel();

    // Button
    closeButton = new Button("Close");
    closeButton.setFont(new Font("Dialog", Font.BOLD, 14));
    closeButton.addActionListener(this);
    bottom.add(closeButton);
    add("South", bottom);

    // The insets are added so the area inside the frame decorations is 280 by 140; addNotify
    // creates the native peer first, so they are the real border sizes.
    addNotify();
    setSize(this.getInsets().left + this.getInsets().right + 280, 
	    this.getInsets().top + this.getInsets().bottom + 140);
    addWindowListener(this);
  }
}
