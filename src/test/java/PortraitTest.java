/*
 * Starts the emulator at 240 by 400, so the MIDlet sets portrait. While portrait, the menu paints
 * black at its corner. Calling sizeChanged with 400 by 240 brings back the blue 0x5a96dc
 * background. Options reacts the same way to both sizes. A running game turned to portrait pauses
 * with the state "Resume" and paints black. Once landscape returns, the game is no longer
 * suspended and portrait is cleared.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 12: a 240-wide screen shows "Please switch to landscape view" and the menu ignores input; turning back restores it. */
public class PortraitTest {

    @Test
    public void portraitPromptOnEveryScreen() throws Exception {
        Phone.start(240, 400);
        ((SoundPromptCanvas) Phone.current()).keyPressed(-5);
        MenuScreen menu = Phone.await(MenuScreen.class, 5000);
        assertTrue(GameMIDlet.portrait);
        assertEquals(0, Phone.pixel(menu, 0, 0));
        Phone.press(menu, Canvas.DOWN, 1);
        assertEquals(1, Phone.field(menu, "menuIndex"));

        menu.sizeChanged(400, 240);
        assertEquals(0x5a96dc, Phone.pixel(menu, 0, 0));
        Phone.press(menu, Canvas.DOWN, 2);
        menu.keyPressed(-5);
        OptionsCanvas options = Phone.await(OptionsCanvas.class, 3000);
        options.sizeChanged(240, 400);
        assertEquals(0, Phone.pixel(options, 10, 10));
        options.sizeChanged(400, 240);
        assertEquals(0x5a96dc, Phone.pixel(options, 10, 10));
        options.keyPressed(-7);

        menu = Phone.await(MenuScreen.class, 3000);
        assertTrue(GameMIDlet.portrait);
        // The menu is turned to landscape before play, since it still reports portrait after
        // Options.
        menu.sizeChanged(400, 240);
        GameScreen game = Phone.play(menu, 2, 2);
        game.sizeChanged(240, 400);
        assertEquals("Resume", game.state);
        assertEquals(0, Phone.pixel(game, 0, 0));
        game.sizeChanged(400, 240);
        assertTrue(!game.suspended && !GameMIDlet.portrait);
    }
}
