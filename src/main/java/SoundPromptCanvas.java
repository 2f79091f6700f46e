/*
 * Full-screen prompt that asks whether to enable sounds. It draws a music icon, the question, and
 * yes and no labels built from glyph images. The choice is reported once through
 * midlet.closeSoundPrompt. Keys or taps pick yes or no, and soundChosen stops later input from
 * reporting again.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SoundPromptCanvas extends Canvas {

    GameMIDlet midlet;
    Image musicIcon;
    private boolean soundChosen = false;

    SoundPromptCanvas(GameMIDlet midlet) {
        this.midlet = midlet;
        try {
            Font.getDefaultFont();
            // The relative path is resolved by Class.getResourceAsStream against this class's
            // package; a failed load leaves musicIcon null.
            musicIcon = Image.createImage(getClass().getResourceAsStream("music.png"));
        } catch (Exception e) {
        }
        setFullScreenMode(true);
    }

    public final void paint(Graphics context) {
        context.setColor(0, 0, 0);
        context.fillRect(0, 0, getWidth(), getHeight());
        // The icon is centred and raised 30 px, so the question can sit at the vertical middle.
        context.drawImage(musicIcon, getWidth() / 2 - musicIcon.getWidth() / 2, getHeight() / 2 - musicIcon.getHeight() / 2 - 30, 0);
        String val = "Enable Sounds?";
        Image[] scoreImages = TextImages.toGlyphs(val);
        int startX = 0;
        int len = val.length() * 10;
        for (int i = 0; i < scoreImages.length; i++) {
            context.drawImage(scoreImages[i], getWidth() / 2 - len / 2 + startX, getHeight() / 2, 20);
            startX += scoreImages[i].getWidth();
            startX++;
        }
        val = "yes";
        scoreImages = TextImages.toGlyphs(val);
        startX = 0;
        len = val.length() * 10;
        for (int i = 0; i < scoreImages.length; i++) {
            context.drawImage(scoreImages[i], startX + 2, getHeight() - 12, 20);
            startX += scoreImages[i].getWidth();
            startX++;
        }
        val = "no";
        scoreImages = TextImages.toGlyphs(val);
        startX = 0;
        len = val.length() * 10;
        for (int i = 0; i < scoreImages.length; i++) {
            // "no" is right-aligned using the 10 px-per-character estimate: len 20 puts it at
            // width - 22.
            context.drawImage(scoreImages[i], getWidth() - len - 2 + startX, getHeight() - 12, 20);
            startX += scoreImages[i].getWidth();
            startX++;
        }
    }

    protected final void keyPressed(int keyCode) {
        if (soundChosen) {
            return;
        }
        getKeyName(keyCode);

        // KEY_NUM5 and codes -5, -6 and -10 mean yes; a key in neither set does nothing.
        if (keyCode == KEY_NUM5 || keyCode == -5 || keyCode == -6 || keyCode == -10) {
            soundChosen = true;
            midlet.closeSoundPrompt(true);
            System.out.println("sound enabled");
        }
        if (keyCode == -7 || keyCode == KEY_NUM1) {
            soundChosen = true;
            midlet.closeSoundPrompt(false);
            System.out.println("sound disabled");
        }
    }

    public final void pointerPressed(int x, int y) {
        // Touch zones: x <= 60 with y >= 200 answers yes, and x >= 250 with y >= 200 answers no.
        if(x<=60&&y>=200){
            keyPressed(KEY_NUM5);
        }else if(x>=250&&y>=200){
            keyPressed(-7);
        }
    }
}
