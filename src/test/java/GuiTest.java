/*
 * Starts the program once through JAPlayer.main, finds its GUI window and drives it by calling the
 * window's own listener methods (keyPressed, actionPerformed, mouseClicked, itemStateChanged and
 * the waveform screen's mouse handlers) with events built here rather than real input. Where an
 * action opens a modal dialog, the action runs on a thread from Sounds.start while the test finds
 * the dialog by title, presses a button and joins the thread; where none opens, it goes through
 * Sounds.run. Every test shares the one window and the static AudioPlayer, so the @After step
 * stops playback and saves any edit before the next test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Audio.AudioPlayer;
import Audio.Messages;

import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The main window as JAPlayer starts it, driven through GUI's own listeners (needs a display). */
public class GuiTest {
	/**
	 * The one GUI window found at start; every helper builds its events on this window's
	 * components.
	 */
	private static GUI gui;

	@BeforeClass
	public static void start() {
		// With no arguments the program only opens its window; the loop keeps the last GUI among
		// all frames, and if there is none gui stays null and the assertion below throws.
		JAPlayer.main(new String[0]);
		for (Frame f : Frame.getFrames())
			if (f instanceof GUI)
				gui = (GUI) f;
		assertTrue(gui.isShowing());
	}

	@After
	public void stop() throws Exception {
		press(gui.Stop);
		if (AudioPlayer.isEdited())	// so that the next test opens its sound without the save prompt
			AudioPlayer.Save();
	}

	/**
	 * A 1.5 s 16-bit mono WAV at 22050 Hz, 66150 bytes of data (22050 × 1.5 × 2), as the
	 * properties test checks.
	 */
	private static File tone() throws Exception {
		return Sounds.wav(Sounds.littleEndian(Sounds.sine(22050, 1.5, 8000)), 16, 22050, 1);
	}

	/**
	 * The event comes from the path field with no character, and goes straight to gui.keyPressed,
	 * so no keyboard focus is needed; tests that expect a dialog call this on a thread of its own.
	 */
	private static void key(int code) {
		gui.keyPressed(new KeyEvent(gui.pathField, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code,
				KeyEvent.CHAR_UNDEFINED));
	}

	private static void type(int code) throws Exception {
		Sounds.run(() -> key(code));
	}

	/**
	 * Enter in the path field loads the typed path; for a plain file it does not start playback,
	 * which is why the first test presses Play afterwards.
	 */
	private static void open(File f) throws Exception {
		gui.pathField.setText(f.getPath());
		type(KeyEvent.VK_ENTER);
	}

	/**
	 * The command string is empty, so only the source object tells which menu item was chosen.
	 */
	private static void menu(Object item) {
		gui.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, ""));
	}

	private static void choose(Object item) throws Exception {
		Sounds.run(() -> menu(item));
	}

	/**
	 * mouseClicked takes the ImageButton itself, not a MouseEvent.
	 */
	private static void press(ImageButton b) throws Exception {
		Sounds.run(() -> gui.mouseClicked(b));
	}

	private static void option(CheckboxMenuItem item, int state) throws Exception {
		Sounds.run(() -> gui.itemStateChanged(new ItemEvent(item, ItemEvent.ITEM_STATE_CHANGED, "", state)));
	}

	/**
	 * Every event is at height 100 with a click count of one; the id and the modifier mask alone
	 * choose the phase and the button.
	 */
	private static MouseEvent mouse(int id, int modifiers, int x) {
		return new MouseEvent(gui.screen, id, System.currentTimeMillis(), modifiers, x, 100, 1, false);
	}

	/** A click with this button at x on the waveform. */
	private static void click(int button, int x) throws Exception {
		Sounds.run(() -> {
			gui.screen.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, button, x));
			gui.screen.mouseClicked(mouse(MouseEvent.MOUSE_CLICKED, button, x));
		});
	}

	/** A right-button drag on the waveform. */
	private static void drag(int from, int to) throws Exception {
		// The right button selects; the drag passes through the midpoint before the release at to,
		// as a real drag would.
		int b = InputEvent.BUTTON3_MASK;
		Sounds.run(() -> {
			gui.screen.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, b, from));
			gui.screen.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, b, (from + to) / 2));
			gui.screen.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, b, to));
		});
	}

	/**
	 * Only the dialog's direct children are searched, so a TextArea inside a panel gives an empty
	 * string, which is why the properties test digs it out by hand.
	 */
	private static String text(Dialog d) {
		for (Component c : d.getComponents())
			if (c instanceof TextArea)
				return ((TextArea) c).getText();
		return "";
	}

	@Test
	public void typedPathOpensAndPlayRunsToTheEnd() throws Exception {
		File f = tone();
		open(f);
		assertEquals(f.getPath(), AudioPlayer.getFilename(true));
		assertTrue(gui.saveItem.isEnabled() && gui.echoItem.isEnabled());
		press(gui.Play);
		assertTrue(gui.Play.isActive());
		Thread.sleep(600);
		assertTrue(AudioPlayer.getElapsed() > 0.2);
		// Up to 4 s of waiting for a 1.5 s sound, so only a player that never stops fails here.
		for (int i = 0; i < 40 && gui.Play.isActive(); i++)
			Thread.sleep(100);
		assertFalse("stops by itself at the end", gui.Play.isActive());

		File g = tone();	// Play on a new path loads it first
		gui.pathField.setText(g.getPath());
		press(gui.Play);
		assertEquals(g.getPath(), AudioPlayer.getFilename(true));
		assertTrue(gui.Play.isActive());
	}

	@Test
	public void transportButtons() throws Exception {
		open(tone());
		press(gui.Play);
		Thread.sleep(300);
		press(gui.Pause);
		assertTrue(gui.Pause.isActive());
		double paused = AudioPlayer.getElapsed();
		Thread.sleep(300);
		// A tolerance of 0 means a paused position must not move at all.
		assertEquals(paused, AudioPlayer.getElapsed(), 0);
		press(gui.Play);	// resumes
		assertFalse(gui.Pause.isActive());
		press(gui.FastForward);
		assertTrue(gui.FastForward.isActive());
		press(gui.Rewind);
		// Rewind also switches fast forward off, so only one of the two is ever active.
		assertTrue(gui.Rewind.isActive() && !gui.FastForward.isActive());
		press(gui.FullForward);
		// Full forward lands on the total, within 0.01 s.
		assertEquals(AudioPlayer.getTotal(), AudioPlayer.getElapsed(), 0.01);
		press(gui.FullRewind);
		assertTrue(AudioPlayer.getElapsed() < 0.3);
		press(gui.Stop);
		assertFalse(gui.Play.isActive() || gui.Rewind.isActive());
		Thread.sleep(200);
		assertEquals(0, AudioPlayer.getElapsed(), 0.01);

		press(gui.Play);	// stopped while paused, then played, paused and resumed
		press(gui.Pause);
		press(gui.Stop);
		press(gui.Play);
		press(gui.Pause);
		press(gui.Play);
		// The second Play resumes from the pause, and the loop waits up to 3 s for it to finish.
		for (int i = 0; i < 30 && gui.Play.isActive(); i++)
			Thread.sleep(100);
		assertFalse("the screen follows it to the end", gui.Play.isActive());
	}

	@Test
	public void addressAfterAMovedLineStopsByItself() throws Exception {
		open(tone());
		// Halfway along the waveform, as the selection test shows for x 320.
		click(InputEvent.BUTTON1_MASK, 320);
		Thread.sleep(300);	// the screen draws the line at 320
		File f = Sounds.au(Sounds.bigEndian(Sounds.sine(8000, 0.5, 8000)), 3, 8000, 1);
		gui.pathField.setText("file://" + f.getPath());
		type(KeyEvent.VK_ENTER);
		// An address starts playing at once on Enter, unlike a plain file path.
		assertTrue(gui.Play.isActive());
		for (int i = 0; i < 20 && gui.Play.isActive(); i++)
			Thread.sleep(100);
		assertFalse("stops by itself at the end", gui.Play.isActive());
	}

	@Test
	public void mistakesInThePathField() throws Exception {
		File f = tone();
		open(f);
		gui.pathField.setText("  ");
		type(KeyEvent.VK_ENTER);	// nothing happens
		assertEquals(f.getPath(), AudioPlayer.getFilename(true));
		// A blank path loads nothing, so no dialog may appear and the earlier file stays loaded.
		assertNull(Sounds.dialog("File Not Found", 5));

		gui.pathField.setText("/no/such/file.au");
		// The File Not Found dialog holds this call until Ok is pressed, hence the separate thread
		// and the join.
		Thread t = Sounds.start(() -> key(KeyEvent.VK_ENTER));
		Dialog d = Sounds.dialog("File Not Found");
		assertNotNull(d);
		Sounds.press(d, "Ok");
		t.join(5000);

		gui.pathField.setText(Sounds.file(".au", "no sound in here".getBytes()).getPath());
		t = Sounds.start(() -> key(KeyEvent.VK_ENTER));
		d = Sounds.dialog("Invalid File Format");
		assertNotNull(d);
		Sounds.press(d, "Ok");
		t.join(5000);
		// The thread must have ended once Ok was pressed, so the dialog no longer holds the key
		// handler.
		assertFalse(t.isAlive());

		// F3 and Delete each clear the path field.
		type(KeyEvent.VK_F3);
		assertEquals("", gui.pathField.getText());
		gui.pathField.setText("x");
		type(KeyEvent.VK_DELETE);
		assertEquals("", gui.pathField.getText());
	}

	@Test
	public void selectOnTheWaveformThenCutPasteAndUndo() throws Exception {
		open(tone());
		double total = AudioPlayer.getTotal();
		click(InputEvent.BUTTON1_MASK, 320);
		assertEquals(total / 2, gui.screen.getCurrent(), 0.01);	// a click moves the position

		// Dragging from right to left still gives left before right; the test expects x 220 at a
		// third of the total and x 420 at two thirds.
		drag(420, 220);
		assertTrue(gui.cutItem.isEnabled() && gui.copyItem.isEnabled());
		assertEquals(total / 3, gui.screen.getLeft(), 0.01);
		assertEquals(total * 2 / 3, gui.screen.getRight(), 0.01);
		click(InputEvent.BUTTON3_MASK, 300);
		assertFalse("a right click clears it", gui.cutItem.isEnabled());

		drag(220, 420);
		choose(gui.cutItem);
		// Cutting the middle third leaves two thirds of the total.
		assertEquals(total * 2 / 3, AudioPlayer.getTotal(), 0.01);
		assertTrue(AudioPlayer.isEdited() && gui.pasteItem.isEnabled() && gui.undoItem.isEnabled());
		choose(gui.pasteItem);
		assertEquals(total, AudioPlayer.getTotal(), 0.01);
		// Undo reverses only the paste, leaving the cut sound at two thirds, and then greys out,
		// so one undo step is kept.
		choose(gui.undoItem);
		assertEquals(total * 2 / 3, AudioPlayer.getTotal(), 0.01);
		assertFalse(gui.undoItem.isEnabled());
	}

	@Test
	public void echoReverseAndSaveThroughTheMenus() throws Exception {
		open(tone());
		double total = AudioPlayer.getTotal();
		Thread t = Sounds.start(() -> menu(gui.echoItem));
		Dialog echo = Sounds.dialog("Echo");
		// Help inside the Echo dialog opens a further modal dialog, so it needs its own thread
		// too; Help is closed before OK on Echo applies the effect.
		Thread h = Sounds.start(() -> Sounds.click(echo, "Help"));
		Dialog help = Sounds.dialog("Help Topics");
		assertTrue(text(help).contains("Delay"));
		Sounds.press(help, "OK");
		h.join(5000);
		Sounds.press(echo, "OK");
		t.join(5000);
		double echoed = AudioPlayer.getTotal();
		assertTrue("echo lengthens the sound", echoed > total + 0.1);

		choose(gui.reverseItem);
		assertTrue(AudioPlayer.isEdited());
		File saved = new File(File.createTempFile("saved", ".wav").getPath());
		saved.deleteOnExit();
		t = Sounds.start(() -> menu(gui.saveItem));
		FileDialog fd = null;
		// Polls for up to 5 s (100 × 50 ms) until a Save FileDialog is showing.
		for (int i = 0; i < 100 && fd == null; i++, Thread.sleep(50))
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof FileDialog && w.isShowing())
					fd = (FileDialog) w;
		// Copied into a variable that is never reassigned so the lambda below can use it.
		FileDialog save = fd;
		Sounds.run(() -> {
			// Setting the directory and file name and hiding the dialog acts as the user's choice
			// of where to save.
			save.setDirectory(saved.getParent() + File.separator);
			save.setFile(saved.getName());
			save.setVisible(false);
		});
		t.join(5000);
		assertFalse(AudioPlayer.isEdited());
		// A saved WAV is the 44-byte header plus the edited data.
		assertEquals(44 + AudioPlayer.getAudioInfo().getlength(), saved.length());
		open(saved);
		// Reversing keeps the length, so the reopened sound is as long as the echoed one.
		assertEquals(echoed, AudioPlayer.getTotal(), 0.01);
	}

	@Test
	public void editedSoundAsksToSaveBeforeAnotherOpensOrTheProgramQuits() throws Exception {
		File first = tone();
		byte[] before = Files.readAllBytes(first.toPath());
		open(first);
		choose(gui.reverseItem);

		Thread t = Sounds.start(() -> menu(gui.exitItem));
		// Cancel on the quit prompt keeps the window open and the edit pending.
		Sounds.press(Sounds.dialog("Save changes?"), "Cancel");
		t.join(5000);
		assertTrue(gui.isShowing() && AudioPlayer.isEdited());

		File second = tone();
		gui.pathField.setText(second.getPath());
		t = Sounds.start(() -> key(KeyEvent.VK_ENTER));
		// Yes saves the reversed sound over the first file before the second opens: the same
		// length, other bytes.
		Sounds.press(Sounds.dialog("Save changes?"), "Yes");
		t.join(5000);
		assertEquals(second.getPath(), AudioPlayer.getFilename(true));
		byte[] after = Files.readAllBytes(first.toPath());
		assertEquals(before.length, after.length);
		assertFalse("the reversed sound was saved", java.util.Arrays.equals(before, after));

		open(first);
		choose(gui.reverseItem);
		gui.pathField.setText(second.getPath());
		t = Sounds.start(() -> key(KeyEvent.VK_ENTER));
		// No drops the second reversal, so the first file keeps the bytes saved by Yes.
		Sounds.press(Sounds.dialog("Save changes?"), "No");
		t.join(5000);
		assertArrayEquals(after, Files.readAllBytes(first.toPath()));
	}

	@Test
	public void helpTopicsShowTheGeneralHelp() throws Exception {
		Thread t = Sounds.start(() -> menu(gui.helpItem));
		Dialog help = Sounds.dialog("Help Topics");
		assertTrue(text(help).contains("A player and editor for AU, WAV and AIFF sound files."));
		Sounds.press(help, "OK");
		t.join(5000);
		assertFalse(t.isAlive());
	}

	@Test
	public void propertiesAboutAndOptions() throws Exception {
		open(tone());
		choose(gui.audioPropertiesItem);
		Dialog info = Sounds.dialog("Audio Information");
		// The text sits in a TextArea inside the dialog's first component, out of reach of the
		// text helper.
		String s = ((TextArea) ((java.awt.Container) info.getComponent(0)).getComponent(0)).getText();
		// 66150 bytes is 22050 Hz × 1.5 s × 2 bytes of mono 16-bit sound.
		assertTrue(s, s.contains("wav format") && s.contains("22050 Hz") && s.contains("linear 16-bit")
				&& s.contains("(mono)") && s.contains("66150 bytes"));
		Sounds.press(info, "OK");
		choose(gui.aboutItem);
		assertNotNull(Sounds.dialog("About..."));

		option(gui.messageItem, ItemEvent.DESELECTED);
		assertFalse(Messages.getStatus());
		option(gui.messageItem, ItemEvent.SELECTED);
		assertTrue(Messages.getStatus());

		option(gui.continuousItem, ItemEvent.SELECTED);
		press(gui.Play);
		Sounds.run(() -> AudioPlayer.setCurrent(1.4));
		Thread.sleep(500);
		// Jumping to 1.4 s of a 1.5 s sound and waiting 0.5 s leaves the elapsed time under 0.6
		// only if play went past the end and started again.
		assertTrue("plays on from the start", gui.Play.isActive() && AudioPlayer.getElapsed() < 0.6);
		// Switched off so later tests play the sound only once.
		option(gui.continuousItem, ItemEvent.DESELECTED);
	}
}
