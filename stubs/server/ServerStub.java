// Stands in for the app's server (and WeChat's OAuth API) on 127.0.0.1, in-process, on the JDK's
// com.sun.net.httpserver. start() sets the system properties ServerConfig reads.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class ServerStub {
    public static final int OK = 1;
    public static final ServerState state = new ServerState();
    private static HttpServer server;
    private static String base;

    /** Starts once per JVM (state reset each call) and answers the base URL, e.g. "http://127.0.0.1:40123/". */
    public static synchronized String start() {
        state.reset();
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", ServerStub::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "server-stub");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        System.setProperty("app.server.baseUrl", base);
        System.setProperty("app.wx.apiBase", base + "wx/");
        return base;
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            state.requests.add(path);
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            if ("PUT".equals(ex.getRequestMethod()) && path.startsWith("cos/")) {
                state.objects.put(path.substring(4), ex.getRequestBody().readAllBytes());
                send(ex, 200, "text/plain", new byte[0]);
            } else if (path.equals("Index/appIsOverReview")) {
                JsonObject list = new JsonObject();
                list.addProperty("certificate", base + "cert/oaid.pem");
                list.addProperty("is_tt", state.data.get("is_tt").getAsBoolean());
                JsonObject o = new JsonObject();
                o.addProperty("data", state.data.get("over_review").getAsBoolean());
                o.add("list", list);
                json(ex, o);
            } else if (path.equals("cert/oaid.pem")) {
                send(ex, 200, "text/plain", state.data.get("certificate").getAsString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("cos/sts")) {
                json(ex, state.data.get("sts"));
            } else if (path.startsWith("cos/")) {
                file(ex, state.objects.get(path.substring(4)), "application/octet-stream");
            } else if (path.startsWith("files/")) {
                String name = path.substring(6);
                file(ex, state.files.get(name), name.endsWith(".png") ? "image/png" : "application/octet-stream");
            } else if (path.startsWith("h5/")) {
                send(ex, 200, "text/html", "<html><body></body></html>".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("wx/sns/oauth2/access_token")) {
                json(ex, wxAccessToken(q));
            } else if (path.equals("wx/sns/userinfo")) {
                json(ex, wxUserInfo(q));
            } else if ("POST".equals(ex.getRequestMethod())) {
                api(ex, path, form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The app's form-POST requests, answered in the QdResponse envelope {code, msg, result}. */
    private static void api(HttpExchange ex, String path, Map<String, String> fields) throws Exception {
        Object[] failure = state.failures.get(path);
        if (failure != null) {
            envelope(ex, (Integer) failure[0], (String) failure[1], null);
            return;
        }
        String token = ex.getRequestHeaders().getFirst("HEADER");
        ServerState.User user;
        if (token == null || token.isEmpty()) {
            user = state.newUser();
            ex.getResponseHeaders().add("HEADER", user.token);
        } else {
            user = state.users.get(token);
            if (user == null) {
                envelope(ex, 11003, "登录已失效，请重新登录", null);
                return;
            }
            if (user.deleted) {
                envelope(ex, 11005, "账号已注销", null);
                return;
            }
        }
        JsonObject r = new JsonObject();
        switch (path) {
            case "AiYy/appConfig":
                envelope(ex, OK, "success", appConfig(user));
                return;
            case "Yidun/sendCode": {
                String phone = fields.getOrDefault("phone", "");
                if (!phone.matches("1\\d{10}")) {
                    envelope(ex, 10001, "手机号格式不正确", null);
                    return;
                }
                String code = String.valueOf(100000 + (state.seq++ * 7919) % 900000);
                state.smsCodes.put(phone, code);
                r.addProperty("yzm", code);
                break;
            }
            case "Users/bindPhone": {
                String phone = fields.getOrDefault("phone", "");
                String code = state.smsCodes.get(phone);
                if (code == null || !code.equals(fields.get("code"))) {
                    envelope(ex, 10002, "验证码错误", null);
                    return;
                }
                state.smsCodes.remove(phone);
                user.phone = phone;
                r.addProperty("yid", state.yid("phone:" + phone));
                break;
            }
            case "Yidun/oneclick": {
                String access = fields.getOrDefault("accessToken", "");
                if (fields.getOrDefault("token", "").isEmpty() || !access.matches("ac-1\\d{10}")) {
                    envelope(ex, 10003, "一键登录校验失败", null);
                    return;
                }
                user.phone = access.substring(3);
                r.addProperty("msg", "ok");
                r.addProperty("yid", state.yid("phone:" + user.phone));
                break;
            }
            case "Users/bindwx": {
                String openid = fields.getOrDefault("openid", "");
                if (openid.isEmpty()) {
                    envelope(ex, 10004, "微信授权信息无效", null);
                    return;
                }
                user.openid = openid;
                r.addProperty("yid", state.yid("wx:" + openid));
                break;
            }
            case "Users/clearUser":
                user.deleted = true;
                break;
            case "AiYy/wxprepay":
            case "AiYy/aliPrePay": {
                String orderId = fields.getOrDefault("order_id", "");
                if (orderId.isEmpty()) {
                    envelope(ex, 10005, "订单不存在", null);
                    return;
                }
                boolean wx = path.endsWith("wxprepay");
                Map<String, String> order = new LinkedHashMap<>();
                order.put("order_id", orderId);
                order.put("scene_id", fields.getOrDefault("scene_id", ""));
                order.put("pay_type", wx ? "wx" : "ali");
                order.put("uid", user.uid);
                state.orders.add(order);
                if (wx) wxPrepay(r, orderId);
                else r.addProperty("pay_list", aliOrder(orderId, order.get("scene_id")));
                break;
            }
            case "AiYy/notificationBarMsg":
                envelope(ex, OK, "success", withBase(state.data.get("notification")));
                return;
            case "BurialPointStatistics/burialPoint": {
                Map<String, String> event = new HashMap<>(fields);
                event.put("uid", user.uid);
                state.events.add(event);
                break;
            }
            default:
                send(ex, 404, "text/plain", new byte[0]);
                return;
        }
        envelope(ex, OK, "success", r);
    }

    private static JsonElement appConfig(ServerState.User user) throws Exception {
        JsonObject c = withBase(state.data.get("app_config")).getAsJsonObject();
        JsonObject u = withBase(state.data.get("user_data")).getAsJsonObject();
        u.addProperty("uid", user.uid);
        u.addProperty("is_new", user.isNew() ? 1 : 0);
        u.addProperty("wxOpenId", user.openid);
        c.add("user_data", u);
        JsonObject info = c.has("userInfo") ? c.getAsJsonObject("userInfo") : new JsonObject();
        info.addProperty("id", user.uid);
        info.addProperty("phone", user.phone);
        info.addProperty("openid", user.openid);
        c.add("userInfo", info);
        String key = state.data.get("ad_key").getAsString(), iv = state.data.get("ad_iv").getAsString();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        byte[] plain = state.data.get("ad_config").toString().getBytes(StandardCharsets.UTF_8);
        c.addProperty("mnbvhuiop", Base64.getEncoder().encodeToString(cipher.doFinal(plain)));
        c.addProperty("zxcvbgrew", key);
        c.addProperty("poiuythm", iv);
        c.addProperty("nhtyujm", true);
        return c;
    }

    private static void wxPrepay(JsonObject r, String orderId) throws Exception {
        JsonObject cfg = state.data.getAsJsonObject("app_config");
        TreeMap<String, String> p = new TreeMap<>();
        p.put("appid", cfg.get("wx_appid").getAsString());
        p.put("noncestr", String.valueOf(Math.abs(orderId.hashCode() % 100000000)));
        p.put("package", "Sign=WXPay");
        p.put("partnerid", state.data.get("wx_partnerid").getAsString());
        // The prepay id is made up locally from the clock, whereas WeChat Pay issues a prepay_id
        // only through its unified order call. WeChat itself would therefore not recognise a
        // payment started with this one.
        p.put("prepayid", "wx" + Long.toHexString(System.nanoTime()));
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        r.addProperty("appid", p.get("appid"));
        r.addProperty("noncestr", Integer.parseInt(p.get("noncestr")));
        r.addProperty("package", p.get("package"));
        r.addProperty("partnerid", p.get("partnerid"));
        r.addProperty("prepay_id", p.get("prepayid"));
        r.addProperty("timestamp", Integer.parseInt(p.get("timestamp")));
        r.addProperty("sign", md5(join(p) + "&key=" + state.data.get("wx_pay_key").getAsString()).toUpperCase());
    }

    /**
     * The string says sign_type RSA2, but its sign is an MD5 hex digest of the sorted, unencoded
     * pairs. Alipay instead expects a Base64 SHA256withRSA signature made with the merchant's
     * private key.
     */
    private static String aliOrder(String orderId, String sceneId) throws Exception {
        TreeMap<String, String> p = new TreeMap<>();
        p.put("app_id", state.data.get("ali_app_id").getAsString());
        p.put("biz_content", "{\"out_trade_no\":\"" + orderId + "\",\"body\":\"" + sceneId + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}");
        p.put("charset", "utf-8");
        p.put("method", "alipay.trade.app.pay");
        p.put("sign_type", "RSA2");
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        p.put("version", "1.0");
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            s.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        return s.append("sign=").append(md5(join(p))).toString();
    }

    /**
     * Any non-empty code is accepted, as often as it is sent, as long as the configured appid and
     * secret come with it, and the openid is "o" plus the code. WeChat instead accepts each code
     * once and gives one user the same openid for this app whatever code was used.
     */
    private static JsonObject wxAccessToken(Map<String, String> q) {
        JsonObject cfg = state.data.getAsJsonObject("app_config");
        JsonObject o = new JsonObject();
        String code = q.getOrDefault("code", "");
        if (code.isEmpty() || !cfg.get("wx_appid").getAsString().equals(q.get("appid"))
                || !cfg.get("wx_appsecret").getAsString().equals(q.get("secret"))) {
            o.addProperty("errcode", 40029);
            o.addProperty("errmsg", "invalid code");
            return o;
        }
        String token = "at" + (++state.seq);
        state.wxTokens.put(token, "o" + code);
        o.addProperty("access_token", token);
        // Tokens stay in wxTokens until reset(), so the 7200 seconds announced here never run out.
        // WeChat's access_token stops working once that time has passed.
        o.addProperty("expires_in", 7200);
        o.addProperty("refresh_token", "rt" + state.seq);
        o.addProperty("openid", "o" + code);
        o.addProperty("scope", "snsapi_userinfo");
        o.addProperty("unionid", "u" + code);
        return o;
    }

    /**
     * Each accepted openid gets the same profile, copied from wx_user with only openid and unionid
     * filled in, whereas WeChat returns each user's own profile.
     */
    private static JsonObject wxUserInfo(Map<String, String> q) {
        String openid = q.getOrDefault("openid", "");
        if (!openid.equals(state.wxTokens.get(q.getOrDefault("access_token", "")))) {
            JsonObject o = new JsonObject();
            o.addProperty("errcode", 40001);
            o.addProperty("errmsg", "invalid credential, access_token is invalid or not latest");
            return o;
        }
        JsonObject o = withBase(state.data.get("wx_user")).getAsJsonObject();
        o.addProperty("openid", openid);
        o.addProperty("unionid", "u" + openid.substring(1));
        return o;
    }

    /** Default downloads: a short mp3, a short mp4 and two small PNGs. */
    static Map<String, byte[]> mediaFiles() {
        Map<String, byte[]> m = new HashMap<>();
        byte[] mp3 = new byte[417 * 4];
        for (int i = 0; i < 4; i++) {
            mp3[i * 417] = (byte) 0xFF; mp3[i * 417 + 1] = (byte) 0xFB; mp3[i * 417 + 2] = (byte) 0x90; mp3[i * 417 + 3] = 0x64;
        }
        m.put("song.mp3", mp3);
        m.put("video.mp4", new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1', 0, 0, 0, 8, 'f', 'r', 'e', 'e'});
        m.put("cover.png", png(0xFF6A5ACD));
        m.put("icon.png", png(0xFFFF8C00));
        return m;
    }

    private static byte[] png(int argb) {
        try {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
            for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) img.setRGB(x, y, argb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonElement withBase(JsonElement e) {
        return JsonParser.parseString(e.toString().replace("{base}", base));
    }

    private static String join(TreeMap<String, String> p) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) s.append(s.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        return s.toString();
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static void envelope(HttpExchange ex, int code, String msg, JsonElement result) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("result", result);
        json(ex, o);
    }

    private static void json(HttpExchange ex, JsonElement o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange ex, byte[] bytes, String type) throws IOException {
        if (bytes == null) send(ex, 404, "text/plain", new byte[0]);
        else send(ex, 200, type, bytes);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // As real servers do, a body goes gzipped to a client that accepts gzip.
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (body.length > 0 && accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) { gz.write(body); }
            body = zipped.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
