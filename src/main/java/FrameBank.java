/*
 * Stores animation frames as arrays of images, with a span and first-image size for each frame,
 * and grows one slot at a time as frames are added. Static helpers cut sprite sheets into separate
 * images through getRGB and createRGBImage. The player-damage flow also lives here: takeHit lowers
 * GameScreen2.energy, and at zero it runs playDeath, which plays a blocking rise-and-fall
 * animation and then calls showLifeLost. showLifeLost takes a life and either ends the game or
 * shows the life-lost card and respawns. These methods block the calling thread with sleeps and
 * read and reset GameScreen2's shared static state.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Each frame contains 1 or more images.
 *
 */
public class FrameBank {

    /**
     * Number of frames added so far
     */
    int frameCount;
    /**
     * Contains array of frames,
     * each frame is comprised of images[]
     */
    Image[][] frames;
    /**
     * Frame duration,
     * length of each image is spans[i]/frames[i].length
     */
    int[] spans;
    /**
     * Width and height of each frame's first image, filled in by addFrame.
     */
    int[] widths;
    int[] heights;

    /**
     * Leaves every array null; addFrame reads frames.length, so it needs an instance made by
     * FrameBank(int).
     */
    FrameBank() {
    }

    /**
     * Takes target.damage off energy. If energy stays above zero the player becomes invulnerable; at
     * zero or below, energy is clamped to 0 and the death sequence runs on this thread.
     */
    public static void takeHit(Sprite target) {
        GameScreen2.energy -= target.damage;
        if (GameScreen2.energy > 0) {
            GameScreen2.invulnerable = true;
            GameScreen2.blinkCount = 60;

        } else {
            GameScreen2.energy = 0;
            FrameBank.playDeath();
        }
    }

    /**
     * Blocking death sequence. It swaps music track 306 for 303, pauses the game, lifts the player
     * 50 px one pixel per frame, then drops it 5 px per frame until its top is 32 px below
     * the screen. Each frame aims for 33 ms.
     */
    public static void playDeath() {
        Sprite player = GameScreen2.player;
        try {
            GameScreen2.context.stopPlayer(306);
            GameScreen2.context.closePlayer(306);
            GameScreen2.context.musicPosition = 0;
            GameScreen2.context.loadPlayer(303);
            GameScreen2.context.startPlayer(303);

            GameScreen2.paused = true;
            player.setAnimation(7, false, -1);
            GameScreen2.context.loading = true;
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
            int drop = 50;
            // save keeps the starting top; top falls by one per pass, so the loop ends after 50
            // passes, about 1.65 s at 33 ms each.
            int save = GameScreen2.player.getBounds().top;
            while (save - GameScreen2.player.getBounds().top < drop) {
                long ts = System.currentTimeMillis();
                GameScreen2.player.getBounds().top -= 1;
                // Each pass redraws the background, the tiles, the other sprites and then the
                // player on top, and refresh presents the frame; the fall loop repeats the same
                // order.
                GameScreen.gameEngine.drawBackground();
                GameScreen2.tileMap.renderTiles(GameScreen2.level.width, GameScreen2.level.height);
                GameScreen2.level.drawSprites(GameScreen.gameEngine.graphics);
                player.draw(GameScreen.gameEngine.graphics, player.bounds.left, player.bounds.top);
                GameScreen2.context.refresh();
                long elapsed = System.currentTimeMillis() - ts;
                long rem = 33 - elapsed;
                if (rem <= 0) {
                    rem = 5;
                }
                try {
                    // wait a while to limit frame rate!
                    Thread.sleep(rem);
                } catch (Exception e) {
                }
            }

            // Ends once the player's top, less 32, reaches the screen's bottom edge.
            while (GameScreen2.player.getBounds().top - 32 < GameScreen2.level.height) {
                long ts = System.currentTimeMillis();
                // At 5 px per pass, with level.height 240 and a starting top of 100, the loop
                // stops once top - 32 reaches 240, after 35 passes at top 275.
                GameScreen2.player.getBounds().top += 5;
                GameScreen.gameEngine.drawBackground();
                GameScreen2.tileMap.renderTiles(GameScreen2.level.width, GameScreen2.level.height);
                GameScreen2.level.drawSprites(GameScreen.gameEngine.graphics);
                player.draw(GameScreen.gameEngine.graphics, player.bounds.left, player.bounds.top);
                GameScreen2.context.refresh();
                long elapsed = System.currentTimeMillis() - ts;
                long rem = 33 - elapsed;
                if (rem <= 0) {
                    rem = 5;
                }
                try {
                    // wait a while to limit frame rate!
                    Thread.sleep(rem);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        GameScreen2.context.stopPlayer(303);
        GameScreen2.context.closePlayer(303);
        showLifeLost();
    }

    /**
     * Runs after every death: waits, takes a life, then either ends the game through gameOver(0)
     * or shows the life-lost card, respawns and restarts track 306. Either way it ends by clearing
     * pause, refilling energy and resetting the input flags.
     */
    public static void showLifeLost() {
        GameScreen2.context.loading = true;
        Sprite player = GameScreen2.player;
        player.setAnimation(1, false, -1);
        Level level = GameScreen2.level;
        try {
            Thread.sleep(1500);
        } catch (Exception e) {
        }
        GameScreen2.respawnPending = true;
        GameScreen2.lives--;
        // The game is over only once lives goes below zero: with lives 0 before the decrement the
        // check is -1 < 0, while starting from lives 1 the game continues.
        if (GameScreen2.lives < 0) {
            GameScreen2.context.loading = false;
            GameScreen2.gameEnded = true;
            GameScreen2.level.screen.gameOver(0);
        } else {
            GameScreen context = GameScreen2.context;
            // livesx shows the count from before the decrement: lives 2 drops to 1 above, and the
            // card shows that 2.
            int livesx = GameScreen2.lives + 1;
            int level_x = GameScreen2.levelNumber;
            int delay = 2000;
            int livesLeft = livesx;
            int level_no = level_x;
            GameScreen osd = context;
            try {
                // The card is drawn into GameScreen.screenGraphics, shown by the repaint and
                // serviceRepaints below, then held for delay ms.
                GameScreen.screenGraphics.setColor(0, 0, 0);
                GameScreen.screenGraphics.fillRect(0, 0, osd.getWidth(), osd.getHeight());
                String livesLeftS = new Integer(livesLeft).toString();
                String levelS = new Integer(level_no).toString();

                //draw lifelost intro:
                Image worldHead = Image.createImage("/ui/lifeLost.png");
                GameScreen.screenGraphics.drawImage(worldHead, 160 - (worldHead.getWidth() / 2), 20, 0);

                GameScreen.screenGraphics.drawImage(SpriteAssets.blockTiles[16], 80, 110, 0);
                // Each glyph image is placed after the previous one's width plus 1 px; anchor 20
                // is Graphics.TOP | Graphics.LEFT.
                Image[] scoreImages = TextImages.toGlyphs("x" + "       " + livesLeftS);
                int startX = 0;
                for (int i = 0; i < scoreImages.length; i++) {
                    GameScreen.screenGraphics.drawImage(scoreImages[i], 155 + startX, 118, 20);
                    startX += scoreImages[i].getWidth();
                    startX++;
                }

                Image[] world = TextImages.toGlyphs("World : " + levelS);
                startX = 0;
                for (int i = 0; i < world.length; i++) {
                    GameScreen.screenGraphics.drawImage(world[i], 120 + startX, 79, 20);
                    startX += world[i].getWidth();
                    startX++;
                }

                osd.repaint();
                osd.serviceRepaints();
                // If any drawing step throws, the exception is printed and the 2000 ms hold is
                // skipped, but placeSpawn still runs.
                Thread.sleep(delay);
            } catch (Exception e) {
                System.out.println("here" + e);
            }
            GameScreen2.placeSpawn();
            try {
                Thread.sleep(2000);
            } catch (Exception e) {
            }
        }
        // Music restarts with track 306 only when the game has not ended.
        level.stopMusic();
        if (!GameScreen2.gameEnded) {
            GameScreen2.context.loadPlayer(306);
            GameScreen2.context.startPlayer(306);
        }
        GameScreen2.paused = false;
        // Energy is refilled to 50 on every death, including game over.
        GameScreen2.energy = 50;
        GameScreen2.invulnerable = false;
        GameScreen2.rightHeld = false;
        GameScreen2.leftHeld = false;
        GameScreen2.respawnPending = true;
        GameScreen2.context.loading = false;
    }

    /**
     * Constructor
     *
     * @param size initial frame capacity
     */
    public FrameBank(int size) {
        spans = new int[size];
        widths = new int[size];
        heights = new int[size];
        frames = new Image[size][];
    }

    /**
     * Add a new frame
     * @param img images of the frame
     * @param millis time between frames
     */
    public void addFrame(Image[] img, int millis) {
        // The post-increment makes frame_number the new slot's index and leaves frameCount as the
        // new total.
        int frame_number = frameCount++;
        // Growth is one slot at a time: a bank built with size 2 grows all four arrays to 3 on the
        // third addFrame.
        if (frame_number >= frames.length) {
            spans = ArrayUtil.growIntArray(spans, 1);
            widths = ArrayUtil.growIntArray(widths, 1);
            heights = ArrayUtil.growIntArray(heights, 1);
            Image[][] oldrects = frames;
            Image[][] newrects = new Image[frames.length + 1][];
            System.arraycopy(oldrects, 0, newrects, 0, oldrects.length);
            frames = newrects;
        }
        spans[frame_number] = millis;
        // Sizes come from img[0], so img must hold at least one image.
        widths[frame_number] = img[0].getWidth();
        heights[frame_number] = img[0].getHeight();
        frames[frame_number] = img;
    }

    /**
     * Returns the number of images within one frame, not frameCount.
     */
    public int getFrameCount(int series) {
        return frames[series].length;
    }

    public int getSpan(int series) {
        return spans[series];
    }

    /**
     * Integer division: a 300 ms span over 4 images gives 75 ms per image.
     */
    public int getFrameSpan(int series) {
        return spans[series] / frames[series].length;
    }

    public void drawFrame(Graphics context, int series, int frame, int x, int y) {
        // Null images are skipped; anchor 20 is Graphics.TOP | Graphics.LEFT.
        if (frames[series][frame] != null) {
            context.drawImage(frames[series][frame], x, y, 20);
        }
    }

    public static void drawImage(Graphics context, Image frames, int x, int y) {
        context.drawImage(frames, x, y, 20);
    }

    /**
     * Copies the w by h region at (x, y) into an int buffer with scanlength w, then builds a new
     * image with alpha processing on, so transparency survives the cut.
     */
    public static Image extractImage(Image source, int x, int y, int w, int h) {
        int[] raw = new int[w * h];
        source.getRGB(raw, 0, w, x, y, w, h);
        if (x + w > source.getWidth() || y + h > source.getHeight()) {
            System.out.println("Warning: attempting extract using (" + x + "," + y + "," + w + "," + h + ") when image is " + "(" + source.getWidth() + "," + source.getHeight() + ")");
        }
        return Image.createRGBImage(raw, w, h, true);
    }

    /**
     * Cells are read row by row from the sheet's top-left at n * w, i * h: for width 12, height 1
     * and w 18 the cells start at x 0, 18, ... 198 and are stored in that order.
     */
    public static Image[] splitGrid(Image source, int x, int y, int width, int height, int w, int h) {
        Image[] img = new Image[width * height];
        int m = 0;
        for (int i = 0; i < height; i++) {
            for (int n = 0; n < width; n++) {
                img[m++] = extractImage(source, (n * w), (i * h), w, h);
            }
        }
        return img;
    }

    /**
     * Reads only the top row and stores it right to left: with width 2 and w 14, the cell at x 0
     * lands in index 1 and the cell at x 14 in index 0.
     */
    public static Image[] splitGridReversed(Image source, int x, int y, int width, int height, int w, int h) {
        Image[] img = new Image[width];
        int m = img.length - 1;
        for (int i = 0; i <= 0; i++) {
            for (int n = 0; n < width; n++) {
                img[m--] = extractImage(source, (n * w), (i * h), w, h);
            }
        }
        return img;
    }

    /**
     * On failure it prints the error and returns null, so callers receive null rather than an
     * exception.
     */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception ex) {
            System.out.println("Error 44843:" + ex);
            return null;
        }
    }
}
