/*
 * Shows a modal error message saying that a requested file is missing, centred over the parent
 * frame. The message panel sits in the centre and the OK button panel at the bottom of the
 * dialog's default border layout. Pressing OK or closing the window only hides the dialog, so the
 * same instance can be shown again.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

class FileNotFoundDialog extends Dialog implements ActionListener, WindowListener {

  private Button okButton;

  // the program will be halt until the user finish interacting with this dialog.
  public synchronized void show() {
    Rectangle bounds = getParent().getBounds();
    Rectangle abounds = getBounds();
    // Centres the dialog on the parent: a parent at (0, 0) sized 800 by 600 and a dialog of 310 by
    // 150 give (245, 225).
    setLocation(
        bounds.x + (bounds.width - abounds.width) / 2,
        bounds.y + (bounds.height - abounds.height) / 2);
    super.show();
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == okButton)
      setVisible(false);
  }

  public void windowClosed(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowOpened(WindowEvent e) {}

  public void windowClosing(WindowEvent e) {
    setVisible(false);
  }
  public void windowDeactivated(WindowEvent e) {}
  public void windowActivated(WindowEvent e) {}

  public FileNotFoundDialog(Frame parentFrame) {
    super(parentFrame, "File Not Found", true);
    // Creates the peer so that getInsets reflects the real borders before setSize adds them to the
    // 300 by 120 content area.
    addNotify();

    Panel labelPanel = new Panel();  // for label
    labelPanel.setFont(new Font("Dialog", Font.BOLD, 14));
    labelPanel.add(new Label("Error!"));
    labelPanel.add(new Label("The requested file cannot be found!"));
    add("Center", labelPanel);

    Panel buttonPanel = new Panel();  // for button
    okButton = new Button("Ok");
    okButton.setFont(new Font("Dialog", Font.BOLD, 14));
    okButton.addActionListener(this);
    buttonPanel.add(okButton);
    add("South", buttonPanel);

    setSize(getInsets().left + getInsets().right + 300,
            getInsets().top + getInsets().bottom + 120);

    addWindowListener(this);
  }  // constructor() ends

}  // class ends
