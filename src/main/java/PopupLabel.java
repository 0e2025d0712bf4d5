/*
 * A borderless window that shows short text at a given screen point, used as a hover label.
 * setLabel sets the text first, then moves the window, sizes it to the inner component's preferred
 * size and shows it. The inner component paints a filled box with a border and the text inset by
 * its padding, using the system tooltip colours.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Window;

public class PopupLabel extends Window {
	private myLabel label;

	public void setLabel(Point location, String text) {
		// The text is set before sizing because getPreferredSize measures it.
		label.setText(text);
		setLocation(location);
		setSize(label.getPreferredSize());
		super.show();
	}

	public PopupLabel(Frame parent) {
		super(parent);
		label = new myLabel(this);
		add("Center", label);
	}

	static final class myLabel extends Component {
		private final PopupLabel owner;
		private Font font;
		private FontMetrics fm;
		private final Color background;
		private final Color foreground;
		private String text;
		private int padding;
		private int extraWidth;

		public final void paint(Graphics g) {
			int height = fm.getHeight();
			int width = fm.stringWidth(text);
			g.setColor(background);
			// With text 40 wide, font height 14 and padding 3, the box is 46x20; the text baseline
			// is drawn at y = 14.
			g.fillRect(0, 0, width + padding * 2 + extraWidth, height + padding * 2);
			g.setColor(foreground);
			g.drawRect(0, 0, width + padding * 2 + extraWidth, height + padding * 2);
			g.drawString(text, padding, height);
		}

		public final void update(Graphics g) {
			paint(g);
		}

		public final Dimension getPreferredSize() {
			int width = fm.stringWidth(text) + (padding * 2);
			int height = fm.getHeight() + (padding * 2);
			// On Solaris a quarter of the padded width is added; a padded width of 46 gives 11.
			// The value is kept in the field that paint also uses.
			if (System.getProperty("os.name").equals("Solaris"))
				extraWidth = width / 4;
			width += extraWidth;
			return new Dimension(width, height);
		}

		public final void setText(String newText) {
			text = newText;
		}

		public myLabel(PopupLabel parent) {
			owner = parent;
			font = new Font("Helvetica", Font.BOLD, 11);
			background = SystemColor.info;
			foreground = SystemColor.infoText;
			padding = 3;
			extraWidth = 0;
			fm = getFontMetrics(font);
		}
	}
}
