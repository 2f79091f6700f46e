/*
 * Loads the block, coin, gem, icon and tile sheets into static image arrays by cutting each sheet
 * into equal cells with FrameBank.splitGrid or splitGridReversed. It also builds sprites and adds
 * them to GameScreen2.level. loadImages must run before any code reads these arrays, because they
 * stay null until then. spawnEntity uses the caller's frames, type and kind. spawnTimedEntity
 * fixes type 3, kind 115 and tag -1 and seeds the animation clock.
 */
import javax.microedition.lcdui.Image;

public final class SpriteAssets {

    static Image[] animBlock1;
    static Image[] animCoin1;
    static Image[] animCoin2;
    static Image[] animCoin3;
    static Image[] animCoin4;
    static Image[] animCoin5;
    static Image[] animCoin6;
    static Image[] animGem1;
    static Image[] animGem2;
    static Image[] blockTiles;
    static Image[] starIcon;
    static Image[] heartIcon;
    static Image[] block1;
    static Image[] block2;
    static Image[] block3;
    static Image[] block5;
    static Image[] block6;
    static Image[] block7;
    static Image[] block8;
    static Image[] block9;
    static Image[] block10;
    static Image[] block12;
    static Image[] block12Alt;
    static Image[] block13;
    static Image[] block13Alt;
    static Image[] block14;
    static Image[] block14Alt;
    static Image[] block15;
    static Image[] block15Alt;
    static Image[] block16;
    static Image[] block16Alt;
    static Image[] block17;
    static Image[] block18;
    static Image[] block19;
    static Image[] block20;
    static Image[] block21;
    static Image[] block22;
    static Image[] block23;
    static Image[] block24;
    static Image[] block25;
    static Image[] block26;
    static Image[] block27;
    static Image[] tileSet1;
    static Image[] tileSet2;
    static Image[] tileSet3;
    static Image[] tileSet4;

    /**
     * All loads share one try block: the first failure stops every later load, so arrays filled
     * before it stay set and the rest stay null.
     */
    public static void loadImages() {
        try {
            Image img;
            img = Image.createImage("/blocks/animated/b1.png");
            // The arguments after the origin are columns, rows, cell width and cell height: here,
            // two 50 x 59 cells side by side.
            animBlock1 = FrameBank.splitGrid(img, 0, 0, 2, 1, 50, 59);
            img = Image.createImage("/blocks/animated/c1.png");
            // Each coin sheet yields 12 frames of 18 x 18, read left to right.
            animCoin1 = FrameBank.splitGrid(img, 0, 0, 12, 1, 18, 18);
            img = Image.createImage("/blocks/animated/c2.png");
            animCoin2 = FrameBank.splitGrid(img, 0, 0, 12, 1, 18, 18);
            img = Image.createImage("/blocks/animated/c3.png");
            animCoin3 = FrameBank.splitGrid(img, 0, 0, 12, 1, 18, 18);
            img = Image.createImage("/blocks/animated/c4.png");
            animCoin4 = FrameBank.splitGrid(img, 0, 0, 12, 1, 18, 18);
            img = Image.createImage("/blocks/animated/c5.png");
            animCoin5 = FrameBank.splitGrid(img, 0, 0, 12, 1, 18, 18);
            img = Image.createImage("/blocks/animated/c6.png");
            animCoin6 = FrameBank.splitGrid(img, 0, 0, 12, 1, 18, 18);
            img = Image.createImage("/blocks/animated/g1.png");
            animGem1 = FrameBank.splitGrid(img, 0, 0, 4, 1, 20, 20);
            img = Image.createImage("/blocks/animated/g2.png");
            animGem2 = FrameBank.splitGrid(img, 0, 0, 4, 1, 20, 20);
            img = Image.createImage("/blocks/blocks.png");
            // This gives 17 cells of 20 x 20. Cell 16 is then replaced by life.png, which
            // showLifeLost draws as the life icon. loadImage returns null rather than throwing, so
            // a missing file leaves that slot null without stopping the loads.
            blockTiles = FrameBank.splitGrid(img, 0, 0, 17, 1, 20, 20);
            blockTiles[16] = FrameBank.loadImage("/blocks/life.png");
            img = Image.createImage("/blocks/heart.png");
            // A 1 x 1 grid copies a single cell into a new RGB image of the given size.
            heartIcon = FrameBank.splitGrid(img, 0, 0, 1, 1, 23, 20);
            img = Image.createImage("/blocks/star.png");
            starIcon = FrameBank.splitGrid(img, 0, 0, 1, 1, 21, 20);

            img = Image.createImage("/blocks/b1.png");
            block1 = FrameBank.splitGrid(img, 0, 0, 1, 1, 28, 40);
            img = Image.createImage("/blocks/b2.png");
            block2 = FrameBank.splitGrid(img, 0, 0, 1, 1, 50, 80);
            img = Image.createImage("/blocks/b3.png");
            block3 = FrameBank.splitGrid(img, 0, 0, 1, 1, 20, 20);
            img = Image.createImage("/blocks/b5.png");
            // 3 x 3 grids are stored row by row, so the cell in row r, column c is at index r * 3
            // + c.
            block5 = FrameBank.splitGrid(img, 0, 0, 3, 3, 20, 20);
            img = Image.createImage("/blocks/b6.png");
            block6 = FrameBank.splitGrid(img, 0, 0, 3, 3, 20, 20);
            img = Image.createImage("/blocks/b7.png");
            block7 = FrameBank.splitGrid(img, 0, 0, 1, 1, 38, 20);
            img = Image.createImage("/blocks/b8.png");
            block8 = FrameBank.splitGrid(img, 0, 0, 1, 1, 38, 20);
            img = Image.createImage("/blocks/b9.png");
            block9 = FrameBank.splitGrid(img, 0, 0, 1, 1, 37, 20);
            img = Image.createImage("/blocks/b10.png");
            block10 = FrameBank.splitGrid(img, 0, 0, 1, 1, 37, 20);
            img = Image.createImage("/blocks/b12.png");
            // splitGridReversed reads only the top row and fills the array from the end, so with
            // one column this is a single 20 x 20 image.
            block12 = FrameBank.splitGridReversed(img, 0, 0, 1, 1, 20, 20);
            img = Image.createImage("/blocks/b12_b.png");
            // Two 12 x 12 cells stored right cell first: the cell at x 12 is index 0.
            block12Alt = FrameBank.splitGridReversed(img, 0, 0, 2, 1, 12, 12);
            img = Image.createImage("/blocks/b13.png");
            block13 = FrameBank.splitGridReversed(img, 0, 0, 1, 1, 20, 20);
            img = Image.createImage("/blocks/b13_b.png");
            block13Alt = FrameBank.splitGridReversed(img, 0, 0, 2, 1, 12, 12);
            img = Image.createImage("/blocks/b14.png");
            block14 = FrameBank.splitGridReversed(img, 0, 0, 1, 1, 20, 20);
            img = Image.createImage("/blocks/b14_b.png");
            block14Alt = FrameBank.splitGridReversed(img, 0, 0, 2, 1, 12, 12);
            img = Image.createImage("/blocks/b15.png");
            block15 = FrameBank.splitGridReversed(img, 0, 0, 1, 1, 20, 20);
            img = Image.createImage("/blocks/b15_b.png");
            block15Alt = FrameBank.splitGridReversed(img, 0, 0, 2, 1, 12, 12);
            img = Image.createImage("/blocks/b16.png");
            block16 = FrameBank.splitGridReversed(img, 0, 0, 1, 1, 20, 20);
            img = Image.createImage("/blocks/b16_b.png");
            block16Alt = FrameBank.splitGridReversed(img, 0, 0, 2, 1, 12, 12);

            img = Image.createImage("/blocks/b17.png");
            block17 = FrameBank.splitGrid(img, 0, 0, 3, 3, 20, 20);
            img = Image.createImage("/blocks/b18.png");
            block18 = FrameBank.splitGrid(img, 0, 0, 3, 3, 20, 20);
            img = Image.createImage("/blocks/b19.png");
            block19 = FrameBank.splitGrid(img, 0, 0, 3, 3, 20, 20);
            img = Image.createImage("/blocks/b20.png");
            block20 = FrameBank.splitGrid(img, 0, 0, 3, 3, 20, 20);
            img = Image.createImage("/blocks/b21.png");
            block21 = FrameBank.splitGrid(img, 0, 0, 3, 3, 20, 20);
            img = Image.createImage("/blocks/b22.png");
            block22 = FrameBank.splitGrid(img, 0, 0, 3, 3, 20, 20);
            img = Image.createImage("/blocks/b23.png");
            // A 3 x 1 strip of three 20 x 20 cells.
            block23 = FrameBank.splitGrid(img, 0, 0, 3, 1, 20, 20);
            img = Image.createImage("/blocks/b24.png");
            block24 = FrameBank.splitGrid(img, 0, 0, 1, 1, 60, 61);
            img = Image.createImage("/blocks/b25.png");
            block25 = FrameBank.splitGrid(img, 0, 0, 1, 1, 60, 61);
            img = Image.createImage("/blocks/b26.png");
            block26 = FrameBank.splitGrid(img, 0, 0, 1, 1, 60, 60);
            img = Image.createImage("/blocks/b27.png");
            block27 = FrameBank.splitGrid(img, 0, 0, 1, 1, 60, 61);

            img = Image.createImage("/blocks/t1.png");
            // 4 x 2 tile sets give 8 tiles: the top row is indices 0 to 3 and the bottom row 4 to
            // 7.
            tileSet1 = FrameBank.splitGrid(img, 0, 0, 4, 2, 20, 20);
            img = Image.createImage("/blocks/t2.png");
            tileSet2 = FrameBank.splitGrid(img, 0, 0, 4, 2, 20, 20);
            img = Image.createImage("/blocks/t3.png");
            tileSet3 = FrameBank.splitGrid(img, 0, 0, 4, 2, 20, 20);
            img = Image.createImage("/blocks/t4.png");
            tileSet4 = FrameBank.splitGrid(img, 0, 0, 4, 2, 20, 20);
        } catch (Exception e) {
            // Errors are printed and swallowed, so callers get no signal that loading stopped
            // early.
            System.out.println("error:" + "49ji:" + e);
        }
    }

    /**
     * Several parameters are unused. x and y become the position, dx and dy the velocity, and
     * tag the sprite's tag.
     */
    public static void spawnEntity(int kind, int x, int y, int dx, int dy, FrameBank frames, int spacing, int frame, int type, int tag, Rect area) {
        // Position and velocity are set after construction, then the sprite is handed to
        // GameScreen2.level.addSprite.
        final Sprite sprite = new Sprite(frames, 0, 0, area, type, kind);
        sprite.setPosition(x, y);
        sprite.setVelocity(dx, dy);
        sprite.tag = tag;
        GameScreen2.level.addSprite(sprite);
    }

    /**
     * frame goes to the Sprite constructor's third argument, where spawnEntity passes 0.
     */
    public static void spawnTimedEntity(int kind, int x, int y, int dx, int dy, FrameBank frames, int spacing, int frame, int type, int tag, Rect area, long ticks) {

        // Frame-bank and tag values are fixed here, with tag -1; lastFrameTime is seeded with
        // ticks so the animation timing starts from the caller's clock.
        final Sprite sprite = new Sprite(frames, 0, frame, area, 3, 115);
        sprite.setPosition(x, y);
        // Only dy is applied; horizontal speed starts at 0 here.
        sprite.setVelocity(0, dy);
        sprite.tag = -1;
        sprite.lastFrameTime = ticks;
        GameScreen2.level.addSprite(sprite);
    }
}
