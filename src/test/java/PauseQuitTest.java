import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 5: select and the pause icon pause and resume; the pause menu's quit and "sure to quit?" end the game. */
public class PauseQuitTest {

    @Test
    public void pauseResumeAndBothWaysToQuit() throws Exception {
        MenuScreen menu = Phone.startToMenu();
        GameScreen game = Phone.play(menu, 2, 2);
        game.keyPressed(-5);
        assertEquals("Resume", game.state);
        assertTrue(!GameScreen2.gameActive);
        game.keyPressed(-5);
        assertEquals("Pause", game.state);
        assertTrue(GameScreen2.gameActive);

        // The pause icon sits at the top right; in the pause menu (200, 110) is Resume and (200,
        // 145) is Quit.
        game.pointerPressed(380, 20);
        assertEquals("Resume", game.state);
        game.pointerPressed(200, 110);
        assertTrue(GameScreen2.gameActive);

        // Losing the screen pauses the game, and getting it back leaves it paused.
        game.hideNotify();
        assertEquals("Resume", game.state);
        game.showNotify();
        game.pointerPressed(200, 145);
        Phone.await(MenuScreen.class, 5000);
        assertTrue(!game.running);

        // the right soft key asks "sure to quit?"; a second press goes back to the game, select confirms
        GameScreen second = Phone.play((MenuScreen) Phone.current(), 2, 2);
        second.keyPressed(-7);
        // The message ends with a space.
        assertEquals("sure to quit? ", second.message);
        second.keyPressed(-7);
        assertTrue(GameScreen2.gameActive);
        // A third press asks again; select confirms with "game over", and one more select goes to
        // the menu.
        second.keyPressed(-7);
        second.keyPressed(-5);
        assertEquals("game over", second.message);
        assertTrue(GameScreen2.gameEnded);
        second.keyPressed(-5);
        Phone.await(MenuScreen.class, 5000);
    }
}
