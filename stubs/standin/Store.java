// Stand-in for the app's back end (a plain local server): the state it holds in memory, seeded from
// seed.json beside this class. Every handler runs under the Store.class lock, so plain maps do.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Store {
    /** An account; field names follow the keys of seed.json and of the app's login payload. */
    public static class User {
        public String only_id, account, password = "", key, name = "", HeadData = "", Head = "", sex = "0",
                area = "", autograph = "", BackgroundPic = "", user_type = "1", mail = "", phone = "",
                third = "", agreement = "0", ModifiedId = "", car = "", goods = "", hx_password;

        /** Chat account: "user_" + only_id, the name the screens that open chats build (CarYouInfoActivity, HXUtils). */
        public String hx() {
            return "user_" + only_id;
        }
    }

    public static JsonObject seed;
    public static final Map<String, User> users = new LinkedHashMap<>();
    /** Per user (only_id): garage cars (20108 rows), mall messages (20801), cart lines (GoodsListDto), system messages (20320). */
    public static final Map<String, List<JsonObject>> cars = new HashMap<>(), messages = new HashMap<>(),
            cart = new HashMap<>(), sysInfos = new HashMap<>();
    /** Friend pairs, both directions (only_id → only_ids). */
    public static final Map<String, Set<String>> friends = new HashMap<>();
    static final Map<String, String[]> codes = new HashMap<>();
    static final Map<String, byte[]> files = new HashMap<>();
    static final Random RND = new Random();
    static long next, lastTime;

    /** Clears the state and reads seed.json. */
    public static synchronized void load() {
        users.clear(); cars.clear(); messages.clear(); cart.clear(); sysInfos.clear(); friends.clear();
        codes.clear(); files.clear();
        next = 20000;
        try (InputStreamReader in = new InputStreamReader(
                StandInServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in seed.json unreadable", e);
        }
        for (JsonObject u : list(area("account"), "users")) add(StandInServer.GSON.fromJson(u, User.class));
        for (JsonObject m : list(area("account"), "messages")) list(messages, str(m, "user")).add(m);
        for (JsonObject m : list(area("news"), "sysinfos")) list(sysInfos, str(m, "to_user_id")).add(m);
        for (JsonObject c : list(area("garage"), "owned")) list(cars, str(c, "user")).add(c);
    }

    /** A top-level area of the seed ("account", "garage", "news", "mall", "square"); empty when absent. */
    public static JsonObject area(String name) {
        JsonElement e = seed.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The objects of an array member; empty when absent. */
    public static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsJsonObject());
        return out;
    }

    public static List<JsonObject> list(Map<String, List<JsonObject>> m, String uid) {
        return m.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    /** A member as text ("" when absent or null). */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static User add(User u) {
        if (u.only_id == null) u.only_id = newId();
        if (u.key == null) u.key = md5("key" + u.only_id + RND.nextInt()).substring(0, 16);
        if (u.hx_password == null) u.hx_password = md5("hx" + u.only_id).substring(0, 12);
        users.put(u.only_id, u);
        return u;
    }

    public static User byId(String id) {
        return id == null ? null : users.get(id);
    }

    /** By account name, phone or mail. */
    public static User byAccount(String a) {
        if (a == null || a.isEmpty()) return null;
        for (User u : users.values())
            if (a.equals(u.account) || a.equals(u.phone) || a.equals(u.mail)) return u;
        return null;
    }

    public static User byThird(String t) {
        for (User u : users.values()) if (!t.isEmpty() && t.equals(u.third)) return u;
        return null;
    }

    public static synchronized String newId() {
        return String.valueOf(++next);
    }

    /** Epoch seconds, strictly increasing (composites and caches are named by it). */
    public static synchronized String time() {
        lastTime = Math.max(System.currentTimeMillis() / 1000, lastTime + 1);
        return String.valueOf(lastTime);
    }

    /** Issues a 6-digit code for a phone or mail, valid for 10 minutes. */
    public static String issueCode(String target) {
        String c = String.valueOf(100000 + RND.nextInt(900000));
        codes.put(target, new String[] {c, String.valueOf(System.currentTimeMillis() + 600_000)});
        return c;
    }

    /** The last code issued for a target, or null. */
    public static String lastCode(String target) {
        String[] c = codes.get(target);
        return c == null ? null : c[0];
    }

    /** "1" right, "4" wrong, "5" expired. */
    public static String checkCode(String target, String code) {
        String[] c = codes.get(target);
        if (c == null || !c[0].equals(code)) return "4";
        if (System.currentTimeMillis() > Long.parseLong(c[1])) return "5";
        return "1";
    }

    /** What the app sends as key_auth: md5(key + only_id + account). */
    public static String keyAuth(User u) {
        return md5(u.key + u.only_id + u.account);
    }

    /** The user when key_auth matches, else null. */
    public static User auth(String id, String keyAuth) {
        User u = byId(id);
        return u != null && keyAuth(u).equals(keyAuth) ? u : null;
    }

    /** Keeps uploaded bytes; returns the URL they are served under. */
    public static String upload(byte[] b) {
        String id = newId();
        files.put(id, b);
        return "http://images.example/upload/" + id + ".jpg";
    }

    static byte[] file(String id) {
        synchronized (Store.class) { return files.get(id); }
    }

    /** The seed object, in any area and any array, whose "id" is the given id, or the goods (a "goods" array) of that GoodOnlyId; null if none. */
    public static JsonObject item(String id) {
        if (id == null || id.isEmpty()) return null;
        for (Map.Entry<String, JsonElement> a : seed.entrySet())
            if (a.getValue().isJsonObject())
                for (Map.Entry<String, JsonElement> l : a.getValue().getAsJsonObject().entrySet())
                    if (l.getValue().isJsonArray())
                        for (JsonElement x : l.getValue().getAsJsonArray())
                            if (x.isJsonObject() && (id.equals(str(x.getAsJsonObject(), "id"))
                                    || l.getKey().equals("goods") && id.equals(str(x.getAsJsonObject(), "GoodOnlyId")))) return x.getAsJsonObject();
        return null;
    }

    /** Price of a seed item by id ("price" or "Price"), 0 when unknown. */
    public static double price(String id) {
        JsonObject o = item(id);
        String p = str(o, "price").isEmpty() ? str(o, "Price") : str(o, "price");
        try { return p.isEmpty() ? 0 : Double.parseDouble(p); } catch (NumberFormatException e) { return 0; }
    }

    public static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }

    public static boolean isFriend(String a, String b) {
        return friends.getOrDefault(a, new HashSet<>()).contains(b);
    }

    public static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
