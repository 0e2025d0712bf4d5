/*
 * A modal error dialog with a single message and an Ok button, centred over its parent window. The
 * constructor fixes the size, and show uses that size to compute the centred position. Both Ok and
 * the close box only hide the dialog, so the same instance can be shown again.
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

class InvalidFileFormatDialog extends Dialog implements ActionListener, WindowListener {
	Button okButton;

	public synchronized void show() {
		Rectangle bounds = getParent().getBounds();
		Rectangle bounds2 = getBounds();
		// Centring uses both sizes; a parent at (100,100) sized 670x370 and a 310x150 dialog give
		// (280,210).
		setLocation(bounds.x + (bounds.width - bounds2.width) / 2, bounds.y + (bounds.height - bounds2.height) / 2);
		super.show();
	}

	public void actionPerformed(ActionEvent arg) {
		if (arg.getSource() == okButton) {
			setVisible(false);
		}
	}

	public void windowClosed(WindowEvent arg) {
	}

	public void windowDeiconified(WindowEvent arg) {
	}

	public void windowIconified(WindowEvent arg) {
	}

	public void windowOpened(WindowEvent arg) {
	}

	public void windowClosing(WindowEvent arg) {
		setVisible(false);
	}

	public void windowDeactivated(WindowEvent arg) {
	}

	public void windowActivated(WindowEvent arg) {
	}

	public InvalidFileFormatDialog(Frame frame) {
		super(frame, "Invalid File Format", true);
		// Creating the peer first makes getInsets return real border sizes for the setSize call
		// below.
		addNotify();
		Panel panel1 = new Panel();
		panel1.setFont(new Font("Dialog", Font.BOLD, 14));
		panel1.add(new Label("Error! Invalid file format."));
		add("Center", panel1);
		Panel panel2 = new Panel();
		okButton = new Button("Ok");
		okButton.setFont(new Font("Dialog", Font.BOLD, 14));
		okButton.addActionListener(this);
		panel2.add(okButton);
		add("South", panel2);
		// Gives 300x120 pixels of content plus the window borders.
		setSize(getInsets().left + getInsets().right + 300, getInsets().top + getInsets().bottom + 120);
		addWindowListener(this);
	}
}
