import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 9: after a game the loaded ad shows; yes opens its link and returns to the menu, no returns. */
public class AdAfterGameTest {

    @Test
    public void adAfterAGame() throws Exception {
        AdServer.start(18089);
        GameScreen game = Phone.play(Phone.startToMenu(), 2, 2);
        // Quits only once the ad image has loaded, so the pause menu's quit leads to the ad screen
        // rather than straight to the menu.
        Phone.until(() -> AdCanvas2.adImage != null, 5000);
        Phone.quit(game);
        AdCanvas3 ad = Phone.await(AdCanvas3.class, 5000);
        Phone.paint(ad);
        ad.keyPressed(-5);
        Phone.await(MenuScreen.class, 5000);
        assertEquals("http://ads.example/click/ad?from=game&slot=1", Phone.opened(0));

        game = Phone.play((MenuScreen) Phone.current(), 2, 2);
        Phone.quit(game);
        Phone.await(AdCanvas3.class, 5000).keyPressed(-7);
        Phone.await(MenuScreen.class, 5000);
        // The right soft key ("no") opens nothing, so the only URL is still the first game's.
        assertEquals(1, Phone.opened.size());
        // Two ended games leave the stored count at 2.
        assertEquals("2", Preferences.getValue("launchCount"));
    }
}
