import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: the sound prompt; select keeps the stored volume and leads to the menu with its walking figure. */
public class StartTest {

    @Test
    public void yesKeepsTheStoredVolumeAndShowsTheMenu() throws Exception {
        Phone.start(400, 240);
        SoundPromptCanvas prompt = (SoundPromptCanvas) Phone.current();
        Phone.paint(prompt);
        prompt.keyPressed(-5);
        MenuScreen menu = Phone.await(MenuScreen.class, 5000);
        assertEquals(50, GameMIDlet.volume);
        assertEquals("50", Phone.record("AOT2", 1));
        assertEquals("1", Phone.record("AOT2", 2));
        int x = menu.playerX;
        // The figure must move over 5 pixels right within 2 seconds, proving the menu animates.
        Phone.until(() -> menu.playerX > x + 5, 2000);
        assertTrue(menu.showPlayer);
        Phone.paint(menu);
    }
}
