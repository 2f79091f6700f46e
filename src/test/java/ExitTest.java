import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 10: Exit shows the house ad; yes opens its link, and the app quits through VservManager.showAtEnd. */
public class ExitTest {

    @Test
    public void exitShowsTheHouseAdThenQuits() throws Exception {
        AdServer.start(18089);
        MenuScreen menu = Phone.startToMenu();
        // Waits for the house ad; without one, Exit quits at once, as FallbackAdTest shows.
        Phone.until(() -> AdCanvas2.houseAdImage != null, 5000);
        // UP from the first row wraps round to Exit.
        Phone.press(menu, javax.microedition.lcdui.Canvas.UP, 1);
        menu.keyPressed(-5);
        GameOverCanvas houseAd = Phone.await(GameOverCanvas.class, 5000);
        Phone.paint(houseAd);
        houseAd.keyPressed(-5);
        assertEquals("http://ads.example/click/house?from=game&slot=1", Phone.opened(0));
        assertTrue(Phone.ended());
    }
}
