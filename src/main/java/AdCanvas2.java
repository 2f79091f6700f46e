/*
 * Fetches a banner ad or a house ad over HTTP on a background thread and publishes the result
 * through public static fields. loadAd and loadHouseAd each build a new full-screen canvas, whose
 * constructor records the screen size and replaces the static instance; they then set a mode and
 * start a thread whose run calls fetchAd or fetchHouseAd. Both fetchers send the MIDlet name, the
 * screen size and touch support as query parameters and read the reply as text. They pull a link,
 * a text and an image URL out of it with substring searches, then download the image with a second
 * request. A regular ad that fails to load falls back to AdCanvas.requestAds.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AdCanvas2 extends Canvas implements Runnable {

    /**
     * Read in full-screen mode by the constructor and sent as the h and w query parameters; each
     * new instance overwrites them.
     */
    private static int width;
    private static int height;
    /**
     * In run, 1 selects the regular ad and 2 the house ad; the default -1 matches no case, so run
     * does nothing.
     */
    private int mode = -1;
    /**
     * The most recently created canvas; the fetchers read hasPointerEvents from it.
     */
    private static AdCanvas2 instance;
    public static Image adImage = null;
    public static String adLink = "noAd";
    public static String adText = "";
    /**
     * Reset at the start of each regular load and set once the reply yields text or an image; run
     * checks it to decide whether to fall back.
     */
    private static boolean adLoaded = false;
    public static Image houseAdImage = null;
    public static String houseAdLink = "noAd";
    public static String houseAdText = "";
    private static boolean houseAdLoaded = false;

    /** Creates a new instance of AdCanvas2 */
    private AdCanvas2() {
        // Full-screen mode is set before the size is read, so width and height cover the whole
        // display rather than only the area left by a title or commands.
        setFullScreenMode(true);
        width = this.getWidth();
        height = this.getHeight();
        instance = this;
    }

    public static void loadAd() {
        // The constructor stores the new object in instance, so the result need not be kept here.
        new AdCanvas2();
        instance.mode = 1;
        Thread httpConn = new Thread(instance);
        httpConn.start();
    }

    public static void loadHouseAd() {
        new AdCanvas2();
        instance.mode = 2;
        Thread httpConn = new Thread(instance);
        httpConn.start();
    }

    public final void run() {
        switch (mode) {
            case 1:
                adLoaded = false;
                fetchAd();
                // In the fallback, AdCanvas.requestAds returns either a Vector with the image at
                // index 0 and the link at index 1, or null, in which case no ad is marked loaded.
                if (!adLoaded) {
                    Vector vec;
                    if ((vec = AdCanvas.requestAds(GameMIDlet.instance)) != null) {
                        adImage = (Image) vec.elementAt(0);
                        adLink = (String) vec.elementAt(1);
                        adText = "";
                        adLoaded = true;
                    }
                }
                break;
            case 2:
                houseAdLoaded = false;
                // House ads have no fallback; houseAdLoaded is reset and then left to
                // fetchHouseAd.
                fetchHouseAd();
        }
    }

    private static boolean fetchAd() {
        HttpConnection c = null;
        String aid = GameMIDlet.instance.getAppProperty("MIDlet-Name") + "";
        // Spaces in the name become underscores for the query, so a name of "My Game" is sent as
        // aid=My_Game; if the property is absent, concatenating null with an empty string yields
        // the text null.
        aid = replaceAll(aid, " ", "_");
        String adHeight = height + "";
        String adWidth = width + "";
        String url = "http://ads.example/adManager/ad.php?platform=j2me" + "&aid=" + aid +
                "&h=" + adHeight + "&w=" + adWidth + "&touch=" + instance.hasPointerEvents();
        InputStream is = null;

        int response = -1;
        System.out.println("requesting..." + url);
        try {
            c = (HttpConnection) Connector.open(url);

            c.setRequestMethod(HttpConnection.GET);
            response = c.getResponseCode();
            if (response == HttpConnection.HTTP_OK) {

                StringBuffer sb = new StringBuffer();
                int ch;

                is = c.openDataInputStream();
                // Each byte becomes one char, so the reply is parsed as single-byte text.
                while ((ch = is.read()) != -1) {
                    sb.append((char) ch);
                }
                System.out.println(sb.toString());
                adLink = extractLink(new String(sb));
                adText = extractText(new String(sb));
                // Non-empty text alone marks the ad loaded before the image is fetched; if the
                // image step then throws, the catch below clears adImage, which leaves a text-only
                // ad instead of an image from an earlier load.
                if (!adText.trim().equals("")) {
                    adLoaded = true;
                }
                adImage = extractImage(new String(sb));
                // Reaching this line means that the link, the text and the image were all
                // extracted.
                adLoaded = true;

            } else {
                System.out.println("Error in opening HTTP Connection. " + "Error#" + response);
            }
        } catch (Exception e) {
            if (adLoaded) {
                adImage = null;
            }

            System.out.println("error in conn:" + e);
        }

        // The stream and the connection are closed after both success and failure, and errors from
        // closing them are ignored.
        try {
            if (is != null) {
                is.close();
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception ex) {
        }
        return false;

    }

    /**
     * Follows the same flow as fetchAd, against the house ad endpoint and with no platform
     * parameter, and writes to the houseAd fields instead.
     */
    private static boolean fetchHouseAd() {
        HttpConnection c = null;
        String aid = GameMIDlet.instance.getAppProperty("MIDlet-Name") + "";
        aid = replaceAll(aid, " ", "_");
        String adHeight = height + "";
        String adWidth = width + "";
        String url = "http://ads.example/houseAd/nokia/ad.php?aid=" + aid +
                "&h=" + adHeight + "&w=" + adWidth + "&touch=" + instance.hasPointerEvents();
        InputStream is = null;

        int response = -1;
        System.out.println("requesting..." + url);
        try {
            c = (HttpConnection) Connector.open(url);

            c.setRequestMethod(HttpConnection.GET);
            response = c.getResponseCode();
            if (response == HttpConnection.HTTP_OK) {

                StringBuffer sb = new StringBuffer();
                int ch;

                is = c.openDataInputStream();
                while ((ch = is.read()) != -1) {
                    sb.append((char) ch);
                }
                System.out.println(sb.toString());
                houseAdLink = extractLink(new String(sb));
                houseAdText = extractText(new String(sb));
                if (!houseAdText.trim().equals("")) {
                    houseAdLoaded = true;
                }
                houseAdImage = extractImage(new String(sb));
                houseAdLoaded = true;

            } else {
                System.out.println("Error in opening HTTP Connection. " + "Error#" + response);
            }
        } catch (Exception e) {
            if (houseAdLoaded) {
                houseAdImage = null;
            }

            System.out.println("error in conn:" + e);
        }

        try {
            if (is != null) {
                is.close();
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception ex) {
        }
        return false;
    }

    private static String extractLink(String data) throws Exception {
        // A reply that contains No Ad anywhere aborts with an exception, which the catch of the
        // calling fetcher handles.
        if (data.indexOf("No Ad") != -1) {
            throw new Exception("no Ad");
        }

        // If <a is absent, indexOf returns -1 and the href search starts from the beginning,
        // because a negative start index is treated as 0.
        int index = data.indexOf("<a");
        index = data.indexOf("href=", index);
        // Offset 6 skips the six characters href=" so that the link runs from just after the
        // opening quote to the next quote; <a href="x?a=1&amp;b=2"> yields x?a=1&b=2 after the
        // entity is replaced.
        int index2 = data.indexOf("\"", index + 6);
        String link = data.substring(index + 6, index2);
        String link2 = replaceAll(link, "&amp;", "&");
        return link2;
    }

    private static String extractText(String data) throws Exception {
        if (data.indexOf("No Ad") != -1) {
            throw new Exception("no Ad");
        }
        int index = data.indexOf("<text");
        index = data.indexOf("value=", index);
        // Offset 7 skips value=" (seven characters); value="" puts the closing quote right at
        // index + 7 and returns an empty string, while value="Hi" returns Hi.
        int index2 = data.indexOf("\"", index + 7);
        if ((index + 7) == index2) {
            return "";
        }
        String text = data.substring(index + 7, index2);
        return text;
    }

    private static String replaceAll(String source, String pattern, String replacement) {
        int i = 0;
        StringBuffer buffer = new StringBuffer();

        int index;

        // Replacement text is never rescanned; replacing "&amp;" in "a&amp;amp;b" gives "a&amp;b".
        while ((index = source.indexOf(pattern, i)) >= 0) {
            // i marks where the unconsumed text starts; the text between the previous match and
            // this one is copied, followed by the replacement.
            buffer.append(source.substring(i, index));
            buffer.append(replacement);
            i = index + pattern.length();
        }

        // The tail after the last match is appended, so a source with no match comes back as an
        // equal string.
        buffer.append(source.substring(i));
        return buffer.toString();
    }

    private static Image extractImage(String data) throws Exception {
        if (data.indexOf("No Ad") != -1) {
            throw new Exception("no Ad");
        }

        int index = data.indexOf("<img");
        index = data.indexOf("src=", index);
        // Offset 5 skips src=" ; an empty src="" is reported as no ad, so no download is
        // attempted.
        int index2 = data.indexOf("\"", index + 5);
        if ((index + 5) == index2) {
            throw new Exception("no Ad");
        }
        String url = data.substring(index + 5, index2);
        // The image URL is fetched with a second connection, and any failure there propagates to
        // the catch of the calling fetcher.
        return downloadImage(url);
    }

    private static Image downloadImage(String url) throws Exception {
        HttpConnection iconno = null;
        DataInputStream input = null;
        try {
            iconno = (HttpConnection) Connector.open(url);
            //gets inputstream from the server.
            input = new DataInputStream(iconno.openInputStream());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // Copies the body in chunks of up to 1024 bytes until end of stream, so no content
            // length is needed.
            while ((n = input.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            byte[] bt = out.toByteArray();

            //Image to be used.
            Image img = Image.createImage(bt, 0, bt.length);
            return img;
        } finally {
            // The finally block runs on success and on exception, closing the connection first and
            // then the stream.
            if (iconno != null) {
                iconno.close();
            }
            if (input != null) {
                input.close();
            }
        }
    }


    /**
     * Nothing is drawn; in this code the canvas serves only to read the screen size and touch
     * support.
     */
    protected final void paint(Graphics g) {
    }
}
