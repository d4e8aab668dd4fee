/* Stand-in for the ad-config server (http://ads.example/config/ad_response.php) that SplashActivity
 * POSTs its packageName to: a local HTTP server on 127.0.0.1 that parses the multipart form and
 * answers with ad ids built from the posted package name. Reach it via the http.proxyHost /
 * http.proxyPort system properties set to 127.0.0.1 and port(). */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdConfigServer {
    private static final String[] KEYS = {"ad_inter", "fb_inter", "fb_inter2", "ad_inter2",
            "fb_banner", "fb_native", "fb_nativebanner", "fb_nativebanner2"};

    private final HttpServer server;
    private final ExecutorService executor;

    private AdConfigServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    public static AdConfigServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "AdConfigServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", AdConfigServer::handle);
        server.start();
        return new AdConfigServer(server, executor);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            if (!"POST".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Allow", "POST");
                send(ex, 405, new JSONObject().put("error", "method not allowed").toString());
                return;
            }
            String packageName = formField(ex.getRequestHeaders().getFirst("Content-Type"), body, "packageName");
            if (packageName == null) {
                send(ex, 400, new JSONObject().put("error", "missing form field packageName").toString());
                return;
            }
            JSONObject ids = new JSONObject();
            for (String key : KEYS) ids.put(key, packageName + "/" + key);
            send(ex, 200, new JSONObject().put("data", new JSONArray().put(ids)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            ex.close();
        }
    }

    /** Value of the named field in a multipart/form-data body, or null. */
    static String formField(String contentType, byte[] body, String name) {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) return null;
        String boundary = null;
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = param.substring(9).trim();
                if (boundary.length() >= 2 && boundary.startsWith("\"") && boundary.endsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null || boundary.isEmpty()) return null;
        // ISO-8859-1 maps bytes 1:1 to chars, so splitting cannot corrupt UTF-8 values.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String[] parts = text.split(java.util.regex.Pattern.quote("--" + boundary), -1);
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i];
            if (part.startsWith("--")) break; // closing delimiter
            if (part.startsWith("\r\n")) part = part.substring(2);
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            if (!isFormDataNamed(part.substring(0, split), name)) continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            return new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }
        return null;
    }

    private static boolean isFormDataNamed(String headers, String name) {
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0 || !line.substring(0, colon).trim().equalsIgnoreCase("Content-Disposition")) continue;
            for (String param : line.substring(colon + 1).split(";")) {
                String[] kv = param.trim().split("=", 2);
                if (kv.length == 2 && kv[0].trim().equalsIgnoreCase("name")) {
                    String v = kv[1].trim();
                    if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                    if (v.equals(name)) return true;
                }
            }
        }
        return false;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
