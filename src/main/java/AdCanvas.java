/*
 * Shows one full-screen ad through a single shared canvas instance and hands ad results back to
 * the calling MIDlet. requestAds resets the results, starts an AdRequest sized to the screen, and
 * blocks on the shared lock until notifyWaiter clears the waiting flag, then returns the results
 * only for status 0 or 3. paint draws the request's current image centred, stretching any image
 * taller than 100 pixels to the full screen. A tap inside the drawn image, an OK command, or FIRE
 * after RIGHT opens the ad link, while EXIT or FIRE without RIGHT sends the application to the
 * background. The static midlet, lock, flags and config table are shared by every caller.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The Class AdCanvas.
 */

public final class AdCanvas extends Canvas implements Runnable, CommandListener {

	/** The instance. */
	private static AdCanvas instance = new AdCanvas();
	
	/** The screen height. */
	private static int screenWidth, screenHeight;

	/** The _midlet. */
	protected static MIDlet _midlet;

	/** The _ad request. */
	private AdRequest _adRequest;

	/** The lock. */
	private static Object lock = new Object();

	/** The pointer y. */
	private int pointerX, pointerY;

	/** The ad ad image. */
	private Image adAdImage;

	/** The ad results. */
	protected Vector adResults;

	/** The ad ad height. */
	private int adAdWidth, adAdHeight;

	/** The ad offset y. */
	private int adOffsetX, adOffsetY;

	/** The waiting. */
	private static boolean waiting = false;

	/** The ads disabled. */
	static boolean adsDisabled = false;

	/** The ad running. */
	static boolean adRunning = false;

	/** The key state. */
	private int keyState;

	/** The config hash table. */
	static Hashtable configHashTable;

	/**
	 * Instantiates a new ad canvas.
	 */

	private AdCanvas() {
		// preventing outside access
		screenWidth = super.getWidth();
		// The constructor runs when the class initialises the static instance field, so these
		// sizes are the canvas size at that moment; AdRequest and the scaling in paint both use
		// them.
		screenHeight = super.getHeight();
	}

	/**
	 * Request ads.
	 * 
	 * @param midlet
	 *            the midlet
	 * @return the vector
	 */
	public static Vector requestAds(MIDlet midlet) {
		try {
			_midlet = midlet;
			getInstance().adResults = null;
			// A new Vector is made on every call, so results from an earlier request are never
			// returned.
			getInstance().adResults = new Vector(2);
			adsDisabled = false;
			// Set before the request starts, so a request that ends before the wait below is not
			// waited for
			waiting = true;

			getInstance()._adRequest = new AdRequest(_midlet, screenWidth,
					screenHeight);

			getInstance()._adRequest
					.requestAd(false);

			// blocks until the request thread calls notifyWaiter()
			long timeout = -1L;
			synchronized (lock) {
				try {
					// Because timeout is fixed at -1, the timed wait is never taken; the loop
					// re-tests waiting so a wakeup that arrives before notifyWaiter runs does not
					// end the wait.
					if (timeout > 0) {
						lock.wait(timeout);
					}

					else {
						while (waiting) {
							lock.wait();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Only statuses 0 and 3 return the vector; any other status returns null.
			if (getInstance()._adRequest
					.getAdStatus() == 0
					|| getInstance()._adRequest
							.getAdStatus() == 3) {
				return getInstance().adResults;
			}

			else {
				return null;
			}
		} catch (Exception e) {
			// Any exception while setting up or waiting gives the same null as a failed status.
			return null;
		}
	}

	/**
	 * Gets the single instance of AdCanvas.
	 * 
	 * @return single instance of AdCanvas
	 */

	static AdCanvas getInstance() {
		// The instance is built during class initialisation, so this normally returns it; the else
		// branch only rebuilds it if it is null.
		if (instance != null)
			return instance;
		else {
			return instance = new AdCanvas();
		}
	}

	/*
	 * A callback function which is called when the user presses a key/button
	 */

	
	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
	 */
	public final void commandAction(Command cmd, Displayable d) {

		// Commands are matched by type, not by object, so any command of type OK opens the link.
		if (cmd.getCommandType() == Command.OK) {
			openAdLink();
		} else if (cmd.getCommandType() == Command.EXIT) {
			closeAd();
		}
	}

	/**
	 * Open ad link.
	 */
	private void openAdLink() {
		// Clearing adRunning first lets run's frame loop stop after its current pass through the
		// frames.
		adRunning = false;

		String link = _adRequest.getAdUrl();

		try {

			// In MIDP, platformRequest returns true when the MIDlet must exit before the request
			// can be handled; only in that case is the end-of-session ad set up.
			boolean urlOpened = _midlet.platformRequest(link);

			if (urlOpened) {
				// A new table replaces the static configHashTable on each successful open, so keys
				// from an earlier call are not kept.
				configHashTable = new Hashtable();
				configHashTable
						.put("staticAdOnlyOnFailure", "false");
				configHashTable.put("viewMandatory", "true");
				configHashTable.put("zoneId", "YOUR_ZONE_ID");
				configHashTable.put("showAt", "both");
				configHashTable.put("staticAdResource",
						"Your_Resource_Name.Extention");
				configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
				configHashTable.put("staticAdPosition", "0");
				configHashTable
						.put("staticAdTemplate", "staticAd_end.txt");
				configHashTable.put("showAds", "true");
				configHashTable.put("fetchDataMessage", "Please wait. Loading");
				configHashTable
						.put("viewMandatoryMessage", "Internet connection is required. Please check your connection settings.");
		

				new VservManager(_midlet, configHashTable).showAtEnd();
			}

			else {
				clearDisplay();
			}

		} catch (ConnectionNotFoundException ex) {
			// Thrown when the platform cannot handle the link; the exception is printed and the
			// display is left as it is.
			ex.printStackTrace();
		}
	}

	/**
	 * Close ad.
	 */
	private static void closeAd() {
		adRunning = false;

		// In MIDP, setCurrent(null) asks for the application to be moved to the background.
		Display.getDisplay(_midlet).setCurrent(null);
	}

	/**
	 * Notify waiter.
	 */

	protected static void notifyWaiter() {

		synchronized (lock) {
			try {
				lock.notify();
				// waiting is cleared inside the same synchronized block as notify, so the woken
				// thread in requestAds sees false once it gets the lock back and leaves its loop.
				waiting = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#pointerDragged(int, int)
	 */
public final void pointerDragged(int x, int y) {
		
		pointerX = x;
		pointerY = y;
		
		this.repaint();
	}
	
	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
	 */
public  final void paint(Graphics g) {
		
		// The incoming clip is saved here and restored at the end, because the drawing below
		// resets the clip to the whole canvas.
		int originalClip[] = { g.getClipX(), g.getClipY(), g.getClipWidth(),
				g.getClipHeight() };
		
		// canvas back color
		g.setColor(0xf5f5f5);
		
		g.setClip(0, 0, this.getWidth(), this.getHeight());
		
		// filling back color
		g.fillRect(0, 0, this.getWidth(), this.getHeight());

		

		if (null != getInstance()._adRequest) {

			// The image is read again on every paint, so frames stored by run through setAdImage
			// appear on the next repaint.
			getInstance().adAdImage = getInstance()._adRequest.getAdImage();

			if (null != getInstance().adAdImage) {

				adAdWidth = getInstance().adAdImage.getWidth();
				adAdHeight = getInstance().adAdImage.getHeight();
				


				// Draw image
				Image tmp = getInstance().adAdImage;
				
				if (adAdHeight > 100) {
					// resize

					Image test = getInstance().adAdImage;
					int imgW = test.getWidth();
					int imgH = test.getHeight();

					Image tempImage = Image.createImage(screenWidth, imgH);
					Graphics gg = tempImage.getGraphics();

					// This is nearest-neighbour scaling in 16.16 fixed point. For example, with
					// imgW 480 and screenWidth 240, fp is 131072 (2.0) and i starts at 65536, so
					// column 0 copies source column 1 and column 1 copies source column 3; the
					// one-pixel clip and the shifted draw put source column i>>16 at x=j.
					int fp = (imgW << 16) / screenWidth;
					int fp2 = (imgH << 16) / screenHeight;

					for (int i = fp / 2, j = 0; j < screenWidth; i += fp, j++) {
						gg.setClip(j, 0, 1, imgH);
						gg.drawImage(test, j - (i >> 16), 0, Graphics.LEFT
								| Graphics.TOP);
					}

					// The second pass stretches the rows of the width-scaled image to screenHeight
					// in the same way, using fp2.
					Image dst1 = Image.createImage(screenWidth, screenHeight);
					gg = dst1.getGraphics();
					for (int i = fp2 / 2, j = 0; j < screenHeight; i += fp2, j++) {
						gg.setClip(0, j, screenWidth, 1);
						gg.drawImage(tempImage, 0, j - (i >> 16),
								Graphics.LEFT | Graphics.TOP);
					}

					tmp = dst1;
					adAdWidth = tmp.getWidth();
					adAdHeight = tmp.getHeight();
				} else {
					tmp = getInstance().adAdImage;
				}
				// These offsets record the top-left corner of the centred image for the hit test
				// in pointerPressed.
				adOffsetX = (screenWidth - adAdWidth) / 2;
				adOffsetY = (screenHeight - adAdHeight) / 2;
				g.drawImage(tmp, this.getWidth() >> 1, this.getHeight() >> 1,
							Graphics.VCENTER | Graphics.HCENTER);

			}

			else {
				// With no image to show, the display is cleared instead of painting an empty ad.
				clearDisplay();
			}

		}

		g.setClip(originalClip[0], originalClip[1], originalClip[2],
				originalClip[3]);
	}

	
	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#pointerPressed(int, int)
	 */
	protected final void pointerPressed(int x, int y) {
		pointerX = x;
		pointerY = y;
		// The hit test includes both edges of the image rectangle.
		if (pointerX >= adOffsetX && pointerX <= (adOffsetX + adAdWidth)
				&& pointerY >= adOffsetY && pointerY <= (adOffsetY + adAdHeight))
			openAdLink();

		this.repaint();
	}
	
	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#pointerReleased(int, int)
	 */
	protected final void  pointerReleased(int x, int y) {
		pointerX = x;
		pointerY = y;
		

		this.repaint();
	}

	
	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#keyReleased(int)
	 */
protected final void  keyReleased(int keyCode) {
		
	}

	
	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#keyPressed(int)
	 */
	protected final void  keyPressed(int key) {

		// keyState persists between presses: RIGHT sets 1 and LEFT sets 2. It starts at 0, so FIRE
		// before any RIGHT closes the ad.
		int keyCode = super.getGameAction(key);
		switch (keyCode) {

		case Canvas.LEFT:
			keyState = 2;
			break;
		case Canvas.RIGHT:
			keyState = 1;
			break;
		case Canvas.FIRE:
			// right selects the ad, anything else closes it
			if (keyState == 1) {
				openAdLink();
			} else {
				closeAd();
			}
			break;

		default:
			break;
		}
		this.repaint();
	}

	/**
	 * Clear display.
	 */
	private static void clearDisplay() {

		Display.getDisplay(_midlet).setCurrent(null);

	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// While adsDisabled is false, this loop repaints every 50 ms and never exits; the frame
		// animation below runs only when ads are disabled.
		if (adsDisabled == false) {

			while (true) {

				try {
					this.repaint();
					synchronized (this) {
						this.wait(50);
					}

				}
				catch (Exception e)

				{
					e.printStackTrace();
				}

			}

		}
		if (_adRequest != null) {
			if (getInstance()._adRequest
					.getAdImage() == null)
				return;

			int adImagesCount = 0;
			while (adRunning) {
				// The frame count is read again on each pass, and each frame's delay is used as
				// its sleep time in milliseconds.
				adImagesCount = _adRequest.gifDecoder.getFrameCount();
				for (int slideIndex = 0; slideIndex < adImagesCount; slideIndex++) {
					_adRequest.setAdImage(_adRequest.gifDecoder
							.getFrame(slideIndex));

					int displayTime = _adRequest.gifDecoder.getDelay(slideIndex);
					this.repaint();
					// serviceRepaints makes the paint finish before the sleep, so each frame stays
					// on screen for its own delay.
					this.serviceRepaints();

					try {
						Thread.sleep(displayTime);
					} catch (Exception e) {
					}
				}
			}
		}

	}

}
