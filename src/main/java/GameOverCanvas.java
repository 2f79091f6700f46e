/*
 * Shows a full-screen game-over screen with a house ad, taken from AdCanvas2's static image, text
 * and link fields, plus yes and no buttons in the bottom corners. Fire, the left soft key and taps
 * on the yes button, the ad image or the ad text open the link through openUrl and then call
 * GameMIDlet.showEndAd. The right soft key, '1', the no button, the top-right corner and the Back
 * command go to the end ad without the link. Button taps are passed to keyPressed with the
 * matching key code, so keys and touch share one path, and once done is set, drawing and input
 * stop.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

final class GameOverCanvas extends Canvas implements CommandListener
{
    private GameMIDlet midlet;
    /**
     * Set when a key or an ad tap picks an action; after that paint, keyPressed and pointerPressed
     * return at once.
     */
    private boolean done;
    private ImageAsset noButton;
    private ImageAsset yesButton;
    
    GameOverCanvas(final GameMIDlet midlet) {
        this.done = false;
        this.midlet = midlet;
        try {
            this.yesButton = new ImageAsset("/yes.png");
            this.noButton = new ImageAsset("/no.png");
        }
        catch (Exception ex) {
            System.out.println("gover error:093n" + ex);
        }
        this.setFullScreenMode(true);
        // The Back command is added only on touch devices; key-only devices leave through the soft
        // keys handled in keyPressed.
        if (this.hasPointerEvents()) {
            this.addCommand(new Command("Back", Command.BACK, 1));
            this.setCommandListener(this);
        }
    }
    
    public final void paint(final Graphics graphics) {
        if (this.done) {
            return;
        }
        ImageAsset.fillRect(graphics, 0, 0, this.getWidth(), this.getHeight(), 0, 0, 0);
        if (AdCanvas2.houseAdImage != null) {
            ImageAsset.drawImage(graphics, AdCanvas2.houseAdImage, this.getWidth() / 2 - AdCanvas2.houseAdImage.getWidth() / 2, this.getHeight() / 2 - AdCanvas2.houseAdImage.getHeight() / 2);
        }
        if (!AdCanvas2.houseAdText.trim().equals("")) {
            if (AdCanvas2.houseAdImage != null) {
                // Text starts a tenth of the width in and wraps at eight tenths, right under the
                // image; e.g. a 240 by 320 screen with a 100 pixel tall image gives x 24, y 210
                // and width 192.
                ImageAsset.drawWrappedText(graphics, AdCanvas2.houseAdText, this.getWidth() / 10, this.getHeight() / 2 + AdCanvas2.houseAdImage.getHeight() / 2, (this.getWidth() << 3) / 10);
            }
            else {
                // Without an image the text block is centred vertically by taking half its
                // measured height off the screen middle.
                ImageAsset.drawWrappedText(graphics, AdCanvas2.houseAdText, this.getWidth() / 10, this.getHeight() / 2 - ImageAsset.measureTextHeight(AdCanvas2.houseAdText, (this.getWidth() << 3) / 10) / 2, (this.getWidth() << 3) / 10);
            }
        }
        ImageAsset.drawBitmap(graphics, this.yesButton, 0, this.getHeight() - this.yesButton.image.getHeight());
        // Each button is placed by its own height, so both sit on the bottom edge.
        ImageAsset.drawBitmap(graphics, this.noButton, this.getWidth() - this.noButton.image.getWidth(), this.getHeight() - this.noButton.image.getHeight());
    }
    
    public final void keyPressed(final int keyCode) {
        if (this.done) {
            return;
        }
        // Fire and left soft keys follow the ad link; right soft key or '1' only quits
        if (keyCode == KEY_NUM5 || keyCode == -5 || keyCode == -6 || keyCode == -10) {
            this.done = true;
            this.openUrl(AdCanvas2.houseAdLink);
            GameMIDlet.showEndAd();
        }
        else if (keyCode == -7 || keyCode == KEY_NUM1) {
            this.done = true;
            GameMIDlet.showEndAd();
        }
    }
    
    public final void keyReleased(final int keyCode) {
    }
    
    public final void keyRepeated(final int keyCode) {
    }
    
    public final void pointerPressed(final int x, final int y) {
        if (this.done) {
            return;
        }
        // The top-right corner, 20% of width and height, goes to the end ad without opening the
        // link and without setting done.
        if (x >= this.getWidth() - this.getWidth() * 20 / 100 && y <= this.getHeight() * 20 / 100) {
            GameMIDlet.showEndAd();
            return;
        }
        // Hit areas reach 1.5 times the button size from their corner, so a 40 by 30 yes button
        // takes taps with x up to 60 and y within 45 of the bottom.
        if (x <= this.yesButton.image.getWidth() * 3 / 2 && y >= this.getHeight() - this.yesButton.image.getHeight() * 3 / 2) {
            this.keyPressed(KEY_NUM5);
            return;
        }
        if (x >= this.getWidth() - this.noButton.image.getWidth() * 3 / 2 && y >= this.getHeight() - this.noButton.image.getHeight() * 3 / 2) {
            this.keyPressed(-7);
            return;
        }
        // Checked before the text: a tap inside the centred ad image, placed as paint draws it,
        // opens the link.
        if (AdCanvas2.houseAdImage != null && x >= this.getWidth() / 2 - AdCanvas2.houseAdImage.getWidth() / 2 && x <= this.getWidth() / 2 - AdCanvas2.houseAdImage.getWidth() / 2 + AdCanvas2.houseAdImage.getWidth() && y >= this.getHeight() / 2 - AdCanvas2.houseAdImage.getHeight() / 2 && y <= this.getHeight() / 2 - AdCanvas2.houseAdImage.getHeight() / 2 + AdCanvas2.houseAdImage.getHeight()) {
            this.done = true;
            this.openUrl(AdCanvas2.houseAdLink);
            GameMIDlet.showEndAd();
            return;
        }
        if (!AdCanvas2.houseAdText.trim().equals("")) {
            if (AdCanvas2.houseAdImage != null) {
                // The text hit band spans the full width, from the image's bottom edge down by the
                // measured text height.
                if (y >= this.getHeight() / 2 + AdCanvas2.houseAdImage.getHeight() / 2 && y <= this.getHeight() / 2 + AdCanvas2.houseAdImage.getHeight() / 2 + ImageAsset.measureTextHeight(AdCanvas2.houseAdText, (this.getWidth() << 3) / 10)) {
                    this.done = true;
                    this.openUrl(AdCanvas2.houseAdLink);
                    GameMIDlet.showEndAd();
                    return;
                }
            }
            else if (y >= this.getHeight() / 2 - ImageAsset.measureTextHeight(AdCanvas2.houseAdText, (this.getWidth() << 3) / 10) / 2 && y <= this.getHeight() / 2 + ImageAsset.measureTextHeight(AdCanvas2.houseAdText, (this.getWidth() << 3) / 10) / 2) {
                this.done = true;
                this.openUrl(AdCanvas2.houseAdLink);
                GameMIDlet.showEndAd();
            }
        }
    }
    
    public final void pointerReleased(final int x, final int y) {
    }
    
    public final void pointerDragged(final int x, final int y) {
    }
    
    public final void hideNotify() {
    }
    
    public final void showNotify() {
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
        // Type 2 is Command.BACK, the type of the only command this canvas adds.
        if (command.getCommandType() == 2) {
            GameOverCanvas gameOverCanvas = this;
            GameMIDlet.showEndAd();
        }
    }
    
    private void openUrl(final String url) {
        try {
            // platformRequest returns true when the MIDlet must exit before the platform can
            // handle the request, so the app quits in that case.
            if (GameMIDlet.instance.platformRequest(url)) {
                this.midlet.quitMyApp();
            }
        }
        catch (Exception ex) {
            System.out.println("error:PlatformService.openURL->" + ex);
        }
        try {
            // The two second pause runs whether or not the request worked, before the caller goes
            // on to GameMIDlet.showEndAd.
            Thread.sleep(2000L);
        }
        catch (Exception ignored) {}
    }
}
