import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;

/**
 * Borderless popup window that setLabel moves, resizes to fit the text and shows.
 */
public class PopupLabel extends Window {
	private PopupLabel$myLabel label;

	public void setLabel(Point location, String text) {
		label.setText(text);
		setLocation(location);
		// Must come after setText, because the preferred size is measured from the current text.
		setSize(label.getPreferredSize());
		super.show();
	}

	public PopupLabel(Frame parent) {
		super(parent);
		label = new PopupLabel$myLabel(this);
		add("Center", label);
	}
}
