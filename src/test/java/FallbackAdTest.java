import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 11: when ads.example has no ad, the inner-active request supplies it and its client id is kept; no house ad means a straight exit. */
public class FallbackAdTest {

    @Test
    public void innerActiveAdWhenAdsExampleHasNone() throws Exception {
        // Set before start, so even the first request gets no ad from ads.example.
        AdServer.noAd = true;
        AdServer.start(18089);
        GameScreen game = Phone.play(Phone.startToMenu(), 2, 2);
        Phone.until(() -> AdCanvas2.adImage != null, 5000);
        assertEquals("http://m2m1.inner-active.mobi/click/ia", AdCanvas2.adLink);
        // The inner-active client id is kept as record 1 of this store.
        assertEquals("client1", Phone.record("Example_PlatformGame_IA", 1));
        assertEquals("noAd", AdCanvas2.houseAdLink);
        Phone.quit(game);
        Phone.await(AdCanvas3.class, 5000).keyPressed(-5);
        assertEquals("http://m2m1.inner-active.mobi/click/ia", Phone.opened(0));

        MenuScreen menu = Phone.await(MenuScreen.class, 5000);
        // One UP from the first row reaches Exit; with no house ad, select ends the MIDlet
        // directly.
        Phone.press(menu, javax.microedition.lcdui.Canvas.UP, 1);
        menu.keyPressed(-5);
        assertTrue(Phone.ended());
    }
}
