// Stands in for the online formula-recognition service (photo of a formula in, LaTeX out): a small
// HTTP server on this machine that checks each request as the app sends it (POST, JSON content
// type, the app_id/app_key it was started with, a JSON body whose "url" is a data URL of a JPEG
// that decodes to an image) and answers with the formula it was started with. Recognising maths in
// images is not done here. Start: java recognition.RecognitionServer FORMULA [PORT [APP_ID APP_KEY]]
package recognition;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class RecognitionServer {
    public static final int DEFAULT_PORT = 18090;
    public static final String PATH = "/v3/latex";
    private static final String DATA_URL_PREFIX = "data:image/jpeg;base64,";

    private final HttpServer server;
    private final String appId;
    private final String appKey;
    private volatile String formula;
    private volatile int errorStatus;
    private volatile long delayMs;
    private final AtomicInteger recognised = new AtomicInteger();

    public RecognitionServer(int port, String appId, String appKey, String formula) throws IOException {
        this.appId = appId;
        this.appKey = appKey;
        this.formula = formula;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext(PATH, this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The formula answered to every valid request ("" answers an empty recognition). */
    public void setFormula(String formula) {
        this.formula = formula;
    }

    /** A non-zero status answers valid requests with that HTTP error. */
    public void setErrorStatus(int status) {
        this.errorStatus = status;
    }

    /** How long each answer is held back. */
    public void setDelayMs(long delayMs) {
        this.delayMs = delayMs;
    }

    /** How many requests passed the checks. */
    public int getRecognisedCount() {
        return recognised.get();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String problem = check(ex);
            if (problem != null) {
                answer(ex, problem.startsWith("method") ? HttpURLConnection.HTTP_BAD_METHOD
                        : problem.startsWith("credentials") ? HttpURLConnection.HTTP_UNAUTHORIZED : HttpURLConnection.HTTP_BAD_REQUEST,
                        "{\"error\":\"" + escape(problem) + "\"}");
                return;
            }
            recognised.incrementAndGet();
            if (delayMs > 0) {
                Thread.sleep(delayMs);
            }
            if (errorStatus != 0) {
                answer(ex, errorStatus, "{\"error\":\"service error\"}");
            } else {
                answer(ex, HttpURLConnection.HTTP_OK, "{\"latex\":\"" + escape(formula) + "\"}");
            }
        } catch (Exception e) {
            answer(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "{\"error\":\"" + escape(String.valueOf(e)) + "\"}");
        }
    }

    /** Returns what is wrong with the request, or null. */
    private String check(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            return "method " + ex.getRequestMethod();
        }
        if (!appId.equals(ex.getRequestHeaders().getFirst("app_id"))
                || !appKey.equals(ex.getRequestHeaders().getFirst("app_key"))) {
            return "credentials";
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("application/json")) {
            return "content type " + type;
        }
        String url = jsonString(readAll(ex.getRequestBody()), "url");
        if (url == null || !url.startsWith(DATA_URL_PREFIX)) {
            return "no jpeg data url";
        }
        byte[] jpeg = Base64.getMimeDecoder().decode(url.substring(DATA_URL_PREFIX.length()));
        if (ImageIO.read(new ByteArrayInputStream(jpeg)) == null) {
            return "image does not decode";
        }
        return null;
    }

    private static void answer(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toString(StandardCharsets.UTF_8);
    }

    /** The string value of a top-level key of a flat JSON object, unescaped; null when absent. */
    static String jsonString(String json, String key) {
        int at = json.indexOf("\"" + key + "\"");
        if (at < 0) {
            return null;
        }
        int i = json.indexOf('"', json.indexOf(':', at) + 1);
        if (i < 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (i = i + 1; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '"') {
                return sb.toString();
            }
            if (c == '\\' && i + 1 < json.length()) {
                char e = json.charAt(++i);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'u': sb.append((char) Integer.parseInt(json.substring(i + 1, i + 5), 16)); i += 4; break;
                    default: sb.append(e);
                }
            } else {
                sb.append(c);
            }
        }
        return null;
    }

    static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        String id = args.length > 3 ? args[2] : "local_app_id";
        String key = args.length > 3 ? args[3] : "local_app_key";
        new RecognitionServer(port, id, key, args.length > 0 ? args[0] : "").start();
        System.out.println("recognition stand-in on http://127.0.0.1:" + port + PATH);
    }
}
