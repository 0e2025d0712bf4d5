import java.awt.Button;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

// This class implement a dialog which will pop up when
// the sound has changed while other action is performed
// (such as "open" another file).

class CheckDialog extends Dialog implements ActionListener, WindowListener {

  /**
   * These flags are static, so all instances share them and they reflect the most recent answer.
   * Read them after show() returns.
   */
  private static boolean cancel = false;
  private static boolean save = false;
  private Button yesButton;
  private Button noButton;
  private Button cancelButton;

  public void show() {
    // Only cancel is reset here. save keeps its previous value after Cancel or close, so check
    // cancelled() before saveChange().
    cancel = false;
    Rectangle bounds = getParent().getBounds();
    Rectangle abounds = getBounds();
    // Centres the dialog on the parent. For example, a parent at x=100 that is 600 wide with a
    // 340-wide dialog gives x = 100 + (600-340)/2 = 230.
    setLocation(
        bounds.x + (bounds.width - abounds.width) / 2,
        bounds.y + (bounds.height - abounds.height) / 2);
    // The dialog is modal, so this blocks until a button or the close box hides it.
    super.show();
  }

  public void actionPerformed(ActionEvent evt) {
    Object source = evt.getSource();
    if (source == yesButton) {
      save = true;
      setVisible(false);
    }
    else if (source == noButton) {
      save = false;
      setVisible(false);
    }
    else if (source == cancelButton) {
      cancel = true;
      setVisible(false);
    }
  }

  // This function is used to find out if the user clicked "Cancel" button
  // or closed the dialog window.
  public boolean cancelled() {
    return cancel;
  }

  // This function is used to find out if the user clicked "Yes" button.
  public boolean saveChange() {
    return save;
  }

  public void windowClosed(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowOpened(WindowEvent e) {}

  /**
   * Closing the window counts as Cancel.
   */
  public void windowClosing(WindowEvent e) {
    cancel = true;
    setVisible(false);
  }
  public void windowDeactivated(WindowEvent e) {}
  public void windowActivated(WindowEvent e) {}

  public CheckDialog(Frame parentFrame) {
    super(parentFrame, "Save changes?", true);
    cancel = false;
    save = false;
    setLayout(null);
    // This creates the peer so that getInsets() returns the real border sizes used for the layout
    // below.
    addNotify();
    setSize(getInsets().left + getInsets().right + 340,
            getInsets().top + getInsets().bottom + 180);

    Label label1 = new Label("The sound has changed.");
    label1.setBounds(getInsets().left + 30, getInsets().top + 20, 280, 30);
    label1.setFont(new Font("Dialog", Font.PLAIN, 14));
    add(label1);

    Label label2 = new Label("Do you want to save the changes?");
    label2.setBounds(getInsets().left + 30, getInsets().top + 50, 280, 30);
    label2.setFont(new Font("Dialog", Font.PLAIN, 14));
    add(label2);

    yesButton = new Button("Yes");
    yesButton.setBounds(getInsets().left + 30, getInsets().top + 110, 70, 30);
    yesButton.setFont(new Font("Dialog", Font.PLAIN, 14));
    yesButton.addActionListener(this);
    add(yesButton);

    noButton = new Button("No");
    noButton.setBounds(getInsets().left + 135, getInsets().top + 110, 70, 30);
    noButton.setFont(new Font("Dialog", Font.PLAIN, 14));
    noButton.addActionListener(this);
    add(noButton);

    cancelButton = new Button("Cancel");
    cancelButton.setBounds(getInsets().left + 240, getInsets().top + 110, 70, 30);
    cancelButton.setFont(new Font("Dialog", Font.PLAIN, 14));
    cancelButton.addActionListener(this);
    add(cancelButton);

    // the WindowListener handles closing of the dialog window
    addWindowListener(this);

  }
}
