import Audio.AudioPlayer;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Graphical Display panel.
 *
 * This is the Canvas that contains the display of the currently loaded
 * song.  Each vertical line represents the amplitude of the signal at
 * that time.  A red line represents the current playing position.
 * Clicking within this canvas moves the playing position.  Dragging with
 * the right mouse button selects a portion of the signal.
 * The more dense sections of the graph represent higher amplitudes.
 * Higher amplitudes correspond to louder sections of the music.
 */
public class Screen extends Canvas implements Runnable,
					      MouseListener,
					      MouseMotionListener {

  /**
   * Mouse state.  
   *
   * MODE_MOVE is when a click changes the current playing location.
   *
   * MODE_SELECT is when a drag selects a chunk of the music signal.
   */
  private static int mouseMode = 0, MODE_MOVE = 1, MODE_SELECT = 3;

  /**
   * Flag indicating whether a selection has been made.
   */
  private static boolean hasSelection = false;

  /**
   * Whether the selection tracker is being dragged.
   */
  private static boolean dragging = false;

  /**
   * The location where a mouse key was first pressed.
   */
  private static int pressX = 0;

  /**
   * If there is a current selection,
   * The start and end locations of the selection.
   */
  private static int selStart = 0, selEnd = 0;

  /**
   * Thread to do stuff.
   */
  private static Thread playThread = null;

  /**
   * Audio player for querying amplitude data, total length,
   * progress, elapsed time, etc.
   */
  private static AudioPlayer audioPlayer;

  /**
   * GUI interface to change button states when needed.
   */
  private static GUI gui;

  /**
   * Size of the data viewing screen.
   */
  private final int graphWidth =600, graphHeight=170;

  /**
   * Margin in pixels around the graph.
   */
  private final int margin = 20;

  /**
   * The number of points to display in the screen at a time.
   */
  private final int pointCount = 1200;

  /**
   * Number of pixels that will represent each point.
   * Equal to graphWidth/pointCount;
   */
  private final double pixelsPerPoint = 0.5;

  /**
   * The actual data to plot.
   * An array of ints.
   */
  private int amplitudes[] = null;

  /**
   * The current playing location, expressed as an X coordinate.
   */
  private int playX = margin, lastPlayX = margin;

  /**
   * The total length of the currently loaded music file.
   */
  private double length = 0;

  /**
   * Labels for the elapsed time and total time of the music file.
   */
  private final String elapsedLabel = "Elapsed : ", 
    totalLabel = "Total : ";

  /**
   * Strings contain the elapsed time and the total time.
   * They are in the format: mm:ss.t
   */
  private String elapsedTime = "00:00.0",
    totalTime = "00:00.0", previousElapsed = elapsedTime;

  /**
   * The name of the currently loaded file (or a status text),
   * and the label of the progress bar.
   */
  private String filename = null, progress = null; 

  /**
   * Whether the music is paused or not.
   */
  private boolean paused = false;

  /**
   * Image of the progress bar.  Works as an offscreen double bufer.  
   */
  private Image progressImage = null;
    
  /**
   *  widths of the elapsedTime string, the totalTime string, and the
   *  totalLabel string respectively.
   */
  private int w1, w2, w3;

  /**
   *  The horizontal (x) location of where the elapsedTime information.
   */
  private int elapsedX;

  /**
   *  Screen colors.
   */
  private final Font labelFont = new Font("Helvetica", Font.BOLD, 14);
  private final Color backgroundColor = Color.black,
    selectionColor=new Color(80,80,250),
    barColor = new Color(0x0200D8),
    greenColor = Color.green, whiteColor = Color.white,
    grayColor = Color.gray, redColor = Color.red;


  /**
   * Clears the graph area and repaints everything.
   *
   * @param g Graphics class to draw everything on.  In this case,
   * the Screen Canvas.
   */
  public void paintAll(Graphics g) {
    g.setColor(backgroundColor);
    g.drawRect(margin, margin, graphWidth, graphHeight);
    g.fillRect(margin, margin, graphWidth, graphHeight);
    paint(g);
  }

  /**
   *  Draws the data lines on the canvas.
   *
   *  @param g Graphics used for painting screen.
   */
  public void paint(Graphics g) {

    int h = margin+graphHeight;

    /*
      Erase the previous playing indicator.
     */
    g.setColor(backgroundColor);
    g.drawLine(lastPlayX, margin, lastPlayX, h);

    /**
     *  If the selection has been made, shows it.
     */
    if (hasSelection) {
      g.setColor(selectionColor);
      g.drawRect(margin, margin, graphWidth, graphHeight);
      g.fillRect(selStart, margin, selEnd-selStart, graphHeight);
      g.setColor(backgroundColor);
      // The areas left and right of the selection are painted back to background, so only the
      // selected span keeps the selection color.
      g.fillRect(margin, margin, selStart-margin, graphHeight);
      g.fillRect(selEnd, margin, graphWidth-selEnd+margin, graphHeight);
    }

    /**
     * Draw the horizontal lines.
     * These correspond to the zero level and
     * half the peak amplitude.
     */
    g.setColor(grayColor);
    int middleY = margin+(graphHeight/2);
    g.drawLine(margin, margin+graphHeight/4,
	       margin+graphWidth, margin+graphHeight/4); // Upper 
    g.drawLine(margin, middleY,
	       margin+graphWidth, middleY);              // Middle
    g.drawLine(margin, margin+graphHeight*3/4,
	       margin+graphWidth, margin+graphHeight*3/4);         // Lower
    
    /**
     * If there is data to plot, then plot it.
     */
    if (amplitudes != null) {
      g.setColor(Color.green);
      int a;
      int result[] = amplitudes;
      int xval = margin, yval = (graphHeight/2)+margin;
      // Points are drawn in pairs. Each pixel column gets one vertical line from result[i] to
      // result[i+1], at x = margin + i*0.5. With 1200 points the columns run from 20 to 619, and
      // i+1 peaks at 1199.
      for (int i = 0; i < pointCount; i+=2,xval=a) {
	a = margin+((int)(i*pixelsPerPoint));
	// Amplitudes are scaled by graphHeight/256, so 128 maps to 85 pixels, which is half of 170 and
	// reaches the graph edge. A value of ±64 lands on the quarter lines drawn above.
	g.drawLine(a, yval+((result[i]*graphHeight)/(256)), // amplitudes are signed
		    a, yval+((result[i+1]*graphHeight)/(256)));
      }
    }
    drawOverlay(g);
  }

  /**
   * Moves the red playing line every time the update method is called.
   * Called from run.
   * @param g Graphics used to draw bars.
   */
  public void update(Graphics g) {
    int h = margin+graphHeight;
    /**
     *  Draws the current time information on the top bar.
     */
    updateTime(g);

    if (amplitudes != null) {

      /**
       * Erase the previous playing line with the selection color if it
       * lies inside the selection, otherwise with the background color.
       */
      if (hasSelection && lastPlayX > selStart && lastPlayX < selEnd) {
	g.setColor(selectionColor);
      } else {
	g.setColor(backgroundColor);
      }

      /**
       * Now draw a line with the specified color.
       * Draws over the line that was just being played to wipe it out.
       */
      g.drawLine(lastPlayX, margin,						// Paints background
		 lastPlayX, h);
        /*
	 also draws the three horizontal
	 gray lines.
      */
      g.setColor(Color.gray);
      // A zero-length line redraws just the one pixel of each gray guide that the erase above
      // wiped out.
      g.drawLine(lastPlayX, margin+graphHeight/4,
		 lastPlayX, margin+graphHeight/4);
      g.drawLine(lastPlayX, margin+graphHeight/2, 
		 lastPlayX, margin+graphHeight/2);
      g.drawLine(lastPlayX,margin+graphHeight*3/4,
		 lastPlayX, margin+graphHeight*3/4);
      /**
       * Pull bottom data.
       * Draw data lines.
       */
      g.setColor(Color.green);
      int a, b;
      // This inverts the x mapping, so index = 2*(lastPlayX-20). For example, x 320 gives index
      // 600. The index is always even, so index+1 stays within the array.
      int index = (int)((lastPlayX-margin)/pixelsPerPoint);
      // At the right edge (x 620) the index equals pointCount, so only the previous point can be
      // read.
      if (index==pointCount) {
	a = margin+graphHeight/2;
	b = a+(amplitudes[index-1]*graphHeight)/(256);
	g.drawLine(lastPlayX, a, lastPlayX, b);
      } else if (index==0) {
      	/**
	 * If index == 0, then we don't want to draw the green data line.
	 * Just do nothing, the lastPlayX line was already drawn above.
       	 */
      } else {
	/**
	 * The usual (most) case encountered.
	 * Draw the green line.
	 */
	a = margin+graphHeight/2;
	a += (amplitudes[index]*graphHeight)/(256);
	b = margin+graphHeight/2;
	b += (amplitudes[index+1]*graphHeight)/(256);
	g.drawLine(lastPlayX, a, lastPlayX, b);
      }
    /**
     * Draw red line and update playX line.
     */
    g.setColor(Color.red);
    g.drawLine(playX, margin, playX, h);
  }
    lastPlayX = playX;
}

  /**
   *  Does the base drawing for this canvas.
   *  Draws the blue bars around the screen, and the
   *  time information seen on the top information bar.
   *
   *  @param g The graphics class to use.
   */
  private final void drawOverlay(Graphics g) {
    /**
     *  Draws the top and bottom screen bars of the audio player.
     *  And the right and left side bars.
     */
    g.setColor(barColor);
    g.fill3DRect(margin, 0, graphWidth, 19, true);  // Top
    g.fill3DRect(0, 0, margin, 210, true);          // Left
    g.fill3DRect(margin, graphHeight+margin+1, graphWidth, 19, true); //Bottom
    g.fill3DRect(margin+graphWidth+1, 0, 19, 210, true); //Right

    if (filename != null) {
      /**
       *  Stuff to draw when a file is loaded.
       */
      int labelWidth = g.getFontMetrics(labelFont).stringWidth(elapsedLabel);
      int marg = 10;
      g.setFont(labelFont);

      /**
       * Draw the file name and the various time information that is
       * displayed on the top bar of the screen.
       */
      g.setColor(whiteColor);
      g.drawString(filename, margin+(marg/2), 15);
      g.drawString(elapsedLabel, 
		   (margin+graphWidth)-w1-w2-w3-labelWidth-2*marg, 15);
      g.drawString(elapsedTime, 
		   (margin+graphWidth)-w1-w2-w3-2*marg, 15);
      
      g.drawString(totalLabel, (margin+graphWidth)-w2-w3-marg, 15);
      g.drawString(totalTime, (margin+graphWidth)-w2-marg, 15);
    } else if (progress != null) {
      /*
       draws the progress bar on the screen.
      */
      drawProgress(g, 0);
    }

    /*
      Draws the pipes and the times on the bottom of the screen.
    */
    if (amplitudes != null) {
      g.setFont(new Font("Times Roman", Font.PLAIN, 12));
      // dot is pixels per second and spot is the time between labels. For example, a 90 s file
      // gives 10 s steps, each about 66.7 pixels apart.
      double dot = graphWidth/length;         // The width of each dot.
      double spot = length/9.0;               // Time between pipes.
      String pipe = "", theTime;
      double temp = 0;

      int h = margin+graphHeight;
      for (int i = 0; i<9; ++i, temp+=spot) {
	/**
	 * theTime is the string containing the time to be written
	 * after every pipe character.
	 */
	theTime = ("| "+new Float(temp).toString());
	// Labels are padded or cut to 7 characters: "| 10.0" becomes "| 10.00", and "| 0.0" becomes "|
	// 0.000".
	if (theTime.length() < 7) {
	  for (int j = theTime.length(); j<7; ++j) {
	    theTime = theTime.concat("0");
	  }
	} else if (theTime.length() > 7) {
	  theTime = theTime.substring(0,7);
	}
	
	/**
	 * Draw a pipe at specified interval and a time on that pipe.
	 */
	g.drawString(theTime, (int)(margin+temp*dot), h+15);
      }
    }
    // This disposes the caller's Graphics, so nothing may draw with g after this call. drawOverlay
    // must stay the last step in paint.
    g.dispose();
  }
  
  /**
   * Updates the elapsed time display shown
   * on the top bar of the graphical display panel.
   *
   * @param g The graphics class used to write the time information.
   */
  private final void updateTime(Graphics g) {
    g.setFont(labelFont);
    // Erase      
    g.setColor(barColor);
    // The old text is erased by redrawing it in the bar color. This only works because the top bar
    // is a flat barColor fill.
    g.drawString(previousElapsed, elapsedX, 15);
      // Draw...
    g.setColor(whiteColor);
    g.drawString(elapsedTime, elapsedX, 15);

    previousElapsed = elapsedTime;
  }

  /**
   *  Draws the progress bar on the screen.
   *
   *  @param g Graphics to draw the bar on.
   *  @param percent Percent that progress bar is complete.
   */
  final private synchronized void drawProgress(Graphics g, int percent) {
    final int h = 18, w = 320;	// Bar      height, width.
    String s; 
    Font f;
    if (progressImage == null) {
      // The image is created once and reused for every later progress update.
      progressImage = createImage(w, h);
    }
    Graphics offscreen = progressImage.getGraphics();  // Offscreen Graphics.
    offscreen.setClip(0,0,w, h);                       // Clip Region.
    // For example, 40% fills 128 of the 320 pixels.
    int filledWidth = (percent*w)/100;
    offscreen.setColor(new Color(20,20,120));          // Dark Color.
    offscreen.fillRect(0, 0, filledWidth, h);
    offscreen.setColor(new Color(50,50,250));          // Light Color.
    offscreen.fillRect(filledWidth, 0, w-filledWidth, h);

    /**
     *  Draws a rectangle around progress bar.
     */
    offscreen.setColor(Color.white);
    offscreen.draw3DRect(0,0,w,h,false);


    s = progress+"   "+percent+"%";
    f = new Font("Helvetica", Font.PLAIN, 12);
    int txtX = offscreen.getFontMetrics(f).stringWidth(s);
    offscreen.setFont(f);
    offscreen.drawString(s, (w-txtX)/2, h-5);
    if (progress != null) {
      g.drawImage(progressImage, 150, 0, null);
    }
    offscreen.dispose();
    // The passed-in Graphics is disposed here, so callers hand in a fresh getGraphics() each time.
    g.dispose();
    // notify requires the monitor, which this synchronized method holds. Calling it from an
    // unsynchronized method would throw IllegalMonitorStateException.
    notify();
  }

  /**
   * Starts the playing thread.
   */
  public void start() {
    if (amplitudes==null) {
      length = AudioPlayer.getTotal();
      totalTime = formatTime(length);
      drawOverlay(this.getGraphics());  // Draw times.
    }

    /**
     * Kill the current thread and startup another.
     */
    if (playThread != null) {
      playThread.stop();
      playThread = null;
    }
    playThread = new Thread(this);
    paused = false;
    playThread.start();
  }

  /**
   * Either shows the progress bar until the progress reaches 100%, or
   * keeps tracking the playing position while a file is loaded.
   */
  public void run() {

    if (progress != null) {
      /*
	set the progress bar on the screen.
      */
      final int sleepTime = 100;
      int percent = 0, old = 0;
      while (percent != 100) {
	try {
	  Thread.sleep(sleepTime);
	} catch (InterruptedException e) {
	}
	percent = audioPlayer.getProgress();
	// A value 70 or more above the last drawn one is not drawn. The loop ends only when
	// getProgress returns exactly 100.
	if (percent-old < 70) {
	  old = percent;
	  drawProgress(this.getGraphics(), percent);
	}
      }
      // Order matters here. Show 100% and reset the player's counter, then clear progress so that
      // paintAll no longer draws the bar.
      drawProgress(this.getGraphics(), 100);
      AudioPlayer.setProgress(0);
      progress = null;
      paintAll(this.getGraphics());
    } else if (filename != null) {
      /*
       This is the running state.
       Note: The running state is the main running state of the
       application.  This state continues as long as there is a
       filename in the audio player.  You always keep the screen updated at
       this point.
      */
      int finalX = margin+graphWidth;
      double elapsed = 0;
      while(true) {
	try {
	  Thread.sleep(100);
	} catch(InterruptedException e) {
	}
        
	elapsed = AudioPlayer.getElapsed();
	// Elapsed seconds map to pixels. For example, 30 s of a 120 s file gives 20 + 150 = 170.
	playX = margin+(int)((elapsed*graphWidth)/length);
	if (playX > finalX) {
	  playX = finalX;
	}
	// The screen repaints only when the line moves a whole pixel. While elapsed is 0 and the
	// player is finished, StopManual is called on every 100 ms tick.
	if (playX != lastPlayX) {
	  elapsedTime = formatTime(elapsed);
          
	  repaint();
	} else if (elapsed == 0 && audioPlayer.isFinished() == true) {
          
	  gui.StopManual();
	}
      }
    }
  }

  /**
   * Called when a file is opened.  Loads its peak data and
   * redraws the screen.
   */
  public void setpoints() {
    /**
     * Set the status line to states.
     * Retrieve the data points and length of the selected file.
     */
    showProgress("Building Peaks");
    amplitudes = AudioPlayer.getAmplitudes(pointCount);
    length = AudioPlayer.getTotal();
    totalTime = formatTime(length);
    // reset clears filename, so filename has to be set after this call.
    reset();
    progress = null;
    filename = AudioPlayer.getFilename(false);
    selStart = selEnd = 0;
    hasSelection = false;
    playX = margin;
    paintAll(this.getGraphics());

    /** 
     * Kill the current thread.
     */
    if (playThread != null) {
      playThread.stop();
      playThread = null;
    }
  }

  /**
   * Shows the given status.
   */
  public void showStatus(String s) {
    amplitudes = null;
    filename = s;
    progress = null;
    totalTime = formatTime(0.0);
    elapsedTime = formatTime(0.0);
    hasSelection = false;
    paintAll(getGraphics());
  }

  /**
   * Shows the progress of the given state.
   */
  public void showProgress(String s) {
    amplitudes = null;
    filename = null;
    progress = s;
    paintAll(getGraphics());

    if (playThread != null) {
      playThread.stop();
      playThread = null;
    }
    playThread = new Thread(this);
    playThread.start();
  }

  /**
   *  Pauses the song.
   */
  public void pause() {
    if (playThread!=null && playThread.isAlive()) {
      if (paused) {
	playThread.resume();
      } else {
	playThread.suspend();
      }
      paused = !paused;
    }
  }

  /**
   * Stops the currently playing song.
   */
  public void stop() {
    if (playThread != null && playThread.isAlive()) {
      playThread.suspend();
      elapsedTime = formatTime(0.0);
      playX = margin;
      repaint();
    }
  }

  /**
   * Resets the screen to empty.
   */
  public void reset() {
    if (playThread!=null && playThread.isAlive()) {
      playThread.stop();
      playThread = null;
    }
    filename = null;
  }

  /**
   * Formats a time value into formatted string.
   *
   * @param t The time to format.
   * @return  The formatted string.
   */
  final private String formatTime(double t) {
    // For example, 75.36 gives 1 minute, 15 seconds and 3 tenths, which formats as "01:15.3".
    int minutes = (int)(t/60);
    int seconds = (int)(t%60);
    double frac = t-((minutes*60)+seconds);
    int tenth = (int)(10*frac);                   // Tenth of a second.
    String result = (minutes>9) ?
      minutes+":" : "0"+minutes+":";
    result += ((seconds>9) ?
               seconds+"." : "0"+seconds+".");
    result +=tenth;

    // From 100 minutes on, the cut to 7 characters drops the tenths digit, as in "100:15.".
    if (result.length() > 7) {
      result = result.substring(0, 7);
    }
    return result;
  }

  /**
   * Gets the time that represents where the left side of the selection
   * is. In seconds.
   */
  public double getLeft() {
    // This is the inverse of the x mapping. For example, selStart 320 with a 120 s file gives 60
    // s.
    return ((selStart-margin)*length/graphWidth);
  }

  /**
   * Gets the time that represents where the right side of the selection
   * is.
   */
  public double getRight() {
    return ((selEnd-margin)*length/graphWidth);
  }

  /**
   * Gets the present playing time.
   */
  public double getCurrent() {
    return ((playX-margin)*length/graphWidth);
  }

  /**
   * MouseListener interface methods
   *
   * Only do this if there is anything to even play, of course.
   * @param e MouseEvent that has all the information.
   */
  public void mouseClicked(MouseEvent e) {
    if (amplitudes != null) {
      if (mouseMode == MODE_MOVE) {    // Move the playing time.
        int x = e.getX();
        if (x < margin) { x = margin; }
        // Clicks are clamped to 20..620, so the time sent to the player stays between 0 and
        // length.
        if (x > margin+graphWidth) { x = margin+graphWidth; }
        playX = x;
        AudioPlayer.setCurrent((x-margin)*length/graphWidth);
        repaint();
      } else if (mouseMode == MODE_SELECT) {  // Returns to unselected state.
        if (hasSelection == true) {
	  hasSelection = false;
	  gui.setHighlighted(false);
	  paintAll(getGraphics());
	}
      }
    }
  }

  /**
   * Marks that a selection is being dragged.
   */
  public void mouseDragged(MouseEvent e) {
    // This is re-evaluated on every drag event, so only a drag in select mode with data loaded
    // leads to a selection on release.
    dragging = (mouseMode == MODE_SELECT && amplitudes != null);
  }

  public void mouseMoved(MouseEvent e) {
  }

  /**
   * A mouse key was first depressed.  Some sort of selection is
   * being done.
   */
  public void mousePressed(MouseEvent e) {
    pressX = e.getX();
    int mod = e.getModifiers();

    /**
     * Move the playing position.
     */
    switch(mod) {
      // Only the right button alone selects. Any other combination, including held keys, falls
      // back to move mode.
      case 0:
	mouseMode = MODE_MOVE;
	break;
      /**
       * Select a region.
       */
      case InputEvent.BUTTON3_MASK:
	mouseMode = MODE_SELECT;
	break;
      default:
	mouseMode = MODE_MOVE;
    }
  }

  /**
   * A mouse key just stopped being pressed.
   * Most of this stuff will only take place when when the select mode
   * is enabled.
   */
  public void mouseReleased(MouseEvent e) {
    int x;
    if (dragging) {
      x = e.getX();
      // Swapping makes pressX the left edge for right-to-left drags. Both ends are then clamped
      // to the graph, so a drag within one side margin gives an empty selection at that edge.
      if (pressX > x) {
	int t = pressX;
	pressX = x;
	x = t;
      }
      if (pressX < margin) {
	pressX = margin;
      }
      if (x > graphWidth+margin) {
	x = graphWidth+margin;
      }
      if (x < margin) {
	x = margin;
      }
      if (pressX > graphWidth+margin) {
	pressX = graphWidth+margin;
      }
      selStart = pressX;
      selEnd = x;
      hasSelection = true;
      paintAll(getGraphics());
      gui.setHighlighted(true);
      dragging = false;
    }
  }

  /**
   * Shows the crosshair cursor when data is loaded.
   *
   * @param e MouseEvent which contains the cursor information.
   */
  public void mouseEntered(MouseEvent e) {
    if (amplitudes != null) {
      setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    }
  }

  /**
   * Sets the cursor to the default cursor.
   */
  public void mouseExited(MouseEvent e) {
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   *  Constructor to create the Screen.
   *  creates listeners and sets private variables.
   *
   *  @param g GUI.
   *  @param p AudioPlayer to use.
   */
  public Screen(GUI g, AudioPlayer p) {
    audioPlayer = p;
    gui = g;
    FontMetrics fm = getFontMetrics(labelFont);
    w1 = fm.stringWidth(elapsedTime);
    w2 = fm.stringWidth(totalTime);
    w3 = fm.stringWidth(totalLabel);
    // w1 is measured on the initial "00:00.0", so the layout assumes every later time string has
    // the same width.
    elapsedX = (margin+graphWidth)-w1-w2-w3-margin;
    setBackground(backgroundColor);
    addMouseListener(this);
    addMouseMotionListener(this);
  }
}
