// Stand-in for the app's back end (a plain local server): news, ads, notices and system messages.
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

public class NewsApi {
    /** Per article (Nid): who liked it, and its comments. */
    static final Map<String, Set<String>> likes = new HashMap<>();
    static final Map<String, List<JsonObject>> comments = new HashMap<>();

    static JsonObject newsArea() {
        return Store.area("news");
    }

    static JsonObject article(String nid) {
        for (JsonObject a : list(newsArea(), "articles")) if (str(a, "Nid").equals(nid)) return a;
        return null;
    }

    static String talk(String tid) {
        for (JsonObject t : list(newsArea(), "types")) if (str(t, "Tid").equals(tid)) return str(t, "talk");
        return "";
    }

    /** An article row as InfoListDto (Gson) reads it, with live counters. */
    static JsonObject row(JsonObject a) {
        String nid = str(a, "Nid");
        int praise = Integer.parseInt(str(a, "Praise")) + likes.getOrDefault(nid, new HashSet<>()).size();
        int count = Integer.parseInt(str(a, "CommentCount")) + comments.getOrDefault(nid, new ArrayList<>()).size();
        return obj("Nid", nid, "Title", str(a, "Title"), "Url", str(a, "Url"), "Message", str(a, "Message"),
                "Pics", str(a, "Pics"), "Praise", String.valueOf(praise), "CommentCount", String.valueOf(count),
                "PublishTime", str(a, "PublishTime"), "talk", talk(str(a, "Tid")));
    }

    /** The ads of every area ("ads" lists in the seed). */
    static List<JsonObject> ads() {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : Store.seed.entrySet())
            if (e.getValue().isJsonObject()) out.addAll(list(e.getValue().getAsJsonObject(), "ads"));
        return out;
    }

    static void register() {
        likes.clear();
        comments.clear();
        on("20410", r -> newsArea().get("types"));
        // Newest first (higher Nid first); the cursor is the last Nid shown, "0" for the top.
        on("20904", r -> {
            String tid = r.param("Tid"), s = r.param("search").trim();
            long cursor = r.has("Nid") ? Long.parseLong(r.param("Nid")) : 0;
            int limit = r.has("limit") ? Integer.parseInt(r.param("limit")) : 10;
            List<JsonObject> all = new ArrayList<>(list(newsArea(), "articles")), rows = new ArrayList<>();
            all.sort((a, b) -> Long.compare(Long.parseLong(str(b, "Nid")), Long.parseLong(str(a, "Nid"))));
            for (JsonObject a : all) {
                if (rows.size() >= limit) break;
                if ((tid.isEmpty() || tid.equals("0") || str(a, "Tid").equals(tid))
                        && (cursor == 0 || Long.parseLong(str(a, "Nid")) < cursor)
                        && (s.isEmpty() || (str(a, "Title") + str(a, "Message")).contains(s))) rows.add(row(a));
            }
            return obj("result", "1", "request_Tid", tid, "data", rows.isEmpty() ? null : arr(rows));
        });
        // Ads of a catalog ("3" news, "2" mall, ...), from every "ads" list of the seed.
        on("20010", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject ad : ads()) if (str(ad, "catalog").equals(r.param("catalog"))) rows.add(ad);
            return arr(rows);
        });
        on("20419", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            JsonObject a = article(r.param("Nid"));
            if (u == null || a == null || r.param("comment").trim().isEmpty()) return obj("result", "0");
            for (JsonElement w : newsArea().getAsJsonArray("sensitive"))
                if (r.param("comment").contains(w.getAsString())) return obj("result", "2");
            String id = Store.newId();
            list(comments, r.param("Nid")).add(obj("CommentId", id, "UserId", u.only_id, "UserName", u.name,
                    "comment", r.param("comment"), "UpTime", Store.time()));
            return obj("result", "1", "CommentId", id, "CommentCount", str(row(a), "CommentCount"));
        });
        on("20414", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            JsonObject a = article(r.param("Nid"));
            if (u == null) return obj("result", "2");
            if (a == null) return obj("result", "3");
            if (!likes.computeIfAbsent(r.param("Nid"), k -> new HashSet<>()).add(u.only_id)) return obj("result", "4");
            return obj("result", "1", "Praise", str(row(a), "Praise"));
        });
        // An ad's page: its "html" when the seed gives one.
        on("20035", r -> {
            String url = "";
            for (JsonObject ad : ads()) if (str(ad, "id").equals(r.param("id"))) url = str(ad, "html");
            return obj("result", url.isEmpty() ? "http://pages.example/ad/" + r.param("id") + ".html" : url);
        });
        // Official notices; userId is the account, which the app matches its stored rows by.
        on("20803", r -> {
            Store.User u = r.user();
            List<JsonObject> rows = new ArrayList<>();
            if (u != null)
                for (JsonObject p : list(newsArea(), "notices")) {
                    JsonObject x = p.deepCopy();
                    x.addProperty("userId", u.account);
                    rows.add(x);
                }
            return arr(rows);
        });
        on("20320", r -> {
            List<JsonObject> mine = list(Store.sysInfos, r.param("user_id")), rows = new ArrayList<>();
            int page = r.has("page") ? Integer.parseInt(r.param("page")) : 1;
            for (int i = (page - 1) * 10; i >= 0 && i < mine.size() && i < page * 10; i++) rows.add(mine.get(i));
            return obj("result", "1", "list", arr(rows));
        });
        on("20322", r -> {
            int unread = 0;
            for (JsonObject m : list(Store.sysInfos, r.param("user_id"))) if (str(m, "is_read").equals("0")) unread++;
            return obj("result", "1", "count", String.valueOf(unread));
        });
    }
}
