import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 7: sound on and off, the volume in steps of 10 within 0 to 100, saved to AOT2 record 1 on back. */
public class OptionsTest {

    @Test
    public void soundSwitchVolumeBoundsAndSave() throws Exception {
        MenuScreen menu = Phone.startToMenu();
        int down = menu.getKeyCode(Canvas.DOWN);
        menu.keyPressed(down);
        menu.keyPressed(down);
        menu.keyPressed(-5);
        OptionsCanvas options = Phone.await(OptionsCanvas.class, 3000);
        int left = options.getKeyCode(Canvas.LEFT);
        int right = options.getKeyCode(Canvas.RIGHT);
        options.keyPressed(left);
        assertEquals(0, GameMIDlet.score);
        Phone.paint(options);
        options.keyPressed(right);
        assertEquals(50, GameMIDlet.score);

        options.keyPressed(down);
        for (int i = 0; i < 7; i++) {
            options.keyPressed(right);
        }
        assertEquals(100, GameMIDlet.lastScore);
        for (int i = 0; i < 12; i++) {
            options.keyPressed(left);
        }
        assertEquals(0, GameMIDlet.lastScore);
        for (int i = 0; i < 3; i++) {
            options.keyPressed(right);
        }
        options.pointerPressed(380, 230);
        Phone.await(MenuScreen.class, 3000);
        assertEquals("30", Phone.record("AOT2", 1));
        assertEquals(30, GameMIDlet.score);
    }
}
