/*
 * Requests an ad from a remote ad server for a MIDlet, then loads the ad's image and hands it to
 * AdCanvas. The constructor reads targeting and connection settings from application properties,
 * and requestAd passes the work to an InitThread. buildAndLoadAd builds the query URL, fetches the
 * reply over HttpConnection or a raw socket, and parses the status, client id, click URL and image
 * URL from it. It then stores the client id in a record store and fetches the image according to
 * adType. Socket fetches share static per-host connections that stay open across requests and are
 * dropped by closeSocket whenever a request yields nothing.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class AdRequest {

    private MIDlet midlet;
    /**
     * Client id read from the record store named by appId, or "-1" when none could be read; it is
     * sent as the cid parameter.
     */
    private String storedClientId;
    private String clientVersion;
    private String sdkVersion;
    private String distId;
    private String appId;
    private int height;
    private int width;
    private boolean testMode;
    private boolean useSocket;
    private int age;
    private String gender;
    private String keywords;
    private String gpsCoordinates;
    private String imei;
    private String location;
    private String msisdn;
    /**
     * Chooses how the image is fetched and delivered: 1 stores it in AdCanvas.adResults, 2 shows
     * AdCanvas; any other value fetches no image.
     */
    private int adType;

    private String requestUrl;

    private String adUrl;
    private Image adImage;

    /**
     * Text between the "Error=" marker and the next quote in the last reply, such as "OK" or
     * "House Ad".
     */
    private String adResponseStatus;
    private String responseBody;
    /**
     * Values set here: 0 initially, 1 when the reply reports no ad, 2 when the worker thread could
     * not start, 3 for a house ad.
     */
    private int adStatus;

    /**
     * These connections and streams are static, so every AdRequest shares one connection to the
     * main host and one to the cdn host; they are opened lazily and cleared together by
     * closeSocket.
     */
    private static SocketConnection socketConn = null;
    private static SocketConnection cdnSocketConn = null;
    private static DataOutputStream outStream = null;
    private static DataOutputStream cdnOutStream = null;
    private static DataInputStream inStream = null;
    private static DataInputStream cdnInStream = null;
    private static InputStreamReader reader = null;
    private static InputStreamReader cdnReader = null;
    /**
     * Host part of the request URL, derived in the constructor; an image URL containing it is
     * fetched over the main-host socket instead of the cdn one.
     */
    private String host;
    private String cdnDomain;
    private String cdnHost;
    private String socketHost;
    GifDecoder gifDecoder;
    private String[] supportedContentTypes;
    /**
     * Static, so each GIF check overwrites the result of the previous one for all instances.
     */
    private static boolean gifSupported;


    /**
     * Every property goes through replaceAll, so a missing property arrives as "" rather than
     * null; width and height are sent as the h and w parameters.
     */
    public AdRequest(MIDlet midlet, int width, int height) {

        adType = 0;
        sdkVersion = "1.0.5";
        clientVersion = "2.0.1-J2ME-" + sdkVersion;
        adStatus = 0;
        distId = "";
        testMode = false;
        useSocket = false;
        age = -1;
        gender = "";
        keywords = "";
        gpsCoordinates = "";
        imei = "";
        location = "";
        msisdn = "";



        this.midlet = midlet;

        appId = replaceAll(midlet.getAppProperty("IA-X-appID"), " ", "");

        distId = (replaceAll(midlet.getAppProperty("IA-X-distID"), " ", ""));
        // An absent or blank distribution id falls back to "551".
        if (distId == null || "".equals(distId)) {
            distId = "551";
        }

        try {
            // Only the integer 1 turns test mode on; a missing or non-numeric value throws, and
            // the catch leaves it off.
            int i = Integer.parseInt(midlet.getAppProperty("IA-X-test"));
            if (i == 1) {
                testMode = true;
            } else {
                testMode = false;
            }
        } catch (Exception e) {
            testMode = false;
        }

        gender = replaceAll(midlet.getAppProperty("IA-X-gender"), " ", "");

        String ageStr = replaceAll(midlet.getAppProperty("IA-X-age"), " ", "");
        // ageStr is never null here, because replaceAll maps null to "". A missing or unparseable
        // age becomes 0, which buildAndLoadAd leaves out, since it sends only 1 to 120.
        if (ageStr != null & !ageStr.equals("")) {
            try {
                age = Integer.parseInt(ageStr);
            } catch (Exception e) {
                age = 0;
            }
        } else {
            age = 0;
        }

        // Only the eight listed spellings are kept; any other non-empty gender is cleared so it is
        // not sent.
        if (gender != null && !gender.equals("") && !gender.equals("female") && !gender.equals("Female") && !gender.equals("f") &&
                !gender.equals("F") && !gender.equals("male") && !gender.equals("Male") && !gender.equals("m") && !gender.equals("M")) {
            gender = "";
        }

        keywords = replaceAll(midlet.getAppProperty("IA-X-keywords"), " ", "");

        gpsCoordinates = replaceAll(midlet.getAppProperty("IA-X-gpsCoordinates"), " ", "");

        imei = replaceAll(midlet.getAppProperty("IA-X-imei"), " ", "");

        location = replaceAll(midlet.getAppProperty("IA-X-location"), " ", "");

        msisdn = replaceAll(midlet.getAppProperty("IA-X-msisdn"), " ", "");


        String urlString = "http://" + "m2m2.inner-active.mobi/simpleM2M/clientRequestAd?";
        host = urlString.substring(7);
        int idx = host.indexOf("/");
        if (idx != -1) {
            host = host.substring(0, idx);
            socketHost = host + ":80";
            cdnDomain = host.substring(4);
            cdnHost = "cdn1" + cdnDomain + ":80";

        }

        try {
            // A value of 1 routes text and image fetches through raw sockets; anything else, or a
            // parse failure, uses HttpConnection.
            int i = Integer.parseInt(midlet.getAppProperty("IA-X-connection"));
            if (i == 1) {
                useSocket = true;
            } else {
                useSocket = false;
            }
        } catch (Exception e) {
            useSocket = false;
        }


        this.width = width;
        this.height = height;
    }



    public final String getAdUrl() {
        return adUrl;
    }

    public final Image getAdImage() {
        return adImage;
    }

    protected final void setAdImage(Image image) {
        adImage = image;
    }

    public final int getAdStatus() {
        return adStatus;
    }

    /**
     * The thread does the network work, so this returns at once. If creating or starting it
     * throws, status 2 is set and the AdCanvas waiter is woken so it does not wait forever.
     */
    public final void requestAd(boolean full) {
        try {            
            final InitThread initThread = new InitThread(this, full);
            initThread.start();
        } catch (Exception e) {
            adStatus = 2;
            AdCanvas.getInstance().notifyWaiter();
        }
    }

    private String loadStoredClientId() {
        final String name = appId;
        String cid = "-1";
        try {
            // The store is created if absent. Record 1 is read only when the store holds exactly
            // one record, and any exception leaves the result at "-1".
            RecordStore rs = RecordStore.openRecordStore(name, true);
            if (rs.getNumRecords() == 1) {
                byte[] cidBytes = new byte[rs.getRecordSize(1)];
                int resLen = rs.getRecord(1, cidBytes, 0);
                cid = new String(cidBytes, 0, resLen);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
        return cid;
    }

 
    /**
     * Performs a GET over HttpConnection. A non-200 code closes the connection and throws. The
     * body is read into a buffer that grows by 10 KB steps. It is synchronized with the other
     * fetch methods, so one instance runs one fetch at a time.
     */
    private synchronized byte[] fetchHttpBytes(String requestUrl) throws IOException {

        HttpConnection hc = null;
        InputStream is = null;
        byte[] content = null;

        hc = (HttpConnection) Connector.open(requestUrl, Connector.READ_WRITE);
        hc.setRequestMethod(HttpConnection.GET);

        // Check return code
        int result = hc.getResponseCode();
        if (result != HttpConnection.HTTP_OK) {
            hc.close();
            throw new IOException("HTTP response code: " + result);
        }

        is = ((InputConnection) hc).openInputStream();

        boolean unknownLen = false;
        int len = (int) ((ContentConnection) hc).getLength();
        ((ContentConnection) hc).getType();

        // A missing or zero length switches to unknown-length mode. The buffer then starts at 10
        // KB and grows by 10 KB each time it fills until read returns -1, and the array comes back
        // at its full capacity, so it can end with zero bytes past the data.
        if (len <= 0) {
            len = 10 * 1024;
            unknownLen = true;
        }

        // Could be wrong if the server does not write the correct number of
        // bytes--but it's a kind of quick-and-dirty example anyway.
        int actual = 0;
        int bytesread = 0;
        int chunk = 10 * 1024;
        // With a known length the first buffer holds at most 10 KB. For 25000 bytes it grows 10240
        // to 20480 to 25000, and the loop ends once actual reaches len.
        content = new byte[unknownLen || len <= chunk ? len : chunk];
        while ((bytesread != -1)) {
            bytesread = is.read(content, actual, content.length - actual);
            if (bytesread > 0) {
                actual += bytesread;
            }
            if (unknownLen) {
                if (actual == content.length) {
                    byte[] nc = new byte[content.length + chunk];
                    System.arraycopy(content, 0, nc, 0, content.length);
                    content = nc;
                    len += chunk;
                } else {
                    len = content.length - actual;
                }
            } else {
                if (actual == len) {
                    bytesread = -1;
                } else if (actual == content.length) {
                    byte[] nc = new byte[len - content.length > chunk ? content.length + chunk : len];
                    System.arraycopy(content, 0, nc, 0, content.length);
                    content = nc;
                }
            }
        }

        // Clean up.
        if (is != null) {
            is.close();
        }
        if (hc != null) {
            hc.close();
        }

        return content;
    }

    /**
     * Replaces each occurrence of find from left to right, for example "a b c" with " " and ""
     * gives "abc". Null input gives "", which the constructor relies on for missing properties.
     */
    private static String replaceAll(String str, String find, String replace) {
        // if this is still null...
        if (str == null) {
            return "";
        }

        int currIdx;
        StringBuffer result = new StringBuffer();

        while ((currIdx = str.indexOf(find)) != -1) {
            result.append(str.substring(0, currIdx) + replace);
            str = str.substring(currIdx + find.length());
        }
        result.append(str);
        return result.toString();
    }


    /**
     * Sends an HTTP/1.1 GET with the full URL and a Host header over the shared keep-alive socket
     * for the main host or the cdn host. It reads the header one character at a time, then reads
     * the body by Content-Length. It returns null on any non-200 status, an interruption or a read
     * timeout, and the finally block then drops that host's connection so the next call
     * reconnects.
     */
    private synchronized byte[] fetchSocketBytes(String url, boolean cdn) throws IOException {

        byte[] content = null;

        final StringBuffer header = new StringBuffer(150000);

        StringBuffer socketReqBuff;
        byte[] socketReqBytes;
        
        int contentLength = 0;

        try {
            if (!cdn) {
                if (socketConn == null) {
                    // The third argument asks for timeout exceptions, which surface as the
                    // InterruptedIOException caught below.
                    socketConn = (SocketConnection) Connector.open("socket://" + socketHost, Connector.READ_WRITE, true);
                    // Enable keep-alive on the socket.
                    socketConn.setSocketOption(SocketConnection.KEEPALIVE, 2);

                    outStream = ((OutputConnection) socketConn).openDataOutputStream();
                }

                // Assemble the HTTP GET request
                socketReqBuff = new StringBuffer(500);
                socketReqBuff.append("GET ").append(url).append(" HTTP/1.1\r\n").append("Host: ").append(socketHost).append("\r\n\r\n");

                socketReqBytes = socketReqBuff.toString().getBytes();

                // Send the request
                outStream.write(socketReqBytes);
                outStream.flush();

                // Obtain the input stream and server response code
                if (inStream == null || reader == null) {
                    inStream = new DataInputStream(((InputConnection) socketConn).openInputStream());
                    reader = new InputStreamReader(inStream);
                }
            } else {
                if (cdnSocketConn == null) {
                    cdnSocketConn = (SocketConnection) Connector.open("socket://" + cdnHost, Connector.READ_WRITE, true);
                    // Enable keep-alive on the socket.
                    cdnSocketConn.setSocketOption(SocketConnection.KEEPALIVE, 2);

                    cdnOutStream = ((OutputConnection) cdnSocketConn).openDataOutputStream();
                }

                // Assemble the HTTP GET request
                socketReqBuff = new StringBuffer(500);
                socketReqBuff.append("GET ").append(url).append(" HTTP/1.1\r\n").append("Host: ").append(cdnHost).append("\r\n\r\n");

                socketReqBytes = socketReqBuff.toString().getBytes();

                // Send the request
                cdnOutStream.write(socketReqBytes);
                cdnOutStream.flush();

                // Obtain the input stream and server response code
                if (cdnInStream == null || cdnReader == null) {
                    cdnInStream = new DataInputStream(((InputConnection) cdnSocketConn).openInputStream());
                    cdnReader = new InputStreamReader(cdnInStream);
                }
            }

            int a = 0;
            while (a != -1) {
                if (!cdn) {
                    a = reader.read();
                } else {
                    a = cdnReader.read();
                }

                header.append((char) a);
                // The header is complete once the blank line arrives.
                if (header.toString().indexOf("\r\n\r\n") > 0) {
                    // split advances only one character past each match, so every line after the
                    // first starts with "\n". For "X\r\nY\r\n\r\n" it gives "X", "\nY", "\n",
                    // "\n", and the contains-style checks below still match.
                    Vector headerLines = split(header.toString(), "\r\n");
                    for (int i = 0;
                            i < headerLines.size();
                            i++) {
                        if (headerLines.elementAt(i).toString().indexOf("Content-Length") >= 0) {
                            // The value starts after the 15 characters of "Content-Length:", and
                            // trim removes the leading space and newline, so "\nContent-Length:
                            // 512" gives 512. The name match is case-sensitive. A non-numeric
                            // value throws NumberFormatException, and the finally block still
                            // closes the socket.
                            String contentLengthStr = headerLines.elementAt(i).toString().substring((headerLines.elementAt(i).toString().indexOf("Content-Length:") + 15), headerLines.elementAt(i).toString().length());
                            contentLength = Integer.valueOf(contentLengthStr.trim()).intValue();
                        }
                    }
                    // The status line counts as success when it contains both "HTTP" and "200".
                    if (headerLines.elementAt(0).toString().indexOf("HTTP") != -1) {
                        if (headerLines.elementAt(0).toString().indexOf("200") != -1) {

                            // The body is read from the raw DataInputStream under the reader, by
                            // exactly contentLength bytes, which keeps the next response on the
                            // kept-alive connection aligned.
                            content = readBody(cdn ? cdnInStream : inStream, contentLength);
                            break;
                        }
                    }
                    // Any other answer ends the read here; its connection is dropped below.
                    break;
                }
            }
        } catch (InterruptedIOException ex) {
        } finally {
            if (content == null) {
                closeSocket(cdn);
            }
        }

        return content;
    }

    /**
     * Reads exactly length bytes, growing the array by 10 KB steps; readFully throws EOFException
     * if the stream ends early. For 25000 bytes it reads 10240, then 10240 into a 20480 array,
     * then 4520 into a 25000 array. A length of 0 returns an empty array, and a missing
     * Content-Length leaves the callers passing 0.
     */
    private static byte[] readBody(DataInputStream in, int length) throws IOException {
        if (length < 0) {
            throw new IOException("Invalid Content-Length: " + length);
        }
        int chunk = 10 * 1024;
        byte[] body = new byte[length <= chunk ? length : chunk];
        int actual = 0;
        while (actual < length) {
            if (actual == body.length) {
                byte[] nb = new byte[length - body.length > chunk ? body.length + chunk : length];
                System.arraycopy(body, 0, nb, 0, actual);
                body = nb;
            }
            int n = body.length - actual;
            in.readFully(body, actual, n);
            actual += n;
        }
        return body;
    }

    /**
     * Splits parent at each delim and returns the pieces in order. A null parent gives an empty
     * Vector, and trailing text after the last delim is kept as a final piece.
     */
    private static Vector split(final String parent, final String delim) {
        Vector sPieces = new Vector();
        if (parent != null) {
            int currIdx = 0;
            int prevIdx = 0;
            while ((currIdx = parent.indexOf(delim, prevIdx)) != -1) {
                sPieces.addElement(parent.substring(prevIdx, currIdx));
                prevIdx = currIdx + 1;
            }
            if (prevIdx < parent.length()) {
                sPieces.addElement(parent.substring(prevIdx));
            }
        }
        return sPieces;
    }

    /**
     * Uses HttpConnection or the main-host socket depending on useSocket and decodes the bytes as
     * UTF-8. It returns "" when the socket fetch yields null, while an HTTP failure throws
     * instead.
     */
    private synchronized String fetchString(final String url) throws IOException {
        String s = "";
        byte[] httpRes;

        if (!useSocket) {
            httpRes = fetchHttpBytes(url);
            if (httpRes != null) {
                s = new String(httpRes, "utf-8");
            }
        } else {
            httpRes = fetchSocketBytes(url, false);
            if (httpRes != null) {
                s = new String(httpRes, "utf-8");
            }
        }
        return s;
    }

    /**
     * Fetches an image over HttpConnection and returns it, or null. Any exception, including a
     * non-200 code, is swallowed and gives null. A GIF with adType 2 goes to GifDecoder, a GIF
     * with any other adType gives null, and every other content type is read and decoded with
     * Image.createImage.
     */
    private Image fetchImage(final String url) {

        HttpConnection hc = null;
        DataInputStream is = null;
        byte[] content = null;
        Image adImg = null;
        try {
            hc = (HttpConnection) Connector.open(url);
            hc.setRequestMethod(HttpConnection.GET);

            // Check return code
            int result = hc.getResponseCode();
            if (result != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP response code: " + result);
            }

            int len = (int) ((ContentConnection) hc).getLength();
            is = ((InputConnection) hc).openDataInputStream();
            String contentType = ((ContentConnection) hc).getType();

            if (adType == 2 && contentType != null && contentType.equals("image/gif")) {


                // When no supported type matches, the GIF is decoded by GifDecoder straight from
                // the stream and the first frame is kept if decode returns 0. Otherwise adImg
                // stays null.
                supportedContentTypes = Manager.getSupportedContentTypes(null);
                int contentTypesLength = supportedContentTypes.length;
                gifSupported = false;
                for (int i = 0; i < contentTypesLength; i++) {
                    if (supportedContentTypes[i] == "image/gif") {
                        gifSupported = true;
                    }
                }
                if (!gifSupported) {
                    gifDecoder = new GifDecoder();

                    if (gifDecoder != null) {
                        int status = gifDecoder.decode(is);

                        if (status == 0) {
                            adImg = gifDecoder.getFirstFrame();
                        }
                        // These AdCanvas flags are set after a decode attempt whether it succeeded
                        // or not.
                        AdCanvas.adsDisabled = true;
                        AdCanvas.adRunning = true;
                    }
                }
            } else if (!"image/gif".equals(contentType)) {

                // Same buffering rules as fetchHttpBytes: 10 KB growth steps, and an unknown
                // length ends only when read returns -1.
                boolean unknownLen = false;

                if (len <= 0) {
                    len = 10 * 1024;
                    unknownLen = true;
                }

                // Could be wrong if the server does not write the correct number of
                // bytes--but it's a kind of quick-and-dirty example anyway.
                int actual = 0;
                int bytesread = 0;
                int chunk = 10 * 1024;
                content = new byte[unknownLen || len <= chunk ? len : chunk];
                while ((bytesread != -1)) {
                    bytesread = is.read(content, actual, content.length - actual);
                    if (bytesread > 0) {
                        actual += bytesread;
                    }
                    if (unknownLen) {
                        if (actual == content.length) {
                            byte[] nc = new byte[content.length + chunk];
                            System.arraycopy(content, 0, nc, 0, content.length);
                            content = nc;
                            len += chunk;
                        } else {
                            len = content.length - actual;
                        }
                    } else {
                        if (actual == len) {
                            bytesread = -1;
                        } else if (actual == content.length) {
                            byte[] nc = new byte[len - content.length > chunk ? content.length + chunk : len];
                            System.arraycopy(content, 0, nc, 0, content.length);
                            content = nc;
                        }
                    }
                }
                // create the image
                adImg = Image.createImage(content, 0, content.length);


                // For adType 1 the image and then the click URL are appended to
                // AdCanvas.adResults; otherwise the image is stored only in adImage.
                if (adType == 1) {
                    setAdImage(Image.createImage(content, 0, content.length));
                    AdCanvas.getInstance().adResults.addElement(getAdImage());

                    AdCanvas.getInstance().adResults.addElement(getAdUrl());
                } else {
                    adImage = Image.createImage(content, 0, content.length);
                }
            }
            // Clean up
            hc.close();
            is.close();
        } catch (Exception e) {
            // It would be nice to display some type of alert here.
        }
        return adImg;
    }

    /**
     * Works like fetchSocketBytes but returns a decoded image and also parses Content-Type. It
     * returns null, and drops the connection, on a non-200 status, an interruption, a GIF left
     * undecoded or a failed decode.
     */
    private synchronized Image fetchImageViaSocket(String url, boolean cdn) throws IOException {

        Image adImg = null;

        final StringBuffer header = new StringBuffer(150000);

        StringBuffer socketReqBuff;
        byte[] socketReqBytes;
        
        int contentLength = 0;
        String contentType = "";

        try {
            if (!cdn) {
                if (socketConn == null) {
                    // When the main-host socket is not yet open, socketHost is first replaced with
                    // a fixed host on port 80. The field keeps that value, so later
                    // fetchSocketBytes calls use it for their Host header.
                    socketHost = "www.inner-active.com:80";
                    socketConn = (SocketConnection) Connector.open("socket://" + socketHost, Connector.READ_WRITE, true);
                    // Enable keep-alive on the socket.
                    socketConn.setSocketOption(SocketConnection.KEEPALIVE, 2);

                    outStream = ((OutputConnection) socketConn).openDataOutputStream();
                }

                // Assemble the HTTP GET request
                socketReqBuff = new StringBuffer(500);
                socketReqBuff.append("GET ").append(url).append(" HTTP/1.1\r\n").append("Host: ").append(socketHost).append("\r\n\r\n");

                socketReqBytes = socketReqBuff.toString().getBytes();

                // Send the request
                outStream.write(socketReqBytes);
                outStream.flush();

                // Obtain the input stream and server response code
                if (inStream == null || reader == null) {
                    inStream = new DataInputStream(((InputConnection) socketConn).openInputStream());
                    reader = new InputStreamReader(inStream);
                }
            } else {
                if (cdnSocketConn == null) {
                    cdnSocketConn = (SocketConnection) Connector.open("socket://" + cdnHost, Connector.READ_WRITE, true);
                    // Enable keep-alive on the socket.
                    cdnSocketConn.setSocketOption(SocketConnection.KEEPALIVE, 2);

                    cdnOutStream = ((OutputConnection) cdnSocketConn).openDataOutputStream();
                }

                // Assemble the HTTP GET request
                socketReqBuff = new StringBuffer(500);
                socketReqBuff.append("GET ").append(url).append(" HTTP/1.1\r\n").append("Host: ").append(cdnHost).append("\r\n\r\n");

                socketReqBytes = socketReqBuff.toString().getBytes();

                // Send the request
                cdnOutStream.write(socketReqBytes);
                cdnOutStream.flush();

                // Obtain the input stream and server response code
                if (cdnInStream == null || cdnReader == null) {
                    cdnInStream = new DataInputStream(((InputConnection) cdnSocketConn).openInputStream());
                    cdnReader = new InputStreamReader(cdnInStream);
                }
            }

            int a = 0;

            while (a != -1) {
                if (!cdn) {
                    a = reader.read();
                } else {
                    a = cdnReader.read();
                }

                header.append((char) a);
                if (header.toString().indexOf("\r\n\r\n") > 0) {
                    Vector headerLines = split(header.toString(), "\r\n");
                    for (int i = 0;
                            i < headerLines.size();
                            i++) {
                        if (headerLines.elementAt(i).toString().indexOf("Content-Length") >= 0) {
                            String contentLengthStr = headerLines.elementAt(i).toString().substring((headerLines.elementAt(i).toString().indexOf("Content-Length:") + 15), headerLines.elementAt(i).toString().length());
                            
                            contentLength = Integer.valueOf(contentLengthStr.trim()).intValue();
                        }

                        if (headerLines.elementAt(i).toString().indexOf("Content-Type") >= 0) {
                            // The value starts after the 13 characters of "Content-Type:".
                            String contentTypeStr = headerLines.elementAt(i).toString().substring((headerLines.elementAt(i).toString().indexOf("Content-Type:") + 13), headerLines.elementAt(i).toString().length());
                           
                            contentType = contentTypeStr.trim();
                        }
                    }
                    if (contentType != null) {
                        if (contentType.equals("image/gif")) {
                        }
                    }
                    if (headerLines.elementAt(0).toString().indexOf("HTTP") != -1) {
                        if (headerLines.elementAt(0).toString().indexOf("200") != -1) {
                            //image/gif
                            if (adType == 2 && contentType != null && contentType.equals("image/gif")) {


                                supportedContentTypes = Manager.getSupportedContentTypes(null);
                                int contentTypesLength = supportedContentTypes.length;
                                gifSupported = false;
                                for (int i = 0; i < contentTypesLength; i++) {
                                    if (supportedContentTypes[i] == "image/gif") {
                                        gifSupported = true;
                                    }
                                }
                                if (!gifSupported) {
                                    gifDecoder = new GifDecoder();

                                    if (gifDecoder != null) {
                                        int status = 0;
                                        if (!cdn) {
                                            status = gifDecoder.decode(inStream);
                                        } else {
                                            status = gifDecoder.decode(cdnInStream);
                                        }

                                        if (status == 0) {
                                            adImg = gifDecoder.getFirstFrame();
                                        }
                                        AdCanvas.adsDisabled = true;
                                        AdCanvas.adRunning = true;
                                    }
                                }

                            } else {
                                // Every other body, including a GIF when adType is not 2, is read
                                // by Content-Length and decoded by Image.createImage.
                                byte[] imageData = readBody(cdn ? cdnInStream : inStream, contentLength);
                                if (imageData != null) {
                                    adImg = Image.createImage(imageData, 0, imageData.length);
                                }
                            }
                            break;
                        }
                    }
                    // Any other answer ends the read here; its connection is dropped below.
                    break;
                }
            }
        } catch (InterruptedIOException ex) {
        } finally {
            if (adImg == null) {
                closeSocket(cdn);
            }
        }

        return adImg;
    }

    /**
     * Drops the shared connection to one host after a request that got no whole answer (the
     * server closed it, or answered with an error), so that the next request opens a new one.
     */
    private static void closeSocket(boolean cdn) {
        try {
            if (!cdn && socketConn != null) {
                socketConn.close();
            } else if (cdn && cdnSocketConn != null) {
                cdnSocketConn.close();
            }
        } catch (IOException e) {
        }
        if (!cdn) {
            socketConn = null;
            outStream = null;
            inStream = null;
            reader = null;
        } else {
            cdnSocketConn = null;
            cdnOutStream = null;
            cdnInStream = null;
            cdnReader = null;
        }
    }

    /**
     * Sets adStatus to 1 whatever status is passed, and returns 1.
     */
    static int markFailed(AdRequest req, int status) {
        req.adStatus = 1;
        return 1;
    }

    /**
     * Assigns adType and returns the new value.
     */
    static int setAdType(AdRequest req, int adType) {
        return req.adType = adType;
    }

    /**
     * Runs the whole request. It builds the query URL, fetches the reply text and parses the
     * status and client id, then stores the id. On "OK" or "House Ad" it extracts the click and
     * image URLs and loads the image according to adType. Parse failures surface as runtime
     * exceptions from substring.
     */
    static void buildAndLoadAd(AdRequest req, boolean full) throws IOException {

        String embeddedUrlStartDelim = "<tns:URL>";
        String embeddedUrlEndDelim = "</tns:URL>";
        String embeddedImgUrlStartDelim = "<tns:Image>";
        String embeddedImgUrlEndDelim = "</tns:Image>";
        boolean fullscreen = full;
        StringBuffer ibf = new StringBuffer();
        String adImageUrl = null;

        req.adResponseStatus = " ";

        // The client id is read before the URL is built, so the first request sends "-1".
        req.storedClientId = req.loadStoredClientId();
        String sb = null;
        // Test mode takes precedence over the socket setting and adds verbose=true; otherwise the
        // socket and HTTP paths use different endpoints.
        if (req.testMode) {
            sb = "http://" + "ia-test.inner-active.mobi:8080/simpleM2M/clientRequestAd?" + "verbose=true" + "&";
        } else if (req.useSocket) {
            sb = "http://" + "m2m2.inner-active.mobi/simpleM2M/clientRequestAd?";
        } else {
            sb = "http://" + "m2m1.inner-active.mobi/simpleM2M/clientRequestAd?";
        }

        // Values are appended as they stand, with spaces already removed by the constructor.
        sb = sb + "aid" + "=" + req.appId;
        sb = sb + "&" + "v" + "=" + req.clientVersion;
        sb = sb + "&" + "cid" + "=" + req.storedClientId;
        sb = sb + "&" + "po" + "=" + req.distId;
        sb = sb + "&" + "h" + "=" + req.height;
        sb = sb + "&" + "w" + "=" + req.width;
        if (req.age > 0 && req.age <= 120) {
            sb = sb + "&" + "a" + "=" + req.age;
        }
        if (!req.gender.equals("")) {
            sb = sb + "&" + "g" + "=" + req.gender;
        }
        if (!req.keywords.equals("")) {
            sb = sb + "&" + "k" + "=" + req.keywords;
        }
        if (!req.gpsCoordinates.equals("")) {
            sb = sb + "&" + "lg" + "=" + req.gpsCoordinates;
        }
        if (!req.location.equals("")) {
            sb = sb + "&" + "l" + "=" + req.location;
        }
        if (!req.imei.equals("")) {
            sb = sb + "&" + "hid" + "=" + req.imei;
        }
        if (!req.msisdn.equals("")) {
            sb = sb + "&" + "mn" + "=" + req.msisdn;
        }
        // fs is sent only when fullscreen is true, as "fs=true".
        if (fullscreen) {
            sb = sb + "&" + "fs" + "=" + fullscreen;
        }

        req.requestUrl = sb;
        req.responseBody = req.fetchString(req.requestUrl);

        // The +7 skips the six characters of "Error=" and the opening quote, and the value runs to
        // the next quote, so Error="OK" gives "OK". If no closing quote follows, substring(0, -1)
        // throws and the method ends.
        int errStart = req.responseBody.indexOf("Error=") + 7;
        String errLeftOvers = req.responseBody.substring(errStart);
        int errEnd = errLeftOvers.indexOf("\"");
        req.adResponseStatus = errLeftOvers.substring(0, errEnd);


        // The +11 skips "Client Id=" and its opening quote, so Client Id="1234" gives "1234".
        int cidStart = req.responseBody.indexOf("Client Id=") + 11;
        String cidLeftOvers = req.responseBody.substring(cidStart);
        int cidEnd = cidLeftOvers.indexOf("\"");
        String newCid = cidLeftOvers.substring(0, cidEnd);
        String name = req.appId;
        try {
            RecordStore rs = RecordStore.openRecordStore(name, true);
            // The record is overwritten when exactly one exists and added otherwise; record store
            // errors are ignored.
            if (rs.getNumRecords() == 1) {
                rs.setRecord(1, newCid.getBytes(), 0, newCid.getBytes().length);
            } else {
                rs.addRecord(newCid.getBytes(), 0, newCid.getBytes().length);
            }

            rs.closeRecordStore();
        } catch (Exception e) {
        }

        // Both "OK" and "House Ad" lead to loading an ad; a house ad also sets status 3.
        if ((req.adResponseStatus.indexOf("OK") != -1) || (req.adResponseStatus.indexOf("House Ad") != -1)) {

            if (req.adResponseStatus.indexOf("House Ad") != -1) {
                req.adStatus = 3;
            }

            // The click and image URLs are the text between their tag pairs in the reply.
            int urlStartIdx = req.responseBody.indexOf(embeddedUrlStartDelim) + embeddedUrlStartDelim.length();
            int urlEndIdx = req.responseBody.indexOf(embeddedUrlEndDelim);
            req.adUrl = req.responseBody.substring(urlStartIdx, urlEndIdx);

            int imgStartIdx = req.responseBody.indexOf(embeddedImgUrlStartDelim) + embeddedImgUrlStartDelim.length();
            int imgEndIdx = req.responseBody.indexOf(embeddedImgUrlEndDelim);
            adImageUrl = req.responseBody.substring(imgStartIdx, imgEndIdx);

            // Deal with HTML escaping
            while (adImageUrl.indexOf("amp;") != -1) {
                ibf = new StringBuffer();
                ibf.append(adImageUrl.substring(0, adImageUrl.indexOf("amp;"))).append(adImageUrl.substring(adImageUrl.indexOf("amp;") + 4));
                adImageUrl = ibf.toString();
            }

            while (req.adUrl.indexOf("amp;") != -1) {
                ibf = new StringBuffer();
                ibf.append(req.adUrl.substring(0, req.adUrl.indexOf("amp;"))).append(req.adUrl.substring(req.adUrl.indexOf("amp;") + 4));
                req.adUrl = ibf.toString();
            }
            // With sockets on, an image URL containing the request host uses the main-host socket
            // and any other URL uses the cdn socket. A null result from a socket fetch leaves
            // adImage at its previous value.
            if (req.adType == 1) {
                if (!req.useSocket) {
                    byte[] imageBytes = req.fetchHttpBytes(adImageUrl);

                    req.adImage = Image.createImage(imageBytes, 0, imageBytes.length);
                } else if (req.useSocket && (adImageUrl.indexOf(req.host) != -1)) {
                    byte[] imageBytes = req.fetchSocketBytes(adImageUrl, false);
                    if (imageBytes != null) {
                        req.adImage = Image.createImage(imageBytes, 0, imageBytes.length);
                    }
                } else {
                    byte[] imageBytes = req.fetchSocketBytes(adImageUrl, true);
                    if (imageBytes != null) {
                        req.adImage = Image.createImage(imageBytes, 0, imageBytes.length);
                    }
                }
                // The image and click URL go in at positions 0 and 1 of adResults before the
                // waiter is woken.
                AdCanvas.getInstance().adResults.insertElementAt(req.adImage, 0);
                AdCanvas.getInstance().adResults.insertElementAt(req.adUrl, 1);

                AdCanvas.getInstance().notifyWaiter();
            } else if (req.adType == 2) {
                if (!req.useSocket) {
                    req.adImage = req.fetchImage(adImageUrl);
                } else if (req.useSocket && (adImageUrl.indexOf(req.host) != -1)) {
                    req.adImage = req.fetchImageViaSocket(adImageUrl, false);
                } else {
                    req.adImage = req.fetchImageViaSocket(adImageUrl, true);
                }
                Display display = Display.getDisplay(AdCanvas._midlet);
                AdCanvas.getInstance();
                display.setCurrent(AdCanvas.getInstance());
                AdCanvas.getInstance().repaint();
                AdCanvas.getInstance().notifyWaiter();
            }
        } else {
            // Any other status, or none, means no ad: the waiter is woken as on a failed request.
            markFailed(req, 1);
            AdCanvas.notifyWaiter();
        }
    }
}
