// Stand-in for the app's back end (a plain local server): the garage (cars, modifications, VR,
// gifts, service points, home messages) and the car json.php module.
package standin;

import static standin.StandInServer.arr;
import static standin.StandInServer.obj;
import static standin.StandInServer.on;
import static standin.Store.list;
import static standin.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GarageApi {
    static final int MAX_CARS = 5;
    /** Gift claims: only_id + "#" + act_id. */
    static final Set<String> claimed = new HashSet<>();

    static JsonObject garageArea() {
        return Store.area("garage");
    }

    static List<JsonObject> models() {
        return list(garageArea(), "models");
    }

    static JsonObject model(String carid) {
        for (JsonObject m : models()) if (str(m, "carid").equals(carid)) return m;
        return null;
    }

    static JsonObject brand(String id) {
        for (JsonObject b : list(garageArea(), "brands")) if (str(b, "brandid").equals(id)) return b;
        return new JsonObject();
    }

    /** A model as the app's NewCarModel reads it. */
    static JsonObject carModel(JsonObject m) {
        return obj("carid", str(m, "carid"), "brandid", str(m, "brandid"), "name", str(m, "name"),
                "parts", str(m, "parts"), "trims", str(m, "trims"), "color", str(m, "color"), "pic", str(m, "pic"));
    }

    /** id#type#layer#components#colorEnable */
    static String partString(JsonObject p) {
        return String.join("#", str(p, "id"), str(p, "type"), str(p, "layer"), str(p, "components"), str(p, "colorEnable"));
    }

    static List<JsonObject> parts(String type, String brand) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : list(garageArea(), "parts"))
            if ((type.isEmpty() || str(p, "type").equals(type)) && (brand == null || str(p, "brand").equals(brand))) out.add(p);
        return out;
    }

    static List<JsonObject> cars(Req r) {
        return list(Store.cars, r.param("only_id"));
    }

    static JsonObject car(Req r) {
        for (JsonObject c : cars(r)) if (str(c, "order_id").equals(r.param("order_id"))) return c;
        return null;
    }

    /** Sum of the prices of the parts, colour and interior goods fitted to a car. */
    static String total(JsonObject c) {
        double t = 0;
        Set<String> ids = new LinkedHashSet<>();
        for (String s : (str(c, "MallOnlyIDS") + "," + str(c, "neishi_info")).split(","))
            if (s.contains("#")) ids.add(s.split("#")[0]);
        for (String s : (str(c, "MallColorOnlyIDS") + "," + str(c, "GoodOnlyIds")).split(",")) ids.add(s.trim());
        for (String id : ids) t += Store.price(id);
        return Store.money(t);
    }

    static void register() {
        claimed.clear();
        // ---- cars of the user ----
        on("20108", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : cars(r)) { JsonObject x = c.deepCopy(); x.remove("user"); rows.add(x); }
            return obj("result", "1", "cache", str(garageArea(), "cache"), "data", arr(rows));
        });
        on("20105", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : cars(r))
                rows.add(obj("order_id", str(c, "order_id"), "car_name", str(c, "car_name"), "brandid", str(c, "brandid"),
                        "total_money", total(c), "UpTime", str(c, "UpTime")));
            return arr(rows);
        });
        on("20104", r -> {
            JsonObject c = car(r);
            if (c == null || Store.auth(r.param("only_id"), r.param("key_auth")) == null) return obj("result", "0");
            cars(r).remove(c);
            return obj("result", "1");
        });
        on("20103", r -> {
            JsonObject c = car(r), m = c == null ? null : model(str(c, "carid"));
            if (m == null || Store.auth(r.param("only_id"), r.param("key_auth")) == null) return obj("result", "0");
            c.addProperty("MallOnlyIDS", str(m, "parts"));
            c.addProperty("neishi_info", str(m, "trims"));
            c.addProperty("color", str(m, "color"));
            c.addProperty("MallColorOnlyIDS", "");
            c.addProperty("GoodOnlyIds", "");
            c.addProperty("trimstype", "1");
            c.addProperty("suspension", "0");
            c.addProperty("UpTime", Store.time());
            return obj("result", "1", "parts", str(c, "MallOnlyIDS"), "trims", str(c, "neishi_info"), "UpTime", str(c, "UpTime"));
        });
        // Add a car (order_id "0") or save its modifications.
        on("20106", r -> {
            Store.User u = Store.auth(r.param("only_id"), r.param("key_auth"));
            if (u == null || model(r.param("carid")) == null) return obj("result", "0");
            JsonObject c = car(r);
            if (c == null) {
                if (cars(r).size() >= MAX_CARS) return obj("result", "3");
                JsonObject m = model(r.param("carid"));
                c = obj("order_id", Store.newId(), "carid", r.param("carid"), "brandid", str(m, "brandid"),
                        "car_name", str(m, "name"), "MallOnlyIDS", str(m, "parts"), "neishi_info", str(m, "trims"),
                        "suspension", "0", "color", str(m, "color"), "trimstype", "1", "MallColorOnlyIDS", "", "GoodOnlyIds", "");
                cars(r).add(c);
            }
            if (r.has("car_name")) c.addProperty("car_name", r.param("car_name"));
            for (String k : new String[] {"MallOnlyIDS", "neishi_info", "color", "suspension", "MallColorOnlyIDS", "trimstype", "GoodOnlyIds"})
                if (r.has(k)) c.addProperty(k, r.param(k));
            c.addProperty("UpTime", Store.time());
            return obj("result", "1", "UpTime", str(c, "UpTime"), "total_money", total(c));
        });
        on("20107", r -> {
            List<JsonObject> rows = new ArrayList<>();
            String s = r.param("search").trim();
            for (JsonObject m : models())
                if (!s.isEmpty() && (str(m, "name") + str(brand(str(m, "brandid")), "name")).contains(s)) rows.add(carModel(m));
            return arr(rows);
        });
        // ---- modification catalogue ----
        on("20901", r -> {
            List<JsonObject> ps = parts(r.param("type"), r.param("brand"));
            if (ps.isEmpty()) return new JsonArray();
            List<String> names = new ArrayList<>(), colors = new ArrayList<>(), strs = new ArrayList<>(), prices = new ArrayList<>();
            for (JsonObject p : ps) {
                names.add(str(p, "name"));
                colors.add(str(p, "color"));
                strs.add(partString(p));
                prices.add(str(p, "price"));
            }
            JsonArray out = new JsonArray();
            out.add(obj("Partsname", String.join(",", names), "Partsnames", arr(names), "Colors", String.join(",", colors),
                    "Parts", String.join(",", strs), "Prices", arr(prices), "Path", "Parts/" + r.param("type") + "/"));
            return out;
        });
        Handler recommend = r -> {
            JsonObject c = null;
            for (JsonObject x : list(Store.cars, r.param("UserId"))) if (str(x, "carid").equals(r.param("carid"))) c = x;
            String fitted = c == null ? "" : "," + str(c, "MallOnlyIDS") + ",";
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : parts(r.param("type"), null))
                rows.add(obj("Partsid", str(p, "id"), "Part", partString(p), "Color", str(p, "color"),
                        "GoodOnlyId", str(p, "GoodOnlyId"), "GoodName", str(p, "name"), "Price", str(p, "price"),
                        "Number", str(p, "sold"), "Source", str(p, "source"), "Pic", str(p, "pic"),
                        "IsInstall", fitted.contains("," + partString(p) + ",") ? "1" : "0"));
            return r.code.equals("21202") ? obj("result", "1", "data", arr(rows))
                    : obj("result", "1", "data1", garageArea().get("activities"), "data2", arr(rows));
        };
        on("21202", recommend);
        on("21204", recommend);
        // The modification list goes to the cart (mall 20208 lists Store.cart).
        on("20238", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            if (u == null) return obj("result", "0");
            JsonObject m = model(r.param("carid"));
            for (String id : (r.param("partsid") + "," + r.param("GoodOnlyIds")).split(",")) {
                JsonObject item = Store.item(id.trim());
                if (item == null || Store.price(id.trim()) == 0) continue;
                String goods = str(item, "GoodOnlyId").isEmpty() ? id.trim() : str(item, "GoodOnlyId");
                addToCart(u.only_id, goods, OrderApi.name(item), r.param("carid"), m == null ? "" : str(m, "name"), Store.price(id.trim()));
            }
            return obj("result", "1");
        });
        // ---- VR catalogue ----
        on("26101", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : list(garageArea(), "brands"))
                if (str(b, "name").contains(r.param("keywords"))) rows.add(obj("brandid", str(b, "brandid"), "name", str(b, "name"), "path", str(b, "path")));
            return obj("result", "1", "brand_list", arr(rows));
        });
        Handler vrCars = r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : models())
                if ((!r.has("brandid") || str(m, "brandid").equals(r.param("brandid"))) && str(m, "name").contains(r.param("keywords")))
                    rows.add(obj("carid", str(m, "carid"), "name", str(m, "name"), "thumb", str(m, "pic")));
            return obj("result", "1", "car_list", arr(rows));
        };
        on("26102", vrCars);
        on("26103", vrCars);
        Handler vrUrl = r -> {
            String id = r.param("car_id");
            if (model(id) == null) return obj("result", "2");
            JsonObject vr = garageArea().getAsJsonObject("vr");
            JsonArray styles = new JsonArray();
            int n = 0;
            for (String style : vr.get("styles").getAsString().split(",")) {
                List<JsonObject> links = new ArrayList<>();
                for (String t : new String[] {"2", "3", "4"}) links.add(vrLink(vr, id, t, ++n));
                styles.add(obj("id", String.valueOf(styles.size() + 1), "carid", id, "type_name", style, "link", arr(links)));
            }
            return obj("result", "1", "data", obj("orgin", obj("link", vrLink(vr, id, "1", 0)), "style_3d_link", styles));
        };
        on("25902", vrUrl);
        on("25901", vrUrl);
        // ---- json.php: car lists for the profile, modification brands, models, colours, type brands, trims ----
        on("json:config_cars_brand", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : list(garageArea(), "brands")) rows.add(obj("brand", str(b, "name")));
            return arr(rows);
        });
        on("json:config_cars_model", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : models())
                if (str(brand(str(m, "brandid")), "name").equals(r.param("brand"))) rows.add(obj("model", str(m, "name")));
            return arr(rows);
        });
        on("json:config_cars_configure", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : models())
                if (str(m, "name").equals(r.param("model")))
                    for (String s : str(m, "configs").split(",")) rows.add(obj("configure", s));
            return arr(rows);
        });
        on("json:config_Modify_CarBrand", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : list(garageArea(), "brands")) rows.add(obj("brandid", str(b, "brandid"), "path", str(b, "path")));
            return arr(rows);
        });
        on("json:config_Modify_CarInitialModel", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : models()) if (str(m, "brandid").equals(r.param("brandid"))) rows.add(carModel(m));
            return arr(rows);
        });
        on("json:config_Modify_color_Type", r -> {
            JsonArray a = new JsonArray();
            if (model(r.param("carid")) != null) a.add(garageArea().get("types"));
            return a;
        });
        on("json:config_Modify_TypeBrand", r -> {
            JsonObject m = model(r.param("carid"));
            JsonArray a = new JsonArray();
            if (m == null) return a;
            String type = r.param("type"), original = "";
            for (String s : str(m, "parts").split(",")) if (s.split("#").length > 1 && s.split("#")[1].equals(type)) original = s;
            if (original.isEmpty()) original = "0#" + type + "#" + layer(type) + "#0#0";
            List<String> ids = new ArrayList<>(), names = new ArrayList<>();
            ids.add("0");
            names.add("还原");
            for (JsonObject b : list(garageArea(), "partBrands"))
                if (str(b, "type").equals(type)) { ids.add(str(b, "brandid")); names.add(str(b, "name")); }
            // The original colour only on the colour tab (type 8): elsewhere a tap fits a part.
            a.add(obj("Original", original, "Color", type.equals("8") ? str(m, "color") : "", "Path", "PartsBrand/",
                    "Brands_array", arr(ids), "Brandsname_array", arr(names)));
            return a;
        });
        on("json:config_Modify_Trim_type", r -> {
            JsonArray a = new JsonArray();
            if (model(r.param("carid")) != null) a.add(garageArea().get("trims"));
            return a;
        });
        // ---- gifts ----
        on("25801", r -> {
            Store.User u = r.user();
            if (u == null) return obj("result", "2");
            JsonObject gift = garageArea().getAsJsonObject("gift").deepCopy();
            boolean done = claimed.contains(u.only_id + "#" + str(gift, "act_id"));
            gift.addProperty("is_accept_gift", done ? "1" : "0");
            gift.addProperty("is_exchanged", done ? "1" : "0");
            return obj("result", "1", "data", gift);
        });
        on("25802", r -> {
            Store.User u = r.user();
            JsonObject gift = garageArea().getAsJsonObject("gift");
            if (u == null) return obj("result", "2");
            if (!str(gift, "act_id").equals(r.param("act_id"))) return obj("result", "3");
            if (!str(gift, "exchange_method").equals("2")) return obj("result", "5");
            if (r.param("contact").isEmpty() || r.param("mobile").isEmpty() || r.param("addr").isEmpty()) return obj("result", "-1");
            if (!claimed.add(u.only_id + "#" + r.param("act_id"))) return obj("result", "6");
            return obj("result", "1");
        });
        on("25803", r -> r.user() == null ? obj("result", "2", "url", "")
                : obj("result", "1", "url", "http://images.example/gift/qr_" + r.param("act_id") + "_" + r.param("user_id") + ".png"));
        // ---- service points, welcome images, home messages ----
        on("20217", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : list(garageArea(), "points")) if (str(p, "province").startsWith(r.param("province"))) rows.add(p);
            return arr(rows);
        });
        on("21203", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            if (u == null) return obj("result", "2");
            u.ModifiedId = r.param("ModifiedId");
            return obj("result", "1");
        });
        on("20037", r -> garageArea().get("welcome"));
        on("20801", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : list(Store.messages, r.param("UserId")))
                if (!r.has("category") || str(m, "Type").equals(r.param("category"))) rows.add(m);
            return arr(rows);
        });
    }

    static String layer(String type) {
        JsonObject t = garageArea().getAsJsonObject("types");
        String[] types = str(t, "type").split(","), layers = str(t, "layers").split(",");
        for (int i = 0; i < types.length && i < layers.length; i++) if (types[i].equals(type)) return layers[i];
        return "6";
    }

    static JsonObject vrLink(JsonObject vr, String carid, String type, int n) {
        return obj("id", String.valueOf(n + 1), "carid", carid, "car_type_id", type,
                "url", "http://vr.example/" + carid + "/" + type + "_" + n + ".html", "type", type,
                "microfiber_goods_id", str(vr, "microfiber_goods_id"), "leather_goods_id", str(vr, "leather_goods_id"),
                "microfiber_price", str(vr, "microfiber_price"), "leather_price", str(vr, "leather_price"));
    }

    /** Adds a cart line (the mall's GoodsListDto fields), or one more of a line already there. */
    public static void addToCart(String uid, String goodOnlyId, String name, String carid, String carName, double price) {
        for (JsonObject l : list(Store.cart, uid))
            if (str(l, "GoodOnlyId").equals(goodOnlyId) && str(l, "carid").equals(carid)) {
                l.addProperty("Quantity", String.valueOf(Integer.parseInt(str(l, "Quantity")) + 1));
                return;
            }
        list(Store.cart, uid).add(obj("BillId", Store.newId(), "GoodOnlyId", goodOnlyId, "GoodName", name,
                "CarName", carName, "carid", carid, "trim", "0", "Quantity", "1", "price", Store.money(price),
                "price2", Store.money(price), "publish", "1", "source", "", "des", "", "ExpressFee", "0", "WorkingPrice", "0"));
    }
}
