/*
 * Shows help text read from a named entry of the archive "help.jar" in a modal dialog with a
 * read-only text area and an OK button. addContent loads the entry into the text area line by line
 * and remembers which entry is loaded, so asking again for the same entry skips reloading. show
 * then places the dialog 50 pixels right of and below the parent's top-left corner. The OK button
 * and the window's close box only hide the dialog, so one instance and its loaded text can be
 * shown again.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class HelpDialog extends Dialog implements ActionListener, WindowListener {
	private TextArea textArea;
	private Button okButton;
	private String currentContent = null;

	/**
	 * Calls equals on newTopic, so the topic must not be null; a request for the entry already
	 * loaded returns at once and keeps the current text.
	 */
	public void addContent(String newTopic) {
		if (newTopic.equals(currentContent) == true) {
			return;
		} else {
			currentContent = newTopic;
		}
		// The area is cleared before appending, so each topic replaces the previous one rather
		// than adding to it.
		textArea.setText("");
		try {
			// The relative name is resolved against the process's working directory, and the
			// archive is reopened on every topic change.
			ZipFile helpFile = new ZipFile("help.jar");
			ZipEntry helpEntry = helpFile.getEntry(newTopic);
			BufferedReader zipReader = new BufferedReader(new InputStreamReader(helpFile.getInputStream(helpEntry)));
			String buff;
			while ((buff = zipReader.readLine()) != null) {
				// Each line is preceded by a newline, so the text begins with one empty line and
				// has no trailing newline.
				textArea.append("\n" + buff);
			}
			helpFile.close();
		} catch (IOException e1) {
			System.out.println(e1);
			currentContent = null;	// not loaded, so the next request tries again
		}
	}

	public synchronized void show() {
		Rectangle bounds = getParent().getBounds();
		int x = bounds.x + 50;
		int y = bounds.y + 50;
		setLocation(new Point(x, y));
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

	public HelpDialog(Frame parent, int width, int height) {
		super(parent, "Java Audio Player Help", true);
		setLayout(null);
		// addNotify creates the native peer so that getInsets returns the real border sizes before
		// they are used in the layout below.
		addNotify();
		// Adds 20-pixel margins on each side of the text area, plus 90 pixels below it for the
		// button row; for a 400x300 area the content is 440x410 plus insets.
		setSize(getInsets().left + getInsets().right + width + 40, getInsets().top + getInsets().bottom + height + 20
				+ 90);
		textArea = new TextArea("", 200, 1, TextArea.SCROLLBARS_VERTICAL_ONLY);
		textArea.setBounds(getInsets().left + 20, getInsets().top + 20, width, height);
		textArea.setFont(new Font("Dialog", Font.BOLD, 12));
		textArea.setEditable(false);
		add(textArea);
		okButton = new Button("OK");
		// Centres the 70-pixel button across the content width and puts its top 30 pixels below
		// the text area's bottom edge.
		okButton.setBounds(getInsets().left + (width + 40) / 2 - 35, getInsets().top + height + 20 + 30, 70, 30);
		okButton.setFont(new Font("Dialog", Font.BOLD, 14));
		okButton.addActionListener(this);
		add(okButton);
		setTitle("Help Topics");
		addWindowListener(this);
	}
}
