/*
 * Checks how replies from the local AdServer fill AdCanvas2's static ad fields and the ad screen
 * shown after a game, then checks GifDecoder on hand-built GIF streams. The server and the menu
 * are started once for the class. Before each test, the server switches and the ad fields are
 * reset. Each test then calls AdCanvas2.loadAd and waits a fixed time for the reply, because the
 * request runs on another thread. Tests that show the ad screen also paint it, so drawing runs
 * with whatever fields were loaded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** How replies of the ad servers become the ad shown after a game. */
public class AdRulesTest {

    /**
     * Runs once, so every test shares one running MIDlet and one server on port 18089.
     */
    @BeforeClass
    public static void menu() throws Exception {
        AdServer.start(18089);
        Phone.startToMenu();
    }

    /**
     * Each test starts from a reply with text and images. An adLink of "noAd" marks that nothing
     * has loaded yet, and the no-ad test expects it to stay that way.
     */
    @Before
    public void plainServer() {
        AdServer.noAd = false;
        AdServer.adText = "Play more games";
        AdServer.status = "OK";
        AdServer.images = true;
        AdCanvas2.adImage = null;
        AdCanvas2.adLink = "noAd";
    }

    /**
     * loadAd returns before the reply arrives, so the 1.5 s sleep assumes the local server answers
     * within that time.
     */
    static void load() throws InterruptedException {
        AdCanvas2.loadAd();
        Thread.sleep(1500);
    }

    @Test
    public void anAdWithEmptyTextShowsItsImage() throws Exception {
        // An empty text must not stop the image from loading, and the ad screen must still paint
        // with "" as its text.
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
        // With images switched off, the text and click link are still taken, but adImage stays
        // null, so painting has to cope with having no image.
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
        // When the first server reports no ad, the fallback request supplies the ad, and a "House
        // Ad" status there still sets both image and link.
        AdServer.noAd = true;
        AdServer.status = "House Ad";
        load();
        assertNotNull(AdCanvas2.adImage);
        assertEquals("http://m2m1.inner-active.mobi/click/ia", AdCanvas2.adLink);
    }

    @Test
    public void anInnerActiveReplyWithoutAnAdEndsTheRequest() throws Exception {
        AdServer.noAd = true;
        AdServer.status = "No Ad";
        load();
        // Waits until no thread's stack is inside AdCanvas.requestAds, so the request has ended
        // before checking that nothing was set.
        Phone.until(() -> Thread.getAllStackTraces().values().stream().noneMatch(s -> Arrays.toString(s).contains("AdCanvas.requestAds")), 3000);
        assertNull(AdCanvas2.adImage);
        assertEquals("noAd", AdCanvas2.adLink);
    }

    /**
     * Takes ints so values above 127, such as 255, can be written plainly; the cast to byte keeps
     * the low eight bits. The returned status is 1 for the truncated stream below and 0 for the
     * complete one.
     */
    static int decode(GifDecoder decoder, int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        return decoder.decode(new DataInputStream(new ByteArrayInputStream(data)));
    }

    @Test
    public void gifFramesOfAnAnimatedAd() {
        // a 1x1 GIF whose two-colour table (red, blue) breaks off after its first colour
        assertEquals(1, decode(new GifDecoder(), 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0x80, 0, 0, 255, 0, 0));

        // frame 1: a red pixel, restored to the background after it; frame 2: the transparent colour there
        GifDecoder decoder = new GifDecoder();
        assertEquals(0, decode(decoder, 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0x80, 0, 0, 255, 0, 0, 0, 0, 255,
                0x21, 0xF9, 4, 0x09, 0, 0, 1, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 0x01, 0,
                0x21, 0xF9, 4, 0x09, 0, 0, 1, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x4C, 0x01, 0, 0x3B));
        // getRGB gives ARGB, so 0xFFFF0000 is opaque red. The unsigned shift by 24 leaves only the
        // alpha byte, and 0 means transparent.
        int[] pixel = new int[1];
        decoder.getFrame(0).getRGB(pixel, 0, 1, 0, 0, 1, 1);
        assertEquals(0xFFFF0000, pixel[0]);
        decoder.getFrame(1).getRGB(pixel, 0, 1, 0, 0, 1, 1);
        assertEquals(0, pixel[0] >>> 24);
    }
}
