/*
 * A modal dialog that asks for an address and a choice between playing while loading and saving
 * first. The caller shows it, and because it is modal, show returns only after it is hidden; the
 * caller then reads cancel(), getAddr() and playState(). Open or Enter hide it with cancelled left
 * false, while Cancel, the close box or Alt+F4 set cancelled first. The last address read through
 * getAddr is kept in a static field and prefilled into the next dialog constructed.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

class LocationDialog extends Dialog implements ActionListener, WindowListener, KeyListener {
	/**
	 * Static so the address survives from one dialog instance to the next; it is updated only when
	 * getAddr is called.
	 */
	private static String lastAddress = "";
	private boolean cancelled;
	private TextField addressField;
	private CheckboxGroup group;
	private Checkbox playWhileLoading;
	private Checkbox saveFirst;
	private Button openButton;
	private Button cancelButton;
	private Button clearButton;

	/**
	 * cancelled is reset on every show so an earlier cancel does not carry over when the same
	 * instance is reused.
	 */
	public void show() {
		cancelled = false;
		Rectangle bounds = getParent().getBounds();
		setLocation(bounds.x + bounds.width / 4, bounds.y + bounds.height / 4);
		super.show();
	}

	/**
	 * Has a side effect: saves the current text as the prefill for dialogs constructed later, even
	 * when the dialog was cancelled.
	 */
	public String getAddr() {
		lastAddress = addressField.getText();
		return lastAddress;
	}

	/**
	 * The two boxes are in one group, so false means Save First is selected.
	 */
	public boolean playState() {
		return playWhileLoading.getState();
	}

	public boolean cancel() {
		return cancelled;
	}

	public void actionPerformed(ActionEvent arg) {
		Object source = arg.getSource();
		if (source == cancelButton) {
			cancelled = true;
			setVisible(false);
		} else if (source == clearButton) {
			addressField.setText("");
			addressField.requestFocus();
		} else if (source == openButton) {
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
		cancelled = true;
		setVisible(false);
	}

	public void windowDeactivated(WindowEvent arg) {
	}

	public void windowActivated(WindowEvent arg) {
	}

	public void keyTyped(KeyEvent arg) {
	}

	public void keyReleased(KeyEvent arg) {
	}

	/**
	 * The listener is registered only on the address field, so these keys work only while it has
	 * focus.
	 */
	public void keyPressed(KeyEvent arg) {
		if (arg.getKeyCode() == KeyEvent.VK_ENTER) {
			setVisible(false);
		} else if (arg.getKeyCode() == KeyEvent.VK_F3) {
			addressField.setText("");
			addressField.requestFocus();
		} else if (arg.getKeyCode() == KeyEvent.VK_DELETE) {
			addressField.setText("");
			addressField.requestFocus();
		} else if ((arg.getKeyCode() == KeyEvent.VK_F4) && (arg.getModifiers() == KeyEvent.ALT_MASK)) {
			cancelled = true;
			setVisible(false);
		}
	}

	public LocationDialog(Frame parent) {
		super(parent, "Open Location", true);
		addNotify();
		setLayout(null);
		setSize(getInsets().left + getInsets().right + 490, getInsets().top + getInsets().bottom + 190);
		Label openLabel = new Label("Open Location");
		openLabel.setBounds(getInsets().left + 20, getInsets().top + 15, 120, 25);
		openLabel.setFont(new Font("Dialog", Font.BOLD, 14));
		add(openLabel);
		addressField = new TextField();
		addressField.setText(lastAddress);
		addressField.setBounds(getInsets().left + 20, getInsets().top + 50, 450, 30);
		addressField.setFont(new Font("Dialog", Font.BOLD, 14));
		addressField.addKeyListener(this);
		add(addressField);
		// Putting both checkboxes in one group makes them radio buttons, so exactly one is
		// selected; Play While Loading starts selected.
		group = new CheckboxGroup();
		playWhileLoading = new Checkbox("Play While Loading", group, true);
		playWhileLoading.setBounds(getInsets().left + 20, getInsets().top + 90, 180, 30);
		playWhileLoading.setFont(new Font("Dialog", Font.PLAIN, 14));
		add(playWhileLoading);
		saveFirst = new Checkbox("Save First", group, false);
		saveFirst.setBounds(getInsets().left + 20, getInsets().top + 120, 180, 30);
		saveFirst.setFont(new Font("Dialog", Font.PLAIN, 14));
		add(saveFirst);
		openButton = new Button("Open");
		openButton.setBounds(getInsets().left + 210, getInsets().top + 120, 80, 30);
		openButton.setFont(new Font("Dialog", Font.BOLD, 14));
		openButton.addActionListener(this);
		add(openButton);
		cancelButton = new Button("Cancel");
		cancelButton.setBounds(getInsets().left + 300, getInsets().top + 120, 80, 30);
		cancelButton.setFont(new Font("Dialog", Font.BOLD, 14));
		cancelButton.addActionListener(this);
		add(cancelButton);
		clearButton = new Button("Clear");
		clearButton.setBounds(getInsets().left + 390, getInsets().top + 120, 80, 30);
		clearButton.setFont(new Font("Dialog", Font.BOLD, 14));
		clearButton.addActionListener(this);
		add(clearButton);
		addWindowListener(this);
	}
}
