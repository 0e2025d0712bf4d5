/*
 * Collects two echo parameters, a delay in seconds and a volume percentage, from drop-down lists
 * in a modal dialog. A caller shows the dialog, which blocks until OK, Cancel or the window's
 * close box hides it. The caller then checks cancel() and reads getDelay and getVol. The cancelled
 * flag is static, so all instances share it; show clears it, and only Cancel or closing the window
 * sets it. The Help button hands a content key to a help dialog supplied by the constructor, and
 * this dialog stays open.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

// This dialog is used for the user to set the parameters of
// echo method such as echo delay and volume.

class EchoDialog extends Dialog implements ActionListener, WindowListener {

  /**
   * Shared by every EchoDialog and reset on each show, so an earlier Cancel does not carry over.
   */
  private static boolean cancelled = false;

  private Choice delayChoice;
  private Choice volumeChoice;
  private Button okButton;
  private Button cancelButton;
  private Button helpButton;
  private HelpDialog helpDialog;  // prepare for help information.

  public void show() {
    cancelled = false;
    Rectangle bounds = getParent().getBounds();
    // Places the top-left corner a quarter of the way into the parent: a parent at (100, 100)
    // sized 800 by 600 puts it at (300, 250).
    setLocation(bounds.x + (bounds.width / 4), bounds.y + (bounds.height / 4));
    super.show();
  }

  // This function is used to find out if the user clicked "Cancel" button.
  public boolean cancel() {
    return cancelled;
  }

  public double getDelay() {
    String str = delayChoice.getSelectedItem();
    // The list holds only decimal strings, so parsing succeeds; the initial choice "0.4" yields
    // 0.4.
    return (new Double(str)).doubleValue();
  }

  public double getVol() {
    String str = volumeChoice.getSelectedItem();
    // Converts the percentage to a fraction: the initial "50" gives 0.5 and "99" gives 0.99.
    return (new Double(str)).doubleValue() / 100;
  }

  public void actionPerformed(ActionEvent evt) {
    Object source = evt.getSource();
    if (source == cancelButton) {
      cancelled = true;
      setVisible(false);
    }
    else if (source == okButton) {
      // Hides the dialog without touching cancelled, which show already reset to false, so the
      // caller sees an accepted result.
      setVisible(false);
    }
    else if (source == helpButton) {
      // This dialog stays visible; the help dialog receives the echo help key and is shown on top.
      helpDialog.addContent("echo.help");
      helpDialog.show();
    }
  }

  public void windowClosed(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowOpened(WindowEvent e) {}

  public void windowClosing(WindowEvent e) {
    cancelled = true;
    setVisible(false);
  }
  public void windowDeactivated(WindowEvent e) {}
  public void windowActivated(WindowEvent e) {}

  public EchoDialog(Frame parentFrame, HelpDialog helpDia) {
    super(parentFrame, "Echo", true);
    helpDialog = helpDia;
    // Creates the native peer first so that getInsets returns the real border sizes used by every
    // position below; the content area inside them is 370 by 190 pixels.
    addNotify();
    setLayout(null);
    setSize(getInsets().left + getInsets().right + 370,
            getInsets().top + getInsets().bottom + 190);

    Label delayLabel = new Label("Delay");
    delayLabel.setBounds(getInsets().left + 20, getInsets().top + 30, 70, 30);
    delayLabel.setFont(new Font("Dialog", Font.BOLD, 14));
    add(delayLabel);

    Label volumeLabel = new Label("Volume");
    volumeLabel.setBounds(getInsets().left + 20, getInsets().top + 70, 70, 30);
    volumeLabel.setFont(new Font("Dialog", Font.BOLD, 14));
    add(volumeLabel);

    Label delayRangeLabel = new Label("( 0.01 - 2.00s )");
    delayRangeLabel.setBounds(getInsets().left + 90, getInsets().top + 30, 120, 30);
    delayRangeLabel.setFont(new Font("Dialog", Font.BOLD, 14));
    add(delayRangeLabel);

    Label volumeRangeLabel = new Label("( 0 - 99% )");
    volumeRangeLabel.setBounds(getInsets().left + 90, getInsets().top + 70, 120, 30);
    volumeRangeLabel.setFont(new Font("Dialog", Font.BOLD, 14));
    add(volumeRangeLabel);

    delayChoice = new Choice();
    delayChoice.setBounds(getInsets().left + 230, getInsets().top + 30, 120, 30);
    delayChoice.setFont(new Font("Dialog", Font.BOLD, 14));
    delayChoice.add("0.01");
    delayChoice.add("0.1");
    delayChoice.add("0.2");
    delayChoice.add("0.3");
    delayChoice.add("0.4");
    delayChoice.add("0.5");
    delayChoice.add("0.8");
    delayChoice.add("1.0");
    delayChoice.add("1.5");
    delayChoice.add("2.0");
    // These selections are the values returned if the user presses OK without changing anything.
    delayChoice.select("0.4");
    add(delayChoice);

    volumeChoice = new Choice();
    volumeChoice.setBounds(getInsets().left + 230, getInsets().top + 70, 120, 30);
    volumeChoice.setFont(new Font("Dialog", Font.BOLD, 14));
    volumeChoice.add("10");
    volumeChoice.add("20");
    volumeChoice.add("30");
    volumeChoice.add("40");
    volumeChoice.add("50");
    volumeChoice.add("60");
    volumeChoice.add("70");
    volumeChoice.add("80");
    volumeChoice.add("90");
    volumeChoice.add("99");
    volumeChoice.select("50");
    add(volumeChoice);

    okButton = new Button("OK");
    okButton.setBounds(getInsets().left + 60, getInsets().top + 130, 70, 30);
    okButton.setFont(new Font("Dialog", Font.BOLD, 14));
    okButton.addActionListener(this);
    add(okButton);

    cancelButton = new Button("Cancel");
    cancelButton.setBounds(getInsets().left + 150, getInsets().top + 130, 70, 30);
    cancelButton.setFont(new Font("Dialog", Font.BOLD, 14));
    cancelButton.addActionListener(this);
    add(cancelButton);

    helpButton = new Button("Help");
    helpButton.setBounds(getInsets().left + 240, getInsets().top + 130, 70, 30);
    helpButton.setFont(new Font("Dialog", Font.BOLD, 14));
    helpButton.addActionListener(this);
    add(helpButton);

    // the WindowListener handles closing of the dialog window
    addWindowListener(this);

  }

}
