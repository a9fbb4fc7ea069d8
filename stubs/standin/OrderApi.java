// Stand-in for the app's back end (a plain local server): the cart, order, address and payment codes,
// service points and their reviews, group buying and after-sales.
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
import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderApi {
    /** Order states: 0 unpaid, 1 paid (to ship), 2 shipped / to install, 3 to evaluate, 4 return applied, 6 done, 7 refunded. */
    static final List<JsonObject> orders = new ArrayList<>(), groups = new ArrayList<>(), reviews = new ArrayList<>();
    static final Map<String, List<JsonObject>> addresses = new HashMap<>();
    /** Pay trades by out_trade_no: user, GoodOrderIds, paid. */
    static final Map<String, JsonObject> trades = new HashMap<>();
    static KeyPair rsa;
    static final String[] ORDER_FIELDS = {"GoodOrderId", "UserId", "AddressId", "GoodName", "Attr", "GoodOnlyId", "source", "Quantity",
            "price", "WorkingPrice", "ExpressFee", "UpTime", "Delivery", "DoorId", "Message", "receipt", "receipt_type", "ShopName",
            "total", "code", "is_click", "couriserName", "changeTime", "CourierUrl", "courier", "state", "buyerName", "buyerPhone",
            "address", "des", "ModifiedId"};

    static JsonObject orderArea() {
        return Store.area("orders");
    }

    /** Goods by GoodOnlyId: the mall's catalogue first, then this area's, then any seed item. */
    static JsonObject goods(String id) {
        for (JsonObject g : list(Store.area("mall"), "goods")) if (str(g, "GoodOnlyId").equals(id)) return g;
        for (JsonObject g : list(orderArea(), "goods")) if (str(g, "GoodOnlyId").equals(id)) return g;
        return Store.item(id);
    }

    static String name(JsonObject g) {
        return str(g, "GoodName").isEmpty() ? str(g, "name") : str(g, "GoodName");
    }

    static double unit(JsonObject g) {
        String p2 = str(g, "price2");
        return Double.parseDouble(!p2.isEmpty() && !p2.equals("0") ? p2 : str(g, "price").isEmpty() ? "0" : str(g, "price"));
    }

    static int stock(JsonObject g) {
        return str(g, "stock").isEmpty() ? 99 : Integer.parseInt(str(g, "stock"));
    }

    static boolean onSale(JsonObject g) {
        return g != null && !str(g, "publish").equals("0");
    }

    /** The entry of a "##" list (AttrValue_n) at the place of id in its id list (AttrId_n). */
    static String attr(JsonObject g, String id) {
        List<String> ids = Arrays.asList(str(g, "AttrId_1").split("##"));
        String[] vals = str(g, "AttrValue_1").split("##");
        int i = ids.indexOf(id);
        return i >= 0 && i < vals.length ? vals[i] : "";
    }

    static String carName(JsonObject g, String carid) {
        List<String> ids = Arrays.asList(str(g, "carid").split(","));
        String[] names = str(g, "CarName").split(",");
        int i = ids.indexOf(carid);
        if (i >= 0 && i < names.length) return names[i];
        JsonObject m = GarageApi.model(carid);
        return m == null ? "" : str(m, "name");
    }

    /** Completes an order from its goods: names, prices, total, and "" for every field the app reads. */
    static JsonObject fill(JsonObject x) {
        JsonObject g = goods(str(x, "GoodOnlyId"));
        int q = Integer.parseInt(str(x, "Quantity"));
        double unit = x.has("price") ? Double.parseDouble(str(x, "price")) : unit(g);
        String an = attr(g, str(x, "GoodOnlyId"));
        String[] pics = str(g, "source").split(",");
        JsonObject d = obj("GoodName", name(g), "des", name(g), "source", pics[0], "price", Store.money(unit),
                "total", Store.money(unit * q), "ExpressFee", str(g, "ExpressFee").isEmpty() ? "0" : str(g, "ExpressFee"),
                "WorkingPrice", str(g, "WorkingPrice").isEmpty() ? "0" : str(g, "WorkingPrice"), "ShopName", str(g, "ShopName"),
                "DoorId", str(g, "DoorId"), "Attr", (an.isEmpty() ? "" : an + " ") + carName(g, str(x, "carid")),
                "is_click", "0", "receipt_type", "0", "Delivery", "快递", "UpTime", Store.time(), "state", "0");
        for (Map.Entry<String, JsonElement> e : d.entrySet()) if (!x.has(e.getKey())) x.add(e.getKey(), e.getValue());
        for (String f : ORDER_FIELDS) if (!x.has(f)) x.addProperty(f, "");
        return x;
    }

    static JsonObject newOrder(String uid, String goodsId, int q, String carid, Double unit) {
        JsonObject x = obj("GoodOrderId", Store.newId(), "UserId", uid, "GoodOnlyId", goodsId, "Quantity", String.valueOf(q), "carid", carid);
        if (unit != null) x.addProperty("price", Store.money(unit));
        orders.add(fill(x));
        return x;
    }

    static JsonObject order(String uid, String id) {
        for (JsonObject x : orders) if (str(x, "GoodOrderId").equals(id) && str(x, "UserId").equals(uid)) return x;
        return null;
    }

    static List<JsonObject> cart(String uid) {
        return list(Store.cart, uid);
    }

    static JsonObject line(String uid, String goodsId, String carid) {
        for (JsonObject l : cart(uid)) if (str(l, "GoodOnlyId").equals(goodsId) && str(l, "carid").equals(carid)) return l;
        return null;
    }

    /** Sets a cart line's goods fields from the catalogue. */
    static void describe(JsonObject l, JsonObject g, String goodsId, String carid) {
        for (String k : new String[] {"trim", "ExpressFee", "WorkingPrice", "publish", "price2", "Attr_1", "Attr_2", "AttrValue_2"})
            l.addProperty(k, str(g, k).isEmpty() && !k.startsWith("Attr") ? "0" : str(g, k));
        l.addProperty("GoodOnlyId", goodsId);
        l.addProperty("GoodName", name(g));
        l.addProperty("des", name(g));
        l.addProperty("source", str(g, "source").split(",")[0]);
        l.addProperty("price", str(g, "price"));
        l.addProperty("AttrValue_1", attr(g, goodsId));
        l.addProperty("carid", carid);
        l.addProperty("CarName", carName(g, carid));
    }

    static JsonObject point(String id) {
        JsonObject p = null;
        for (JsonObject x : list(GarageApi.garageArea(), "points")) if (str(x, "ModifiedId").equals(id)) p = x.deepCopy();
        if (p != null) for (JsonObject i : list(orderArea(), "pointInfo"))
            if (str(i, "ModifiedId").equals(id)) for (Map.Entry<String, JsonElement> e : i.entrySet()) p.add(e.getKey(), e.getValue());
        return p;
    }

    static JsonObject labels() {
        return obj("result", "1", "data", orderArea().get("labels"));
    }

    static void addReview(String pointId, Store.User u, String star, String content, String tags) {
        reviews.add(0, obj("modified_id", pointId, "UserName", u.name, "star", star, "content", content, "reply_content", "", "tags", tags));
    }

    static List<String> members(JsonObject grp) {
        List<String> m = new ArrayList<>();
        for (String s : str(grp, "members").split(",")) if (!s.isEmpty()) m.add(s);
        return m;
    }

    static boolean ended(JsonObject grp) {
        long end = Long.parseLong(str(grp, "EndTime"));
        return end != 0 && end * 1000 < System.currentTimeMillis();
    }

    /** A group buy as GroupShopDto, seen by a user: IsGroup "1" when joined; state 0 waiting, 1 succeeded, 2 failed, 3 bought. */
    static JsonObject groupView(JsonObject grp, String uid) {
        JsonObject v = grp.deepCopy();
        List<String> m = members(grp);
        boolean done = m.size() >= Integer.parseInt(str(grp, "need"));
        v.addProperty("IsGroup", m.contains(uid) ? "1" : "0");
        v.addProperty("number", String.valueOf(m.size()));
        v.addProperty("follow", String.valueOf(m.size()));
        v.addProperty("quantity", "1");
        v.addProperty("state", grp.has("bought:" + uid) ? "3" : done ? "1" : ended(grp) ? "2" : "0");
        Store.User u = Store.byId(uid);
        v.addProperty("UserName", u == null ? "" : u.name);
        v.addProperty("HeadData", u == null ? "" : u.HeadData);
        for (String k : new String[] {"members", "need"}) v.remove(k);
        for (String k : new ArrayList<>(v.keySet())) if (k.startsWith("bought:")) v.remove(k);
        return v;
    }

    static JsonObject group(String gid) {
        for (JsonObject grp : groups) if (str(grp, "Gid").equals(gid)) return grp;
        return null;
    }

    static List<JsonObject> page(List<JsonObject> all, Req r, int base) {
        int limit = r.has("limit") ? Integer.parseInt(r.param("limit")) : 10, page = r.has("page") ? Integer.parseInt(r.param("page")) - base : 0;
        return all.subList(Math.min(all.size(), page * limit), Math.min(all.size(), (page + 1) * limit));
    }

    /** Takes the delivery choices of a pay request (GoodOrderIds: [{Delivery, Message, GoodOrderId, AddressId | ModifiedId, information}]) and opens a trade; null if they don't hold. */
    static JsonObject trade(Store.User u, String json) {
        List<JsonObject> picked = new ArrayList<>();
        double sum = 0;
        try {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject(), x = order(u.only_id, str(c, "GoodOrderId"));
                if (x == null || !str(x, "state").equals("0")) return null;
                JsonObject p = point(str(c, "ModifiedId")), a = null;
                for (JsonObject y : list(addresses, u.only_id)) if (str(y, "AddressId").equals(str(c, "AddressId"))) a = y;
                String[] info = str(c, "information").split("#");
                if (a != null) {
                    x.addProperty("receipt", "收货人:" + str(a, "Consignee") + "#联系电话:" + str(a, "Phone") + "#收货地址:"
                            + str(a, "Province").replace(",", "") + str(a, "Address"));
                    x.addProperty("receipt_type", "0");
                    x.addProperty("AddressId", str(a, "AddressId"));
                    x.addProperty("address", str(a, "Province").replace(",", "") + str(a, "Address"));
                } else if (p != null && info.length == 2) {
                    x.addProperty("receipt", String.join("#", str(p, "ModifiedName"), str(p, "address"), str(p, "phone"), info[0], info[1]));
                    x.addProperty("receipt_type", "1");
                    x.addProperty("ModifiedId", str(p, "ModifiedId"));
                    x.addProperty("buyerName", info[0]);
                    x.addProperty("buyerPhone", info[1]);
                    x.addProperty("address", str(p, "address"));
                } else return null;
                x.addProperty("Delivery", str(c, "Delivery"));
                x.addProperty("Message", str(c, "Message"));
                sum += Double.parseDouble(str(x, "total")) + Double.parseDouble(str(x, "ExpressFee"))
                        + (str(x, "receipt_type").equals("1") ? Double.parseDouble(str(x, "WorkingPrice")) : 0);
                picked.add(x);
            }
        } catch (RuntimeException e) {
            return null;
        }
        if (picked.isEmpty()) return null;
        List<String> ids = new ArrayList<>();
        for (JsonObject x : picked) ids.add(str(x, "GoodOrderId"));
        String no = Store.time() + Store.newId();
        JsonObject t = obj("user", u.only_id, "GoodOrderIds", String.join(",", ids), "total", Store.money(sum), "des", str(picked.get(0), "des"), "paid", "0");
        trades.put(no, t);
        t.addProperty("out_trade_no", no);
        return t;
    }

    /** The Alipay order string for a trade, signed with the stand-in's own RSA key (made at run time). */
    static String alipayInfo(JsonObject t) throws Exception {
        if (rsa == null) {
            KeyPairGenerator k = KeyPairGenerator.getInstance("RSA");
            k.initialize(1024);
            rsa = k.generateKeyPair();
        }
        String info = "partner=\"2088000000000000\"&seller_id=\"pay@superdrive.example\"&out_trade_no=\"" + str(t, "out_trade_no")
                + "\"&subject=\"" + str(t, "des") + "\"&body=\"" + str(t, "GoodOrderIds") + "\"&total_fee=\"" + str(t, "total")
                + "\"&notify_url=\"http://api.example/notify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(rsa.getPrivate());
        s.update(info.getBytes("UTF-8"));
        return info + "&sign=\"" + URLEncoder.encode(Base64.getEncoder().encodeToString(s.sign()), "UTF-8") + "\"&sign_type=\"RSA\"";
    }

    /** Registers this area's answers with StandInServer.on(code, handler); called by StandInServer.start after the other areas. */
    static void register() {
        orders.clear(); groups.clear(); reviews.clear(); addresses.clear(); trades.clear();
        for (JsonObject x : list(orderArea(), "orders")) orders.add(fill(x.deepCopy()));
        for (JsonObject x : list(orderArea(), "groups")) groups.add(x.deepCopy());
        reviews.addAll(list(orderArea(), "reviews"));
        for (JsonObject a : list(orderArea(), "addresses")) { JsonObject c = a.deepCopy(); c.remove("user"); list(addresses, str(a, "user")).add(c); }

        // ---- goods variants, cart ----
        on("20205", r -> {
            JsonObject g = goods(r.param("GoodOnlyId")), d = new JsonObject();
            if (g == null) return d;
            for (String k : new String[] {"price", "price2", "CarName", "carid", "source", "Attr_1", "AttrValue_1", "AttrId_1", "Attr_2", "AttrValue_2", "AttrId_2"})
                d.addProperty(k, str(g, k));
            d.addProperty("stock", String.valueOf(stock(g)));
            return d;
        });
        on("20207", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            JsonObject g = goods(r.param("GoodOnlyId"));
            int q = r.has("Quantity") ? Integer.parseInt(r.param("Quantity")) : 1;
            if (u == null) return obj("result", "0");
            if (g == null) return obj("result", "3");
            if (!onSale(g)) return obj("result", "4");
            JsonObject l = line(u.only_id, r.param("GoodOnlyId"), r.param("carid"));
            int had = l == null ? 0 : Integer.parseInt(str(l, "Quantity"));
            if (had + q > stock(g)) return obj("result", "5");
            if (l == null) {
                GarageApi.addToCart(u.only_id, r.param("GoodOnlyId"), name(g), r.param("carid"), "", 0);
                describe(l = line(u.only_id, r.param("GoodOnlyId"), r.param("carid")), g, r.param("GoodOnlyId"), r.param("carid"));
            }
            l.addProperty("Quantity", String.valueOf(had + q));
            return obj("result", "1");
        });
        on("20208", r -> arr(cart(r.param("UserId"))));
        on("20240", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            if (u == null) return obj("result", "-1");
            JsonObject l = line(u.only_id, r.param("GoodOnlyId"), r.param("carid")), g = goods(r.param("GoodOnlyId"));
            int q;
            try { q = Integer.parseInt(r.param("act")); } catch (NumberFormatException e) { return obj("result", "-1"); }
            if (q < 1) return obj("result", "-1");
            if (l == null || g == null) return obj("result", "3");
            if (!onSale(g)) return obj("result", "4");
            if (q > stock(g)) return obj("result", "5");
            l.addProperty("Quantity", String.valueOf(q));
            return obj("result", "1", "BillId", str(l, "BillId"));
        });
        on("20202", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            JsonObject l = u == null ? null : line(u.only_id, r.param("GoodOnlyId"), r.param("carid")), g = goods(r.param("GoodOnlyId2"));
            if (l == null || !onSale(g) || !r.has("Quantity") || Integer.parseInt(r.param("Quantity")) > stock(g)) return obj("result", "0");
            describe(l, g, r.param("GoodOnlyId2"), r.param("carid2"));
            l.addProperty("Quantity", r.param("Quantity"));
            return obj("result", "1");
        });
        on("20201", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            if (u == null) return "0";
            List<String> ids = Arrays.asList(r.param("GoodOnlyIds").split(","));
            boolean gone = cart(u.only_id).removeIf(l -> ids.contains(str(l, "BillId")));
            return gone ? "1" : "2";
        });
        on("20701", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            List<JsonObject> ls = new ArrayList<>();
            if (u != null) for (String id : r.param("BillIds").split(","))
                for (JsonObject l : cart(u.only_id)) if (str(l, "BillId").equals(id)) ls.add(l);
            if (ls.isEmpty()) return obj("result", "10000");
            for (JsonObject l : ls) if (!onSale(goods(str(l, "GoodOnlyId")))) return obj("result", "10003");
            List<String> ids = new ArrayList<>();
            for (JsonObject l : ls) {
                ids.add(str(newOrder(u.only_id, str(l, "GoodOnlyId"), Integer.parseInt(str(l, "Quantity")), str(l, "carid"), null), "GoodOrderId"));
                cart(u.only_id).remove(l);
            }
            return obj("result", "1", "GoodOrderId", String.join(",", ids));
        });
        on("20707", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            JsonObject g = goods(r.param("GoodOnlyId"));
            if (u == null) return obj("result", "10000");
            if (!onSale(g)) return obj("result", "10003");
            int q = r.has("Quantity") ? Integer.parseInt(r.param("Quantity")) : 1;
            if (q > stock(g)) return obj("result", "4");
            return obj("result", "1", "GoodOrderId", str(newOrder(u.only_id, r.param("GoodOnlyId"), q, r.param("carid"), null), "GoodOrderId"));
        });

        // ---- orders: settlement and payment ----
        on("20702", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (String id : r.param("GoodOrderIds").split(",")) {
                JsonObject x = order(r.param("UserId"), id.trim());
                if (x != null) rows.add(x);
            }
            return arr(rows);
        });
        Handler pay = r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            if (u == null) return obj("result", "10000");
            if (!r.has("GoodOrderIds")) return obj("result", "10004");
            JsonObject t = trade(u, r.param("GoodOrderIds"));
            if (t == null) return obj("result", "2");
            String no = str(t, "out_trade_no");
            if (r.code.equals("20714")) return obj("result", "1", "data", alipayInfo(t), "out_trade_no", no);
            if (r.code.equals("20711")) return obj("result", "1", "tn", no);
            String nonce = Store.md5(no).substring(0, 16), ts = Store.time(), prepay = "wx" + no;
            return obj("result", "1", "out_trade_no", no, "datas", obj("appid", "WX_APP_ID_PLACEHOLDER", "noncestr", nonce,
                    "package", "Sign=WXPay", "prepayid", prepay, "partnerid", "1900000000", "timestamp", ts,
                    "sign", Store.md5(prepay + nonce + ts).toUpperCase()));
        };
        on("20714", pay);
        on("20713", pay);
        on("20711", pay);
        // Paid only when the pay service confirms the trade, which none of the stand-in pay services does.
        Handler paid = r -> obj("result", str(trades.get(r.param("out_trade_no")), "paid").equals("1") ? "1" : "0");
        on("20709", paid);
        on("20715", paid);
        on("20706", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            JsonObject t = trades.get(r.param("out_trade_no"));
            if (u == null || t == null || !str(t, "user").equals(u.only_id)) return obj("result", "0");
            trades.remove(r.param("out_trade_no"));
            return obj("result", "1");
        });

        // ---- addresses ----
        on("20216", r -> {
            if (!r.param("type").equals("modify_addr")) {
                List<JsonObject> rows = list(addresses, r.param("UserId"));
                return arr(rows);
            }
            Store.User u = r.user();
            JsonObject p = u == null ? null : point(u.ModifiedId);
            if (p == null) return obj("result", "2");
            return obj("result", "1", "ModifiedId", str(p, "ModifiedId"), "ModifiedName", str(p, "ModifiedName"),
                    "address", str(p, "address"), "phone", str(p, "phone"));
        });
        on("20215", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            if (u == null || r.param("consignee").isEmpty() || r.param("phone").isEmpty() || r.param("province").isEmpty() || r.param("address").isEmpty())
                return obj("result", "0");
            JsonObject a = null;
            for (JsonObject x : list(addresses, u.only_id)) if (str(x, "AddressId").equals(r.param("AddressId"))) a = x;
            if (a == null) {
                if (!r.param("AddressId").equals("0")) return obj("result", "0");
                list(addresses, u.only_id).add(a = obj("AddressId", Store.newId()));
            }
            a.addProperty("Consignee", r.param("consignee"));
            a.addProperty("Phone", r.param("phone"));
            a.addProperty("Province", r.param("province"));
            a.addProperty("Address", r.param("address"));
            return obj("result", "1", "AddressId", str(a, "AddressId"));
        });
        on("20222", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            boolean gone = u != null && list(addresses, u.only_id).removeIf(a -> str(a, "AddressId").equals(r.param("AddressId")));
            return obj("result", gone ? "1" : "0");
        });

        // ---- service points and their reviews ----
        on("20036", r -> {
            Store.User u = Store.byAccount(r.param("account"));
            if (u == null || !Store.keyAuth(u).equals(r.param("key_auth")) || point(r.param("ModifiedId")) == null) return obj("result", "0");
            u.ModifiedId = r.param("ModifiedId");
            return obj("result", "1");
        });
        on("20716", r -> {
            double lon, lat;
            try { lon = Double.parseDouble(r.param("longitude")); lat = Double.parseDouble(r.param("latitude")); } catch (NumberFormatException e) { return obj("result", "2"); }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : list(GarageApi.garageArea(), "points")) {
                JsonObject p = point(str(x, "ModifiedId"));
                if (!str(p, "longitude").isEmpty()) rows.add(p);
            }
            rows.sort((a, b) -> Double.compare(dist(a, lon, lat), dist(b, lon, lat)));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : rows)
                out.add(obj("ModifiedId", str(p, "ModifiedId"), "ModifiedName", str(p, "ModifiedName"), "address", str(p, "address"), "phone", str(p, "phone")));
            return obj("result", "1", "data", arr(out));
        });
        on("20218", r -> {
            JsonObject p = point(r.param("ModifiedId"));
            if (p == null) return obj("result", "0");
            p.addProperty("result", "1");
            return p;
        });
        on("26003", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : reviews)
                if (str(v, "modified_id").equals(r.param("modified_id")) && (!r.has("tagid") || ("," + str(v, "tags") + ",").contains("," + r.param("tagid") + ",")))
                    rows.add(obj("UserName", str(v, "UserName"), "star", str(v, "star"), "content", str(v, "content"), "reply_content", str(v, "reply_content")));
            return obj("result", "1", "data", arr(page(rows, r, 1)));
        });
        on("26005", r -> point(r.param("modified_id")) == null ? obj("result", "0") : labels());
        on("26001", r -> labels());
        on("26004", r -> {
            JsonObject p = point(r.param("modified_id"));
            return p == null ? obj("result", "0") : obj("result", "1", "data", obj("ModifiedName", str(p, "ModifiedName")));
        });

        // ---- my orders and after-sales ----
        on("20903", r -> {
            List<String> states = Arrays.asList(r.param("state").split(","));
            List<JsonObject> rows = new ArrayList<>();
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject x = orders.get(i);
                if (str(x, "UserId").equals(r.param("UserId")) && (states.contains("99") || states.contains(str(x, "state")))
                        && (!r.has("receipt_type") || str(x, "receipt_type").equals(r.param("receipt_type")))) rows.add(x);
            }
            JsonArray a = arr(page(rows, r, 0));
            return r.has("type") ? a : obj("result", "1", "data", a);
        });
        on("20704", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            JsonObject x = u == null ? null : order(u.only_id, r.param("GoodOrderId"));
            return obj("result", x != null && orders.remove(x) ? "1" : "3");
        });
        on("20710", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            JsonObject x = u == null ? null : order(u.only_id, r.param("GoodOrderId"));
            if (x == null || !str(x, "state").equals("2") || !str(x, "receipt_type").equals("0")) return obj("result", "0");
            x.addProperty("state", "3");
            x.addProperty("changeTime", Store.time());
            return obj("result", "1");
        });
        on("20712", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            if (u == null) return obj("result", "2");
            JsonObject x = order(u.only_id, r.param("GoodOrderId"));
            if (x == null) return obj("result", "5");
            if (!str(x, "state").equals("2") || !str(x, "receipt_type").equals("1")) return obj("result", "3");
            x.addProperty("state", "3");
            x.addProperty("is_click", "1");
            x.addProperty("changeTime", Store.time());
            return obj("result", "1");
        });
        on("20705", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            if (u == null) return obj("result", "10000");
            JsonObject x = order(u.only_id, r.param("GoodOrderId"));
            if (x == null) return obj("result", "3");
            if (str(x, "state").equals("4") || str(x, "state").equals("7")) return obj("result", "4");
            if (!str(x, "state").equals("1") && !str(x, "state").equals("3") || r.param("detail").isEmpty()) return obj("result", "10000");
            x.addProperty("state", "4");
            x.addProperty("Message", r.param("detail"));
            x.addProperty("changeTime", Store.time());
            return obj("result", "1");
        });
        on("20718", r -> {
            Store.User u = Store.auth(r.param("user_id"), r.param("key_auth"));
            JsonObject x = u == null ? null : order(u.only_id, r.param("goods_order_id"));
            if (x == null || str(x, "courier").isEmpty()) return obj("result", "0");
            return obj("result", "1", "data", obj("ShipperCode", str(x, "couriserName"), "LogisticCode", str(x, "courier"),
                    "State", str(x, "state").equals("2") ? "2" : "3", "Traces", orderArea().get("traces")));
        });
        Handler evaluate = r -> {
            boolean store = r.code.equals("26002");
            Store.User u = Store.auth(r.param(store ? "user_id" : "UserId"), r.param("key_auth"));
            JsonObject x = u == null ? null : order(u.only_id, r.param(store ? "goods_order_id" : "GoodOrderId"));
            String text = r.param(store ? "goods_comment" : "comment");
            if (x == null || !str(x, "state").equals("3") || text.isEmpty() || store && r.param("shop_content").isEmpty()) return obj("result", "0");
            if (store) addReview(r.param("modified_id"), u, r.param("shop_star"), r.param("shop_content"), r.param("tag_id_str"));
            x.addProperty("state", "6");
            x.addProperty("changeTime", Store.time());
            return obj("result", "1");
        };
        on("20212", evaluate);
        on("26002", evaluate);

        // ---- group buying ----
        on("20226", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject grp : groups) rows.add(groupView(grp, r.param("UserId")));
            return arr(page(rows, r, 0));
        });
        on("20227", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            JsonObject grp = group(r.param("Gid"));
            if (u == null || grp == null) return obj("result", "0");
            if (ended(grp)) return obj("result", "4");
            List<String> m = members(grp);
            m.remove(u.only_id);
            if (r.param("Quantity").equals("1")) m.add(u.only_id);
            grp.addProperty("members", String.join(",", m));
            grp.addProperty("ChageTime", Store.time());
            return obj("result", "1", "number", String.valueOf(m.size()));
        });
        on("20228", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject grp : groups) {
                JsonObject v = groupView(grp, r.param("UserId"));
                if (members(grp).contains(r.param("UserId")) && (!r.param("type").equals("20003") || str(v, "state").equals("1"))
                        && (!r.has("Gid") || str(grp, "Gid").equals(r.param("Gid")))) rows.add(v);
            }
            return arr(page(rows, r, 0));
        });
        on("20708", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            JsonObject grp = group(r.param("Gid"));
            if (u == null || grp == null || !str(groupView(grp, u.only_id), "state").equals("1")) return obj("result", "5");
            JsonObject x = newOrder(u.only_id, str(grp, "GoodOnlyId"), 1, r.param("carid"), Double.parseDouble(str(grp, "price3")));
            grp.addProperty("bought:" + u.only_id, str(x, "GoodOrderId"));
            return obj("result", "1", "GoodOrderId", str(x, "GoodOrderId"));
        });
    }

    static double dist(JsonObject p, double lon, double lat) {
        double dx = Double.parseDouble(str(p, "longitude")) - lon, dy = Double.parseDouble(str(p, "latitude")) - lat;
        return dx * dx + dy * dy;
    }
}
