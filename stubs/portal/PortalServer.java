package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the portal backend the app talks to: a small HTTP server on 127.0.0.1 that answers
 * the login (app/login.asp), the app endpoint (we/portal/app/get.asp, every action the app posts),
 * the grid operators' operations lookup (we/portal/app/operations.asp) and the document files
 * (.../temp/documents/<id>/<name>). Its data comes from portal-data.json beside it and lives in a
 * PortalStore, so writes show up in later reads.
 */
public class PortalServer {

    public static final String DEFAULT_DATA = "stubs/portal/portal-data.json";

    private static final Pattern DOCUMENT = Pattern.compile(".*/temp/documents/(\\d+)/[^/]+");
    private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern PART_FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer server;
    private final PortalStore store;

    private PortalServer(HttpServer server, PortalStore store) {
        this.server = server;
        this.store = store;
    }

    /**
     * Loads the data file (the default one when null) and starts answering on a free port.
     */
    public static PortalServer start(String dataFile) {
        try {
            String json = new String(Files.readAllBytes(Paths.get(dataFile == null ? DEFAULT_DATA : dataFile)), StandardCharsets.UTF_8);
            HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            PortalServer portal = new PortalServer(httpServer, new PortalStore(json));
            httpServer.createContext("/", portal::handle);
            httpServer.start();
            return portal;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException("portal data: " + e.getMessage(), e);
        }
    }

    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher document = DOCUMENT.matcher(path);
            if (document.matches()) {
                byte[] file;
                synchronized (store) {
                    file = store.file(Integer.parseInt(document.group(1)));
                }
                if (file == null) {
                    send(exchange, 404, "text/plain", "no such document".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, file.length > 1 && file[0] == (byte) 0xFF && file[1] == (byte) 0xD8 ? "image/jpeg" : "image/png", file);
                }
                return;
            }
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseUrlEncoded(exchange.getRequestURI().getRawQuery(), params);
            readBody(exchange, params, files);
            PortalStore.Reply reply;
            synchronized (store) {
                if (path.endsWith("/app/login.asp")) {
                    reply = store.login(params);
                } else if (path.equals("/we/portal/app/get.asp")) {
                    reply = store.app(params, files);
                } else if (path.equals("/we/portal/app/operations.asp")) {
                    reply = store.operations(params);
                } else {
                    reply = new PortalStore.Reply(404, "{\"error\":\"not found\"}");
                }
            }
            send(exchange, reply.status, "application/json; charset=utf-8", reply.body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8", ("{\"error\":" + org.json.JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Reads a urlencoded or multipart/form-data body; file parts go into files under their field
     * name, with their file name as the field's value.
     */
    private static void readBody(HttpExchange exchange, Map<String, String> params, Map<String, byte[]> files) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            // ISO-8859-1 maps each byte to one char, so file bytes survive the split unchanged.
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) continue;
                String header = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher name = PART_NAME.matcher(header);
                if (!name.find()) continue;
                Matcher filename = PART_FILENAME.matcher(header);
                if (filename.find()) {
                    params.put(name.group(1), filename.group(1));
                    files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    private static void parseUrlEncoded(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /**
     * A small PNG for a stored document without uploaded bytes: a square whose colour follows the
     * document id.
     */
    static byte[] png(int documentId) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int color = 0x204060 + (documentId * 0x3F1F0F & 0x7F7F7F);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, x < 4 || y < 4 || x > 59 || y > 59 ? 0xFFFFFF : color);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
