/*
 * Shows a full-screen advertisement whose image, text and link come from static fields of
 * AdCanvas2, with an "Advt" label near the top and yes/no images in the bottom corners. Key
 * presses and taps either open the ad link through the platform and then hand control back via
 * midlet.backFromAd, or return without opening it. The dismissed flag is shared by painting and
 * both input paths, so after the first accepted action the canvas stops drawing and ignores
 * further keys and taps.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class AdCanvas3 extends Canvas implements CommandListener {
    /**
     * Set once a key or tap action is taken and never reset here, so each instance acts on at most
     * one such action.
     */
    private boolean dismissed = false;
    private GameMIDlet midlet;
    ImageAsset yesImage;
    ImageAsset noImage;

    AdCanvas3(GameMIDlet midlet) {
        this.midlet = midlet;
        // A failure to load either image is only printed, and construction continues.
        try {
            yesImage = new ImageAsset("/yes.png");
            noImage = new ImageAsset("/no.png");
        } catch (Exception e) {
            System.out.println("gover error:093n" + e);
        }
        setFullScreenMode(true);
        // The Back command is added only on touch devices, and commandAction returns without
        // setting dismissed.
        if (this.hasPointerEvents()) {
            addCommand(new Command("Back", Command.BACK, 1));
            setCommandListener(this);
        }
    }


    public final void paint(Graphics g) {
        if (dismissed) return;
        // Clears to black first, then centres the ad image on the screen.
        ImageAsset.fillRect(g, 0, 0, getWidth(), getHeight(), 0, 0, 0);
        if (AdCanvas2.adImage != null) {
            ImageAsset.drawImage(g, AdCanvas2.adImage, getWidth() / 2 - AdCanvas2.adImage.getWidth() / 2, getHeight() / 2 - AdCanvas2.adImage.getHeight() / 2);
        }
        if (!AdCanvas2.adText.trim().equals("")) {
            // With an image, the text starts just below its bottom edge. Without one, the text
            // block is centred vertically using its measured height at 80% of the width.
            if (AdCanvas2.adImage != null) {
                ImageAsset.drawWrappedText(g, AdCanvas2.adText, getWidth() / 10, getHeight() / 2 + AdCanvas2.adImage.getHeight() / 2, getWidth() * 8 / 10);
            } else {
                ImageAsset.drawWrappedText(g, AdCanvas2.adText, getWidth() / 10, getHeight() / 2 - ImageAsset.measureTextHeight(AdCanvas2.adText, (getWidth() * 8) / 10) / 2, getWidth() * 8 / 10);
            }
        }
        String adv = "Advt";
        Font f = Font.getDefaultFont();
        int x = (getWidth() / 2) - (f.stringWidth(adv) / 2);
        g.setColor(255, 255, 255);
        g.drawString(adv, x, getHeight() / 10, 0);
        ImageAsset.drawBitmap(g, yesImage, 0, getHeight() - yesImage.image.getHeight());
        ImageAsset.drawBitmap(g, noImage, getWidth() - noImage.image.getWidth(), getHeight() - noImage.image.getHeight());
    }


    public final void keyPressed(int keyCode) {
        if (dismissed) return;
        // 5, select and left soft key open the ad link; right soft key and 1 go back
        switch (keyCode) {
            case KEY_NUM5:
            case -5:
            case -6:
            case -10:

                // dismissed is set before the link is opened, so a repeated key during the
                // platform request does nothing.
                dismissed = true;
                openUrl(AdCanvas2.adLink);
                midlet.backFromAd();
                return;
            case -7:
            case KEY_NUM1:
                dismissed = true;
                midlet.backFromAd();
                return;
        }
    }




    public final void keyReleased(int keyCode) {
    }


    public final void keyRepeated(int keyCode) {
    }


    public final void pointerPressed(int x, int y) {
        if (dismissed) return;
        // Corner hit zones are 1.5 times each image's size. For example, on a 240x320 screen with
        // a 40x30 yes image, taps with x<=60 and y>=275 act like key 5, and the no zone is checked
        // only after this one.
        if (x <= yesImage.image.getWidth() * 3 / 2 && y >= getHeight() - yesImage.image.getHeight() * 3 / 2) {
            keyPressed(KEY_NUM5);
            return;
        }
        if (x >= getWidth() - noImage.image.getWidth() * 3 / 2 && y >= getHeight() - noImage.image.getHeight() * 3 / 2) {
            keyPressed(-7);
            return;
        }
        // A tap anywhere inside the centred ad image's bounds opens the link.
        if (AdCanvas2.adImage != null && x >= getWidth() / 2 - AdCanvas2.adImage.getWidth() / 2 && x <= getWidth() / 2 - AdCanvas2.adImage.getWidth() / 2 + AdCanvas2.adImage.getWidth() && y >= getHeight() / 2 - AdCanvas2.adImage.getHeight() / 2 && y <= getHeight() / 2 - AdCanvas2.adImage.getHeight() / 2 + AdCanvas2.adImage.getHeight()) {
            dismissed = true;
            openUrl(AdCanvas2.adLink);
            midlet.backFromAd();
            return;
        }
        if (!AdCanvas2.adText.trim().equals("")) {
            if (AdCanvas2.adImage != null) {
                // Text taps are matched by vertical band only, across the full width. For example,
                // with no image and a text height of 60 on a 320-high screen, any y from 130 to
                // 190 counts.
                if (y >= getHeight() / 2 + AdCanvas2.adImage.getHeight() / 2 && y <= getHeight() / 2 + AdCanvas2.adImage.getHeight() / 2 + ImageAsset.measureTextHeight(AdCanvas2.adText, (getWidth() * 8) / 10)) {
                    dismissed = true;
                    openUrl(AdCanvas2.adLink);
                    midlet.backFromAd();
                    return;
                }
            } else {
                if (y >= getHeight() / 2 - ImageAsset.measureTextHeight(AdCanvas2.adText, (getWidth() * 8) / 10) / 2 && y <= getHeight() / 2 + ImageAsset.measureTextHeight(AdCanvas2.adText, (getWidth() * 8) / 10) / 2) {
                    dismissed = true;
                    openUrl(AdCanvas2.adLink);
                    midlet.backFromAd();
                    return;
                }
            }
        }
    }

    public final void pointerReleased(int x, int y) {
    }

    public final void pointerDragged(int x, int y) {
    }

    public final void hideNotify() {
    }

    public final void showNotify() {
    }

    public final void commandAction(Command c, Displayable d) {
        if (c.getCommandType() == Command.BACK) {
            midlet.backFromAd();
        }
    }


    private void openUrl(String url) {
        try {
            // platformRequest returns true when the MIDlet must exit before the request can be
            // handled, so the app quits in that case; otherwise the caller goes on to backFromAd.
            if (GameMIDlet.instance.platformRequest(url)) {
                midlet.quitMyApp();
            }
        } catch (Exception e) {
            System.out.println("error:PlatformService.openURL->" + e);
        }
    }
 }
