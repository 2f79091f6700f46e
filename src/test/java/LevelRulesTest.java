import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 3: pickups on the walk, death by falling and by running out of energy, respawn, and game over. */
public class LevelRulesTest {

    @Test
    public void pickupsDeathsRespawnAndGameOver() throws Exception {
        GameScreen game = Phone.play(Phone.startToMenu(), 2, 2);
        Phone.until(() -> GameScreen2.actionReady, 3000);
        game.keyPressed(Canvas.KEY_NUM6);
        Phone.until(() -> Phone.worldX() > 420, 10000);
        // By x 420 the walk has collected 4 coins and 20 energy, with no life lost.
        assertEquals(4, GameScreen2.coins);
        assertEquals(70, GameScreen2.energy);
        assertEquals(3, GameScreen2.lives);

        // the gap at x 600: the player falls, the life-lost screen shows, and it respawns at the spawn point
        Phone.until(() -> GameScreen2.paused, 10000);
        // The respawnPending flag has to clear as well, or the checks below would run before the
        // respawn.
        Phone.until(() -> !GameScreen2.paused && !game.loading && !GameScreen2.respawnPending, 20000);
        assertEquals(2, GameScreen2.lives);
        assertEquals(50, GameScreen2.energy);
        // The respawn puts the player at x 50 with a full 50 energy.
        assertEquals(50, GameScreen2.player.getBounds().left);

        // no energy left: the death animation, then a life is lost
        GameScreen2.energy = 0;
        // Zero energy is picked up by the running game; the long wait covers the death animation.
        Phone.until(() -> GameScreen2.lives == 1 && !game.loading && !GameScreen2.respawnPending, 15000);

        // the last lives: "game over", and the next select goes back to the menu
        for (int lives = 0; lives >= -1; lives--) {
            final int left = lives;
            // Each drop below the map costs a life; at -1 the game ends without a respawn, so
            // respawnPending is not awaited then.
            GameScreen2.player.setPosition(100, 300);
            Phone.until(() -> GameScreen2.lives == left && !game.loading && (left < 0 || !GameScreen2.respawnPending), 20000);
        }
        Phone.until(() -> "game over".equals(game.message), 5000);
        assertTrue(GameScreen2.gameEnded);
        Phone.paint(game);
        game.keyPressed(-5);
        Phone.await(MenuScreen.class, 5000);
    }
}
