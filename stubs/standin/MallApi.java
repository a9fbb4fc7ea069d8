// Stand-in for the app's back end (a plain local server): the mall codes (catalogue, search, details,
// evaluations, collections, followed brand shops, user centre counts, customer service, reminders).
package standin;

import static standin.StandInServer.arr;
import static standin.StandInServer.obj;
import static standin.StandInServer.on;
import static standin.Store.list;
import static standin.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallApi {
    /** Per user (only_id): collected GoodOnlyIds and followed ShopIds, oldest first. */
    static final Map<String, List<String>> collects = new HashMap<>(), follows = new HashMap<>();

    static JsonObject mallArea() {
        return Store.area("mall");
    }

    static JsonObject good(String id) {
        for (JsonObject g : list(mallArea(), "goods")) if (str(g, "GoodOnlyId").equals(id)) return g;
        return null;
    }

    static JsonObject shop(String id) {
        for (JsonObject s : list(mallArea(), "shops")) if (str(s, "ShopId").equals(id)) return s;
        return null;
    }

    /** The seed the state was read from: a Store.load() starts it again. */
    static JsonObject seeded;

    static List<String> mine(Map<String, List<String>> m, String uid) {
        if (seeded != Store.seed) {
            seeded = Store.seed;
            collects.clear();
            follows.clear();
            for (JsonObject c : list(mallArea(), "collects")) mine(collects, str(c, "user")).add(str(c, "GoodOnlyId"));
            for (JsonObject f : list(mallArea(), "follows")) mine(follows, str(f, "user")).add(str(f, "ShopId"));
        }
        return m.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    /** A goods row as MallGoodsListDto reads it (also by Gson: exact names); the first picture only. */
    static JsonObject row(JsonObject g) {
        return obj("GoodOnlyId", str(g, "GoodOnlyId"), "GoodName", str(g, "GoodName"), "price", str(g, "price"),
                "price2", str(g, "price2"), "sales", str(g, "sales"), "source", str(g, "source").split(",")[0]);
    }

    static int num(Req r, String k, int def) {
        try { return r.has(k) ? Integer.parseInt(r.param(k)) : def; } catch (NumberFormatException e) { return def; }
    }

    /** Rows of one page (page counted from first); limit 0 = all. */
    static JsonArray page(List<JsonObject> goods, int page, int limit, int first) {
        List<JsonObject> rows = new ArrayList<>();
        int from = limit <= 0 ? 0 : (page - first) * limit;
        for (int i = Math.max(from, 0); i < goods.size() && (limit <= 0 || i < from + limit); i++) rows.add(row(goods.get(i)));
        return arr(rows);
    }

    static List<JsonObject> where(String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : list(mallArea(), "goods")) if (value == null || str(g, key).equals(value)) out.add(g);
        return out;
    }

    static Comparator<JsonObject> by(String key) {
        return Comparator.comparingDouble(g -> Double.parseDouble(str(g, key)));
    }

    static int orders(String uid, String state, String receipt) throws Exception {
        return rows(uid, state, receipt).size();
    }

    /** The rows the order area's 20903 lists for a user in a state (none when that area answers none). */
    static JsonArray rows(String uid, String state, String receipt) throws Exception {
        Handler h = StandInServer.HANDLERS.get("20903");
        if (h == null) return new JsonArray();
        Req q = new Req();
        q.code = "20903";
        q.params.put("UserId", uid);
        q.params.put("state", state);
        q.params.put("page", "0");
        q.params.put("limit", "1000");
        if (receipt != null) q.params.put("receipt_type", receipt);
        JsonElement e = JsonParser.parseString(String.valueOf(h.handle(q)));
        JsonElement d = e.isJsonObject() ? e.getAsJsonObject().get("data") : e;
        if (d != null && d.isJsonPrimitive()) d = JsonParser.parseString(d.getAsString());
        return d != null && d.isJsonArray() ? d.getAsJsonArray() : new JsonArray();
    }

    static void register() {
        seeded = null;
        // Recommended stores of the mall home; goods lists: hot by trim, by store (DoorId), similar by type.
        on("20236", r -> mallArea().get("stores"));
        on("20233", r -> {
            List<JsonObject> g = where("trim", r.param("trim"));
            g.sort(by("sales").reversed());
            return page(g, num(r, "page", 0), num(r, "limit", 0), 0);
        });
        on("20235", r -> page(where("DoorId", r.param("DoorId")), num(r, "page", 0), num(r, "limit", 10), 0));
        on("20214", r -> {
            List<JsonObject> g = where("type", r.param("type"));
            g.removeIf(x -> str(x, "GoodOnlyId").equals(r.param("GoodOnlyId")));
            return page(g, num(r, "page", 0), num(r, "limit", 12), 0);
        });
        // Categories (type "0" = all) and the goods of one category, brand shop "0" = any.
        on("20234", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : list(mallArea(), "types"))
                if (r.param("type").isEmpty() || r.param("type").equals("0") || str(t, "Type").equals(r.param("type")))
                    rows.add(obj("Type", str(t, "Type"), "Typename", str(t, "Typename")));
            return arr(rows);
        });
        on("20203", r -> {
            List<JsonObject> g = where("type", r.param("type"));
            if (r.has("brand") && !r.param("brand").equals("0")) g.removeIf(x -> !str(x, "ShopId").equals(r.param("brand")));
            return page(g, num(r, "page", 0), num(r, "limit", 10), 0);
        });
        on("20239", r -> mallArea().get("types"));
        on("20244", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject s : list(mallArea(), "shops"))
                rows.add(obj("brandid", str(s, "ShopId"), "brandname", str(s, "name"),
                        "CarNumber", String.valueOf(where("ShopId", str(s, "ShopId")).size())));
            return obj("result", "1", "brand_list", arr(rows));
        });
        // Search: keyword in the name, part type (trim + 1), categories, brand shops; sort new / sales / price.
        on("20241", r -> {
            List<String> types = Arrays.asList(r.param("type").split(",")), brands = Arrays.asList(r.param("brand_id").split(","));
            List<JsonObject> g = new ArrayList<>();
            for (JsonObject x : list(mallArea(), "goods")) {
                if (!str(x, "GoodName").toLowerCase().contains(r.param("search").toLowerCase())) continue;
                if (r.has("trim_type") && !r.param("trim_type").equals("0")
                        && Integer.parseInt(str(x, "trim")) + 1 != Integer.parseInt(r.param("trim_type"))) continue;
                if (r.has("type") && !types.contains(str(x, "type"))) continue;
                if (r.has("brand_id") && !brands.contains(str(x, "ShopId"))) continue;
                g.add(x);
            }
            String o = r.param("order_type");
            if (o.equals("1")) g.sort(by("UpTime").reversed());
            if (o.equals("2")) g.sort(by("sales").reversed());
            if (o.equals("3")) g.sort(r.param("sc").equals("1") ? by("price") : by("price").reversed());
            return obj("result", "1", "good_list", page(g, num(r, "page", 1), num(r, "limit", 20), 1));
        });
        on("20204", r -> {
            JsonObject g = good(r.param("GoodOnlyId"));
            if (g == null) return obj("result", "3");
            JsonObject d = g.deepCopy();
            d.addProperty("IsCollection", mine(collects, r.param("UserId")).contains(str(g, "GoodOnlyId")) ? "1" : "0");
            d.addProperty("CommentCount", String.valueOf(evaluations(str(g, "DoorId"), "").size()));
            // the chosen variant: its own value of the "##" lists of sibling values and ids
            for (String n : new String[] {"1", "2"}) {
                List<String> ids = Arrays.asList(str(g, "AttrId_" + n).split("##"));
                String[] vals = str(g, "AttrValue_" + n).split("##");
                int i = ids.indexOf(str(g, "GoodOnlyId"));
                if (i >= 0 && i < vals.length) d.addProperty("AttrValue_" + n, vals[i]);
            }
            return d;
        });
        // Evaluations by DoorId: counts (stat2 = Praise 3, stat3 = Praise 2) and pages newest first after CommentId.
        on("20225", r -> obj("stat0", String.valueOf(evaluations(r.param("DoorId"), "").size()),
                "stat1", String.valueOf(evaluations(r.param("DoorId"), "1").size()),
                "stat2", String.valueOf(evaluations(r.param("DoorId"), "3").size()),
                "stat3", String.valueOf(evaluations(r.param("DoorId"), "2").size())));
        on("20213", r -> {
            long cursor = num(r, "CommentId", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject e : evaluations(r.param("DoorId"), r.param("Praise"))) {
                if (rows.size() >= num(r, "limit", 12)) break;
                if (cursor > 0 && Long.parseLong(str(e, "CommentId")) >= cursor) continue;
                Store.User u = Store.byId(str(e, "UserId"));
                JsonObject x = e.deepCopy();
                x.addProperty("UserName", u == null ? "" : u.name);
                x.addProperty("HeadData", u == null ? "" : u.HeadData);
                rows.add(x);
            }
            return arr(rows);
        });
        // Collected goods: add (operation 0; 3 = already) or remove (1); the list by collect time.
        on("20223", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            if (u == null || good(r.param("GoodOnlyId")) == null) return obj("result", "0");
            List<String> c = mine(collects, u.only_id);
            if (r.param("operation").equals("1")) c.remove(r.param("GoodOnlyId"));
            else if (c.contains(r.param("GoodOnlyId"))) return obj("result", "3");
            else c.add(r.param("GoodOnlyId"));
            return obj("result", "1");
        });
        on("20224", r -> {
            List<JsonObject> g = new ArrayList<>();
            for (String id : mine(collects, r.param("UserId"))) if (good(id) != null) g.add(good(id));
            if (r.param("sort").equals("1")) java.util.Collections.reverse(g);
            return page(g, num(r, "page", 0), num(r, "limit", 12), 0);
        });
        on("20232", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            if (u == null) return obj("result", "0");
            mine(collects, u.only_id).removeAll(Arrays.asList(r.param("GoodOnlyIds").split(",")));
            return obj("result", "1");
        });
        // Brand shops: the page, its goods, follow (3 = already), followed list, unfollow.
        on("20220", r -> {
            JsonObject s = shop(r.param("ShopId"));
            if (s == null) return obj("result", "0");
            boolean followed = mine(follows, r.param("UserId")).contains(r.param("ShopId"));
            int fans = 0;
            for (List<String> f : follows.values()) if (f.contains(r.param("ShopId"))) fans++;
            JsonObject x = s.deepCopy();
            x.addProperty("AllMall", String.valueOf(where("ShopId", r.param("ShopId")).size()));
            x.addProperty("BynamicBand", String.valueOf(fans));
            x.addProperty("is_Collection", followed ? "1" : "0");
            return x;
        });
        on("20221", r -> page(where("ShopId", r.param("ShopId")), num(r, "page", 0), num(r, "limit", 12), 0));
        on("20229", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            if (u == null || shop(r.param("ShopId")) == null) return obj("result", "0");
            List<String> f = mine(follows, u.only_id);
            if (f.contains(r.param("ShopId"))) return obj("result", "3");
            f.add(r.param("ShopId"));
            return obj("result", "1");
        });
        on("20231", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (String id : mine(follows, r.param("UserId"))) {
                JsonObject s = shop(id);
                if (s != null) rows.add(obj("ShopId", id, "name", str(s, "name"), "head", str(s, "head")));
            }
            if (r.param("sort").equals("1")) java.util.Collections.reverse(rows);
            return arr(rows);
        });
        on("20230", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            if (u == null) return obj("result", "0");
            mine(follows, u.only_id).removeAll(Arrays.asList(r.param("ShopIds").split(",")));
            return obj("result", "1");
        });
        // User centre counts: orders by state (from the order area), collected goods and followed brands.
        on("20219", r -> {
            String u = r.param("UserId");
            return obj("stat0", String.valueOf(orders(u, "0", null)), "stat1", String.valueOf(orders(u, "1", null)),
                    "stat2", String.valueOf(orders(u, "2", "0")), "stat3", String.valueOf(orders(u, "3", null)),
                    "stat4", String.valueOf(orders(u, "4", null)), "stat5", String.valueOf(mine(collects, u).size()),
                    "stat6", String.valueOf(mine(follows, u).size()), "stat7", String.valueOf(orders(u, "2", "1")));
        });
        // Shipment reminders: the user's orders on their way (sent by courier, not yet received).
        on("20905", r -> rows(r.param("UserId"), "2", "0"));
        on("20802", r -> obj("ServiceId", str(mallArea(), "service")));
        on("21201", r -> mallArea().has("popup") ? obj("result", "1", "data", mallArea().get("popup")) : obj("result", "2"));
    }

    /** Evaluations of a DoorId, newest first; praise "" = all. */
    static List<JsonObject> evaluations(String door, String praise) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : list(mallArea(), "evaluations"))
            if (str(e, "DoorId").equals(door) && (praise.isEmpty() || str(e, "Praise").equals(praise))) out.add(e);
        out.sort(by("CommentId").reversed());
        return out;
    }
}
