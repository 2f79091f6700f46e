import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 4: the exit completes a map, saves progress and loads the next; after the last map the closing story and the menu. */
public class LevelCompleteTest {

    /** Walks right, jumps the gap at x 600 and walks on until the exit starts the walk-off. */
    static void walkToTheExit(GameScreen game) throws Exception {
        Phone.until(() -> GameScreen2.actionReady, 3000);
        game.keyPressed(Canvas.KEY_NUM6);
        // Stopping at 560 leaves room to take off before the gap at 600.
        Phone.until(() -> Phone.worldX() >= 560, 15000);
        // KEY_NUM3 jumps right, clearing the gap the player would otherwise fall into.
        game.keyPressed(Canvas.KEY_NUM3);
        Phone.until(() -> game.loading, 20000);
    }

    @Test
    public void exitSavesProgressLoadsTheNextMapAndEndsAfterTheLast() throws Exception {
        GameScreen game = Phone.play(Phone.startToMenu(), 8, 8);
        // map 8 scrolls by itself
        int scroll = GameScreen2.tileMap.scrollX;
        Phone.until(() -> GameScreen2.tileMap.scrollX > scroll + 20, 2000);
        walkToTheExit(game);
        Phone.until(() -> GameScreen2.levelNumber == 9 && !game.loading, 20000);
        // Progress is record 2 of AOT2, holding the next map's number as text.
        assertEquals("9", Phone.record("AOT2", 2));
        assertEquals(9, GameMIDlet.unlockedMaps);
        assertTrue(GameScreen2.backgroundImage != null);

        // Map 9 is the last; its exit leads through the closing story to the menu and stops the
        // game.
        walkToTheExit(game);
        Phone.await(MenuScreen.class, 60000);
        assertTrue(!game.running);
    }
}
