import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Audio.AudioPlayer;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Addresses as the first thing after the start (each test class has a JVM of its own). */
public class LocationTest {
	private static File sound() throws Exception {
		return Sounds.au(Sounds.bigEndian(Sounds.sine(8000, 1.5, 8000)), 3, 8000, 1);
	}

	@Test
	public void firstAddressShowsFileNotFoundOrPlays() throws Exception {
		JAPlayer.main(new String[0]);
		GUI gui = null;
		for (Frame f : Frame.getFrames())
			if (f instanceof GUI)
				gui = (GUI) f;
		GUI main = gui;
		// One Enter event with the newline character, used for both presses.
		KeyEvent enter = new KeyEvent(main.pathField, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');

		main.pathField.setText("file:///no/such/sound.au");
		// On its own thread because the File Not Found dialog holds the call until Ok is pressed.
		Thread t = Sounds.start(() -> main.keyPressed(enter));
		Dialog d = Sounds.dialog("File Not Found");
		assertNotNull(d);
		Sounds.press(d, "Ok");
		t.join(5000);

		String address = "file://" + sound().getPath();
		main.pathField.setText(address);
		Sounds.run(() -> main.keyPressed(enter));
		assertEquals(address, AudioPlayer.getFilename(true));
		assertTrue(main.Play.isActive());
		Thread.sleep(500);
		assertTrue(AudioPlayer.getElapsed() > 0.2);
		for (int i = 0; i < 30 && main.Play.isActive(); i++)
			Thread.sleep(100);
		assertFalse("stops by itself at the end", main.Play.isActive());
	}

	@Test
	public void saveFirstCopiesTheAddressToAFile() throws Exception {
		assertTrue(GUI.audioPlayer != null);
		File from = sound();
		File to = File.createTempFile("copy", ".au");
		to.deleteOnExit();
		AudioPlayer.SaveFromNet("file://" + from.getPath(), to.getPath());
		// Equal bytes show the address was copied unchanged, header included.
		assertArrayEquals(Files.readAllBytes(from.toPath()), Files.readAllBytes(to.toPath()));
	}
}
