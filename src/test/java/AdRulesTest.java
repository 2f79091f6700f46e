import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** How replies of the ad servers become the ad shown after a game. */
public class AdRulesTest {

    @BeforeClass
    public static void menu() throws Exception {
        AdServer.start(18089);
        Phone.startToMenu();
    }

    @Before
    public void plainServer() {
        AdServer.noAd = false;
        AdServer.adText = "Play more games";
        AdServer.status = "OK";
        AdServer.images = true;
        AdCanvas2.adImage = null;
        AdCanvas2.adLink = "noAd";
    }

    static void load() throws InterruptedException {
        AdCanvas2.loadAd();
        Thread.sleep(1500);
    }

    @Test
    public void anAdWithEmptyTextShowsItsImage() throws Exception {
        AdServer.adText = "";
        load();
        assertEquals("", AdCanvas2.adText);
        assertNotNull(AdCanvas2.adImage);
        GameMIDlet.instance.showAd();
        Phone.paint(Phone.await(AdCanvas3.class, 2000));
    }

    @Test
    public void aFailedImageKeepsTheText() throws Exception {
        AdServer.adText = "Text only";
        AdServer.images = false;
        load();
        assertNull(AdCanvas2.adImage);
        assertEquals("Text only", AdCanvas2.adText);
        assertEquals("http://ads.example/click/ad?from=game&slot=1", AdCanvas2.adLink);
        GameMIDlet.instance.showAd();
        Phone.paint(Phone.await(AdCanvas3.class, 2000));
    }

    @Test
    public void aHouseAdStatusStillGivesTheInnerActiveAd() throws Exception {
        AdServer.noAd = true;
        AdServer.status = "House Ad";
        load();
        assertNotNull(AdCanvas2.adImage);
        assertEquals("http://m2m1.inner-active.mobi/click/ia", AdCanvas2.adLink);
    }
}
