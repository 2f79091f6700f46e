/*
 * Runs the game's canvas. A thread started by the constructor shows a loading screen, may play an
 * opening cutscene, and initialises the shared GameScreen2 engine. It then loops once per frame:
 * it applies gravity, scrolling, respawn and death checks, and draws the level and on-screen
 * buttons into the static 400x240 backBuffer. paint only copies that buffer to the screen and adds
 * the pause icon, pause menu, menu label or game-over text, chosen by state and message. Key and
 * pointer events never move the player themselves; they set flags such as rightHeld and leftHeld
 * or call GameScreen2.handleKey, and the frame loop consumes them. Pause, quit and game over are
 * driven by state, quitPrompt, menuActive and gameOverFlag, and each pause closes the music
 * Player, which loadPlayer and startPlayer rebuild by sound id on resume.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Game canvas for a 400x240 landscape layout. Everything is drawn into the static backBuffer by
 * the game thread and copied to the screen in paint. While GameMIDlet.portrait is set, paint shows
 * only a prompt to rotate the device.
 */
final class GameScreen extends Canvas implements Runnable {

    /**
     * Drawn over the whole game by paint while state is "Resume", and also straight into
     * backBuffer when the game is paused by key; pointerPressed treats taps at x 130–280, y 90–160
     * as this menu's two buttons.
     */
    Image pauseMenuImage;

    /**
     * Id of the touch point that pressed the jump zone, read from the com.nokia.pointer.number
     * system property, with "-1" meaning none. The frame loop shows the pressed jump button while
     * it differs from "-1", and pointerReleased resets it when that same pointer lifts.
     */
    String pointerNumber = "-1";
    /**
     * Set by hideNotify and by a portrait resize; cleared by showNotify or a landscape resize.
     * Startup waits while it is set, and the story loops stop their music and idle.
     */
    boolean suspended = false;
    /**
     * Each Player field belongs to one sound id used by loadPlayer, startPlayer, stopPlayer and
     * closePlayer: deadPlayer 303, musicPlayer 306, story1Player 307, story2Player 308,
     * clearPlayer 309.
     */
    private Player deadPlayer;
    private Player musicPlayer;
    private Player story1Player;
    Player story2Player;
    Player clearPlayer;
    /**
     * Set only by gameOver; once true, the -7 key no longer opens or closes the quit prompt.
     */
    private boolean gameOverFlag;
    /**
     * Together with quitPrompt it picks the select-key branch in keyPressed. Both set saves
     * progress and returns to the main canvas; quitPrompt alone ends the game.
     */
    boolean menuActive;
    /**
     * Holds "", "Pause", "Resume", "Yes" or "Menu". It stays "" until startup finishes, which
     * keeps keyPressed inert; paint draws the pause menu for "Resume" and the label for "Menu",
     * and pointerPressed picks its hit boxes from it.
     */
    String state;
    /**
     * Graphics of backBuffer. Every screen in this class draws here and then repaints so that
     * paint can copy the buffer.
     */
    static Graphics screenGraphics;
    public static Image backBuffer;
    public static Image pauseIcon;
    /**
     * Keeps the frame loop in run going. Cleared by gameOver and by the save-and-exit branch of
     * keyPressed, and read only at the top of each frame.
     */
    boolean running;
    private boolean quitPrompt;
    /**
     * While true, every key and pointer handler returns at once, and paint hides the pause icon
     * and the menu label. It is true from the start of run until the level music starts, and again
     * after leaving for the main menu.
     */
    boolean loading;
    /**
     * paint reacts to it only when it equals "game over".
     */
    String message;
    /**
     * Both midlet fields hold the midlet given to the constructor. gameOver returns gameMidlet,
     * and keyPressed uses mainMidlet to switch back to the main canvas.
     */
    static GameMIDlet gameMidlet;
    static GameMIDlet mainMidlet;
    static GameScreen2 gameEngine;
    Thread gameThread;
    private boolean restored;
    /**
     * Used only to place the "Menu" label one font height above the bottom edge.
     */
    Font font;
    /**
     * Media time of musicPlayer, saved when the game pauses or the quit prompt opens so that the
     * MIDI branch of loadPlayer can seek back to it. It is reset to 0 after a fall so the music
     * restarts from the beginning.
     */
    long musicPosition;

    /**
     * Decides orientation from the canvas width (240 wide means portrait), builds the back buffer
     * and the engine, loads the pause images and starts the game thread. Any exception during
     * setup is swallowed, and because the thread is started last, the thread then never starts.
     */
    GameScreen(GameMIDlet midlet, boolean restored) {
        if (getWidth() == 240) {
            GameMIDlet.portrait = true;
        } else {
            GameMIDlet.portrait = false;
        }
        try {
            message = "";
            menuActive = false;
            gameOverFlag = false;
            quitPrompt = false;
            loading = false;
            state = "";
            this.restored = restored;
            font = Font.getDefaultFont();
            musicPosition = 0;
            backBuffer = Image.createImage(400, 240);
            screenGraphics = backBuffer.getGraphics();
            gameEngine = new GameScreen2(midlet);
            running = true;
            gameMidlet = midlet;
            mainMidlet = midlet;
            setFullScreenMode(true);
            pauseMenuImage = FrameBank.loadImage("/pauseMenu.png");
            pauseIcon = Image.createImage("/pause.png");
            Image.createImage("/quit.png");
            // Started only after screenGraphics, gameEngine, the midlet fields and the images are
            // assigned, since run reads all of them from its first lines.
            gameThread = new Thread(this);
            gameThread.start();
        } catch (Exception e) {
        }

    }

    /**
     * Draws nothing of the game itself: it copies backBuffer, which the game thread fills, and
     * adds overlays. Anchor 20 is Graphics.TOP | Graphics.LEFT, and MIDP treats anchor 0 the same
     * way.
     */
    public final void paint(Graphics g) {
        // portrait orientation: ask the user to rotate the device
        if (GameMIDlet.portrait) {
            // Each line is centred with an estimate of 10 px per character, while each glyph
            // actually advances by its own width plus 1 px. For "Please switch" (13 characters)
            // drawing starts at width/2 − 65.
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            String printText = "Please switch";
            int stringWidth = printText.length() * 10;
            Image image[] = TextImages.toGlyphs(printText);
            int temp = 0;
            for (int i = 0; i < image.length; i++) {
                g.drawImage(image[i], this.getWidth() / 2 - stringWidth / 2 + temp, this.getHeight() / 2 - 20, Graphics.LEFT | Graphics.TOP);
                temp += image[i].getWidth();
                temp += 1;
            }
            printText = "to";
            stringWidth = printText.length() * 10;
            image = TextImages.toGlyphs(printText);
            temp = 0;
            for (int i = 0; i < image.length; i++) {
                g.drawImage(image[i], this.getWidth() / 2 - stringWidth / 2 + temp, this.getHeight() / 2 - 5, Graphics.LEFT | Graphics.TOP);
                temp += image[i].getWidth();
                temp += 1;
            }
            printText = "landscape view";
            stringWidth = printText.length() * 10;
            image = TextImages.toGlyphs("landscape view.");
            temp = 0;
            for (int i = 0; i < image.length; i++) {
                g.drawImage(image[i], this.getWidth() / 2 - stringWidth / 2 + temp, this.getHeight() / 2 + 10, Graphics.LEFT | Graphics.TOP);
                temp += image[i].getWidth();
                temp += 1;
            }
        } else {
            try {

                // While playing, the top-right pause icon marks the zone that pointerPressed
                // treats as pause (x ≥ 350, y ≤ 60).
                if (GameScreen2.gameActive) {
                    g.drawImage(backBuffer, 0, 0, 20);
                    g.setColor(255, 255, 255);
                    if (!loading) {
                        g.drawImage(pauseIcon, 365, 0, 0);
                    }

                } else {
                    // Paused or ended: the overlays are chosen from state and message, and more
                    // than one can be drawn in the same paint.
                    g.drawImage(backBuffer, 0, 0, 20);
                    g.setColor(255, 255, 255);
                    if (!loading) {
                        if (state.equals("Menu")) {
                            g.drawString(state, 0, getHeight() - (font.getHeight()), 0);
                        }
                    }
                    if (state.equals("Resume")) {
                        g.drawImage(pauseMenuImage, 0, 0, 0);
                    }
                    if (message.equals("game over")) {
                        String printText = message;
                        int stringWidth = printText.length() * 10;
                        Image image[] = TextImages.toGlyphs(message);
                        int temp = 0;
                        for (int i = 0; i < image.length; i++) {
                            // Centred on backBuffer's 400 px width with the same 10 px per
                            // character estimate: "game over" has 9 characters, so drawing starts
                            // at x 200 − 45 = 155, y 50.
                            g.drawImage(image[i], backBuffer.getWidth() / 2 - stringWidth / 2 + temp, 50, 20);
                            temp += image[i].getWidth();
                            temp += 1;
                        }
                    }
                }
            } catch (Exception ex) {
                System.out.println("---");
            }
        }
    }

//Thread run method
    public final void run() {
        // Startup runs once, then the frame loop. Startup keeps loading true so input is ignored.
        // It shows the loading screen twice with an extra 1 s wait after each, plays the opening
        // story when startMap is 1, and initialises and loads the engine. It then shows the world
        // intro for about 3 s, waits out any suspension, and starts the level music.
        try {
            final GameScreen thisCanvas = this;
            try {
                thisCanvas.loading = true;
                thisCanvas.showLoading();
                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {
                }
                // The opening story plays only when startMap is 1. The same value is shown as
                // the world number on the intro screen.
                if (GameMIDlet.startMap == 1) {
                    thisCanvas.playStory1();
                }
                thisCanvas.showLoading();
                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {
                }
                // initGame runs before loadAssets and receives this canvas, the restored flag and
                // the back buffer's Graphics.
                gameEngine.initGame(thisCanvas, thisCanvas.restored, screenGraphics);
                System.out.println("GameInitialize successfully");
                gameEngine.loadAssets();
                System.out.println("game started-------->");
                thisCanvas.showWorldIntro(3, GameMIDlet.startMap, 3000);
                // Holds here if the app was hidden during the intro, so music and play do not
                // start until showNotify or a landscape resize clears suspended.
                while (suspended == true) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                    }
                }
                thisCanvas.loadPlayer(306);
                thisCanvas.startPlayer(306);
                // With gameActive set, state "Pause" and loading cleared, the key and pointer
                // handlers start responding.
                GameScreen2.gameActive = true;
                thisCanvas.state = "Pause";
                thisCanvas.loading = false;
            } catch (Exception ex) {
            }
        } catch (Exception e) {
            System.out.println("MyCanvas: Error 22309:" + e);
        }
        // Target milliseconds per frame from the level's frame rate, computed once. For frameRate
        // 25 that is 40 ms; integer division truncates, so 30 gives 33 ms.
        int frameDelay = (1000 / GameScreen2.level.frameRate);
        long startTime;
        long sleepTime;
        // Each pass runs auto-scroll, gravity, sprite updates and respawn, then draws the whole
        // frame into backBuffer. It then checks for a fall or empty energy, waits while the game
        // is inactive, repaints, feeds handleKey and sleeps out the rest of the frame.
        while (running) {
            try {
                startTime = System.currentTimeMillis();
                setFullScreenMode(true);
                final GameScreen2 GS2 = gameEngine;
                // these levels scroll on their own
                if (GameScreen2.levelNumber == 3 || GameScreen2.levelNumber == 8) {
                    // The scroll offset and the tiled objects both advance half a move step per
                    // frame; with moveStep 8 that is 4 px. Unless right is held, the player is
                    // shifted left by the same amount, then clamped at x 0 so it never goes past
                    // the left edge.
                    GameScreen2.scrollOffset += GameScreen2.moveStep / 2;
                    GameScreen2.tileMap.scrollObjects(2, GameScreen2.moveStep / 2, GameScreen2.level.width, GameScreen2.level.height);
                    if (GameScreen2.rightHeld == false) {
                        GameScreen2.player.setPosition(GameScreen2.player.bounds.left - (GameScreen2.moveStep / 2), GameScreen2.player.bounds.top);
                    }

                    if (GameScreen2.player.bounds.left < 0) {
                        GameScreen2.player.bounds.left = 0;
                    }

                }


                // velocity.y grows by 1 each frame until it reaches maxFallSpeed, as an
                // accumulating fall speed.
                if (GameScreen2.player.getVelocity().y < GameScreen2.maxFallSpeed) {
                    GameScreen2.player.velocity.y += 1;
                }
                // The player is nudged down 1 px only when actionReady is set, the speed is at its
                // cap, there is no solid ground 2 px inside either bottom corner, and the tile 18 px
                // in from the left is open.
                if (GameScreen2.actionReady && GameScreen2.player.getVelocity().y >= GameScreen2.maxFallSpeed
                        && !GameScreen2.level.isBlocked(GameScreen2.player.getBounds().left + 2, GameScreen2.player.getBounds().bottom + 1)
                        && !GameScreen2.level.isBlocked(GameScreen2.player.getBounds().right - 2, GameScreen2.player.getBounds().bottom + 1)
                        && GameScreen2.isOpenTile(GameScreen2.player.bounds.left + 18, GameScreen2.player.bounds.bottom + 1)) {
                    GameScreen2.player.setPosition(GameScreen2.player.getBounds().left, GameScreen2.player.getBounds().top + 1);
                }
                GameScreen2.level.updateSprites();
                // On respawn, a spawn point further right than a third of the level width is
                // scrolled back to that third before the player moves to it. With width 400 the
                // third is 133, so an x of 300 scrolls 167 px and the x becomes 133.
                if (GameScreen2.respawnPending == true) {
                    if (GameScreen2.spawnPoint.x > GameScreen2.level.width / 3) {
                        GameScreen2.scrollOffset += (GameScreen2.spawnPoint.x - GameScreen2.level.width / 3);
                        GameScreen2.tileMap.scrollObjects(2, GameScreen2.spawnPoint.x - (GameScreen2.level.width / 3), GameScreen2.level.width, GameScreen2.level.height);
                        GameScreen2.spawnPoint.x = GameScreen2.level.width / 3;
                    }
                    GameScreen2.player.setPosition(GameScreen2.spawnPoint);
                    GameScreen2.respawnPending = false;
                }
                // Later layers cover earlier ones, so the order is background, level sprites,
                // tiles, deferred sprites, the player, the HUD, and the touch buttons on top.
                GS2.drawBackground();
                GameScreen2.level.drawSprites(GS2.graphics);
                GameScreen2.tileMap.renderTiles(GameScreen2.level.width, GameScreen2.level.height);
                GameScreen2.level.drawDeferred(GS2.graphics);
                Level.drawPlayer(GS2.graphics);
                GS2.drawHud();
                // The left and right buttons at (40,180) and (110,180) show their pressed image
                // while the matching held flag is set.
                if (GameScreen2.leftHeld) {
                    FrameBank.drawImage(GS2.graphics, GameScreen2.leftButtonPressed, 40, 180);
                } else {
                    FrameBank.drawImage(GS2.graphics, GameScreen2.leftButton, 40, 180);
                }
                if (GameScreen2.rightHeld) {
                    FrameBank.drawImage(GS2.graphics, GameScreen2.rightButtonPressed, 110, 180);
                } else {
                    FrameBank.drawImage(GS2.graphics, GameScreen2.rightButton, 110, 180);
                }
                // The diagonal jump buttons are drawn only while multiTouch is false.
                // pointerPressed uses the same check for their touch zones.
                if (!GameMIDlet.multiTouch) {
                    FrameBank.drawImage(GS2.graphics, GameScreen2.upLeftButton, 250, 180);
                }
                // The central jump button at (290,160) looks pressed while the context canvas
                // tracks a jump pointer in pointerNumber.
                if (!GameScreen2.context.pointerNumber.equals("-1")) {
                    FrameBank.drawImage(GS2.graphics, GameScreen2.upButtonPressed, 290, 160);
                } else {
                    FrameBank.drawImage(GS2.graphics, GameScreen2.upButton, 290, 160);
                }
                if (!GameMIDlet.multiTouch) {
                    FrameBank.drawImage(GS2.graphics, GameScreen2.upRightButton, 330, 180);
                }
                // player fell below the level
                if (GameScreen2.player.getBounds().top >= GameScreen2.level.height + 50) {
                    // Falling more than 50 px below the level height costs a life; with height
                    // 240, a top of 290 triggers it. The level music is stopped and closed and its
                    // saved position reset to 0. The death track 303 then plays around
                    // FrameBank.showLifeLost and is stopped and closed afterwards.
                    GameScreen2.level.stopMusic();
                    GameScreen2.level.playSound("dead-wav.mid", 1);
                    GameScreen2.paused = true;
                    GameScreen2.context.stopPlayer(306);
                    GameScreen2.context.closePlayer(306);
                    GameScreen2.context.musicPosition = 0;
                    GameScreen2.context.loadPlayer(303);
                    GameScreen2.context.startPlayer(303);
                    FrameBank.showLifeLost();
                    GameScreen2.context.stopPlayer(303);
                    GameScreen2.context.closePlayer(303);
                }
                // With energy at or below zero, playDeath runs on this thread every frame until
                // energy changes.
                if (GameScreen2.energy <= 0) {
                    FrameBank.playDeath();
                }

                try {
                    // While gameActive is false (paused, quit prompt or game over) the thread
                    // spins here in 1 ms sleeps. The frame already drawn stays in backBuffer, and
                    // no game logic runs until play resumes.
                    while (GameScreen2.gameActive == false) {
                        Thread.sleep(1);
                    }
                } catch (Exception ex) {
                }
                repaint();
                serviceRepaints();
                // After each painted frame, handleKey is fed "undefined", besides the real key
                // names that the input handlers send.
                GameScreen2.handleKey("undefined");
                // Sleeps for the rest of frameDelay, but at least 5 ms. With a 40 ms target and 28
                // ms of work it sleeps 12 ms; with 45 ms of work the result −5 becomes 5.
                sleepTime = frameDelay - (System.currentTimeMillis() - startTime);
                if (sleepTime <= 0) {
                    sleepTime = 5;
                }
                try {
                    Thread.sleep(sleepTime);
                } catch (Exception e1) {
                    System.out.println("thread sleep error");
                }

            } catch (Exception e2) {
            }
        }
    } //run end

    /**
     * serviceRepaints returns only after paint has run, so the caller knows the current backBuffer
     * has been shown.
     */
    public final void refresh() {
        repaint();
        serviceRepaints();
    }

    /**
     * Turns a raw key code into engine actions or pause and quit changes, and ignores input while
     * loading or before startup sets state. Codes -5, -6 and -10 act as select: -10 comes from
     * hideNotify and -5 from pointerPressed's menu taps. The branch order decides what select
     * does: save and exit, end the game, pause, or resume.
     */
    protected final void keyPressed(int code) {
        if (loading) {
            return;
        }
        if (state.equals("")) {
            return;
        }
        try {
            // getGameAction can throw for a code with no game action; keyCode then stays -1, so
            // only the raw-code checks below can match.
            int keyCode = -1;
            try {
                keyCode = getGameAction(code);
            } catch (Exception ex) {
            }
            getKeyName(code);
            if (code == -5 || code == -6 || code == -10) {
                if (quitPrompt && menuActive) {
                    // remember the highest level reached
                    if (GameMIDlet.unlockedMaps < GameScreen2.levelNumber) {
                        try {
                            // The level number is stored as decimal text, so level 12 becomes the
                            // two bytes of "12", in record 2 of the "AOT2" store. The store is
                            // closed in finally even if setRecord fails, and an RMS error is only
                            // logged; unlockedMaps is updated either way.
                            String lev = new Integer(GameScreen2.levelNumber).toString();
                            byte[] levBytes = lev.getBytes();
                            RecordStore rs = RecordStore.openRecordStore("AOT2", true);
                            try {
                                rs.setRecord(2, levBytes, 0, levBytes.length);
                            } finally {
                                rs.closeRecordStore();
                            }
                        } catch (Exception excep) {
                            System.out.println("rmsExcep:" + excep);
                        }
                        GameMIDlet.unlockedMaps = GameScreen2.levelNumber;
                    }
                    // Music is released, the frame loop is told to stop, and loading is set so no
                    // further input reaches this canvas while the midlet switches screens.
                    this.stopPlayer(306);
                    this.closePlayer(306);
                    this.running = false;
                    this.loading = true;
                    mainMidlet.setMain_canvas();
                    this.menuActive = false;
                    return;
                } else if (quitPrompt) {
                    // gameOver(0) sets menuActive and clears running, so the next select press
                    // takes the save-and-exit branch above. Both players are then stopped and
                    // closed.
                    GameScreen2.gameEnded = true;
                    gameOver(0);
                    this.stopPlayer(303);
                    this.closePlayer(303);
                    this.stopPlayer(306);
                    this.closePlayer(306);
                    return;
                } else if (GameScreen2.gameActive) {
                    // Pause: the pause menu is drawn straight into backBuffer and shown at once,
                    // and the music position is saved before both players are closed. State
                    // "Resume" makes paint show the menu and pointerPressed handle its buttons.
                    GameScreen2.gameActive = false;
                    state = "Resume";
                    GameScreen thisCanvas = this;
                    try {
                        screenGraphics.drawImage(thisCanvas.pauseMenuImage, 0, 0, 0);
                        thisCanvas.repaint();
                        thisCanvas.serviceRepaints();
                    } catch (Exception ex) {
                    }
                    this.repaint();
                    try {
                        if (musicPlayer != null) {
                            musicPosition = musicPlayer.getMediaTime();
                        }
                        this.stopPlayer(303);
                        this.closePlayer(303);
                        this.stopPlayer(306);
                        this.closePlayer(306);
                    } catch (Exception e) {
                    }
                    return;
                }
                // Reached when the game is neither active nor asking to quit, that is, paused.
                // Play resumes and the music is reloaded, seeking to musicPosition when MIDI is
                // used.
                GameScreen2.gameActive = true;
                this.state = "Pause";
                this.repaint();
                this.loadPlayer(306);
                this.startPlayer(306);
                return;
            }
            // Unless the game is over, -7 opens or closes the quit prompt. Opening it stops play
            // and saves and closes the music as a pause does; pressing it again resumes play and
            // reloads the music.
            if (!gameOverFlag && code == -7) {
                if (quitPrompt) {
                    this.state = "Pause";
                    quitPrompt = false;
                    GameScreen2.gameActive = true;
                    this.loadPlayer(306);
                    this.startPlayer(306);
                } else if (quitPrompt == false) {
                    GameScreen2.gameActive = false;
                    this.state = "Yes";
                    quitPrompt = true;
                    String msg = "sure to quit? ";
                    GameScreen thisCanvas = this;
                    GameScreen2.gameActive = false;
                    thisCanvas.message = msg;
                    try {
                        if (musicPlayer != null) {
                            musicPosition = musicPlayer.getMediaTime();
                        }
                        this.stopPlayer(303);
                        this.closePlayer(303);
                        this.stopPlayer(306);
                        this.closePlayer(306);
                    } catch (Exception e) {
                    }
                }
                this.repaint();
                return;
            }
            // Diagonal jumps: 3 or 'y' jumps with right held, 1 or 'r' jumps with left held. The
            // held flag stays set until keyReleased sees the same code.
            if (code == KEY_NUM3 || code == 'y') {
                GameScreen2.handleKey("up");
                GameScreen2.rightHeld = true;
                GameScreen2.leftHeld = false;
                return;
            }
            if (code == KEY_NUM1 || code == 'r') {
                GameScreen2.handleKey("up");
                GameScreen2.leftHeld = true;
                GameScreen2.rightHeld = false;
                return;
            }
            if (keyCode == Canvas.UP || code == KEY_NUM9 || code == KEY_NUM7 || code == KEY_NUM2 || code == 'n' || code == 'v' || code == 't') {
                GameScreen2.handleKey("up");
                return;
            }
            if (code == KEY_NUM5 || code == KEY_NUM8 || keyCode == Canvas.DOWN) {
                GameScreen2.handleKey("hit");
                return;
            }
            // Any other key falls through to keyRepeated, so the first press of a direction key
            // sets the same held flags that auto-repeat does.
            keyRepeated(code);
        } catch (Exception ex) {
        }
    }

    /**
     * A direction key sets exactly one of rightHeld and leftHeld; other codes leave both as they
     * are. The platform calls this on auto-repeat, and keyPressed calls it for keys it did not
     * use.
     */
    protected final void keyRepeated(int code) {
        if (loading) {
            return;
        }
        try {
            int action = getGameAction(code);
            if (action == RIGHT || code == KEY_NUM6 || code == 'h') {
                GameScreen2.rightHeld = true;
                GameScreen2.leftHeld = false;
            } else if (action == LEFT || code == KEY_NUM4 || code == 'f') {
                GameScreen2.leftHeld = true;
                GameScreen2.rightHeld = false;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The release codes cover both the walking keys and the diagonal jump keys 3/'y' and 1/'r',
     * since keyPressed also sets a held flag for those.
     */
    protected final void keyReleased(int code) {
        if (loading) {
            return;
        }
        try {
            int action = getGameAction(code);
            if (action == RIGHT || code == KEY_NUM3 || code == KEY_NUM6 || code == 'y' || code == 'h') {
                GameScreen2.handleKey("right_release");
            } else if (action == LEFT || code == KEY_NUM1 || code == KEY_NUM4 || code == 'r' || code == 'f') {
                GameScreen2.handleKey("left_release");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Draws the between-level card into backBuffer: the tile icon blockTiles[16] at (80,110), the
     * count 3 to its right at (155,118), and "World : n" above at (120,79). It paints
     * synchronously and then blocks the calling thread for 3 s.
     */
    private void showWorldIntro(int life, int levelNo, int time) {
        String lives = "";
        try {
            screenGraphics.setColor(0, 0, 0);
            screenGraphics.fillRect(0, 0, getWidth(), getHeight());
            lives = new Integer(3).toString();
            String world = new Integer(levelNo).toString();
            screenGraphics.drawImage(SpriteAssets.blockTiles[16], 80, 110, 0);
            String printText = "x       " + lives;
            Image image[] = TextImages.toGlyphs(printText);
            int temp = 0;
            for (int i = 0; i < image.length; i++) {
                screenGraphics.drawImage(image[i], temp + 155, 118, 20);
                temp += image[i].getWidth();
                temp += 1;
            }
            printText = "World : " + world;
            image = TextImages.toGlyphs(printText);
            temp = 0;
            for (int i = 0; i < image.length; i++) {
                screenGraphics.drawImage(image[i], temp + 120, 79, 20);
                temp += image[i].getWidth();
                temp += 1;
            }
            this.repaint();
            this.serviceRepaints();
            Thread.sleep(3000);
        } catch (Exception ex) {
            System.out.println("here" + ex);
        }
    }

    /**
     * Uses the same card layout as showWorldIntro, plus the levelComplete logo near the top. The
     * score is drawn beside the icon and life after "World :". The logo is loaded from resources
     * on every call, and the call blocks its thread for 2 s.
     */
    public final void showLevelComplete(int score, int life, int time) {
        try {
            screenGraphics.setColor(0, 0, 0);
            screenGraphics.fillRect(0, 0, getWidth(), getHeight());
            String s1 = new Integer(score).toString();
            String s2 = new Integer(life).toString();
            Image logo = Image.createImage("/ui/levelComplete.png");
            // Centred on x 160, so a 200 px wide logo starts at x 60.
            screenGraphics.drawImage(logo, 160 - (logo.getWidth() / 2), 20, 0);
            screenGraphics.drawImage(SpriteAssets.blockTiles[16], 80, 110, 0);
            String printText = "x       " + s1;
            Image image[] = TextImages.toGlyphs(printText);
            int temp = 0;
            for (int i = 0; i < image.length; i++) {
                screenGraphics.drawImage(image[i], temp + 155, 118, 20);
                temp += image[i].getWidth();
                temp += 1;
            }
            printText = "World : " + s2;
            image = TextImages.toGlyphs(printText);
            temp = 0;
            for (int i = 0; i < image.length; i++) {
                screenGraphics.drawImage(image[i], temp + 120, 79, 20);
                temp += image[i].getWidth();
                temp += 1;
            }
            this.repaint();
            this.serviceRepaints();
            Thread.sleep(2000);
        } catch (Exception ex) {
            System.out.println("here" + ex);
        }
    }

    /**
     * Blacks out the buffer and places the loading logo 10 px in from the bottom-right corner of
     * the 400x240 buffer; a 100x20 logo lands at (290,210). It blocks for 1 s after painting.
     */
    private void showLoading() {
        try {
            screenGraphics.setColor(0, 0, 0);
            screenGraphics.fillRect(0, 0, getWidth(), getHeight());
            Image logo = Image.createImage("/ui/loading.png");
            screenGraphics.drawImage(logo, 400 - logo.getWidth() - 10, 240 - logo.getHeight() - 10, 0);
            this.repaint();
            this.serviceRepaints();
            Thread.sleep(1000);
        } catch (Exception ex) {
            System.out.println("here" + ex);
        }
    }

    /**
     * Ends play. paint shows "game over" and the "Menu" label, the flags send the next select key
     * to save-and-exit, and gameOverFlag turns off the -7 quit toggle. The caller's thread sleeps
     * for time ms, then running is cleared so the frame loop stops at its next check, and the
     * midlet is returned.
     */
    public final GameMIDlet gameOver(int time) {
        try {
            GameScreen2.gameActive = false;
            this.message = "game over";
            GameScreen2.level.stopMusic();
            this.state = "Menu";
            menuActive = true;
            quitPrompt = true;
            gameOverFlag = true;
            repaint();
            serviceRepaints();
            Thread.sleep(time);
        } catch (Exception e) {
            System.out.println("here" + e);
        }
        running = false;
        return gameMidlet;
    }

    /**
     * When the canvas is hidden during play, a synthetic -10 goes through keyPressed's pause
     * branch, which saves and closes the music. suspended is set in every case, and the startup
     * and story loops wait on it.
     */
    public final void hideNotify() {
        if (GameScreen2.gameActive) {
            this.keyPressed(-10);
        }
        suspended = true;
    }

    public final void showNotify() {
        suspended = false;
    }

    /**
     * A width of 240 is taken as portrait: paint switches to the rotate prompt and the game pauses
     * through hideNotify. Any other width clears suspended, but a paused game stays paused until
     * the user resumes from the pause menu.
     */
    protected final void sizeChanged(int w, int h) {
        if (w == 240) {
            GameMIDlet.portrait = true;
            this.hideNotify();
        } else {
            GameMIDlet.portrait = false;
            GameScreen thisCanvas = this;
            thisCanvas.suspended = false;
        }
        repaint();
    }

    // sound ids: 303 dead, 306 level music, 307 story 1, 308 story 2, 309 clear
    public final void loadPlayer(int id) {
        // GameMIDlet.volume acts as the volume level. Zero means sound is off, and every player
        // method returns early.
        if (GameMIDlet.volume == 0) {
            return;
        }
        // Each player is built from a bundled resource and realized so that its VolumeControl can
        // be fetched and set to GameMIDlet.volume. It is then prefetched so that start has less
        // work left. Callers pair each load with a later stop and close of the same id.
        try {
            String audioType;
            boolean foundType;
            switch (id) {
                case 303:
                    deadPlayer = Manager.createPlayer(getClass().getResourceAsStream("/audio/dead.mid"), "audio/midi");
                    deadPlayer.realize();
                    VolumeControl deadVolControl = (VolumeControl) deadPlayer.getControl("VolumeControl");
                    if (deadVolControl != null) {
                        deadVolControl.setLevel(GameMIDlet.volume);
                    }
                    deadPlayer.prefetch();
                    break;
                case 306:
                    {
                        audioType = "audio/x-wav";
                        // getSupportedContentTypes(null) lists the types for all protocols; trim
                        // lets padded entries still match.
                        String[] types = Manager.getSupportedContentTypes(null);
                        foundType = false;
                        for (int i = 0; i < types.length; i++) {

                            if (audioType.equals(types[i].trim())) {
                                foundType = true;

                                break;
                            }
                        }
                        // wav music only when supported and enough memory is available
                        if (foundType && Runtime.getRuntime().totalMemory() > 2560 * 1024) {

                            // This block runs only when WAV is supported and the heap
                            // (totalMemory) exceeds 2560 KB, that is 2,621,440 bytes. Level 4 uses
                            // the second track, in either format.
                            InputStream gameMusicStream;
                            String music = "/audio/music.wav";
                            if (GameScreen2.levelNumber == 4) {
                                music = "/audio/music2.wav";
                            }
                            gameMusicStream = (getClass().getResourceAsStream(music));
                            musicPlayer = Manager.createPlayer(gameMusicStream, "audio/x-wav");
                            // A loop count of -1 repeats the track until it is stopped.
                            musicPlayer.setLoopCount(-1);
                            musicPlayer.realize();
                            VolumeControl volControl = (VolumeControl) musicPlayer.getControl("VolumeControl");
                            if (volControl != null) {
                                volControl.setLevel(GameMIDlet.volume);
                            }
                            musicPlayer.prefetch();
                        } else {
                            InputStream gameMusicStream;
                            String music = "/audio/music.mid";
                            if (GameScreen2.levelNumber == 4) {
                                music = "/audio/music2.mid";
                            }
                            gameMusicStream = (getClass().getResourceAsStream(music));
                            musicPlayer = Manager.createPlayer(gameMusicStream, "audio/midi");
                            musicPlayer.setLoopCount(-1);
                            musicPlayer.realize();
                            VolumeControl volControl = (VolumeControl) musicPlayer.getControl("VolumeControl");
                            if (volControl != null) {
                                volControl.setLevel(GameMIDlet.volume);
                            }
                            musicPlayer.prefetch();
                            // Only this MIDI path seeks to musicPosition, so resuming after a
                            // pause continues the MIDI track where it stopped; on a first start
                            // musicPosition is 0.
                            musicPlayer.setMediaTime(musicPosition);
                        }
                    }
                    break;

                case 307:
                    story1Player = Manager.createPlayer(getClass().getResourceAsStream("/audio/story1.mid"), "audio/midi");
                    story1Player.realize();
                    VolumeControl vc = (VolumeControl) story1Player.getControl("VolumeControl");
                    if (vc != null) {
                        vc.setLevel(GameMIDlet.volume);
                    }
                    story1Player.prefetch();
                    break;
                case 308:
                    story2Player = Manager.createPlayer(getClass().getResourceAsStream("/audio/story2.mid"), "audio/midi");
                    story2Player.realize();
                    VolumeControl vc2 = (VolumeControl) story2Player.getControl("VolumeControl");
                    if (vc2 != null) {
                        vc2.setLevel(GameMIDlet.volume);
                    }
                    story2Player.prefetch();
                    break;
                case 309:
                    clearPlayer = Manager.createPlayer(getClass().getResourceAsStream("/audio/clear.mid"), "audio/midi");
                    clearPlayer.realize();
                    VolumeControl vc3 = (VolumeControl) clearPlayer.getControl("VolumeControl");
                    if (vc3 != null) {
                        vc3.setLevel(GameMIDlet.volume);
                    }
                    clearPlayer.prefetch();
                    break;
            }
        } catch (Exception e) {
            System.out.println("errorLoadingsound:" + e);
        }
    }

    /**
     * Closing frees the device's audio resources. The field is nulled and gc is requested so that
     * a later loadPlayer starts fresh, and the null checks make a repeated close do nothing.
     */
    public final void closePlayer(int id) {
        if (GameMIDlet.volume == 0) {
            return;
        }
        try {
            switch (id) {
                case 303:
                    if (deadPlayer != null) {
                        deadPlayer.close();
                        deadPlayer = null;
                        System.gc();
                    }
                    break;
                case 306:
                    if (musicPlayer != null) {
                        musicPlayer.close();
                        musicPlayer = null;
                        System.gc();
                    }
                    break;
                case 307:
                    if (story1Player != null) {
                        story1Player.close();
                        story1Player = null;
                        System.gc();
                    }
                    break;
                case 308:
                    if (story2Player != null) {
                        story2Player.close();
                        story2Player = null;
                        System.gc();
                    }
                    break;
                case 309:
                    if (clearPlayer != null) {
                        clearPlayer.close();
                        clearPlayer = null;
                        System.gc();
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * There is no null check here. Starting an id that was never loaded, or failed to load, throws
     * inside the try and is ignored, so nothing plays.
     */
    public final void startPlayer(int id) {
        if (GameMIDlet.volume == 0) {
            return;
        }
        try {
            switch (id) {
                case 303:
                    deadPlayer.start();
                    break;
                case 306:
                    musicPlayer.start();
                    break;
                case 307:
                    story1Player.start();
                    break;
                case 308:
                    story2Player.start();
                    break;
                case 309:
                    clearPlayer.start();
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only a player in the STARTED state is stopped. A player that was never loaded throws a
     * NullPointerException, which the catch absorbs.
     */
    public final void stopPlayer(int id) {
        if (GameMIDlet.volume == 0) {
            return;
        }
        try {
            switch (id) {
                case 303:
                    if (deadPlayer.getState() == deadPlayer.STARTED) {
                        deadPlayer.stop();
                    }
                    break;
                case 306:
                    if (musicPlayer.getState() == musicPlayer.STARTED) {
                        musicPlayer.stop();
                    }
                    break;
                case 307:
                    if (story1Player.getState() == story1Player.STARTED) {
                        story1Player.stop();
                    }
                    break;
                case 308:
                    if (story2Player.getState() == story2Player.STARTED) {
                        story2Player.stop();
                    }
                    break;
                case 309:
                    if (clearPlayer.getState() == clearPlayer.STARTED) {
                        clearPlayer.stop();
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps a touch to the key codes a keypad would send, so the game logic stays in keyPressed.
     * Taps on the pause menu and after game over are handled first, based on state.
     */
    public final void pointerPressed(int x, int y) {
        if (loading) {
            return;
        }
        if (this.state.equals("Resume")) {
            // Pause menu hit boxes: x 130–280 with y 90–130 resumes play and music. y 130–160
            // quits by setting both menu flags and sending -5, which takes keyPressed's
            // save-and-exit branch.
            if (x >= 130 && x <= 280 && y >= 90 && y <= 130) {
                GameScreen2.gameActive = true;
                this.state = "Pause";
                this.repaint();
                this.loadPlayer(306);
                this.startPlayer(306);
            } else if (x >= 130 && x <= 280 && y >= 130 && y <= 160) {
                menuActive = true;
                quitPrompt = true;
                this.keyPressed(-5);
            }
        } else if (this.state.equals("Menu")) {
            // After game over, any tap sends -5 and leaves for the main canvas.
            this.keyPressed(-5);
            return;
        }
        // Zones are tested in order. x 90–180 walks right, x 0–90 walks left, x 280–380 jumps, and
        // the diagonal jump zones apply only while multiTouch is false. The top-right corner
        // pauses.
        if (x >= 90 && x <= 180 && y >= 150) {
            this.keyPressed(KEY_NUM6);
        } else if (GameMIDlet.multiTouch == false && x >= 330 && y >= 150) {
            this.keyPressed(KEY_NUM3);
        } else if (GameMIDlet.multiTouch == false && x >= 220 && x <= 280 && y >= 150) {
            this.keyPressed(KEY_NUM1);
        } else if (x >= 280 && x <= 380 && y >= 140) {
            this.keyPressed(KEY_NUM2);
            // The pointer id is recorded only for the plain jump, so pointerReleased can tell a
            // lifted jump finger from a lifted walking finger. Where the property is absent,
            // pointerNumber keeps its value.
            String pn = System.getProperty("com.nokia.pointer.number");
            if (pn != null) {
                pointerNumber = pn;
            }
        } else if (x >= 0 && x <= 90 && y >= 150) {
            this.keyPressed(KEY_NUM4);
        } else if (x >= 350 && y <= 60) {
            this.keyPressed(-5);
            return;
        }
    }

    /**
     * If the lifted pointer is the one that pressed jump, only the jump marker is cleared and
     * walking goes on. Otherwise, or when the property is absent, any held direction is released.
     */
    public final void pointerReleased(int x, int y) {
        if (loading) {
            return;
        }
        String rn = System.getProperty("com.nokia.pointer.number");
        if (rn != null) {
            if (rn.equals(pointerNumber)) {
                pointerNumber = "-1";
                return;
            }
        }
        if (GameScreen2.rightHeld == true) {
            GameScreen2.handleKey("right_release");
        }
        if (GameScreen2.leftHeld == true) {
            GameScreen2.handleKey("left_release");
        }
    }

    /**
     * Dragging within x 40–250 replays pointerPressed, so sliding a finger between the left and
     * right walk zones changes direction without lifting it. Drags elsewhere are ignored.
     */
    public final void pointerDragged(int x, int y) {
        if (loading) {
            return;
        }
        if (x >= 40 && x <= 250) {
            this.pointerPressed(x, y);
        }
    }

    /**
     * Plays the opening cutscene on the calling thread. It loads frames, builds four sprites and
     * runs a loop at about 33 ms per frame, drawing into backBuffer until the runner passes x 400,
     * then waits for the story music to end. Load errors are only logged and leave the affected
     * arrays null.
     */
    private void playStory1() {
        Image sprite1Image[] = null;
        Image sprite2Image[] = null;
        Image character1Image[] = null;
        Image enemy1Image[] = null;
        Image enemy1FlippedImage[] = null;
        Image bg = null;
        Image tile = null;
        try {
            Image tempImage = Image.createImage("/player/runRight.png");
            character1Image = FrameBank.splitGrid(tempImage, 0, 0, 6, 1, 41, 50);
            tempImage = Image.createImage("/story/baby.png");
            sprite1Image = FrameBank.splitGrid(tempImage, 0, 0, 6, 1, 19, 25);
            tempImage = Image.createImage("/story/baby_left.png");
            sprite2Image = FrameBank.splitGridReversed(tempImage, 0, 0, 6, 1, 19, 25);
            tempImage = Image.createImage("/story/ghost.png");
            enemy1Image = FrameBank.splitGrid(tempImage, 0, 0, 5, 1, 24, 34);
            tempImage = Image.createImage("/story/ghost_right.png");
            enemy1FlippedImage = FrameBank.splitGridReversed(tempImage, 0, 0, 5, 1, 24, 34);
            tempImage = Image.createImage("/blocks/t1.png");
            tile = FrameBank.extractImage(tempImage, 20, 0, 20, 20);
            bg = Image.createImage("/bg/bg1.png");
        } catch (Exception ex) {
            System.out.println("story:" + ex);
        }
        FrameBank anim1Bank = new FrameBank(1);
        anim1Bank.addFrame(character1Image, 600);
        Rect anim1Bounds = new Rect(-1000, 0, 1000, 260);
        Sprite animSprite1 = new Sprite(anim1Bank, 0, 0, anim1Bounds, 3, -1);
        // The runner starts 700 px left of the screen, while the ghost starts at x 700 moving
        // left, so the ghost comes on screen first.
        animSprite1.setPosition(-700, 170);
        animSprite1.setVelocity(2, 0);
        FrameBank anim2Bank = new FrameBank(2);

        anim2Bank.addFrame(sprite1Image, 600);
        anim2Bank.addFrame(sprite2Image, 600);

        Sprite animSprite2 = new Sprite(anim2Bank, 0, 0, anim1Bounds, 3, -1);
        animSprite2.setPosition(60, 195);
        animSprite2.setVelocity(1, 0);

        Sprite animSprite4 = new Sprite(anim2Bank, 0, 0, anim1Bounds, 3, -1);
        animSprite4.setPosition(30, 195);
        animSprite4.setVelocity(1, 0);

        FrameBank anim3Bank = new FrameBank(2);
        anim3Bank.addFrame(enemy1Image, 500);
        anim3Bank.addFrame(enemy1FlippedImage, 500);
        Sprite animSprite3 = new Sprite(anim3Bank, 0, 0, anim1Bounds, 3, -1);
        animSprite3.setPosition(700, 186);
        animSprite3.setVelocity(-2, 0);
        loadPlayer(307);
        startPlayer(307);
        while (true) {
            // While suspended, the story music is stopped and closed and the scene freezes,
            // checking again once a second.
            if (suspended) {
                this.stopPlayer(307);
                this.closePlayer(307);
                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {
                }
            } else {
                long startTime = System.currentTimeMillis();
                long sleepTime;
                animSprite1.update();
                animSprite2.update();
                animSprite4.update();
                animSprite3.update();
                // Once the ghost's left edge is below 400, both small sprites turn and walk left
                // with their second animation. Below 70, one of them is moved to y −100, off
                // screen, and the ghost turns back right at y 186.
                if (animSprite3.bounds.left < 400) {
                    animSprite2.velocity.x = -1;
                    animSprite4.velocity.x = -1;
                    animSprite2.setAnimation(1, false, -1);
                    animSprite4.setAnimation(1, false, -1);
                }
                if (animSprite3.bounds.left < 70) {
                    animSprite2.bounds.top = -100;
                    animSprite3.velocity.x = 2;
                    animSprite3.bounds.top = 186;
                    animSprite3.setAnimation(1, false, -1);
                }
                // The scene ends only when the runner passes x 400; there is no time limit.
                if (animSprite1.bounds.left > 400) {
                    break;
                }
                screenGraphics.drawImage(bg, 0, 0, 0);
                // Twenty 20 px ground tiles at y 220 cover the full 400 px width.
                for (int x = 0; x < 20; x++) {
                    screenGraphics.drawImage(tile, x * 20, 220, 0);
                }
                animSprite1.draw(screenGraphics, animSprite1.bounds.left, animSprite1.bounds.top);
                animSprite2.draw(screenGraphics, animSprite2.bounds.left, animSprite2.bounds.top);
                animSprite4.draw(screenGraphics, animSprite4.bounds.left, animSprite4.bounds.top);
                animSprite3.draw(screenGraphics, animSprite3.bounds.left, animSprite3.bounds.top);
                this.repaint();
                this.serviceRepaints();
                // Aims for 33 ms per frame, about 30 frames per second, and sleeps at least 5 ms.
                sleepTime = 33 - (System.currentTimeMillis() - startTime);
                if (sleepTime <= 0) {
                    sleepTime = 5;
                }
                try {
                    Thread.sleep(sleepTime);
                } catch (Exception ex2) {
                }


            }
        }
        // let the story music finish
        if (story1Player != null) {
            // Polls once a second until the story track leaves the STARTED state, so its music
            // plays to the end before the game loads. When sound is off, story1Player is null and
            // this wait is skipped.
            while (story1Player.getState() == story1Player.STARTED) {
                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {
                }
            }
        }
        stopPlayer(307);
        closePlayer(307);
    }

    /**
     * Plays the ending cutscene. The runner comes in from x −200 and kicks the ghost; after a
     * countdown all three move left. When the runner has left the screen, the end image shows for
     * 8 s, then the credits for 3 s.
     */
    public final void playStory2() {
        Image char1Image[] = null;
        Image char2Image[] = null;
        Image char1Image2[] = null;
        Image char1Image3[] = null;
        Image char1FlippedImage[] = null;
        Image enemy1Image[] = null;
        Image enemy1Image2[] = null;
        Image bg = null;
        Image tile = null;
        Image endGif = null;
        Image credits = null;
        try {
            Image tempImage = Image.createImage("/player/runRight.png");
            char1Image = FrameBank.splitGrid(tempImage, 0, 0, 6, 1, 41, 50);
            tempImage = Image.createImage("/player/runLeft.png");
            char1Image2 = FrameBank.splitGrid(tempImage, 0, 0, 6, 1, 41, 50);
            tempImage = Image.createImage("/player/kick.png");
            char1Image3 = FrameBank.splitGrid(tempImage, 0, 0, 1, 1, 63, 48);
            tempImage = Image.createImage("/story/baby_left.png");
            char2Image = FrameBank.splitGridReversed(tempImage, 0, 0, 6, 1, 19, 25);
            tempImage = Image.createImage("/story/tied.png");
            char1FlippedImage = FrameBank.splitGrid(tempImage, 0, 0, 1, 1, 9, 25);
            tempImage = Image.createImage("/story/e4_right.png");
            enemy1Image = FrameBank.splitGridReversed(tempImage, 0, 0, 5, 1, 24, 34);
            tempImage = Image.createImage("/story/kicked.png");
            enemy1Image2 = FrameBank.splitGrid(tempImage, 0, 0, 1, 1, 34, 36);
            tempImage = Image.createImage("/blocks/t1.png");
            tile = FrameBank.extractImage(tempImage, 20, 0, 20, 20);
            bg = Image.createImage("/bg/bg8.png");
            endGif = Image.createImage("/story/end.png");
            credits = Image.createImage("/story/credits.png");
        } catch (Exception ex) {
            System.out.println("story2:" + ex);
        }
        FrameBank anim1Bank = new FrameBank(2);
        anim1Bank.addFrame(char1Image, 600);
        // The loop below selects animation 1 for the kick and animation 2 for running left.
        anim1Bank.addFrame(char1Image3, 0);
        anim1Bank.addFrame(char1Image2, 600);
        Rect anim1Bounds = new Rect(-1000, 0, 1000, 260);
        Sprite animSprite1 = new Sprite(anim1Bank, 0, 0, anim1Bounds, 3, -1);
        animSprite1.setPosition(-200, 170);
        animSprite1.setVelocity(4, 0);
        FrameBank anim2Bank = new FrameBank(2);
        anim2Bank.addFrame(char2Image, 600);
        anim2Bank.addFrame(char1FlippedImage, 0);
        Sprite animSprite2 = new Sprite(anim2Bank, 1, 0, anim1Bounds, 3, -1);
        animSprite2.setPosition(250, 195);
        animSprite2.setVelocity(0, 0);

        FrameBank anim3Bank = new FrameBank(2);
        anim3Bank.addFrame(enemy1Image, 500);
        anim3Bank.addFrame(enemy1Image2, 0);
        Sprite animSprite3 = new Sprite(anim3Bank, 0, 0, anim1Bounds, 3, -1);
        animSprite3.setPosition(0, 186);
        animSprite3.setVelocity(2, 0);
        loadPlayer(308);
        startPlayer(308);
        while (true) {
            if (suspended) {
                this.stopPlayer(308);
                this.closePlayer(308);
                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {
                }
            } else {
                long startTime = System.currentTimeMillis();
                long sleepTime;
                animSprite1.update();
                animSprite2.update();
                animSprite3.update();
                // the kick happens once
                if (animSprite1.bounds.left > 150 && animSprite1.animation != 1 && animSprite1.tag != 69) {
                    // The runner stops, and the ghost switches to its kicked frame, raised to y
                    // 175 and moved 30 px right. Tag 69 on the runner marks the kick as done, so
                    // this block never runs twice.
                    animSprite1.setAnimation(1, false, -1);
                    animSprite1.velocity.x = 0;
                    animSprite3.setAnimation(1, false, -1);
                    animSprite3.velocity.x = 0;
                    animSprite3.bounds.top = 175;
                    animSprite3.bounds.left += 30;
                    // The kicked sprite's tag serves as a frame countdown. From 20 it goes
                    // below zero about 21 frames later, and then everyone turns and moves left.
                    animSprite3.tag = 20;
                    animSprite1.tag = 69;
                }
                // After the countdown, the kicked sprite gets velocity (3, −2) and flies right and
                // up, while the runner and the small sprite both get an x velocity of −2.
                if (animSprite3.animation == 1 && animSprite3.tag < 0) {
                    animSprite3.velocity.x = 3;
                    animSprite3.velocity.y = -2;
                    animSprite1.setAnimation(2, false, -1);
                    animSprite1.velocity.x = -2;
                    animSprite2.setAnimation(0, false, -1);
                    animSprite2.velocity.x = -2;
                } else {
                    // This decrement also runs every frame before the kick, but the kick resets
                    // the tag to 20, so only the counting after the kick matters.
                    animSprite3.tag--;
                }
                // Once the runner is 100 px past the left edge while running left, the end image
                // is centred on the 400x240 buffer and held 8 s. The credits are then drawn over
                // it at (0,0) for 3 s before the loop ends.
                if (animSprite1.bounds.left < -100 && animSprite1.animation == 2) {
                    screenGraphics.setColor(0, 0, 0);
                    screenGraphics.fillRect(0, 0, 400, 240);
                    screenGraphics.drawImage(endGif, 200 - (endGif.getWidth() / 2), 120 - (endGif.getHeight() / 2), 0);
                    this.repaint();
                    this.serviceRepaints();
                    try {
                        Thread.sleep(8000);
                    } catch (Exception ex2) {
                    }
                    screenGraphics.drawImage(credits, 0, 0, 0);
                    this.repaint();
                    this.serviceRepaints();
                    try {
                        Thread.sleep(3000);
                    } catch (Exception ex2) {
                    }
                    break;
                }
                screenGraphics.drawImage(bg, 0, 0, 0);
                for (int x = 0; x < 20; x++) {
                    screenGraphics.drawImage(tile, x * 20, 220, 0);
                }
                animSprite1.draw(screenGraphics, animSprite1.bounds.left, animSprite1.bounds.top);
                animSprite2.draw(screenGraphics, animSprite2.bounds.left, animSprite2.bounds.top);
                animSprite3.draw(screenGraphics, animSprite3.bounds.left, animSprite3.bounds.top);
                this.repaint();
                this.serviceRepaints();
                sleepTime = 33 - (System.currentTimeMillis() - startTime);
                if (sleepTime <= 0) {
                    sleepTime = 5;
                }
                try {
                    Thread.sleep(sleepTime);
                } catch (Exception ex2) {
                }


            }
        }
        // let the story music finish
        if (story2Player != null) {
            // Same wait as the opening story: it returns only after story2Player stops playing,
            // and the player is then stopped and closed.
            while (story2Player.getState() == story2Player.STARTED) {
                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {
                }
            }
        }
        stopPlayer(308);
        closePlayer(308);
    }
}
