/*
 * Stand-in for the cloud object store (COS) the upload bridge (com.zenlanor.csvsdk) writes to:
 * keeps uploaded objects in memory under their path, serves them back (GET, unsigned, as a
 * public-read bucket), deletes them, and answers 403 to a PUT or DELETE whose signature does not
 * match the app's secret key in stubs/data/backend/cos.properties (scheme: see UploadHelper).
 */
package host.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ObjectStore implements HttpHandler {

    private final Properties keys = new Properties();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    public ObjectStore() {
        try (InputStream in = new FileInputStream("stubs/data/backend/cos.properties")) {
            keys.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        byte[] upload = ex.getRequestBody().readAllBytes(), body = new byte[0];
        int code;
        if (method.equals("GET")) {
            body = objects.getOrDefault(path, body);
            code = objects.containsKey(path) ? 200 : 404;
        } else if (!signed(ex, method, path)) {
            code = 403;
        } else if (method.equals("PUT")) {
            objects.put(path, upload);
            code = 200;
        } else if (method.equals("DELETE")) {
            code = objects.remove(path) != null ? 204 : 404;
        } else {
            code = 405;
        }
        System.out.println("[cos] " + method + " " + path + " -> " + code);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /**
     * Here the signature is a hex HMAC-SHA1 of method, path, the Authorization's second field and
     * the security token, keyed by the secret for the first field. Real COS uses its own
     * q-sign-algorithm Authorization scheme instead.
     */
    private boolean signed(HttpExchange ex, String method, String path) {
        String[] auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).split(":", 3);
        String secret = auth.length == 3 ? keys.getProperty(auth[0]) : null;
        if (secret == null) return false;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String text = method + "\n" + path + "\n" + auth[1] + "\n" + ex.getRequestHeaders().getFirst("x-cos-security-token");
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString().equals(auth[2]);
        } catch (Exception e) {
            return false;
        }
    }
}
