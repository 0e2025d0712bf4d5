/*
 * Builds an information window from fixed-position labels and one button, all placed on a single
 * panel with a null layout. The main constructor enables window events, runs init to create the
 * components, adds the panel and packs. The other three constructors only fill in a title or a
 * modality and then delegate to it. Clicking OK or closing the window disposes the dialog, which
 * releases its native resources.
 */
import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

public class AboutDialog extends Dialog {
  Panel panel = new Panel();   
  Label titleLabel = new Label();
  Label versionLabel = new Label();
  Label createdLabel = new Label();
  Label rightsLabel = new Label();
  Label descriptionLabel = new Label();
  Label supportLabel = new Label();
  Label emailLabel = new Label();
  Label urlLabel = new Label();
  Button okButton = new Button();

  // Component initialization.
  protected void init() throws Exception {
    // The setBounds calls below hold positions in pixels inside this panel; they are kept only
    // because the layout is set to null further down, which turns off automatic placement.
    panel.setSize(new Dimension(400, 310));  
    titleLabel.setFont(new Font("Serif", Font.BOLD, 24));
    titleLabel.setBounds(new Rectangle(37, 24, 258, 33));
    titleLabel.setText("Java Audio Player");
    versionLabel.setBounds(new Rectangle(37, 59, 258, 23));
    versionLabel.setText("Version 1.0");
    createdLabel.setBounds(new Rectangle(37, 76, 258, 23));
    createdLabel.setText("Created by    Jane Doe   1998/1999");
    rightsLabel.setBounds(new Rectangle(37, 93, 258, 23));
    rightsLabel.setText("All rights reserved.");
    descriptionLabel.setText("A multi-platform audio player/editor.");
    descriptionLabel.setFont(new java.awt.Font("Dialog", Font.ITALIC, 12));
    descriptionLabel.setBounds(new Rectangle(37, 127, 258, 27));
    supportLabel.setFont(new java.awt.Font("Dialog", Font.ITALIC, 12));
    supportLabel.setBounds(new Rectangle(37, 146, 258, 23));
    supportLabel.setText("Supports wav, aiff and au audio files.");
    emailLabel.setBounds(new Rectangle(37, 200, 144, 23));
    emailLabel.setText("author@mail.example");
    urlLabel.setBounds(new Rectangle(37, 219, 348, 23));
    urlLabel.setText(
"http://www.homepage.example/audio/index.html");
    okButton.setBounds(new Rectangle(159, 266, 82, 27));
    okButton.setLabel("OK");
    okButton.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          okClicked(e);
        }
    });
    // Without a null layout, the panel's layout manager would reposition every component and
    // ignore the hand-set bounds.
    panel.setLayout(null);
    panel.add(titleLabel, null);
    panel.add(versionLabel, null);
    panel.add(createdLabel, null);
    panel.add(rightsLabel, null);
    panel.add(supportLabel, null);
    panel.add(emailLabel, null);
    panel.add(urlLabel, null);
    panel.add(descriptionLabel, null);
    panel.add(okButton, null);
  }
  
  // Overridden so the dialog is disposed when the window is closed.
  protected void processWindowEvent(WindowEvent evt) {
    // Closing the window disposes the dialog before the base class passes the event on to any
    // registered window listeners.
    if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
      cancel();
    }
    super.processWindowEvent(evt);
  }

  // Cancel Clicked or Close Dialog Window
  void cancel() {
    dispose();
  }

  // OK Clicked
  void okClicked(MouseEvent e) {
    dispose();
  }
  
  public AboutDialog(Frame parent, String title, boolean modal) {
    super(parent, title, modal);
    // This is needed for processWindowEvent to receive window events at all, since no
    // WindowListener is registered on this dialog.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      init();
      add(panel);
      pack();      
    }  
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  public AboutDialog(Frame parent) {
    // Defaults to the title "About..." and a non-modal dialog.
    this(parent, "About...", false);
  }

  public AboutDialog(Frame parent, boolean modal) {
    this(parent, "", modal);
  }

  public AboutDialog(Frame parent, String title) {
    this(parent, title, false);
  }
  
}
