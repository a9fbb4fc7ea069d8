// Stand-in for the app's back end (a plain local server): the friends, chat, profile and shake codes.
package standin;

import static standin.StandInServer.arr;
import static standin.StandInServer.obj;
import static standin.StandInServer.on;

import com.google.gson.JsonObject;
import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FriendApi {
    /** Friend requests by receiver (only_id → senders); QQ friends both ways; last known places (only_id → lng, lat). */
    static final Map<String, Set<String>> requests = new HashMap<>(), qq = new HashMap<>();
    static final Map<String, double[]> places = new LinkedHashMap<>();
    /** People a user shook (only_id → shaken → "1" once greeted); greetings received (only_id → greeter → "1" once accepted). */
    static final Map<String, Map<String, String>> shakes = new HashMap<>(), greetings = new HashMap<>();

    /** Registers this area's answers with StandInServer.on(code, handler); called by StandInServer.start after the other areas. */
    static void register() {
        requests.clear(); qq.clear(); places.clear(); shakes.clear(); greetings.clear();
        JsonObject seed = Store.area("friends");
        for (JsonObject u : Store.list(seed, "users")) Store.add(StandInServer.GSON.fromJson(u, Store.User.class));
        for (JsonObject p : Store.list(seed, "pairs")) befriend(Store.str(p, "a"), Store.str(p, "b"));
        for (JsonObject p : Store.list(seed, "qq")) { set(qq, Store.str(p, "a")).add(Store.str(p, "b")); set(qq, Store.str(p, "b")).add(Store.str(p, "a")); }
        for (JsonObject p : Store.list(seed, "requests")) set(requests, Store.str(p, "to")).add(Store.str(p, "from"));
        for (JsonObject p : Store.list(seed, "places"))
            places.put(Store.str(p, "user"), new double[] {Double.parseDouble(Store.str(p, "Longitude")), Double.parseDouble(Store.str(p, "Latitude"))});
        for (JsonObject p : Store.list(seed, "shakes")) map(shakes, Store.str(p, "from")).put(Store.str(p, "to"), "0");
        for (JsonObject p : Store.list(seed, "greetings")) {
            map(shakes, Store.str(p, "from")).put(Store.str(p, "to"), "1");
            map(greetings, Store.str(p, "to")).put(Store.str(p, "from"), "0");
        }
        // Friend list, sorted by the pinyin of the name; friend requests to me; user search.
        on("20305", r -> {
            List<Store.User> out = new ArrayList<>();
            for (String id : set(Store.friends, r.param("UserId"))) if (Store.byId(id) != null) out.add(Store.byId(id));
            Collator c = Collator.getInstance(Locale.CHINA);
            out.sort((a, b) -> c.compare(a.name, b.name));
            return arr(rows(out));
        });
        on("20303", r -> {
            List<Store.User> out = new ArrayList<>();
            for (String id : set(requests, r.param("UserId"))) if (Store.byId(id) != null) out.add(Store.byId(id));
            return arr(rows(out));
        });
        on("20301", r -> {
            String s = r.param("search").trim();
            List<Store.User> out = new ArrayList<>();
            if (!s.isEmpty())
                for (Store.User u : Store.users.values())
                    if (!u.only_id.equals(r.param("UserId")) && (u.only_id.equals(s) || u.account.equals(s) || u.name.contains(s))) out.add(u);
            return arr(rows(out));
        });
        // Send a request, accept one, refuse one or delete a friend.
        on("21101", r -> {
            String me = r.param("UserId"), f = r.param("FriendId");
            if (Store.byId(me) == null || Store.byId(f) == null || me.equals(f)) return obj("result", "0");
            if (Store.isFriend(me, f)) return obj("result", "3");
            return obj("result", set(requests, f).add(me) ? "1" : "2");
        });
        on("21102", r -> {
            String me = r.param("UserId"), f = r.param("FriendId");
            set(requests, me).remove(f);
            if (Store.byId(f) == null) return obj("result", "3");
            if (Store.isFriend(me, f)) return obj("result", "2");
            befriend(me, f);
            return obj("result", "1");
        });
        on("21103", r -> {
            String me = r.param("UserId"), f = r.param("FriendId");
            set(requests, me).remove(f);
            set(Store.friends, me).remove(f);
            set(Store.friends, f).remove(me);
            return obj("result", "1");
        });
        // Car owners near the place sent (which becomes the sender's place), nearest first; QQ friends who use the app.
        on("21001", r -> {
            double lng, lat;
            try { lng = Double.parseDouble(r.param("longitude")); lat = Double.parseDouble(r.param("latitude")); }
            catch (NumberFormatException e) { return obj("result", "2"); }
            places.put(r.param("UserId"), new double[] {lng, lat});
            List<String> ids = new ArrayList<>(places.keySet());
            ids.remove(r.param("UserId"));
            ids.sort((a, b) -> Double.compare(dist(places.get(a), lng, lat), dist(places.get(b), lng, lat)));
            return obj("result", ids.isEmpty() ? "0" : "1", "data", arr(owners(ids)));
        });
        on("21002", r -> obj("result", "1", "data", arr(owners(new ArrayList<>(set(qq, r.param("UserId")))))));
        // Shake: meets the first other user who is neither a friend nor already shaken; "0" when none is left.
        on("20317", r -> {
            String me = r.param("UserId");
            if (Store.byId(me) == null) return obj("result", "0");
            for (String id : Store.users.keySet())
                if (!id.equals(me) && !Store.isFriend(me, id) && !map(shakes, me).containsKey(id)) {
                    map(shakes, me).put(id, "0");
                    return obj("result", "1", "FriendId", id);
                }
            return obj("result", "1", "FriendId", "0");
        });
        on("20318", r -> {
            List<JsonObject> out = new ArrayList<>();
            Map<String, String> m = map(r.param("hello").equals("1") ? greetings : shakes, r.param("UserId"));
            for (Map.Entry<String, String> e : m.entrySet()) {
                Store.User u = Store.byId(e.getKey());
                if (u != null) out.add(obj("FriendId", u.only_id, "FriendName", u.name, "FriendHeadData", u.HeadData, "IsHello", e.getValue()));
            }
            return arr(out);
        });
        // Plain replies. delete: 0 greet, 1 delete a greeting received, 2 delete a shake record, 3 accept a greeting.
        on("20319", r -> {
            String me = r.param("UserId"), f = r.param("FriendId");
            if (Store.byId(me) == null || Store.byId(f) == null) return "0";
            switch (r.param("delete")) {
                case "0":
                    if (map(greetings, f).containsKey(me)) return "2";
                    map(greetings, f).put(me, "0");
                    if (map(shakes, me).containsKey(f)) map(shakes, me).put(f, "1");
                    return "1";
                case "1": return map(greetings, me).remove(f) != null ? "1" : "0";
                case "2": return map(shakes, me).remove(f) != null ? "1" : "0";
                case "3":
                    if (!map(greetings, me).containsKey(f)) return "0";
                    map(greetings, me).put(f, "1");
                    befriend(me, f);
                    return "1";
                default: return "0";
            }
        });
    }

    static void befriend(String a, String b) {
        set(Store.friends, a).add(b);
        set(Store.friends, b).add(a);
    }

    static Set<String> set(Map<String, Set<String>> m, String k) {
        return m.computeIfAbsent(k, x -> new LinkedHashSet<>());
    }

    static Map<String, String> map(Map<String, Map<String, String>> m, String k) {
        return m.computeIfAbsent(k, x -> new LinkedHashMap<>());
    }

    static List<JsonObject> rows(List<Store.User> us) {
        List<JsonObject> out = new ArrayList<>();
        for (Store.User u : us) out.add(obj("FriendId", u.only_id, "UserName", u.name, "HeadData", u.HeadData, "Account", u.account));
        return out;
    }

    static List<JsonObject> owners(List<String> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids) {
            Store.User u = Store.byId(id);
            if (u == null) continue;
            double[] p = places.getOrDefault(id, new double[2]);
            out.add(obj("UserId", u.only_id, "UserName", u.name, "HeadData", u.HeadData, "BackgroundPic", u.BackgroundPic,
                    "Autograph", u.autograph, "Area", u.area, "Sex", u.sex, "Longitude", String.valueOf(p[0]), "Latitude", String.valueOf(p[1])));
        }
        return out;
    }

    static double dist(double[] p, double lng, double lat) {
        return Math.hypot(p[0] - lng, p[1] - lat);
    }
}
