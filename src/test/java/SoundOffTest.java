import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 1: the right soft key ("no") on the sound prompt turns sound off and leads to the menu. */
public class SoundOffTest {

    @Test
    public void noTurnsSoundOff() throws Exception {
        Phone.start(400, 240);
        ((SoundPromptCanvas) Phone.current()).keyPressed(-7);
        Phone.await(MenuScreen.class, 5000);
        // "No" sets the live volume to 0 but leaves the stored setting at 50.
        assertEquals(0, GameMIDlet.volume);
        assertEquals(50, GameMIDlet.volumeSetting);
    }
}
