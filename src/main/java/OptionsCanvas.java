/*
 * Shows the options menu, with a sound on/off row and a volume row, and edits the static
 * GameMIDlet.volume and volumeSetting fields in place. Text is drawn as glyph images from
 * TextImages.toGlyphs, placed left to right with one pixel between glyphs. Keys and taps have the
 * same effects: UP/DOWN or a tap on a row select it, and LEFT/RIGHT or taps at the edges of the
 * selected row change it. The right soft key, '1' or a tap on the back corner save volumeSetting
 * to the AOT2 record store and return through setMain_help. When the width is 240, as checked in
 * the constructor and in sizeChanged, paint shows only a rotate prompt.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

final class OptionsCanvas extends Canvas
{
    private GameMIDlet midlet;
    Image background;
    Image selector;
    /**
     * Row 1 is sound on/off, row 2 is volume; the selector image goes at y 48 + selected*60, so
     * 108 or 168.
     */
    private int selected;
    /**
     * Once set, keyPressed ignores every key, so this canvas instance writes the store and calls
     * setMain_help only once.
     */
    private boolean leaving = false;

    OptionsCanvas(final GameMIDlet midlet) {
        // A width of exactly 240 sets GameMIDlet.portrait, which makes paint show only a rotate
        // prompt instead of the menu.
        if (this.getWidth() == 240) {
            GameMIDlet.portrait = true;
        }
        else {
            GameMIDlet.portrait = false;
        }
        this.midlet = midlet;
        this.selected = 1;
        try {
            this.background = Image.createImage(this.getClass().getResourceAsStream("/bg/bg1.png"));
            this.selector = Image.createImage(this.getClass().getResourceAsStream("/optionSelector.png"));
        }
        catch (Exception ex) {}
        this.setFullScreenMode(true);
    }
    
    public final void paint(final Graphics graphics) {
        // A 240 pixel wide screen only shows a prompt to rotate the device
        if (GameMIDlet.portrait) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            final String line1 = "Please switch";
            final Image[] glyphs1 = TextImages.toGlyphs(line1);
            int offset1 = 0;
            // Centring assumes ten pixels per character, while glyphs advance by their real width
            // plus one; e.g. 'Please switch' has 13 characters, so on a 240 wide screen it starts
            // at x 120 - 65 = 55.
            final int width1 = line1.length() * 10 + 0;
            for (int i = 0; i < glyphs1.length; ++i) {
                // Anchor 20 is TOP | LEFT, so each glyph's top-left corner goes at the given
                // point.
                graphics.drawImage(glyphs1[i], this.getWidth() / 2 - width1 / 2 + offset1, this.getHeight() / 2 - 20, 20);
                offset1 += glyphs1[i].getWidth();
                ++offset1;
            }
            final String line2 = "to";
            final Image[] glyphs2 = TextImages.toGlyphs(line2);
            int offset2 = 0;
            final int width2 = line2.length() * 10 + 0;
            for (int j = 0; j < glyphs2.length; ++j) {
                graphics.drawImage(glyphs2[j], this.getWidth() / 2 - width2 / 2 + offset2, this.getHeight() / 2 - 5, 20);
                offset2 += glyphs2[j].getWidth();
                ++offset2;
            }
            final String line3 = "landscape view";
            // The full stop is drawn but not counted in width3, so the line is centred as if it
            // had no stop.
            final Image[] glyphs3 = TextImages.toGlyphs(line3 + ".");
            int offset3 = 0;
            final int width3 = line3.length() * 10 + 0;
            for (int k = 0; k < glyphs3.length; ++k) {
                graphics.drawImage(glyphs3[k], this.getWidth() / 2 - width3 / 2 + offset3, this.getHeight() / 2 + 10, 20);
                offset3 += glyphs3[k].getWidth();
                ++offset3;
            }
        }
        else {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            graphics.drawImage(this.background, 0, 0, 0);
            graphics.drawImage(this.selector, 0, 48 + this.selected * 60, 0);
            final String titleText = "Options";
            final Image[] titleGlyphs = TextImages.toGlyphs(titleText);
            int titleOffset = 0;
            for (int l = 0; l < titleGlyphs.length; ++l) {
                // Labels start at x 130 and are laid out glyph by glyph with a one pixel gap after
                // each.
                graphics.drawImage(titleGlyphs[l], titleOffset + 130, 50, 20);
                titleOffset += titleGlyphs[l].getWidth();
                ++titleOffset;
            }
            final String soundsText = "Sounds";
            final Image[] soundsGlyphs = TextImages.toGlyphs(soundsText);
            int soundsOffset = 0;
            for (int index = 0; index < soundsGlyphs.length; ++index) {
                graphics.drawImage(soundsGlyphs[index], soundsOffset + 130, 120, 20);
                soundsOffset += soundsGlyphs[index].getWidth();
                ++soundsOffset;
            }
            Image[] stateGlyphs;
            // GameMIDlet.volume of 0 means sound is off; any other value shows it as on.
            if (GameMIDlet.volume == 0) {
                stateGlyphs = TextImages.toGlyphs("Off");
            }
            else {
                stateGlyphs = TextImages.toGlyphs("on");
            }
            int stateOffset = 0;
            for (int index = 0; index < stateGlyphs.length; ++index) {
                // The on/off word is indented to x 150, under the Sounds label.
                graphics.drawImage(stateGlyphs[index], stateOffset + 150, 145, 20);
                stateOffset += stateGlyphs[index].getWidth();
                ++stateOffset;
            }
            final String volumeText = "Volume";
            final Image[] volumeGlyphs = TextImages.toGlyphs(volumeText);
            int volumeOffset = 0;
            for (int index = 0; index < volumeGlyphs.length; ++index) {
                graphics.drawImage(volumeGlyphs[index], volumeOffset + 130, 180, 20);
                volumeOffset += volumeGlyphs[index].getWidth();
                ++volumeOffset;
            }
            graphics.setColor(243, 243, 1);
            // Track of the volume bar, 140 by 10 pixels; the darker fill goes inside it with a one
            // pixel inset.
            graphics.fillRect(90, 205, 140, 10);
            graphics.setColor(187, 141, 0);
            // Bar fill grows with volumeSetting in 0..100: 100 gives 14*100/10-2 = 138 pixels, 0 gives
            // -2, which draws nothing.
            graphics.fillRect(91, 206, 14 * GameMIDlet.volumeSetting / 10 - 2, 8);
            final String backText = "back";
            final Image[] backGlyphs = TextImages.toGlyphs(backText);
            int backOffset = 0;
            for (int index = 0; index < backGlyphs.length; ++index) {
                // The back label starts at x 355, inside the x >= 320, y >= 215 area that
                // pointerPressed treats as the right soft key.
                graphics.drawImage(backGlyphs[index], backOffset + 275 + 80, 227, 20);
                backOffset += backGlyphs[index].getWidth();
                ++backOffset;
            }
        }
    }
    
    protected final void keyPressed(int keyCode) {
        if (this.leaving) {
            return;
        }
        this.getKeyName(keyCode);
        // Right soft key or '1': store the volume and go back
        if (keyCode == -7 || keyCode == KEY_NUM1) {
            try {
                // volumeSetting is stored as decimal text, e.g. 70 becomes the bytes of "70".
                final String text = new Integer(GameMIDlet.volumeSetting).toString();
                final byte[] bytes = text.getBytes();
                // setRecord replaces record 1 and throws if that record does not exist; the
                // exception is then only printed and the value is not saved.
                final RecordStore store = RecordStore.openRecordStore("AOT2", true);
                try {
                    store.setRecord(1, bytes, 0, bytes.length);
                } finally {
                    // Closing in finally keeps the store's open count balanced even when setRecord
                    // throws.
                    store.closeRecordStore();
                }
            }
            catch (Exception ex) {
                System.out.println("rmsExcep:" + ex);
            }
            // While sound is on, volume follows the newly chosen volume; while off it stays 0.
            if (GameMIDlet.volume != 0) {
                GameMIDlet.volume = GameMIDlet.volumeSetting;
            }
            this.leaving = true;
            this.midlet.setMain_help();
        }
        final int gameAction = this.getGameAction(keyCode);
        // UP and DOWN wrap between the two rows.
        if (gameAction == UP) {
            if (this.selected == 1) {
                this.selected = 2;
            }
            else {
                --this.selected;
            }
            this.repaint();
        }
        else if (gameAction == DOWN) {
            if (this.selected == 2) {
                this.selected = 1;
            }
            else {
                ++this.selected;
            }
            this.repaint();
        }
        // Row 1 switches the sound, row 2 changes the volume in steps of 10
        if (gameAction == RIGHT) {
            switch (this.selected) {
                case 1: {
                    // Switching sound on restores the chosen volumeSetting; LEFT on this row sets
                    // volume to 0, which paint shows as Off.
                    GameMIDlet.volume = GameMIDlet.volumeSetting;
                    break;
                }
                case 2: {
                    // Steps of 10 keep volumeSetting in 0..100 as long as it starts on a multiple of
                    // 10.
                    if (GameMIDlet.volumeSetting < 100) {
                        GameMIDlet.volumeSetting += 10;
                        break;
                    }
                    break;
                }
            }
            this.repaint();
        }
        else if (gameAction == LEFT) {
            switch (this.selected) {
                case 1: {
                    GameMIDlet.volume = 0;
                    break;
                }
                case 2: {
                    if (GameMIDlet.volumeSetting > 0) {
                        GameMIDlet.volumeSetting -= 10;
                        break;
                    }
                    break;
                }
            }
            this.repaint();
        }
    }

    
    protected final void sizeChanged(final int width, final int height) {
        // A width of 240 switches paint to the rotate prompt; any other width brings the menu
        // back, and repaint shows the change.
        if (width == 240) {
            GameMIDlet.portrait = true;
            this.hideNotify();
        }
        else {
            GameMIDlet.portrait = false;
            this.showNotify();
        }
        this.repaint();
    }
    
    public final void pointerPressed(final int x, final int y) {
        // The bottom-right corner, where back is drawn, acts as the right soft key, which saves
        // and leaves.
        if (x >= 320 && y >= 215) {
            this.keyPressed(-7);
            return;
        }
        // x up to 63 acts like LEFT and x from 256 like RIGHT, but only on the row already
        // selected; row 1 is y 100..160 and row 2 is y 160 and below.
        if (x <= 63 && ((y >= 100 && y <= 160 && this.selected == 1) || (y >= 160 && this.selected == 2))) {
            switch (this.selected) {
                case 1: {
                    GameMIDlet.volume = 0;
                    break;
                }
                case 2: {
                    if (GameMIDlet.volumeSetting > 0) {
                        GameMIDlet.volumeSetting -= 10;
                        break;
                    }
                    break;
                }
            }
            this.repaint();
            return;
        }
        if (x >= 256 && ((y >= 100 && y <= 160 && this.selected == 1) || (y >= 160 && this.selected == 2))) {
            switch (this.selected) {
                case 1: {
                    GameMIDlet.volume = GameMIDlet.volumeSetting;
                    break;
                }
                case 2: {
                    if (GameMIDlet.volumeSetting < 100) {
                        GameMIDlet.volumeSetting += 10;
                        break;
                    }
                    break;
                }
            }
            this.repaint();
            return;
        }
        // A tap anywhere else on a row only selects it, so a touch change takes one tap to select
        // the row and a second at its edge; y 160 selects row 1 because it is tested first.
        if (y >= 100 && y <= 160) {
            this.selected = 1;
            this.repaint();
            return;
        }
        if (y >= 160) {
            this.selected = 2;
            this.repaint();
        }
    }
}
