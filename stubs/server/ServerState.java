// Stands in for the app's server (its in-memory state): users and tokens, SMS codes, orders,
// reported events, files and stored objects, and the config data read from server-data.json.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerState {

    public static class User {
        public final String uid;
        public final String token;
        public String phone = "";
        public String openid = "";
        public final LocalDate registered = LocalDate.now();
        public boolean deleted;

        User(String uid, String token) {
            this.uid = uid;
            this.token = token;
        }

        /** A user is new on the day they registered. */
        public boolean isNew() {
            return registered.equals(LocalDate.now());
        }
    }

    /** The data file's content; tests may change it (e.g. user_data.collapse_switch). */
    public JsonObject data;
    /** token -> user */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** phone -> last SMS code sent */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** "phone:..." / "wx:openid" -> yid */
    public final Map<String, String> yids = new ConcurrentHashMap<>();
    /** WeChat access_token -> openid */
    public final Map<String, String> wxTokens = new ConcurrentHashMap<>();
    /** path -> {code, msg}: that request answers this error until cleared */
    public final Map<String, Object[]> failures = new ConcurrentHashMap<>();
    /** file name under files/ -> bytes */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** "bucket/key" -> bytes, the object store */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    public final List<Map<String, String>> orders = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());
    /** every request's path, in order */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    int seq = 1000;

    /** Makes the request at this path (e.g. "AiYy/appConfig") answer an error code. */
    public void fail(String path, int code, String msg) {
        failures.put(path, new Object[]{code, msg});
    }

    public synchronized User newUser() {
        int n = ++seq;
        User user = new User(String.valueOf(n), "tk" + n + "_" + Long.toHexString(System.nanoTime()));
        users.put(user.token, user);
        return user;
    }

    public synchronized String yid(String key) {
        return yids.computeIfAbsent(key, k -> "y" + (++seq));
    }

    /** Back to the data file's state: no users, codes, orders, events, failures or objects. */
    public synchronized void reset() {
        try {
            String path = System.getProperty("app.server.data", "stubs/server/server-data.json");
            data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("server data file: " + e, e);
        }
        users.clear();
        smsCodes.clear();
        yids.clear();
        wxTokens.clear();
        failures.clear();
        objects.clear();
        orders.clear();
        events.clear();
        requests.clear();
        files.clear();
        files.putAll(ServerStub.mediaFiles());
    }
}
