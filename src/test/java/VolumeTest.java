import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;

import org.junit.Test;

/**
 * The Volume Control dialog on the native library stand-in. GUI builds it only when os.name is
 * "Solaris", so the test builds it as GUI does, on a Frame.
 */
public class VolumeTest {
	private static Scrollbar scrollbar(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof Scrollbar)
				return (Scrollbar) k;
			if (k instanceof Container && scrollbar((Container) k) != null)
				return scrollbar((Container) k);
		}
		return null;
	}

	private static void slide(VolumeDialog dialog, Scrollbar bar, int value) {
		dialog.adjustmentValueChanged(new AdjustmentEvent(bar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
				AdjustmentEvent.TRACK, value));
	}

	@Test
	public void scrollbarSetsTheDeviceLevelWithinRange() {
		VolumeDialog dialog = new VolumeDialog(new Frame());
		Scrollbar bar = scrollbar(dialog);
		assertEquals(50, bar.getValue());	// the device starts at a middle level
		slide(dialog, bar, 70);
		assertEquals(70, new Volume().getVolume());
		slide(dialog, bar, 150);
		assertEquals(100, new Volume().getVolume());
		bar.setValue(bar.getMaximum());	// dragged fully to the right
		slide(dialog, bar, bar.getValue());
		assertEquals(100, new Volume().getVolume());
		slide(dialog, bar, -5);
		assertEquals(0, new Volume().getVolume());
	}
}
