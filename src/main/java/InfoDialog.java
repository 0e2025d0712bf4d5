/*
 * A non-modal dialog that lists properties of an audio source, taken from an AudioFormat and a
 * source name, with OK and Help buttons. The constructor writes all the text once, so the dialog
 * shows a snapshot of the format at the time it was built. OK hides and disposes the dialog, the
 * close box disposes it, and Help loads the "audio.help" entry into the shared HelpDialog and
 * shows it on top.
 */
import Audio.AudioFormat;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

class InfoDialog extends Dialog implements ActionListener, WindowListener {
	private Button okButton;
	private Button helpButton;
	private HelpDialog helpDialog;

	public synchronized void show() {
		Rectangle bounds = getParent().getBounds();
		// Places the dialog a quarter of the parent's size in from its corner; a parent at (0,0)
		// sized 800x600 puts it at (200,150).
		setLocation(bounds.x + bounds.width / 4, bounds.y + bounds.height / 4);
		super.show();
	}

	public void actionPerformed(ActionEvent arg) {
		Object source = arg.getSource();
		if (source == okButton) {
			setVisible(false);
			dispose();
		} else if (source == helpButton) {
			// addContent runs before show so the help text is loaded first; if "audio.help" is
			// already loaded, nothing is reread.
			helpDialog.addContent("audio.help");
			helpDialog.show();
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
		dispose();
	}

	public void windowDeactivated(WindowEvent arg) {
	}

	public void windowActivated(WindowEvent arg) {
	}

	public InfoDialog(Frame parent, HelpDialog newHelpDialog, AudioFormat afmt, String sourceName) {
		super(parent, "Audio Information", false);
		helpDialog = newHelpDialog;
		Panel main = new Panel();
		main.setLayout(null);
		TextArea textArea = new TextArea("", 5, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
		textArea.setEditable(false);
		textArea.setFont(new Font("Dialog", Font.BOLD, 16));
		textArea.append("\n\tAudio Properties");
		textArea.setFont(new Font("Dialog", Font.BOLD, 14));
		textArea.append("\n\t-----------------------\n");
		// Tabs after the padded names line the values up in one column; the tab count varies with
		// the name length.
		textArea.append("\n\tName      \t\t:   " + sourceName);
		textArea.append("\n\tFormat    \t\t:   " + afmt.getname() + " format");
		textArea.append("\n\tFrequency \t:   " + afmt.getfrequency() + " Hz");
		textArea.append("\n\tEncoding  \t:   " + afmt.getencoding() + " " + afmt.getbit() + "-bit");
		textArea.append("\n\tChannel   \t\t:   " + afmt.getchannel());
		// A channel count of 1 is labelled mono, and every other value is labelled stereo.
		if (afmt.getchannel() == 1)
			textArea.append(" (mono)");
		else
			textArea.append(" (stereo)");
		textArea.append("\n\tSize      \t\t:   " + afmt.getlength() + " bytes");
		// The panel uses no layout manager, so these absolute bounds fix the text area and both
		// buttons within the 440x310 dialog.
		textArea.setBounds(20, 10, 400, 200);
		main.add(textArea);
		okButton = new Button("OK");
		okButton.setBounds(140, 240, 70, 30);
		okButton.setFont(new Font("Dialog", Font.BOLD, 12));
		okButton.addActionListener(this);
		main.add(okButton);
		helpButton = new Button("Help");
		helpButton.setBounds(220, 240, 70, 30);
		helpButton.setFont(new Font("Dialog", Font.BOLD, 12));
		helpButton.addActionListener(this);
		main.add(helpButton);
		add("Center", main);
		setSize(440, 310);
		addWindowListener(this);
	}
}
