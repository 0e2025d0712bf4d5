/*
 * Builds a fixed-layout AWT window for loading, playing and editing audio, and routes every menu,
 * key and button event to static AudioPlayer calls and to the Screen view. The constructor must
 * run first, because it creates the path field, the Screen, the image buttons and the menu items
 * that every handler reads. A file is taken from the path field by openField or playField, which
 * first ask confirmSave about unsaved edits, then call AudioPlayer.Load or Play and act on the
 * status returned. The transport buttons' highlight states serve as the shared playback state,
 * read through isActive. Menu item enablement tracks whether a local file is loaded and edited.
 */
import Audio.AudioPlayer;
import Audio.Messages;

import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;

/**
 * Suppresses deprecation warnings for calls used below, such as show() on windows and
 * KeyEvent.getModifiers with InputEvent.ALT_MASK.
 */
@SuppressWarnings("deprecation")

public class GUI extends Frame implements ActionListener, WindowListener, ItemListener, KeyListener {
    /**
     * Chooses, after each load or edit, between redrawing the waveform with screen.setpoints() and
     * only showing the file name; toggled by fullGraphicsItem and starts true to match that item's
     * initial check.
     */
    private static boolean fullGraphics = true;
    public static Color FORECOLOR = SystemColor.menuText;
    public static Color BACKCOLOR = SystemColor.menu;
    
    /**
     * This instance is handed only to Screen; this class itself calls AudioPlayer through static
     * methods.
     */
    static AudioPlayer audioPlayer = new AudioPlayer();
    
    Button browseButton;

    /**
     * Besides drawing, the highlight state of Play, Pause, FastForward and Rewind, read back with
     * isActive, decides what each transport click does.
     */
    ImageButton Pause;
    ImageButton Play;
    ImageButton FastForward;
    ImageButton FullForward;
    ImageButton Rewind;
    ImageButton FullRewind;
    ImageButton Stop;
    ImageButton quitButton;
    ImageButton volumeButton;
    MenuItem openFileItem;
    MenuItem openLocationItem;
    MenuItem saveItem;
    MenuItem saveAsItem;
    MenuItem helpItem;
    MenuItem aboutItem;
    MenuItem exitItem;
    MenuItem audioPropertiesItem;
    MenuItem pasteItem;
    MenuItem cutItem;
    MenuItem copyItem;
    MenuItem undoItem;
    MenuItem echoItem;
    MenuItem reverseItem;
    CheckboxMenuItem messageItem;
    CheckboxMenuItem continuousItem;
    CheckboxMenuItem fullGraphicsItem;
    /**
     * The file and message dialogs below are built lazily on first use and reused, so the save
     * dialog keeps whatever file and directory it last had set.
     */
    FileDialog openDialog;
    FileDialog saveDialog;
    LocationDialog locationDialog;
    CheckDialog checkDialog;
    AboutDialog aboutDialog;
    HelpDialog helpDialog;
    EchoDialog echoDialog;
    FileNotFoundDialog fileNotFoundDialog;
    InvalidFileFormatDialog invalidFormatDialog;
    /**
     * Created only when os is exactly "Solaris", and shown only in that case.
     */
    VolumeDialog volumeDialog;
    
    TextField pathField;

    Screen screen;
    
    /**
     * Start directory for the Browse dialog, updated to the last directory the user picked there.
     */
    String directory = ".";
    /**
     * Compared by exact string match against "Solaris" and "Windows 95"; any other name gets no
     * volume control.
     */
    String os = System.getProperty("os.name");

    /**
     * Dispatches by identity of the event source; a source matching none of the branches is
     * ignored.
     */
    public void actionPerformed(ActionEvent e) {

	Object o = e.getSource();
	
 	if (o == browseButton) openFile();
 	else if (o == openFileItem) openFile();
	else if (o == openLocationItem) openLocation();
 	else if (o == saveItem) saveFile();
 	else if (o == aboutItem) showAbout();
 	else if (o == helpItem) showHelp();
 	else if (o == exitItem) quit();
 	else if (o == audioPropertiesItem) showInfo();
 	else if (o == cutItem)  cutOrCopy(true);
	else if (o == copyItem) cutOrCopy(false);
	else if (o == pasteItem) paste();
 	else if (o == undoItem) undo();
	else if (o == echoItem)  echo();
	else if (o == reverseItem) reverse();
    }

    public void itemStateChanged(ItemEvent e) {

	Object o = e.getSource();

	if (o == messageItem) {
	    if (e.getStateChange() == ItemEvent.SELECTED) {
		// Status is switched on before the notice and off only after it, so both notices pass
		// through Messages while it is on.
		Messages.setStatus(true);
		Messages.message("Message set to on");
	    } else if (e.getStateChange() == ItemEvent.DESELECTED) {
		Messages.message("Message set to off");
		Messages.setStatus(false);
	    }
	} 	
 	else if (o == continuousItem) {
 	    if (e.getStateChange() == ItemEvent.SELECTED) {
 		AudioPlayer.setContinuous(true);
 		Messages.message("Set to continuous play mode");
 	    } else if (e.getStateChange() == ItemEvent.DESELECTED) {
 		AudioPlayer.setContinuous(false);
 		Messages.message("Set to single play mode");
 	    }
 	}
	else if (o == fullGraphicsItem) {
	    if (e.getStateChange() == ItemEvent.SELECTED) {
 		fullGraphics = true;
 		Messages.message("Set to full graphics mode");
 	    } else if (e.getStateChange() == ItemEvent.DESELECTED) {
 		fullGraphics = false;
 		Messages.message("Set to minimal graphics mode.");
 	    }
	}
	
    }

    /**
     * Handles clicks on the image buttons; most transport branches act only when the right buttons
     * already report active, so a click in the wrong state does nothing.
     */
    public void mouseClicked(ImageButton o) {

 	if (o == Play) {
	    // While paused, Play calls pause() again and clears Pause's highlight, then gives
	    // highlight 3 to FastForward, else Rewind, else Play, in that order of precedence.
	    if (Pause.isActive()) {
		pause();
		Pause.setHighlight(0);
		if (FastForward.isActive()) FastForward.setHighlight(3);
		else if (Rewind.isActive()) Rewind.setHighlight(3);
		else Play.setHighlight(3);
	    } else if (FastForward.isActive()) {
		AudioPlayer.FastForward();
		FastForward.setHighlight(0);
		Play.setHighlight(2);
	    } else if (Rewind.isActive()) {
		AudioPlayer.Rewind();
		Rewind.setHighlight(0);
		Play.setHighlight(2);
	    } else {
		playField();
	    }
	} else if (o == Pause) {
 	    // Pause only works while Play is active.
 	    if (Play.isActive()) {
 		pause();
 		Pause.setHighlight(1);
		if (FastForward.isActive())  FastForward.setHighlight(3);
		else if (Rewind.isActive()) Rewind.setHighlight(3);
		else Play.setHighlight(3);
	    }
	} else if (o == FastForward) {
	    // Fast forward and rewind require active, unpaused playback; switching from one to the
	    // other clears the other's highlight.
	    if (Play.isActive() && !Pause.isActive()) {
		AudioPlayer.FastForward();
		FastForward.setHighlight(1);
		if (Rewind.isActive()) Rewind.setHighlight(0);
		else Play.setHighlight(3);
	    }
	} else if (o == Rewind) {
	    if (Play.isActive() && !Pause.isActive()) {
		AudioPlayer.Rewind();
		Rewind.setHighlight(1);
		if (FastForward.isActive()) FastForward.setHighlight(0);
		else Play.setHighlight(3);
	    }
	} else if (o == Stop) {
    	    stop();
	    Play.setHighlight(0);
	    Pause.setHighlight(0);
	    FastForward.setHighlight(0);
	    Rewind.setHighlight(0);
	} else if (o == FullForward) {	
	    if (Play.isActive() && !Pause.isActive()) AudioPlayer.FullForward();
	}
 	else if (o == FullRewind) {	
 	    if (Play.isActive() && !Pause.isActive()) AudioPlayer.FullRewind();
 	}	
	else if (o == quitButton) {
	    quit();
	}
        else if (o == volumeButton) {
		// The Windows branch starts an external volume program; Runtime.exec throws IOException
		// when it cannot be started, which is reported instead of propagated.
		if( os.equals("Solaris") ) {
		    volumeDialog.show();
		}
		else if( os.equals("Windows 95") ) {
		    try {
			Runtime r = Runtime.getRuntime();
			r.exec("sndvol32.exe");
			Messages.message("Executing volume controller");
		    }
        	    catch (IOException iox) {
			Messages.message("Volume controller not found in the system.");
			Messages.message(iox);
		    }
		}
	}		
    }    
    
    public void windowClosed(WindowEvent e) {} 
    public void windowDeiconified(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
    public void windowActivated(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}
    
    /**
     * Closing the window disposes the frame and ends the process directly, without going through
     * confirmSave.
     */
    public void windowClosing(WindowEvent e) {
	dispose();
	System.exit(0);
    }
    
    public void keyTyped(KeyEvent e) {}
    public void keyReleased(KeyEvent e) {}
    /**
     * Listens on the path field: Enter opens its text, F3 or Delete clears it and keeps focus
     * there. The Alt+F4 test uses exact equality of modifiers, so Alt combined with another
     * modifier does not quit.
     */
    public void keyPressed(KeyEvent e) {

	if (e.getKeyCode() == KeyEvent.VK_ENTER) openField();
	else if (e.getKeyCode() == KeyEvent.VK_F3) {
	    pathField.setText("");
	    pathField.requestFocus();
	} else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
	    pathField.setText("");
	    pathField.requestFocus();
	} else if (e.getKeyCode() == KeyEvent.VK_F4 && e.getModifiers() == InputEvent.ALT_MASK) {
	    quit();
	}
    }

    private final void playField() {
	String s = pathField.getText();
	
	// Blank or whitespace-only text does nothing.
	if (s.trim().length() == 0) return;
	if (s.equals(AudioPlayer.getFilename(true))) {
	    if (Play.isActive()) {
		AudioPlayer.FullRewind();
		return;
	    }
 	} else if (!confirmSave()) return;
	// Stays true only for local loads; sources played by address keep Echo and Reverse disabled.
	boolean ModifyAllow = true;
	int status;

	screen.stop();
	AudioPlayer.Stop();
	Play.setHighlight(2);
	// Play is disabled before loading and re-enabled at the end of the method; no return lies in
	// between, so every path restores it.
	Play.setEnabled(false);
	if (s.equals(AudioPlayer.getFilename(true))) {
	    status = AudioPlayer.Play();
	} else {
	    if (s.startsWith("http://") || s.startsWith("file://")) {
		status = AudioPlayer.Play(s);
		screen.showStatus("Playing .. "+AudioPlayer.getFilename(false));
		ModifyAllow = false;
	    } else {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		screen.showStatus("Loading ... Please wait");
		status = AudioPlayer.Load(s);	
		// Only a successful load, status 0, resets the screen and starts playback; other statuses
		// fall through to the dialogs below.
		if (status == 0) {
		    screen.reset();
		    if (fullGraphics) screen.setpoints();
		    else screen.showStatus(AudioPlayer.getFilename(false));
		    status = AudioPlayer.Play();
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    }	

	    // A new source disables every edit item; cut and copy come back through setHighlighted,
	    // and undo and paste through later edits.
	    cutItem.setEnabled(false);
	    pasteItem.setEnabled(false);
	    copyItem.setEnabled(false);
	    undoItem.setEnabled(false);
	    audioPropertiesItem.setEnabled(false);
	    saveItem.setEnabled(false);
	    echoItem.setEnabled(false);
	    reverseItem.setEnabled(false);
	}
	// Status 1 opens FileNotFoundDialog and 2 opens InvalidFileFormatDialog, each returning focus
	// to the path field; any other value is handled as success.
	if (status == 1) {
	    Play.setHighlight(0);
	    screen.showStatus("");
	    if (fileNotFoundDialog == null) 
		fileNotFoundDialog = new FileNotFoundDialog(this);
	    fileNotFoundDialog.show();
  	    pathField.requestFocus();
	} else if (status == 2) {
	    Play.setHighlight(0);
	    screen.showStatus("");
	    if (invalidFormatDialog == null) 
		invalidFormatDialog = new InvalidFileFormatDialog(this);
	    invalidFormatDialog.show();
  	    pathField.requestFocus();
	} else {
	    screen.start();
	    audioPropertiesItem.setEnabled(true);
	    saveItem.setEnabled(true);
	    if (ModifyAllow) {
		echoItem.setEnabled(true);
		reverseItem.setEnabled(true);
	    }
	}
	Play.setEnabled(true);
	
    }

    private final void openField() {
	String s = pathField.getText();
	if (s.trim().length() == 0) return;
	if (!confirmSave()) return;

	screen.reset();
	AudioPlayer.Stop();
	boolean ModifyAllow = true;
	int status;
		
	Play.setEnabled(false);
	if (s.startsWith("http://") || s.startsWith("file://")) {
	    ModifyAllow = false;
	    Play.setHighlight(2);
	    status = AudioPlayer.Play(s);
	    screen.showStatus("Playing .. "+AudioPlayer.getFilename(false));
	    // The screen is started only when address playback succeeds; local loads leave it stopped
	    // until Play.
	    if (status == 0) screen.start();
	} else {
	    Play.setHighlight(0);
	    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    screen.showStatus("Loading ... Please wait");
	    status = AudioPlayer.Load(s);
	    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}	
	// Every transport highlight except Play's is cleared regardless of status.
	Pause.setHighlight(0);
	FastForward.setHighlight(0);
	Rewind.setHighlight(0);

	cutItem.setEnabled(false);
	pasteItem.setEnabled(false);
	copyItem.setEnabled(false);
	undoItem.setEnabled(false);
	audioPropertiesItem.setEnabled(false);
	saveItem.setEnabled(false);
	echoItem.setEnabled(false);
	reverseItem.setEnabled(false);
	if (status == 1) {
	    Play.setHighlight(0);
	    screen.showStatus("");
	    if (fileNotFoundDialog == null) 
		fileNotFoundDialog = new FileNotFoundDialog(this);
	    fileNotFoundDialog.show();
	    pathField.requestFocus();
	} else if (status == 2) {
	    Play.setHighlight(0);
	    screen.showStatus("");
	    if (invalidFormatDialog == null) 
		invalidFormatDialog = new InvalidFileFormatDialog(this);
	    invalidFormatDialog.show();
	    pathField.requestFocus();
	} else {
	    audioPropertiesItem.setEnabled(true);
	    saveItem.setEnabled(true);
	    if (ModifyAllow) {
		// The waveform is drawn only for local files in full graphics mode, under a wait cursor
		// because setpoints may take time.
		if (fullGraphics) {
		    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		    screen.setpoints();
		    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} else screen.showStatus(AudioPlayer.getFilename(false));
		echoItem.setEnabled(true);
		reverseItem.setEnabled(true);
	    }
	}
	Play.setEnabled(true);

    }

    /**
     * Pairs the player and the screen so both pause together; stop() below does the same for
     * stopping.
     */
    private final void pause() {
	AudioPlayer.Pause();
	screen.pause();
    }

    private final void stop() {
	AudioPlayer.Stop();
	screen.stop();
    }

    /**
     * Public counterpart of the Stop button branch, callable from outside this class; it also
     * clears all four transport highlights.
     */
    public void StopManual() {
	AudioPlayer.Stop();
	Play.setHighlight(0);
	Pause.setHighlight(0);
	FastForward.setHighlight(0);
	Rewind.setHighlight(0);
	screen.stop();
    }

    /**
     * getFile returns null when the dialog is cancelled, so the remembered directory and the path
     * field change only on a real choice.
     */
    private final void openFile() {
	if (openDialog == null) 
	    openDialog = new FileDialog(this, "Open", FileDialog.LOAD);
	openDialog.setDirectory(directory);
	openDialog.show();	
	String file = openDialog.getFile();
	String dir = openDialog.getDirectory();
	if (file != null) {
	    directory = dir;
	    pathField.setText(dir+file);
	    openField();
	}
    }

    /**
     * An empty or cancelled address does nothing. In play state the address goes through
     * openField. Otherwise the address is downloaded with SaveFromNet to a file chosen in the save
     * dialog. The default name is the address's last path segment, so an address ending in
     * /song.au suggests song.au.
     */
    private final void openLocation() {
	    if (locationDialog == null) 
		locationDialog = new LocationDialog(this);
	    locationDialog.show();
	    String addr = locationDialog.getAddr().trim();
	    if (addr.length() == 0 || locationDialog.cancel()) return;
	    if (locationDialog.playState()) {
		pathField.setText(addr);
		openField();
	    } else {
		if (saveDialog == null) {
		    saveDialog = new FileDialog(this, "Save", FileDialog.SAVE);
		}		    
		saveDialog.setFile((new File(addr)).getName());
		saveDialog.setDirectory(".");
		saveDialog.show();
		String file = saveDialog.getFile();
		String dir = saveDialog.getDirectory();		
		if (file != null) {
		    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		    AudioPlayer.SaveFromNet(addr, dir+file);
		    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		
	    }
    }

    /**
     * Suggests the current file name in the working directory "." rather than the Browse
     * directory; a cancelled dialog saves nothing.
     */
    private final void saveFile() {
	if (saveDialog == null) {
	    saveDialog = new FileDialog(this, "Save", FileDialog.SAVE);
	}
	saveDialog.setFile(AudioPlayer.getFilename(false));
	saveDialog.setDirectory(".");
	saveDialog.show();
	String file = saveDialog.getFile();
	String dir = saveDialog.getDirectory();		
	if (file != null) AudioPlayer.Save(dir+file);
    }

    /**
     * Cuts when delete is true and copies otherwise, over the range screen.getLeft() to
     * screen.getRight(). Both enable Paste, while only a cut enables Undo. Playback is stopped and
     * the screen reset before the edit, and the waveform or file name is redrawn after it.
     */
    private final void cutOrCopy(boolean delete) {
	
	Play.setHighlight(0);
	Pause.setHighlight(0);
	FastForward.setHighlight(0);
	Rewind.setHighlight(0);
	pasteItem.setEnabled(true);
	cutItem.setEnabled(false);
	copyItem.setEnabled(false);
	undoItem.setEnabled(delete);
	AudioPlayer.Stop();
	screen.reset();
	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	if (delete) screen.showProgress("Cut");
	else screen.showProgress("Copy");
	AudioPlayer.Cut(screen.getLeft(), screen.getRight(), delete);
	if (fullGraphics) screen.setpoints();
	else screen.showStatus(AudioPlayer.getFilename(false));
	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private final void paste() {

	Play.setHighlight(0);
	Pause.setHighlight(0);
	FastForward.setHighlight(0);
	Rewind.setHighlight(0);
	undoItem.setEnabled(true);
	cutItem.setEnabled(false);
	copyItem.setEnabled(false);
	// The insert point is read from the screen before playback is stopped and screen.reset() runs.
	AudioPlayer.Paste(screen.getCurrent());
	AudioPlayer.Stop();
	screen.reset();
	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));	
	screen.showProgress("Paste");
	if (fullGraphics) screen.setpoints();
	else screen.showStatus(AudioPlayer.getFilename(false));
	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));	
    }

    private final void undo() {

	Play.setHighlight(0);
	Pause.setHighlight(0);
	FastForward.setHighlight(0);
	Rewind.setHighlight(0);
	// Undo disables itself after one use; only a new edit enables it again.
	undoItem.setEnabled(false);
	cutItem.setEnabled(false);
	copyItem.setEnabled(false);
	AudioPlayer.Stop();
	screen.reset();
	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));	
	screen.showProgress("Undo");
	AudioPlayer.Undo();
	if (fullGraphics) screen.setpoints();
	else screen.showStatus(AudioPlayer.getFilename(false));
	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	
    }

    private final void echo() {
	
	// The echo dialog shares the 480x400 help dialog; cancelling it returns before any state is
	// touched.
	if (helpDialog == null) helpDialog = new HelpDialog(this, 480, 400);
	if (echoDialog == null) echoDialog = new EchoDialog(this, helpDialog);
	echoDialog.show();
	if (echoDialog.cancel()) return;

	Play.setHighlight(0);
	Pause.setHighlight(0);
	FastForward.setHighlight(0);
	Rewind.setHighlight(0);
	undoItem.setEnabled(true);
	cutItem.setEnabled(false);
	copyItem.setEnabled(false);
	AudioPlayer.Stop();
	screen.reset();
	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));	
	screen.showProgress("Echo");
	// Delay and volume are taken from the dialog as entered, with no range check here.
	AudioPlayer.Echo(echoDialog.getDelay(), echoDialog.getVol());
	if (fullGraphics) screen.setpoints();
	else screen.showStatus(AudioPlayer.getFilename(false));
	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	
    }
    /**
     * Same sequence as the other edits, with no dialog: stop, reset, run the edit and redraw, and
     * it enables Undo.
     */
    private final void reverse() {

	Play.setHighlight(0);
	Pause.setHighlight(0);
	FastForward.setHighlight(0);
	Rewind.setHighlight(0);
	undoItem.setEnabled(true);
	cutItem.setEnabled(false);
	copyItem.setEnabled(false);
	AudioPlayer.Stop();
	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));	
	screen.reset();
	screen.showProgress("Reverse");
	
	AudioPlayer.Reverse();		

	if (fullGraphics) screen.setpoints();
	else screen.showStatus(AudioPlayer.getFilename(false));
	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	
    }

    /**
     * Returns true at once when nothing was edited. Otherwise it asks the user: cancel returns
     * false so the caller aborts, while choosing to save or to discard both return true. Saving
     * calls AudioPlayer.Save() with no name.
     */
    private final boolean confirmSave() {
	if (!AudioPlayer.isEdited()) return true;
	if (checkDialog == null) checkDialog = new CheckDialog(this);
	checkDialog.show();
	if (checkDialog.cancelled()) return false;
  	if (checkDialog.saveChange()) AudioPlayer.Save();
	return true;
    }

    /**
     * A fresh InfoDialog is built on every call so it shows the current file's properties.
     */
    private final void showInfo() {
	if (helpDialog == null) helpDialog = new HelpDialog(this, 480, 400);
	new InfoDialog(this, helpDialog, AudioPlayer.getAudioInfo(), 
		       AudioPlayer.getFilename(false)).show();
    }
    private final void showAbout() {
	if (aboutDialog == null) aboutDialog = new AboutDialog(this);
	aboutDialog.show();
    }

    private final void showHelp() {
	if (helpDialog == null) helpDialog = new HelpDialog(this, 480, 400);
	// Help content is added again on every call before the dialog is shown.
	helpDialog.addContent("general.help");
	helpDialog.show();
    }

    private final void quit() {

	// Stop stays disabled during the save prompt; it is re-enabled only when the user cancels,
	// since confirming ends the process.
	Stop.setEnabled(false);
	if (confirmSave()) {
	    AudioPlayer.Stop();
	    screen.reset();
	    setVisible(false);
	    dispose();
	    System.exit(0);
	}
	Stop.setEnabled(true);
	
    }

    /**
     * Public hook that enables Cut and Copy together to match the given selection status.
     */
    public void setHighlighted(boolean status) {
	cutItem.setEnabled(status);
	copyItem.setEnabled(status);
    }

    public GUI(String file) {
 
	// Makes the frame displayable before any components are added.
	addNotify();
	setTitle("Java Audio Player");
	Label l = new Label("Audio file: ");
	l.setFont(new Font("Dialog", Font.PLAIN, 15));

	pathField = new TextField("",60);
	pathField.setFont(new Font("Dialog", Font.PLAIN, 13));
	pathField.setForeground(FORECOLOR);
	pathField.setBackground(BACKCOLOR);
	pathField.addKeyListener(this);
	pathField.setText(file);
	pathField.requestFocus();
	
 	screen = new Screen(this, audioPlayer);

	browseButton = new Button("Browse");
	browseButton.setFont(new Font("Dialog",Font.PLAIN,15));
	browseButton.setForeground(FORECOLOR);
	browseButton.setBackground(BACKCOLOR);
	browseButton.setSize(45,30);
	browseButton.addActionListener(this);

	Play = new ImageButton(this, ImageButton.PLAY); 
	Pause = new ImageButton(this, ImageButton.PAUSE);
	Stop = new ImageButton(this, ImageButton.STOP);
	FullForward = new ImageButton(this, ImageButton.NEXT);
	FullRewind = new ImageButton(this, ImageButton.PREVIOUS); 
	FastForward = new ImageButton(this, ImageButton.FORWARD);
	Rewind = new ImageButton(this, ImageButton.REWIND);
	quitButton = new ImageButton(this, ImageButton.EXIT);
	volumeButton = new ImageButton(this, ImageButton.VOLUME);

	Panel p = new Panel();
	p.setForeground(FORECOLOR);
	p.setBackground(BACKCOLOR);
	// No layout manager: every component is placed by setBounds. The transport buttons are 45
	// pixels wide at 55-pixel steps from x=10, so they sit at x=10, 65, ... 450 under the 640-wide
	// screen.
	p.setLayout(null);
	l.setBounds(10, 10, 80, 30);
	pathField.setBounds(100, 10, 460, 30);
	browseButton.setBounds(580, 10, 70, 30);
	screen.setBounds(10, 55, 640,210);
 	FullRewind.setBounds(10, 275, 45, 30);
	FullForward.setBounds(65, 275, 45, 30);
	Rewind.setBounds(120, 275, 45, 30);
	FastForward.setBounds(175, 275, 45, 30);
	Pause.setBounds(230, 275, 45, 30);
	Play.setBounds(285, 275, 45, 30);
	Stop.setBounds(340, 275, 45, 30);
	quitButton.setBounds(395,275,45,30);
	volumeButton.setBounds(450,275,45,30);
	p.add(volumeButton);
	p.add(Pause);
	p.add(Play);
	p.add(Stop);
	p.add(quitButton);
 	p.add(FullRewind);
	p.add(FullForward);
	p.add(Rewind);
	p.add(FastForward);
	p.add(l);
	p.add(pathField);
	p.add(browseButton);
	p.add(screen);

	// Matches the Solaris branch of the volume button, the only place volumeDialog is shown.
	if( os.equals("Solaris") ) {
	    volumeDialog = new VolumeDialog(this);
	}


	add(p);
		
	MenuBar mb = new MenuBar();
	Menu file_menu = new Menu("File");
	// MenuShortcut keys are used with the platform's menu modifier, so 'o' is Ctrl+O on most
	// platforms.
	openFileItem = new MenuItem("Open File", new MenuShortcut('o'));
	openFileItem.addActionListener(this);
	openFileItem.setEnabled(true);
	file_menu.add(openFileItem);

	openLocationItem = new MenuItem("Open Location", new MenuShortcut('l'));
	openLocationItem.addActionListener(this);
	openLocationItem.setEnabled(true);
	file_menu.add(openLocationItem);
	
	saveItem = new MenuItem("Save", new MenuShortcut('s'));
	// Save, Undo, the edit items and Audio Properties start disabled until a file is loaded or an
	// edit is made.
	saveItem.setEnabled(false);
	saveItem.addActionListener(this);
	file_menu.add(saveItem);

	saveAsItem = new MenuItem("Save As", new MenuShortcut('a'));
	saveAsItem.setEnabled(false);

	file_menu.addSeparator();
	exitItem = new MenuItem("Exit", new MenuShortcut('x'));
	exitItem.setEnabled(true);
	exitItem.addActionListener(this);
	file_menu.add(exitItem);
	
	Menu edit_menu = new Menu("Edit");
	undoItem = new MenuItem("Undo", new MenuShortcut('u'));
	undoItem.setEnabled(false);
	undoItem.addActionListener(this);
	edit_menu.add(undoItem);

	edit_menu.addSeparator();

	cutItem = new MenuItem("Cut", new MenuShortcut('k'));
	cutItem.setEnabled(false);
	cutItem.addActionListener(this);
	edit_menu.add(cutItem);
	
	copyItem = new MenuItem("Copy", new MenuShortcut('c'));
	copyItem.setEnabled(false);
	copyItem.addActionListener(this);
	edit_menu.add(copyItem);
	
	pasteItem = new MenuItem("Paste", new MenuShortcut('v'));
	pasteItem.setEnabled(false);
	pasteItem.addActionListener(this);
	edit_menu.add(pasteItem);

	edit_menu.addSeparator();
	
	echoItem = new MenuItem("Echo", new MenuShortcut('e'));
	echoItem.setEnabled(false);
	echoItem.addActionListener(this);
	edit_menu.add(echoItem);
	

	reverseItem = new MenuItem("Reverse", new MenuShortcut('r'));
	reverseItem.setEnabled(false);
	reverseItem.addActionListener(this);
	edit_menu.add(reverseItem);

	Menu display_menu = new Menu("Options");
	audioPropertiesItem = new MenuItem("Audio Properties", new MenuShortcut('p'));
	audioPropertiesItem.setEnabled(false);
	audioPropertiesItem.addActionListener(this);
	display_menu.add(audioPropertiesItem);

	display_menu.addSeparator();
	
	// Initial check states: messages on, continuous play off, full graphics on, matching the
	// fullGraphics field.
	messageItem = new CheckboxMenuItem("Message on", true);
	messageItem.addItemListener(this);
	display_menu.add(messageItem);
	continuousItem = new CheckboxMenuItem("Continuous play", false);
	continuousItem.addItemListener(this);
	display_menu.add(continuousItem);
	fullGraphicsItem = new CheckboxMenuItem("Full graphics", true);
	fullGraphicsItem.addItemListener(this);
	display_menu.add(fullGraphicsItem);
		
	Menu help_menu = new Menu("Help");
	helpItem = new MenuItem("Help Topics", new MenuShortcut('h'));
	helpItem.addActionListener(this);
	helpItem.setEnabled(true);
	help_menu.add(helpItem);
 	aboutItem = new MenuItem("About ...", new MenuShortcut('b'));
	aboutItem.addActionListener(this);
	aboutItem.setEnabled(true);
	help_menu.add(aboutItem);
 	
	mb.add(file_menu);
	mb.add(edit_menu);
	mb.add(display_menu);
	mb.add(help_menu);
 	setMenuBar(mb); 

	addWindowListener(this);
	
    }

}
