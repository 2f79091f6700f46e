/*
 * Stand-in for the ad servers the game calls (ads.example and the inner-active hosts), which can't
 * be had here. A small HTTP server on 127.0.0.1 that MicroEmulator reaches as its HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>). It answers with one fixed ad in the
 * formats the game parses, and image URLs with a PNG.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AdServer {

    /** When set, ads.example answers "No Ad", so the game falls back to the inner-active request. */
    static boolean noAd;
    /** The text of the ads.example ad; empty gives an image-only ad. */
    static String adText = "Play more games";
    /** The Error status of the inner-active reply: "OK" or "House Ad". */
    static String status = "OK";
    /** When cleared, image URLs answer 404. */
    static boolean images = true;

    private static HttpServer server;
    private static int clients;

    /** Starts the server on the port and returns it. */
    static int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", AdServer::answer);
        server.start();
        return server.getAddress().getPort();
    }

    static void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestURI().getHost() + "";
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "text/html";
        int code = 200;
        if (path.endsWith(".png")) {
            type = "image/png";
            body = png();
            code = images ? 200 : 404;
        } else if (path.startsWith("/simpleM2M/")) {
            body = ("<tns:Response Error=\"" + status + "\"><tns:Client Id=\"" + clientId(exchange.getRequestURI().getQuery()) + "\"/><tns:Ad>"
                    + "<tns:URL>http://" + host + "/click/ia</tns:URL><tns:Image>http://" + host + "/img/ia.png</tns:Image>"
                    + "</tns:Ad></tns:Response>").getBytes("UTF-8");
        } else if (noAd) {
            body = "No Ad".getBytes("UTF-8");
        } else {
            String kind = path.startsWith("/houseAd/") ? "house" : "ad";
            body = ("<a href=\"http://" + host + "/click/" + kind + "?from=game&amp;slot=1\"><img src=\"http://" + host + "/img/"
                    + kind + ".png\"/></a><text value=\"" + adText + "\"/>").getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The client id the request sends back (cid=...), or a new one for a first request (cid=-1). */
    private static String clientId(String query) {
        int at = (query + "").indexOf("cid=");
        String cid = at < 0 ? "-1" : query.substring(at + 4).split("&")[0];
        return cid.equals("-1") ? "client" + (++clients) : cid;
    }

    private static byte[] png() throws IOException {
        BufferedImage image = new BufferedImage(200, 60, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(0, 0, 200, 60);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Runs the server: AdServer port [--no-ad]. */
    public static void main(String[] args) throws IOException {
        noAd = args.length > 1 && args[1].equals("--no-ad");
        System.out.println("ad server stand-in on 127.0.0.1:" + start(Integer.parseInt(args[0])));
    }
}
