/*
 * Shows an about screen in which every line of text is drawn as a row of glyph images from
 * TextImages.toGlyphs, over a background image loaded from a bundled resource. A canvas width of
 * exactly 240 counts as portrait, both in the constructor and in sizeChanged, and sets the shared
 * GameMIDlet.portrait flag. In portrait, paint shows only a centred prompt to rotate the device.
 * The user leaves through keyPressed, reached from the right soft key, the 1 key or a tap in the
 * lower right corner, and it calls midlet.setMain_about once.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class AboutCanvas extends Canvas {
    AboutCanvas(GameMIDlet m) {
        // Sets the shared flag before the first paint so that paint picks the right layout; any
        // width other than 240, such as 320, counts as landscape.
        if (getWidth() == 240) {
            GameMIDlet.portrait = true;
        } else {
            GameMIDlet.portrait = false;
        }

        this.midlet = m;
        try {
            // A missing or unreadable resource is swallowed here, which leaves background null.
            background = Image.createImage(getClass().getResourceAsStream("/bg/bg1.png"));
        } catch (Exception e) {
        }

        Font.getDefaultFont();
        setFullScreenMode(true);
    }

    public final void paint(Graphics g) {
        if (GameMIDlet.portrait) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, getWidth(), getHeight());
            String str = "Please switch";
            Image textImages[] = TextImages.toGlyphs(str);
            // Centring uses an estimate of 10 pixels per character rather than the real glyph
            // widths, so a line is only roughly centred; for "Please switch" (13 characters) the
            // estimate is 130, and on a 240 wide screen the first glyph lands at x 55.
            int strWidth = str.length() * 10;
            int indentX = 0;
            for (int k = 0; k < textImages.length; k++) {
                g.drawImage(textImages[k], (this.getWidth() / 2 - strWidth / 2) + indentX, this.getHeight() / 2 - 20, Graphics.TOP | Graphics.LEFT);
                // Each glyph moves the pen by its own width plus the 1 pixel gap added below, so
                // the drawn width can differ from the 10 per character estimate.
                indentX += textImages[k].getWidth();
                indentX += 1;
            }

            str = "to";
            textImages = TextImages.toGlyphs(str);
            strWidth = str.length() * 10;
            indentX = 0;
            for (int k = 0; k < textImages.length; k++) {
                g.drawImage(textImages[k], (this.getWidth() / 2 - strWidth / 2) + indentX, this.getHeight() / 2 - 5, Graphics.TOP | Graphics.LEFT);
                indentX += textImages[k].getWidth();
                indentX += 1;
            }

            str = "landscape view";
            // The full stop is drawn but left out of the width estimate, so the centring of this
            // line ignores it.
            textImages = TextImages.toGlyphs(str + ".");
            strWidth = str.length() * 10;
            indentX = 0;
            for (int k = 0; k < textImages.length; k++) {
                g.drawImage(textImages[k], (this.getWidth() / 2 - strWidth / 2) + indentX, this.getHeight() / 2 + 10, Graphics.TOP | Graphics.LEFT);
                indentX += textImages[k].getWidth();
                indentX += 1;
            }

            return;
        }

        // The landscape layout uses fixed pixel positions rather than ones derived from getWidth
        // or getHeight, with rows from y 5 down to y 227.
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());


        // MIDP treats anchor 0 as TOP | LEFT, so the top left corner of the image sits at the
        // origin.
        g.drawImage(background, 0, 0, 0);

        String str = "About";
        Image textImages[] = TextImages.toGlyphs(str);
        int indentX = 0;
        for (int k = 0; k < textImages.length; k++) {
            // The heading starts at x 130; the lines below start at x 5, except the closing thanks
            // at x 50.
            g.drawImage(textImages[k], indentX + 130, 5, Graphics.TOP | Graphics.LEFT);
            indentX += textImages[k].getWidth();

            indentX += 1;
        }


        str = "Adventure of Ted 2 v.2.0.0";
        textImages = TextImages.toGlyphs(str);
        indentX = 0;
        for (int k = 0; k < textImages.length; k++) {
            g.drawImage(textImages[k], indentX + 5, 35, Graphics.TOP | Graphics.LEFT);
            indentX += textImages[k].getWidth();

            indentX += 1;
        }

        str = "Copyright @ 2013 Acme";
        textImages = TextImages.toGlyphs(str);
        indentX = 0;
        for (int k = 0; k < textImages.length; k++) {
            g.drawImage(textImages[k], indentX + 5, 50, Graphics.TOP | Graphics.LEFT);
            indentX += textImages[k].getWidth();

            indentX += 1;
        }

        str = "Studios";
        textImages = TextImages.toGlyphs(str);
        indentX = 0;
        for (int k = 0; k < textImages.length; k++) {
            g.drawImage(textImages[k], indentX + 5, 65, Graphics.TOP | Graphics.LEFT);
            indentX += textImages[k].getWidth();

            indentX += 1;
        }

        str = "This software is provided";
        textImages = TextImages.toGlyphs(str);
        indentX = 0;
        for (int k = 0; k < textImages.length; k++) {
            g.drawImage(textImages[k],
                    indentX + 5, 110, Graphics.TOP | Graphics.LEFT);
            indentX += textImages[k].getWidth();

            indentX += 1;
        }

        str = "without warranty of any kind.";
        textImages = TextImages.toGlyphs(str);
        indentX = 0;
        for (int k = 0; k < textImages.length; k++) {
            g.drawImage(textImages[k],
                    indentX + 5, 125, Graphics.TOP | Graphics.LEFT);
            indentX += textImages[k].getWidth();

            indentX += 1;
        }

        str = "Developer will not be liable";
        textImages = TextImages.toGlyphs(str);
        indentX = 0;
        for (int k = 0; k < textImages.length; k++) {
            g.drawImage(textImages[k],
                    indentX + 5, 140, Graphics.TOP | Graphics.LEFT);
            indentX += textImages[k].getWidth();

            indentX += 1;
        }

        str = "for any loss or damages";
        textImages = TextImages.toGlyphs(str);
        indentX = 0;
        for (int k = 0; k < textImages.length; k++) {
            g.drawImage(textImages[k],
                    indentX + 5, 155, Graphics.TOP | Graphics.LEFT);
            indentX += textImages[k].getWidth();

            indentX += 1;
        }

        str = "relating to your use of this";
        textImages = TextImages.toGlyphs(str);
        indentX = 0;
        for (int k = 0; k < textImages.length; k++) {
            g.drawImage(textImages[k],
                    indentX + 5, 170, Graphics.TOP | Graphics.LEFT);
            indentX += textImages[k].getWidth();

            indentX += 1;
        }

        str = "software.";
        textImages = TextImages.toGlyphs(str);
        indentX = 0;
        for (int k = 0; k < textImages.length; k++) {
            g.drawImage(textImages[k],
                    indentX + 5, 185,
                    Graphics.TOP | Graphics.LEFT);
            indentX += textImages[k].getWidth();

            indentX += 1;
        }

        str = "Thanks for playing.";
        textImages = TextImages.toGlyphs(str);
        indentX = 0;
        for (int k = 0; k < textImages.length; k++) {
            g.drawImage(textImages[k],
                    indentX + 50, 210,
                    Graphics.TOP | Graphics.LEFT);
            indentX += textImages[k].getWidth();

            indentX += 1;
        }

        str = "back";
        textImages = TextImages.toGlyphs("back");
        indentX = 0;
        for (int k = 0; k < textImages.length; k++) {
            // The back label starts at x 355 (275 plus 80), and pointerPressed accepts taps from x
            // 320 and y 215 onward.
            g.drawImage(textImages[k],
                    indentX + 275 + 80, 227, Graphics.TOP | Graphics.LEFT);
            indentX += textImages[k].getWidth();

            indentX += 1;
        }
    }

    protected final void keyPressed(int keyCode) {
        // Once exiting is set, further key events are ignored, so setMain_about runs at most once
        // per canvas, even for repeated keys or a tap that arrives after the switch.
        if (exiting) {
            return;
        }
        getKeyName(keyCode);
        // -7 is the right soft key
        if (keyCode == -7 || keyCode == KEY_NUM1) {
            exiting = true;
            midlet.setMain_about();
        }
    }

    /**
     * Applies the same 240 width rule as the constructor when the device rotates; portrait calls
     * hideNotify and landscape calls showNotify directly, and then repaint redraws with the new
     * layout.
     */
    protected final void sizeChanged(int width, int height) {
        if (width == 240) {
            GameMIDlet.portrait = true;
            hideNotify();
        } else {
            GameMIDlet.portrait = false;
            showNotify();
        }
        repaint();
    }

    public final void pointerPressed(int x, int y) {
        // Taps at or right of x 320 and at or below y 215 act as the right soft key, so they exit
        // by the same path as keyPressed, including its exiting guard.
        if (x >= 320 && y >= 215) {
            keyPressed(-7);
        }
    }
    GameMIDlet midlet;
    Image background;
    /**
     * Set by the first exit key and never cleared.
     */
    private boolean exiting = false;
}
