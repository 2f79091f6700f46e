import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 2: New Game shows loading, the level-1 story and the world intro, then play: walk, jump, scroll, HUD, touch. */
public class NewGameTest {

    @Test
    public void newGamePlaysTheStoryThenWalksJumpsAndScrolls() throws Exception {
        MenuScreen menu = Phone.startToMenu();
        menu.keyPressed(-5);
        GameScreen game = Phone.await(GameScreen.class, 5000);
        assertTrue(game.loading);
        // New Game always starts at map 1.
        assertEquals(1, GameMIDlet.startMap);
        // The 60 s cover loading, the story and the world intro.
        Phone.until(() -> GameScreen2.gameActive && !game.loading, 60000);
        assertEquals("Pause", game.state);
        assertEquals(2, GameScreen2.lives);
        assertEquals(50, GameScreen2.energy);
        Phone.paint(game);

        // land on the ground, then walk right with the touch button: the player walks to a third of the screen, then the map scrolls
        Phone.until(() -> GameScreen2.actionReady, 3000);
        // This touch holds right until it is released.
        game.pointerPressed(120, 200);
        assertTrue(GameScreen2.rightHeld);
        Phone.until(() -> GameScreen2.tileMap.scrollX > 0, 8000);
        // 133 is a third of the 400-pixel width; it may be 4 pixels off because scrolling starts
        // mid-step.
        assertEquals(133, GameScreen2.player.getBounds().left, 4);
        game.pointerReleased(120, 200);
        assertTrue(!GameScreen2.rightHeld);

        // jump: the player rises, then lands again
        int ground = GameScreen2.player.getBounds().top;
        game.keyPressed(Canvas.KEY_NUM2);
        // A jump rises more than 60 pixels; coming back within 10 of the ground counts as landed.
        Phone.until(() -> GameScreen2.player.getBounds().top < ground - 60, 2000);
        Phone.until(() -> GameScreen2.actionReady && GameScreen2.player.getBounds().top >= ground - 10, 4000);
        Phone.paint(game);
    }
}
