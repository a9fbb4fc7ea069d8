// Stand-in for the app's back end (a plain local server): the car square and friends codes.
package standin;

import static standin.StandInServer.arr;
import static standin.StandInServer.obj;
import static standin.StandInServer.on;
import static standin.Store.list;
import static standin.Store.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Answers the car square and friends-circle codes from posts, comments and likes held only in
 * these in-memory collections, refilled from the seed's square area on each register(); so
 * everything written since is lost on StandInServer.reset(), unlike the real back end, which keeps
 * its data.
 */
public class SquareApi {
    /** Posts, newest last; a deleted post keeps its place with "deleted":"1". See: "0" public, "1" private, "2" friends. */
    public static final List<JsonObject> posts = new ArrayList<>();
    /** Per post (SquareId): its comments (oldest first) and who liked it. */
    static final Map<String, List<JsonObject>> comments = new HashMap<>();
    static final Map<String, Set<String>> likes = new HashMap<>();

    static JsonObject post(String id) {
        for (JsonObject p : posts) if (str(p, "SquareId").equals(id) && !str(p, "deleted").equals("1")) return p;
        return null;
    }

    static boolean sensitive(String text) {
        for (JsonElement w : Store.area("square").getAsJsonArray("sensitive"))
            if (text.contains(w.getAsString())) return true;
        return false;
    }

    /** A post as CarsquaredDto reads it: author's name and avatar, live counters, the latest comment ({} when none). */
    static JsonObject row(JsonObject p) {
        JsonObject x = p.deepCopy();
        Store.User u = Store.byId(str(p, "UserId"));
        String id = str(p, "SquareId");
        List<JsonObject> cs = list(comments, id);
        x.addProperty("UserName", u == null ? "" : u.name);
        x.addProperty("HeadData", u == null ? "" : u.HeadData);
        x.addProperty("Praise", String.valueOf(Integer.parseInt("0" + str(p, "Praise")) + likes.getOrDefault(id, new HashSet<>()).size()));
        x.addProperty("CommentCount", String.valueOf(cs.size()));
        x.add("comment", cs.isEmpty() ? new JsonObject() : cs.get(cs.size() - 1));
        // The share link points at a fixed placeholder host, and StandInServer answers any .html
        // path with a page that only shows that path, where the real back end serves the post's
        // share page.
        x.addProperty("WebUrl", "http://share.example/square/" + id + ".html");
        if (x.has("original")) {
            JsonObject o = x.getAsJsonObject("original");
            o.addProperty("original_delete", post(str(o, "original_SquareId")) == null ? "1" : "0");
        }
        return x;
    }

    /** Newest first, after the cursor (a SquareId, "0" for the top), at most limit rows. */
    static JsonElement page(Req r, Predicate<JsonObject> keep) {
        long cursor = r.has("SquareId") ? Long.parseLong(r.param("SquareId")) : 0;
        int limit = r.has("limit") ? Integer.parseInt(r.param("limit")) : 10;
        List<JsonObject> rows = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0 && rows.size() < limit; i--) {
            JsonObject p = posts.get(i);
            if (!str(p, "deleted").equals("1") && (cursor == 0 || Long.parseLong(str(p, "SquareId")) < cursor) && keep.test(p))
                rows.add(row(p));
        }
        return arr(rows);
    }

    static JsonObject add(Store.User u, String message, String pics, String see, String position) {
        JsonObject p = obj("SquareId", Store.newId(), "UserId", u.only_id, "Message", message, "Pics", pics,
                "See", see, "position", position, "area", u.area, "PublishTime", Store.time());
        p.addProperty("UpTime", str(p, "PublishTime"));
        posts.add(p);
        return p;
    }

    static void register() {
        posts.clear();
        comments.clear();
        likes.clear();
        for (JsonObject p : list(Store.area("square"), "posts")) posts.add(p.deepCopy());
        for (JsonObject c : list(Store.area("square"), "comments")) list(comments, str(c, "CSquareId")).add(c.deepCopy());
        // The public square; the friends' circle (mine and my friends' posts that are not private to them); a user's posts.
        on("20401", r -> page(r, p -> str(p, "See").equals("0")));
        on("20402", r -> page(r, p -> str(p, "UserId").equals(r.param("UserId"))
                || Store.isFriend(r.param("UserId"), str(p, "UserId")) && !str(p, "See").equals("1")));
        on("20404", r -> page(r, p -> str(p, "UserId").equals(r.param("UserId"))));
        // A user's album: one row per post with pictures, newest first, after the UpTime cursor.
        on("20407", r -> {
            long cursor = r.has("UpTime") ? Long.parseLong(r.param("UpTime")) : 0;
            int limit = r.has("limit") ? Integer.parseInt(r.param("limit")) : 10;
            List<JsonObject> rows = new ArrayList<>();
            for (int i = posts.size() - 1; i >= 0 && rows.size() < limit; i--) {
                JsonObject p = posts.get(i);
                if (!str(p, "deleted").equals("1") && str(p, "UserId").equals(r.param("UserId")) && !str(p, "Pics").isEmpty()
                        && (cursor == 0 || Long.parseLong(str(p, "UpTime")) < cursor))
                    rows.add(obj("UpTime", str(p, "UpTime"), "Pic", str(p, "Pics")));
            }
            return arr(rows);
        });
        on("20412", r -> {
            JsonObject p = post(r.param("SquareId"));
            return arr(p == null ? List.of() : List.of(row(p)));
        });
        // Comments, newest first, after the CommentId cursor.
        on("20403", r -> {
            long cursor = r.has("CommentId") ? Long.parseLong(r.param("CommentId")) : 0;
            int limit = r.has("limit") ? Integer.parseInt(r.param("limit")) : 10;
            List<JsonObject> cs = list(comments, r.param("SquareId")), rows = new ArrayList<>();
            for (int i = cs.size() - 1; i >= 0 && rows.size() < limit; i--)
                if (cursor == 0 || Long.parseLong(str(cs.get(i), "CCommentId")) < cursor) rows.add(cs.get(i));
            return arr(rows);
        });
        on("20308", r -> {
            Store.User u = r.user();
            JsonObject p = post(r.param("SquareId"));
            if (p == null) return obj("result", "3");
            if (u == null) return obj("result", "0");
            if (!likes.computeIfAbsent(r.param("SquareId"), k -> new HashSet<>()).add(u.only_id)) return obj("result", "2");
            return obj("result", "1", "Praise", str(row(p), "Praise"));
        });
        on("20323", r -> {
            Store.User u = r.user();
            JsonObject p = post(r.param("SquareId"));
            if (p == null) return obj("result", "3");
            if (u == null || r.param("comment").trim().isEmpty()) return obj("result", "0");
            if (sensitive(r.param("comment"))) return obj("result", "2");
            Store.User f = Store.byId(r.param("FriendId"));
            JsonObject c = obj("CCommentId", Store.newId(), "CSquareId", r.param("SquareId"), "CUserId", u.only_id,
                    "CComment", r.param("comment"), "CUpTime", Store.time(), "CUserName", u.name, "CHeadData", u.HeadData,
                    "CFriendName", f == null ? "" : f.name);
            list(comments, r.param("SquareId")).add(c);
            return obj("result", "1", "CommentCount", String.valueOf(list(comments, r.param("SquareId")).size()), "comment", c);
        });
        // Delete a comment: its writer or the post's author.
        on("20405", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            JsonObject p = post(r.param("SquareId"));
            if (p == null) return "3";
            for (JsonObject c : list(comments, r.param("SquareId")))
                if (u != null && str(c, "CCommentId").equals(r.param("CommentId"))
                        && (str(c, "CUserId").equals(u.only_id) || str(p, "UserId").equals(u.only_id))) {
                    list(comments, r.param("SquareId")).remove(c);
                    return "1";
                }
            return "0";
        });
        on("20406", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            JsonObject p = post(r.param("SquareId"));
            if (p == null) return "3";
            if (u == null || !str(p, "UserId").equals(u.only_id)) return "0";
            p.addProperty("deleted", "1");
            return "1";
        });
        // A new post (multipart): the uploaded photos and the paths it reuses (PicsUrl), the goods card (extra).
        on("20321", r -> {
            Store.User u = r.user();
            if (u == null) return "0";
            if (sensitive(r.param("Message"))) return "2";
            List<String> pics = new ArrayList<>();
            if (r.has("PicsUrl")) pics.add(r.param("PicsUrl"));
            for (Map.Entry<String, byte[]> f : r.files.entrySet())
                if (f.getKey().startsWith("SquarePics")) pics.add(Store.upload(f.getValue()).replaceFirst("^http://[^/]+/", ""));
            JsonObject p = add(u, r.param("Message"), String.join(",", pics), r.has("See") ? r.param("See") : "0", r.param("position"));
            if (r.has("extra")) p.add("extra", com.google.gson.JsonParser.parseString(r.param("extra")));
            return "1";
        });
        // Forward: a new public post carrying the original's card; the forwarder's words go in original_Message.
        on("20417", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            JsonObject o = post(r.param("SquareId"));
            if (u == null) return obj("result", "0");
            if (o == null) return obj("result", "3");
            if (sensitive(r.param("Message"))) return obj("result", "2");
            if (o.has("original")) o = post(str(o.getAsJsonObject("original"), "original_SquareId"));
            if (o == null) return obj("result", "3");
            Store.User a = Store.byId(str(o, "UserId"));
            JsonObject p = add(u, str(o, "Message"), str(o, "Pics"), "0", r.param("position"));
            p.add("original", obj("original_SquareId", str(o, "SquareId"), "original_UserId", str(o, "UserId"),
                    "original_UserName", a == null ? "" : a.name, "original_Message", r.param("Message"),
                    "forward_id", u.only_id, "forward_name", u.name));
            return obj("result", "1");
        });
        // Share a mall item into the circle: a goods card with its price.
        on("20418", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            JsonObject g = Store.item(r.param("GoodOnlyId"));
            if (u == null) return obj("result", "0");
            if (g == null) return obj("result", "3");
            if (sensitive(r.param("Message"))) return obj("result", "2");
            String name = str(g, "GoodName").isEmpty() ? str(g, "name") : str(g, "GoodName");
            String pic = g.has("pic") ? str(g, "pic") : str(g, "source").split(",")[0];
            JsonObject p = add(u, name, pic, "0", r.param("position"));
            p.add("extra", obj("goodOnlyId", r.param("GoodOnlyId"), "price", Store.money(Store.price(r.param("GoodOnlyId"))), "type", "3"));
            p.add("original", obj("original_SquareId", "", "original_UserId", u.only_id, "original_UserName", u.name,
                    "original_Message", r.param("Message"), "forward_id", "", "forward_name", ""));
            return obj("result", "1");
        });
    }
}
