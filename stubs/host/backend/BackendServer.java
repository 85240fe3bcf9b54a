/*
 * Stand-in for the platform back end: the /cyou/... gateway NetCenter calls, the IP lookup (/ip)
 * and the download host of new versions (/files/<name>, with Range), plus the object store at
 * /cos/. Goods, seed order history, server list, version info and real-name records come from
 * stubs/data/backend/; orders created here live in memory. Gateway calls must carry CYSecurity's
 * headers signed with the app key and secret of the shipped config (src/main/assets), else they
 * get 400 with a client_message, as do orders and receipts that do not check out.
 */
package host.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackendServer {

    public static final int PORT = 18080;
    private static final String DATA = "stubs/data/backend/";
    private static BackendServer running;

    private final HttpServer server;
    private final JSONObject config;
    private final JSONArray goods;
    private final JSONObject version;
    private final byte[] file;
    /** Orders by id, the seed history first. */
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private int created;

    public static synchronized BackendServer start() {
        try {
            if (running == null) running = new BackendServer();
            return running;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        if (running != null) running.server.stop(0);
        running = null;
    }

    private BackendServer() throws Exception {
        config = new JSONObject(read("src/main/assets/mgp_platform_config.json"));
        goods = new JSONObject(read(DATA + "goods.json")).getJSONArray("data");
        version = new JSONObject(read(DATA + "version.json"));
        file = new byte[version.getInt("package_size")];
        // The served package is random bytes of package_size, seeded by the file name's hash so
        // each start yields the same bytes; the real download host serves the actual package
        // instead.
        new Random(version.getString("file").hashCode()).nextBytes(file);
        JSONArray seed = new JSONArray(read(DATA + "orders.json"));
        for (int i = 0; i < seed.length(); i++) {
            orders.put(seed.getJSONObject(i).getString("order_id"), seed.getJSONObject(i));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.createContext("/cos/", new ObjectStore());
        server.start();
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/ip")) {
                String ip = ex.getRemoteAddress().getAddress().getHostAddress();
                send(ex, 200, "var returnCitySN = " + new JSONObject().put("cip", ip).put("cid", "00")
                        .put("cname", ex.getRemoteAddress().getAddress().isLoopbackAddress() ? "LOCAL" : "LAN") + ";");
            } else if (path.startsWith("/files/")) {
                sendFile(ex, path.substring(7));
            } else if (!path.startsWith("/cyou/")) {
                send(ex, 404, "");
            } else {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, String> query = query(ex.getRequestURI().getRawQuery());
                String data = ex.getRequestMethod().equals("POST") ? body : String.join("&", query.entrySet().stream()
                        .map(e -> e.getKey() + "=" + e.getValue()).toArray(String[]::new));
                String ts = ex.getRequestHeaders().getFirst("timestamp");
                if (!config.getString("appKey").equals(ex.getRequestHeaders().getFirst("appkey")) || ts == null
                        || !md5(config.getString("appKey") + "|" + ts + "|" + data + "|" + config.getString("appSecret"))
                        .equals(ex.getRequestHeaders().getFirst("sign"))) {
                    throw new Refused("签名验证失败");
                }
                send(ex, 200, gateway(ex, path, query, body.isEmpty() ? new JSONObject() : new JSONObject(body)));
            }
        } catch (Refused e) {
            send(ex, 400, "{\"code\":400,\"client_message\":" + JSONObject.quote(e.getMessage()) + "}");
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e));
        }
    }

    private String gateway(HttpExchange ex, String path, Map<String, String> q, JSONObject body) throws Exception {
        switch (path) {
            case "/cyou/goods/goodslist.json":
                return new JSONObject().put("data", goods).toString();
            case "/cyou/order/serverCreate.json": {
                JSONObject item = goods(body.optString("goods_id"));
                String uid = body.optString("user_id");
                if (item == null || !item.getString("goods_register_id").equals(body.optString("goods_register_id"))) {
                    throw new Refused("商品不存在");
                }
                if (uid.isEmpty()) throw new Refused("用户不存在");
                JSONObject order = new JSONObject(body.toString()).put("order_status", 0)
                        .put("goods_price", Double.parseDouble(body.getString("goods_price")))
                        .put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                synchronized (orders) {
                    order.put("order_id", String.format("O%d%04d", System.currentTimeMillis() / 1000, ++created));
                    orders.put(order.getString("order_id"), order);
                }
                String sign = md5(uid + "|" + order.getString("order_id") + "|" + ex.getRequestHeaders().getFirst("channel"));
                return new JSONObject().put("order_id", order.getString("order_id"))
                        .put("orderSign", md5(sign.substring(0, 10))).toString();
            }
            case "/cyou/order/verify.json": {
                JSONObject receipt = new JSONObject(new String(Base64.getDecoder().decode(body.getString("receipt")), StandardCharsets.UTF_8));
                synchronized (orders) {
                    JSONObject order = orders.get(receipt.getString("orderId"));
                    if (order == null || !order.getString("user_id").equals(body.optString("user_id"))) {
                        throw new Refused("订单不存在");
                    }
                    if (!order.getString("goods_register_id").equals(receipt.getString("goodsRegisterId"))
                            || order.getDouble("goods_price") != Double.parseDouble(receipt.getString("goodsPrice"))) {
                        throw new Refused("订单信息不符");
                    }
                    order.put("order_status", 1);
                }
                return new JSONObject().put("message", "success").put("order_id", receipt.getString("orderId")).toString();
            }
            case "/cyou/order/query.json": {
                int page = Integer.parseInt(q.get("page_no")), size = Integer.parseInt(q.get("page_size"));
                String status = q.getOrDefault("status", "");
                List<JSONObject> mine = new ArrayList<>();
                synchronized (orders) {
                    for (JSONObject o : orders.values()) {
                        if (o.getString("user_id").equals(q.get("user_id"))
                                && (status.isEmpty() || status.equals(o.getString("order_status")))) {
                            mine.add(0, o);
                        }
                    }
                }
                JSONArray result = new JSONArray();
                for (int i = (page - 1) * size; i >= 0 && i < mine.size() && i < page * size; i++) {
                    JSONObject o = mine.get(i);
                    JSONObject item = goods(o.getString("goods_id"));
                    result.put(new JSONObject().put("order_id", o.get("order_id"))
                            .put("goods_register_id", o.get("goods_register_id")).put("goods_number", o.getInt("goods_number"))
                            .put("goods_price", o.getDouble("goods_price")).put("create_date", o.get("create_date"))
                            .put("order_status", o.getInt("order_status"))
                            .put("goods_name", item == null ? o.optString("goods_id") : item.getString("goods_name"))
                            .put("order_status_msg", o.getInt("order_status") == 1 ? "支付成功" : "未支付"));
                }
                return result.toString();
            }
            case "/cyou/serverlist/query.json": {
                JSONObject list = new JSONObject(read(DATA + "servers.json"));
                JSONArray open = new JSONArray();
                for (int i = 0; i < list.getJSONArray("servers").length(); i++) {
                    JSONObject s = list.getJSONArray("servers").getJSONObject(i);
                    if (compare(q.get("app_version"), s.getString("min_version")) >= 0) open.put(s);
                }
                return list.put("servers", open).toString();
            }
            case "/cyou/version/getNewVersion.json": {
                String app = q.get("app_version");
                int level = compare(app, version.getString("force_below")) < 0 ? 2
                        : compare(app, version.getString("app_new_version")) < 0 ? 1 : 0;
                return new JSONObject().put("update_level", level).put("app_new_version", version.get("app_new_version"))
                        .put("update_title", version.get("update_title")).put("update_description", version.get("update_description"))
                        .put("package_size", file.length)
                        .put("download_url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + version.get("file"))
                        .toString();
            }
            case "/cyou/user/culture/cy/get.json": {
                JSONArray real = new JSONArray(read(DATA + "realname.json"));
                int isReal = 0;
                for (int i = 0; i < real.length(); i++) {
                    if (real.getString(i).equals(body.optString("user_id"))) isReal = 1;
                }
                return new JSONObject().put("isReal", isReal).toString();
            }
            default:
                throw new Refused("接口不存在: " + path);
        }
    }

    /** The new-version file, whole or the one byte range asked for. */
    private void sendFile(HttpExchange ex, String name) throws IOException {
        if (!name.equals(version.optString("file"))) {
            send(ex, 404, "");
            return;
        }
        long start = 0, end = file.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
        if (m.matches()) {
            start = Long.parseLong(m.group(1));
            end = m.group(2).isEmpty() ? end : Math.min(end, Long.parseLong(m.group(2)));
            if (start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                send(ex, 416, "");
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        int code = m.matches() ? 206 : 200;
        System.out.println("[backend] GET /files/" + name + " " + start + "-" + end + " -> " + code);
        ex.sendResponseHeaders(code, end - start + 1);
        ex.getResponseBody().write(file, (int) start, (int) (end - start + 1));
        ex.close();
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        System.out.println("[backend] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code + " " + text);
        if (!ex.getResponseHeaders().containsKey("Content-Type")) {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private JSONObject goods(String id) throws Exception {
        for (int i = 0; i < goods.length(); i++) {
            if (goods.getJSONObject(i).getString("goods_id").equals(id)) return goods.getJSONObject(i);
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Compares dotted version numbers part by part. */
    private static int compare(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    private static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }
}
