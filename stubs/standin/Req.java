// Stand-in for the app's back end (a plain local server): one parsed request.
package standin;

import java.util.HashMap;
import java.util.Map;

public class Req {
    /** The proto_http.php code (first token after '?'), or "json:<name>" for json.php. */
    public String code, method, host, path;
    /** Query pairs after the code, form fields and multipart text fields. */
    public final Map<String, String> params = new HashMap<>();
    /** Multipart file parts. */
    public final Map<String, byte[]> files = new HashMap<>();

    /** The parameter, or "" when absent. */
    public String param(String k) {
        String v = params.get(k);
        return v == null ? "" : v;
    }

    public boolean has(String k) {
        return params.get(k) != null && !params.get(k).isEmpty();
    }

    /** The user the request names by only_id, UserId or user_id; null for guests and unknown ids. */
    public Store.User user() {
        for (String k : new String[] {"only_id", "UserId", "user_id"})
            if (has(k)) return Store.byId(param(k));
        return null;
    }
}
