/*
 * Full-screen instructions canvas with two layouts. In landscape it draws the instructions image
 * and a back label. When the width is 240 it draws a glyph-image prompt to rotate the device
 * instead. The shared portrait flag is set at construction and again on every size change, and
 * paint picks its layout from that flag. Key code -7, KEY_NUM1 or a tap in the bottom-right corner
 * leaves once through midlet.setMain_help.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the instructions image. At 240 px width it instead asks the user to rotate to landscape,
 * recorded in the shared GameMIDlet.portrait flag.
 */
final class HelpCanvas extends Canvas {

    GameMIDlet midlet;
    Image instructionsImage;
    /**
     * Latch so that a held or repeated key calls setMain_help only once.
     */
    private boolean handled = false;

    HelpCanvas(GameMIDlet midlet) {
        if (getWidth() == 240) {
            GameMIDlet.portrait = true;
        } else {
            GameMIDlet.portrait = false;
        }
        this.midlet = midlet;
        Font.getDefaultFont();

        try {

            // A load failure leaves instructionsImage null.
            instructionsImage = Image.createImage(getClass().getResourceAsStream("/shortIns.png"));

        } catch (Exception e) {
        }
        setFullScreenMode(true);
    }

    public final void paint(Graphics context) {
        if (GameMIDlet.portrait) {
            context.setColor(0, 0, 0);
            context.fillRect(0, 0, getWidth(), getHeight());

            String val = "Please switch";
            Image[] scoreImages = TextImages.toGlyphs(val);
            int startX = 0;
            // Centring estimates 10 px per character: "Please switch" has 13 characters, so it
            // starts at width/2 - 65.
            int len = val.length() * 10;
            for (int i = 0; i < scoreImages.length; i++) {
                context.drawImage(scoreImages[i], getWidth() / 2 - len / 2 + startX, getHeight() / 2 - 20, 20);
                startX += scoreImages[i].getWidth();
                startX++;
            }

            val = "to";
            scoreImages = TextImages.toGlyphs(val);
            startX = 0;
            len = val.length() * 10;
            for (int i = 0; i < scoreImages.length; i++) {
                context.drawImage(scoreImages[i], getWidth() / 2 - len / 2 + startX, getHeight() / 2 - 5, 20);
                startX += scoreImages[i].getWidth();
                startX++;
            }

            val = "landscape view";
            // The period is drawn but not counted in len, so this line sits slightly right of
            // centre.
            scoreImages = TextImages.toGlyphs(val + ".");
            startX = 0;
            len = val.length() * 10;
            for (int i = 0; i < scoreImages.length; i++) {
                context.drawImage(scoreImages[i], getWidth() / 2 - len / 2 + startX, getHeight() / 2 + 10, 20);
                startX += scoreImages[i].getWidth();
                startX++;
            }


        } else {
            context.drawImage(instructionsImage, 0, 0, 0);
            String val = "back";
            Image[] scoreImages = TextImages.toGlyphs(val);
            int startX = 0;
            for (int i = 0; i < scoreImages.length; i++) {
                context.drawImage(scoreImages[i], 275 + 80 + startX, 227, 20);
                startX += scoreImages[i].getWidth();
                startX++;
            }

        }
    }

    protected final void keyPressed(int keyCode) {
        if (handled) {
            return;
        }
        try {
            getGameAction(keyCode);

        } catch (Exception e) {
        }

        if (keyCode == -7 || keyCode == KEY_NUM1) {
            handled = true;
            midlet.setMain_help();
        }
    }

    protected final void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }

    protected final void sizeChanged(int w, int h) {
        // Rotating to width 240 calls hideNotify and rotating away calls showNotify; the canvas
        // then repaints in the matching layout.
        if (w == 240) {
            GameMIDlet.portrait = true;
            hideNotify();
        }
        else {
            GameMIDlet.portrait = false;
            showNotify();
        }
        repaint();
    }

    public final void pointerPressed(int x, int y) {
        // A tap at x >= 320 and y >= 215 covers the back label drawn at 355, 227 and acts as key
        // -7.
        if (x >= 320 && y >= 215) {
            keyPressed(-7);
        }
    }
}
