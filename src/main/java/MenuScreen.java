/*
 * Draws and drives a landscape game menu with two modes: a main menu of six rows and a map list
 * showing eight rows at a time over totalLevels maps. The constructor loads the menu images and
 * player frames, reads the map count from the first character of map.dat, and creates an
 * AnimationThread for this canvas. Key handling is the central path, and pointer taps set
 * menuIndex and then call keyPressed with '5' so they share the same selection logic. Choices go
 * to the midlet through next with action strings, and starting a map first writes
 * GameMIDlet.startMap and locks further input. Static GameMIDlet fields (portrait, unlockedMaps,
 * startMap, multiTouch) carry state between this screen and the rest of the game.
 */
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The Class MenuScreen.
 */
final class MenuScreen extends Canvas {
	
	/** The more image. */
	Image moreImage, menuSelector, titleImage, background, lockedIcon,
			downArrow, facebookImage, tileImage;
	
	/** The show player. */
	boolean showPlayer;
	
	/** The left and right player frames. */
	Image[] leftPlayerFrames, rightPlayerFrames;
	
	/** The player x. */
	int playerX, groundY, playerDirection, playerFrame;
	
	/** The animation thread. */
	AnimationThread animator;
	
	/** The map select mode. */
	private boolean mapSelectMode;
	
	/** The menu index. */
	private int menuIndex, scrollOffset, pendingAction;
	
	/** The total levels. */
	private int totalLevels;
	
	/** The midlet. */
	GameMIDlet midlet;
	
	/** The last input time. */
	private long lastInputTime;
	
	/** The map top level. */
	private int mapTopLevel;

	/** The input locked. */
	private boolean inputLocked = false;

	/**
	 * Instantiates a new menu screen.
	 * 
	 * @param parent
	 *            the parent
	 */
	public MenuScreen(GameMIDlet parent) {

		// A 240-pixel-wide canvas is treated as portrait, and the portrait flag then makes paint show only
		// the rotate prompt and makes key and pointer input be ignored.
		if (super.getWidth() == 240) {
			GameMIDlet.portrait = true;
		} else {
			GameMIDlet.portrait = false;
		}
		pendingAction = 0;
		scrollOffset = 0;
		showPlayer = true;
		// menuIndex is 1-based: 1 to 6 in the main menu and 1 to 8 for the visible rows in map
		// mode.
		menuIndex = 1;
		mapSelectMode = false;
		midlet = parent;
		mapTopLevel = 1;

		lastInputTime = 0;
		try {
			// Resource paths without a leading slash resolve against the class's package, which is
			// the default package here, so both forms load from the archive root.
			moreImage = Image.createImage(this.getClass()
					.getResourceAsStream("/more.png"));
			menuSelector = Image.createImage(this.getClass()
					.getResourceAsStream("/menuSelector.png"));
			titleImage = Image.createImage(this.getClass()
					.getResourceAsStream("/name.png"));
			background = Image.createImage(this.getClass()
					.getResourceAsStream("/bg/bg1.png"));
			lockedIcon = Image.createImage(this.getClass()
					.getResourceAsStream("locked.png"));
			downArrow = Image
					.createImage(this.getClass().getResourceAsStream("down.png"));
			facebookImage = Image.createImage(this.getClass()
					.getResourceAsStream("fb.png"));
			 
			// leftPlayerFrames and rightPlayerFrames are indexed by playerFrame in paint, which
			// picks the array by playerDirection.
			leftPlayerFrames = FrameBank.splitGrid(
					Image.createImage("/actors/e3.png"), 0, 0, 5, 1, 21, 24);
			rightPlayerFrames = FrameBank.splitGrid(
					Image.createImage("/actors/e3_right.png"), 0, 0, 5, 1, 21, 24);
			 
			tileImage = FrameBank.extractImage(
					Image.createImage("/blocks/t1.png"), 20, 0, 20, 20);

			playerX = 0;
			groundY = 213;
			playerDirection = 1;
			playerFrame = 0;

		} catch (Exception e) {
			// A load failure calls errorQuit, but the constructor still goes on to read map.dat
			// and create the animator.
			parent.errorQuit("Error3903:" + e);
		}

		try {
			InputStream in = this.getClass().getResourceAsStream("map.dat");
			InputStreamReader ir = new InputStreamReader(in);
			// Only one character is read and turned into a digit, so '7' gives 7. A missing file
			// makes the reader constructor throw, which leaves totalLevels at 0, and with 0 the
			// map list never scrolls down.
			totalLevels = ir.read() - '0';
			ir.close();
		} catch (Exception e) {
			System.out.println("cannot read total levels from menu");
		}

		Font.getDefaultFont();
		setFullScreenMode(true);

		// The animator is created here but not started by this constructor.
		animator = new AnimationThread(this);
	}
	
	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
	 */
	public final void paint(Graphics g) {
		if (GameMIDlet.portrait) {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, getWidth(), getHeight());
			Image text[] = TextImages.toGlyphs("Please switch");
			String blankChars = "Please switch";

			// Each line is centred on an assumed width of 10 pixels per character. "Please switch"
			// has 13 characters, so it starts 65 pixels left of centre, while each glyph actually
			// advances by its own width plus 1.
			int textWidth = 10 * blankChars.length();
			int textHeight = 20;
			int x = 0;
			for (int i = 0; i < text.length; i++) {
				g.drawImage(text[i], getWidth() / 2 - textWidth / 2 + x,
						getHeight() / 2 - textHeight, Graphics.TOP
								| Graphics.LEFT);
				x += text[i].getWidth();
				x += 1;
			}

			text = TextImages.toGlyphs("to");
			blankChars = "to";

			textWidth = 10 * blankChars.length();
			x = 0;
			for (int i = 0; i < text.length; i++) {
				g.drawImage(text[i], getWidth() / 2 - textWidth / 2 + x,
						getHeight() / 2 - 5, Graphics.TOP | Graphics.LEFT);
				x += text[i].getWidth();
				x += 1;
			}

			text = TextImages.toGlyphs("landscape view.");
			blankChars = "landscape view";

			textWidth = 10 * blankChars.length();
			x = 0;
			for (int i = 0; i < text.length; i++) {
				g.drawImage(text[i], getWidth() / 2 - textWidth / 2 + x,
						getHeight() / 2 + 10, Graphics.TOP | Graphics.LEFT);
				x += text[i].getWidth();
				x += 1;
			}

		} else {
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
			Image text[];

			if (mapSelectMode) {
				// The selector y is 18 + 20 × menuIndex, so row 1 sits at 38, inside the 35–55 tap
				// band that pointerPressed uses for row 1.
				g.drawImage(menuSelector, 0, 78 + menuIndex * 20 - 60,
						Graphics.TOP | Graphics.LEFT);
				g.drawImage(downArrow, 260, 100, Graphics.TOP | Graphics.LEFT);
				text = TextImages.toGlyphs("select Map");
				int x = 0;
				for (int i = 0; i < text.length; i++) {
					g.drawImage(text[i], 100 + 40 + x, 10, Graphics.TOP
							| Graphics.LEFT);
					x += text[i].getWidth();
					x += 1;
				}
				// Eight map rows are shown, starting at mapTopLevel; levels above GameMIDlet.unlockedMaps
				// get a lock icon.
				for (int i = mapTopLevel; i <= mapTopLevel + 7; i++) {
					if (i > GameMIDlet.unlockedMaps) {
						g.drawImage(lockedIcon, 145, 80 + (i + 1 - mapTopLevel)
								* 20 - 2 - 60, Graphics.TOP | Graphics.LEFT);
					}

					// The selected map is mapTopLevel + menuIndex - 1, the same number keyPressed
					// passes to startMap.
					if (mapTopLevel + menuIndex - 1 > GameMIDlet.unlockedMaps) {
						// This "Locked" label is drawn at the same fixed spot on each pass of the
						// row loop, so it appears once whenever the selected map is locked.
						text = TextImages.toGlyphs("Locked");
						x = 0;
						for (int j = 0; j < text.length; j++) {
							g.drawImage(text[j], 115 + 40 + x, 210,
									Graphics.LEFT | Graphics.TOP);
							x += text[j].getWidth();
							x += 1;
						}
					}

					text = TextImages.toGlyphs("Map " + i);
					x = 0;
					g.setColor(0xffffff);

					g.drawLine(0, 35, 400, 35);
					for (int j = 0; j < text.length; j++) {
						// Row i is drawn at y = 20 × (i + 1 − mapTopLevel) + 20, so the first
						// visible map is at y 40 and each later one is 20 pixels lower.
						g.drawImage(text[j], 125 + 40 + x, 80 + (i + 1 - mapTopLevel)
								* 20 - 60, Graphics.TOP | Graphics.LEFT);
						x += text[j].getWidth();
						x += 1;
					}
					g.drawLine(0, 255, 240, 255);
				}

				g.drawImage(moreImage, 0, 224, Graphics.TOP | Graphics.LEFT);
				text = TextImages.toGlyphs("select");
				x = 0;
				for (int i = 0; i < text.length; i++) {
					g.drawImage(text[i], 2 + x, 227, Graphics.TOP
							| Graphics.LEFT);
					x += text[i].getWidth();
					x += 1;
				}
			} else {
				if (showPlayer) {
					// Direction 1 uses the right-facing frames and 0 the left-facing ones; any
					// other value draws no player.
					if (playerDirection == 1) {
						g.drawImage(rightPlayerFrames[playerFrame], playerX,
								196, Graphics.TOP | Graphics.LEFT);
					} else if (playerDirection == 0) {
						g.drawImage(leftPlayerFrames[playerFrame], playerX,
								196, Graphics.TOP | Graphics.LEFT);
					}
				}

				// Twenty 20-pixel tiles cover x from 0 to 399 along y 220.
				for (int i = 0; i < 20; i++) {
					g.drawImage(tileImage, i * 20, 220,
							Graphics.TOP | Graphics.LEFT);
				}

				g.drawImage(titleImage, 75, 15, Graphics.TOP | Graphics.LEFT);
				// In the main menu the selector y is 48 + 20 × menuIndex, so row 1 is at 68, just
				// above the "New Game" text at y 70.
				g.drawImage(menuSelector, 0, 78 + menuIndex * 20 - 30,
						Graphics.TOP | Graphics.LEFT);
				g.drawImage(facebookImage, 350, 205, Graphics.TOP
						| Graphics.LEFT);

				text = TextImages.toGlyphs("New Game");
				String blankChars = "New Game";
				int textWidth = 10 * blankChars.length();
				int x = 0;
				// realX comes from the 80-pixel estimate for "New Game", which gives 120; adding
				// 40 starts every menu row at x 160, so the rows line up on the left.
				int realX = 160 - (textWidth / 2);
				for (int i = 0; i < text.length; i++) {
					g.drawImage(text[i], realX + x + 40, 70, Graphics.TOP
							| Graphics.LEFT);
					x += text[i].getWidth();
					x += 1;
				}

				text = TextImages.toGlyphs("Select map");
				x = 0;
				for (int i = 0; i < text.length; i++) {
					g.drawImage(text[i], realX + x + 40, 90, Graphics.TOP
							| Graphics.LEFT);
					x += text[i].getWidth();
					x += 1;
				}

				text = TextImages.toGlyphs("Options");
				x = 0;
				for (int i = 0; i < text.length; i++) {
					g.drawImage(text[i], realX + x + 40, 110, Graphics.TOP
							| Graphics.LEFT);
					x += text[i].getWidth();
					x += 1;
				}

				text = TextImages.toGlyphs("Help");
				x = 0;
				for (int i = 0; i < text.length; i++) {
					g.drawImage(text[i], realX + x + 40, 130, Graphics.TOP
							| Graphics.LEFT);
					x += text[i].getWidth();
					x += 1;
				}

				text = TextImages.toGlyphs("About");
				x = 0;
				for (int i = 0; i < text.length; i++) {
					g.drawImage(text[i], realX + x + 40, 150, Graphics.TOP
							| Graphics.LEFT);
					x += text[i].getWidth();
					x += 1;
				}

				text = TextImages.toGlyphs("Exit");
				x = 0;
				for (int i = 0; i < text.length; i++) {
					g.drawImage(text[i], realX + x + 40, 170, Graphics.TOP
							| Graphics.LEFT);
					x += text[i].getWidth();
					x += 1;
				}

				text = TextImages.toGlyphs("select");
				x = 0;
				for (int i = 0; i < text.length; i++) {
					g.drawImage(text[i], 2 + x, 227, Graphics.TOP
							| Graphics.LEFT);
					x += text[i].getWidth();
					x += 1;
				}
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#hideNotify()
	 */
	public final void hideNotify() {

	}
	
	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#showNotify()
	 */
	public final void showNotify() {

	}
	
	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#keyPressed(int)
	 */
	protected final void keyPressed(int key) {
		if (inputLocked) {
			return;
		}
		if (GameMIDlet.portrait) {
			return;
		}

		// keyCode stays -1 if getGameAction throws, so after that only the raw key-code tests
		// below can match.
		int keyCode = -1;
		
		try {
			keyCode = this.getGameAction(key);
		} catch (Exception e) {

		}

		if (mapSelectMode) {
			if (keyCode == Canvas.UP) {
				if (menuIndex != 1) {
					menuIndex--;
				} else {
					if (mapTopLevel > 1) {
						mapTopLevel--;
					}
				}
			}

			else if (keyCode == Canvas.DOWN) {
				// The cursor moves inside the eight visible rows, and at row 8 the window scrolls
				// only while mapTopLevel + 7 < totalLevels. For example, with 9 maps the window
				// stops at mapTopLevel 2, showing maps 2 to 9.
				if (menuIndex != 8) {
					menuIndex++;
				} else {
					if (mapTopLevel + 7 < totalLevels) {
						mapTopLevel++;
					}
				}
			}

			else if (key == '5' || key == -5 || key == -6 || key == -10) {

				// Locked maps, numbered above GameMIDlet.unlockedMaps, are ignored.
				if (mapTopLevel + menuIndex - 1 <= GameMIDlet.unlockedMaps) {
					// inputLocked is set before next("start") is called; after that keyPressed
					// returns at once, and nothing in this class clears the flag.
					inputLocked = true;
					GameMIDlet.startMap = mapTopLevel + menuIndex - 1;

					mapSelectMode = false;
					midlet.next("start");
					menuIndex = 1;
				}

			}
			repaint();
			return;

		}

		// The main menu wraps around: UP from row 1 goes to row 6, and DOWN from row 6 goes to row
		// 1.
		if (keyCode == Canvas.UP) {
			if (menuIndex == 1) {
				menuIndex = 6;
			}

			else {
				menuIndex--;
			}
		}

		else if (keyCode == Canvas.DOWN) {
			if (menuIndex == 6) {
				menuIndex = 1;
			} else {
				menuIndex++;
			}

		}

		else if (key == '5' || key == -5 || key == -6 || key == -10) {

			// Select uses the raw codes '5', -5, -6 and -10 rather than a game action. Rows 1, 2
			// and 6 are handled directly, and rows 3 to 5 reach the switch, which maps them to
			// "options", "help" and "about".
			if (menuIndex == 6) {
				showPlayer = false;
				midlet.quitApp();
			}

			else if (menuIndex == 1) {
				GameMIDlet.startMap = 1;
				inputLocked = true;
				midlet.next("start");
			}

			else if (menuIndex == 2) {
				mapSelectMode = true;
				menuIndex = 1;
			}

			else {
				String action = "";
				switch (this.menuIndex) {
				case 1:
					action = "start";
					break;
				case 2:
					action = "selectmap";
					break;
				case 3:
					action = "options";
					break;
				case 4:
					action = "help";
					break;
				case 5:
					action = "about";
					break;
				case 6:
					action = "quit";
					break;
				default:
					break;
				}
				midlet.next(action);
				showPlayer = false;
			}

		} else if (key == -7) {
			// The raw key code -7 opens the page from the main menu; in map mode it is ignored.
			openFacebookPage();
		}

		repaint();
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#keyRepeated(int)
	 */
	protected final void keyRepeated(int i) {

		// Repeats are handled exactly like presses, so holding UP or DOWN keeps moving the cursor
		// or scrolling.
		keyPressed(i);

	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#sizeChanged(int, int)
	 */
	protected final void sizeChanged(int width, int height) {
		{
			// The same 240-pixel-width rule as the constructor is applied again on every size
			// change, and the repaint shows the right view.
			if (width == 240) {
				GameMIDlet.portrait = true;
			} else {
				GameMIDlet.portrait = false;
			}
			repaint();
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#pointerPressed(int, int)
	 */
	public final void pointerPressed(int x, int y) {
		String p;
		
		// The Nokia pointer property being present marks the phone as multi-touch, even while
		// the rotate prompt is showing.
		if ((p = System.getProperty("com.nokia.pointer.number")) != null) {
			GameMIDlet.multiTouch = true;
		}
		if (GameMIDlet.portrait)
			return;

		if (mapSelectMode) {
			// Map mode tap bands are 20 pixels tall, running from y 35 to 195 for rows 1 to 8. The
			// first tap on a row selects it, and a tap on the row that is already selected
			// confirms it through keyPressed('5'). Shared edges such as y 55 go to the upper row,
			// because that test comes first.
			if (x >= 100 && x <= 240 && y >= 35 && y <= 55) {
				if (menuIndex != 1) {
					menuIndex = 1;
					repaint();
					return;
				} else {
					keyPressed('5');
				}
			} else if (x >= 100 && x <= 240 && y >= 55 && y <= 75) {
				if (menuIndex != 2) {
					menuIndex = 2;
					repaint();
					return;
				} else {
					keyPressed('5');
				}
			} else if (x >= 100 && x <= 240 && y >= 75 && y <= 95) {
				if (menuIndex != 3) {
					menuIndex = 3;
					repaint();
					return;
				} else {
					keyPressed('5');
				}
			} else if (x >= 100 && x <= 240 && y >= 95 && y <= 115) {
				if (menuIndex != 4) {
					menuIndex = 4;
					repaint();
					return;
				} else {
					keyPressed('5');
				}
			} else if (x >= 100 && x <= 240 && y >= 115 && y <= 135) {
				if (menuIndex != 5) {
					menuIndex = 5;
					repaint();
					return;
				} else {
					keyPressed('5');
				}
			} else if (x >= 100 && x <= 240 && y >= 135 && y <= 155) {
				if (menuIndex != 6) {
					menuIndex = 6;
					repaint();
					return;
				} else {
					keyPressed('5');
				}
			}

			else if (x >= 100 && x <= 240 && y >= 155 && y <= 175) {
				if (menuIndex != 7) {
					menuIndex = 7;
					repaint();
					return;
				} else {
					keyPressed('5');
				}
			} else if (x >= 100 && x <= 240 && y >= 175 && y <= 195) {
				if (menuIndex != 8) {
					menuIndex = 8;
					repaint();
					return;
				} else {
					keyPressed('5');
				}
			}

			else if (x <= 80 && y >= 200) {
				// The bottom-left area covers the "select" label drawn at y 227 and always
				// confirms the current row.
				keyPressed('5');
				return;
			}

			else if (x >= 220 && y >= 80 && y <= 135) {
				// The strip at x 220 and beyond acts as arrow keys: its upper half (y 80–135)
				// moves up and its lower half (y 135–190) moves down, with the same scrolling
				// limits as the keys.
				if (menuIndex != 1) {
					menuIndex--;
				} else {
					if (mapTopLevel > 1)
						mapTopLevel--;
				}
				repaint();
			} else if (x >= 220 && y >= 135 && y <= 190) {
				if (menuIndex != 8) {
					menuIndex++;
				} else {
					if (mapTopLevel + 7 < totalLevels) {
						mapTopLevel++;
					}
				}
				repaint();
			}
		} else {
			// Main menu taps set the row and then send KEY_NUM5, which is '5', so they run the same
			// select path as the keyboard; the New Game band starts at x=60 and the other rows
			// start at x=100.
			if (x >= 60 && y >= 60 && y <= 85) {
				menuIndex = 1;
				keyPressed(KEY_NUM5);
			}

			else if (x >= 330 && y >= 200) {
				// This area covers the image drawn at (350, 205). It does not overlap the menu
				// rows, which end at y 185.
				openFacebookPage();

			}

			else if (x >= 100 && y >= 85 && y <= 105) {
				menuIndex = 2;
				keyPressed(KEY_NUM5);
			}

			else if (x >= 100 && y >= 105 && y <= 125) {
				menuIndex = 3;
				keyPressed(KEY_NUM5);
			}

			else if (x >= 100 && y >= 125 && y <= 145) {
				menuIndex = 4;
				keyPressed(KEY_NUM5);
			}

			else if (x >= 100 && y >= 145 && y <= 165) {
				menuIndex = 5;
				keyPressed(KEY_NUM5);
			}

			else if (x >= 100 && y >= 165 && y <= 185) {
				menuIndex = 6;
				keyPressed(KEY_NUM5);

			}
		}
	}
	
	/**
	 * Open facebook page.
	 */
	private void openFacebookPage() {

		try {
			// If platformRequest throws, quitMyApp is skipped and the error is only printed.
			midlet.platformRequest("http://studio.example/fb/facebook.php");
			midlet.quitMyApp();
		} catch (Exception e) {
			System.out.println("error:PlatformRequest:" + e);

		}

	}
}
