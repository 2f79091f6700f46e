/*
 * Options is two rows down the menu. LEFT switches sound off, setting volume to 0, and RIGHT
 * switches it back on at 50.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 7: sound on and off, the volume in steps of 10 within 0 to 100, saved to AOT2 record 1 on back. */
public class OptionsTest {

    @Test
    public void soundSwitchVolumeBoundsAndSave() throws Exception {
        MenuScreen menu = Phone.startToMenu();
        Phone.press(menu, Canvas.DOWN, 2);
        menu.keyPressed(-5);
        OptionsCanvas options = Phone.await(OptionsCanvas.class, 3000);
        Phone.press(options, Canvas.LEFT, 1);
        assertEquals(0, GameMIDlet.volume);
        Phone.paint(options);
        Phone.press(options, Canvas.RIGHT, 1);
        assertEquals(50, GameMIDlet.volume);

        // On the volume row, seven steps of 10 stop at 100 and twelve steps down stop at 0. Three
        // steps up give 30. Touching near the bottom-right corner goes back, which saves "30" as
        // AOT2 record 1 and sets volume to 30.
        Phone.press(options, Canvas.DOWN, 1);
        Phone.press(options, Canvas.RIGHT, 7);
        assertEquals(100, GameMIDlet.volumeSetting);
        Phone.press(options, Canvas.LEFT, 12);
        assertEquals(0, GameMIDlet.volumeSetting);
        Phone.press(options, Canvas.RIGHT, 3);
        options.pointerPressed(380, 230);
        Phone.await(MenuScreen.class, 3000);
        assertEquals("30", Phone.record("AOT2", 1));
        assertEquals(30, GameMIDlet.volume);
    }
}
