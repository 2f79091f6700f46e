import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 13: the menu's right soft key opens the Facebook page and quits. */
public class FacebookTest {

    @Test
    public void rightSoftKeyOpensThePageAndQuits() throws Exception {
        // The right soft key opens the page and ends the MIDlet at once, with no prompt in
        // between.
        Phone.startToMenu().keyPressed(-7);
        assertEquals("http://studio.example/fb/facebook.php", Phone.opened(0));
        assertTrue(Phone.ended());
    }
}
