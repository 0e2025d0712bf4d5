/*
 * Paints one of nine media-control glyphs, chosen by a type constant, on a fixed 45x30 area with a
 * bevel border that inverts while pressed. Mouse events are handled directly: press and release
 * track a pressed flag, and a release while the pointer is still over the button reports the click
 * to the GUI through mouseClicked. Entering the button shows a PopupLabel just below it, and
 * pressing or leaving hides it. The GUI and popup references are static, so all buttons share the
 * ones set by the most recently constructed button. setHighlight sets the green highlight and the
 * active flag that isActive reports.
 */
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class ImageButton extends Component {
	/**
	 * Shared by every instance and replaced by each constructor call, so all buttons use one popup
	 * and one GUI.
	 */
	private static PopupLabel popup;
	private static GUI gui;
	/**
	 * Type ids 1 to 9 pick the glyph in paint and the label and vertex arrays in the constructor;
	 * any other id draws only the border.
	 */
	public static final int PLAY = 1;
	public static final int STOP = 2;
	public static final int PAUSE = 3;
	public static final int FORWARD = 4;
	public static final int REWIND = 5;
	public static final int NEXT = 6;
	public static final int PREVIOUS = 7;
	public static final int VOLUME = 8;
	public static final int EXIT = 9;
	private int width;
	private int height;
	private int type;
	private String label;
	/**
	 * Vertex arrays for the polygon glyphs, filled only for the types whose shapes need them, in
	 * this component's own coordinates.
	 */
	private int[] xPoints;
	private int[] yPoints;
	private int[] xPoints2;
	private int[] yPoints2;
	private int[] xPoints3;
	private int[] yPoints3;
	private Color lightColor;
	private Color darkColor;
	private Color activeColor;
	private Color inactiveColor;
	private boolean pressed;
	private boolean hovered;
	private boolean highlighted;
	private boolean active;
	private boolean enabled = true;

	public void paint(Graphics g) {
		// The glyph is green while pressed or highlighted, and otherwise a darker shade of the GUI
		// background.
		if ((pressed == true) || (highlighted == true))
			g.setColor(activeColor);
		else
			g.setColor(inactiveColor);
		// All coordinates are fixed for the 45x30 size set in the constructor, not taken from the
		// component's actual bounds.
		switch (type) {
		case PLAY:
			g.fillPolygon(xPoints, yPoints, xPoints.length);
			break;
		case STOP:
			g.fillRect(13, 9, 16, 12);
			break;
		case PAUSE:
			g.fillRect(15, 7, 6, 13);
			g.fillRect(24, 7, 6, 13);
			break;
		case FORWARD:
			g.fillPolygon(xPoints, yPoints, xPoints.length);
			g.fillPolygon(xPoints2, yPoints2, xPoints2.length);
			break;
		case REWIND:
			g.fillPolygon(xPoints, yPoints, xPoints.length);
			g.fillPolygon(xPoints2, yPoints2, xPoints2.length);
			break;
		case NEXT:
			g.fillPolygon(xPoints, yPoints, xPoints.length);
			g.fillPolygon(xPoints2, yPoints2, xPoints2.length);
			g.fillRect(32, 7, 5, 14);
			break;
		case PREVIOUS:
			g.fillPolygon(xPoints, yPoints, xPoints.length);
			g.fillPolygon(xPoints2, yPoints2, xPoints2.length);
			g.fillRect(8, 7, 5, 14);
			break;
		case VOLUME:
			g.fillPolygon(xPoints, yPoints, xPoints.length);
			g.fillPolygon(xPoints2, yPoints2, xPoints2.length);
			g.fillPolygon(xPoints3, yPoints3, xPoints3.length);
			break;
		case EXIT:
			g.fillPolygon(xPoints, yPoints, xPoints.length);
			g.fillRect(12, 17, 18, 4);
			break;
		}
		// Dark top and left edges with light bottom and right edges make the button look sunken
		// while pressed; the raised look swaps the colours.
		if (pressed == true) {
			g.setColor(darkColor);
			g.fillRect(0, 0, width, 1);
			g.fillRect(0, 0, 1, height);
			g.setColor(lightColor);
			g.fillRect(0, height - 1, width, 1);
			g.fillRect(width - 1, 0, 1, height);
		} else {
			g.setColor(lightColor);
			g.fillRect(0, 0, width, 1);
			g.fillRect(0, 0, 1, height);
			g.setColor(darkColor);
			g.fillRect(0, height - 1, width, 1);
			g.fillRect(width - 1, 0, 1, height);
		}
	}

	/**
	 * Skips the default background clear and paints straight over the old pixels; each state draws
	 * the same shapes, so only their colours change.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	public void processMouseEvent(MouseEvent evt) {
		// A disabled button also skips super.processMouseEvent, so mouse listeners registered on
		// it receive nothing either.
		if (enabled == false)
			return;
		switch (evt.getID()) {
		case MouseEvent.MOUSE_PRESSED:
			if (popup.isShowing() == true)
				popup.setVisible(false);
			if (pressed == false) {
				pressed = true;
				repaint();
			}
			break;
		// A click is reported only for a release that follows a press while the pointer is over
		// the button; leaving clears pressed, so dragging out and back before releasing reports no
		// click.
		case MouseEvent.MOUSE_RELEASED:
			if (pressed == true) {
				pressed = false;
				repaint();
				if (hovered == true)
					gui.mouseClicked(this);
			}
			break;
		case MouseEvent.MOUSE_EXITED:
			hovered = false;
			if (popup.isShowing() == true)
				popup.setVisible(false);
			if (pressed == true)
				pressed = false;
			repaint();
			break;
		case MouseEvent.MOUSE_ENTERED:
			hovered = true;
			repaint();
			// The button's bounds are relative to its parent, so the parent's screen position is
			// added; with the parent at (100,200) and bounds (10,5,45,30), the popup goes to
			// (110,239), 4 pixels below the button.
			Point mainLoc = getParent().getLocationOnScreen();
			Rectangle bounds = getBounds();
			Point loc = new Point(bounds.x + mainLoc.x, bounds.y + bounds.height + mainLoc.y + 4);
			popup.setLabel(loc, label);
			break;
		}
		// Passing the event on lets listeners registered on this component receive it after the
		// state changes above.
		super.processMouseEvent(evt);
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Stores only the flag that processMouseEvent checks; the superclass version is not called.
	 */
	public void setEnabled(boolean state) {
		enabled = state;
	}

	/**
	 * 0 turns highlight and active off, 1 toggles both, 2 turns both on, and 3 toggles only the
	 * highlight while forcing active on; any other value changes nothing but still repaints.
	 */
	public void setHighlight(int state) {
		switch (state) {
		case 0:
			highlighted = false;
			active = false;
			break;
		case 1:
			highlighted = !highlighted;
			active = !active;
			break;
		case 2:
			highlighted = true;
			active = true;
			break;
		case 3:
			highlighted = !highlighted;
			active = true;
			break;
		}
		repaint();
	}

	public ImageButton(GUI c, int ID) {
		gui = c;
		// Border and idle colours are derived from GUI.BACKCOLOR, so the bevel matches the main
		// window's background.
		lightColor = GUI.BACKCOLOR.brighter();
		darkColor = GUI.BACKCOLOR.darker().darker();
		activeColor = Color.green;
		inactiveColor = GUI.BACKCOLOR.darker().darker().darker();
		popup = new PopupLabel(c);
		width = 45;
		height = 30;
		pressed = false;
		hovered = false;
		highlighted = false;
		active = false;
		type = ID;
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		switch (ID) {
		case PLAY:
			label = "Play";
			int[] xPlay = { 18, 28, 18 }, yPlay = { 7, 14, 21 };
			xPoints = xPlay;
			yPoints = yPlay;
			break;
		case STOP:
			label = "Stop";
			break;
		case PAUSE:
			label = "Pause";
			break;
		case FORWARD:
			label = "Fast Forward";
			// Both triangles share one y array and differ only in their x values, which place them
			// side by side.
			int[] xForward1 = { 22, 12, 12 }, yForward = { 14, 7, 21 };
			xPoints = xForward1;
			yPoints = yForward;
			int[] xForward2 = { 32, 22, 22 };
			xPoints2 = xForward2;
			yPoints2 = yForward;
			break;
		case REWIND:
			label = "Rewind";
			int[] xRewind1 = { 10, 20, 20 }, yRewind = { 14, 7, 21 };
			xPoints = xRewind1;
			yPoints = yRewind;
			int[] xRewind2 = { 20, 30, 30 };
			xPoints2 = xRewind2;
			yPoints2 = yRewind;
			break;
		case NEXT:
			label = "Go To End";
			int[] xNext1 = { 18, 8, 8 }, yNext = { 14, 7, 21 };
			xPoints = xNext1;
			yPoints = yNext;
			int[] xNext2 = { 30, 20, 20 };
			xPoints2 = xNext2;
			yPoints2 = yNext;
			break;
		case PREVIOUS:
			label = "Go To Start";
			int[] xPrevious1 = { 15, 25, 25 }, yPrevious = { 14, 7, 21 };
			xPoints = xPrevious1;
			yPoints = yPrevious;
			int[] xPrevious2 = { 27, 37, 37 };
			xPoints2 = xPrevious2;
			yPoints2 = yPrevious;
			break;
		case VOLUME:
			label = "Volume Control";
			// Three eight-point outlines drawn side by side make up the volume glyph.
			int[] xVolume1 = { 6, 12, 16, 18, 18, 16, 12, 6 }, yVolume1 = { 10, 10, 5, 5, 25, 25, 20, 20 };
			xPoints = xVolume1;
			yPoints = yVolume1;
			int[] xVolume2 = { 23, 20, 23, 26, 26, 23, 20, 23 }, yVolume2 = { 12, 9, 9, 12, 18, 21, 21, 18 };
			xPoints2 = xVolume2;
			yPoints2 = yVolume2;
			int[] xVolume3 = { 30, 27, 30, 33, 33, 30, 27, 30 }, yVolume3 = { 10, 7, 7, 10, 20, 23, 23, 20 };
			xPoints3 = xVolume3;
			yPoints3 = yVolume3;
			break;
		case EXIT:
			label = "Exit";
			int[] xExit1 = { 12, 21, 30 }, yExit = { 15, 7, 15 };
			xPoints = xExit1;
			yPoints = yExit;
			break;
		}
	}
}
