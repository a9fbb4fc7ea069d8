// Stand-in for the app's back end (a plain local server): sign-in, registration, codes, profile.
package standin;

import static standin.StandInServer.arr;
import static standin.StandInServer.obj;
import static standin.StandInServer.on;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

public class AccountApi {
    static void register() {
        on("20001", r -> {
            Store.User u = Store.byAccount(r.param("account"));
            if (u == null) return obj("result", "2");
            return u.password.equals(r.param("password")) ? login(u) : obj("result", "3");
        });
        on("20030", r -> {
            String c = Store.checkCode(r.param("account"), r.param("code"));
            Store.User u = Store.byAccount(r.param("account"));
            if (!c.equals("1")) return obj("result", c);
            return u == null ? obj("result", "2") : login(u);
        });
        Handler third = r -> {
            String id = first(r, "Third", "third_party", "unionid", "openid", "UserId");
            if (id.isEmpty()) return obj("result", "0");
            Store.User u = Store.byThird(id);
            if (u == null) {
                u = new Store.User();
                u.third = id;
                u.account = "t" + Store.md5(id).substring(0, 10);
                u.name = first(r, "UserName", "nickname");
                u.Head = u.HeadData = first(r, "UserIcon", "headimgurl");
                Store.add(u);
            }
            return login(u);
        };
        for (String c : new String[] {"20032", "20013", "20014", "20009"}) on(c, third);
        on("25804", r -> obj("result", r.user() == null ? "0" : "1"));
        // Codes by SMS or mail: 20504 for sign-in, 20501 for register (type 1) / reset (type 2), 20505 for binding.
        on("20504", r -> Store.byAccount(r.param("account")) == null ? obj("result", "该账号不存在")
                : obj("result", "1", "code", Store.issueCode(r.param("account"))));
        on("20501", r -> {
            String to = r.param("SendMode").equals("1") ? r.param("mail") : r.param("phone");
            if (to.isEmpty()) return obj("result", "请输入手机号或邮箱");
            boolean exists = Store.byAccount(to) != null;
            if (r.param("type").equals("1") && exists) return obj("result", "该账号已注册");
            if (r.param("type").equals("2") && !exists) return obj("result", "该账号不存在");
            return obj("result", "1", "code", Store.issueCode(to));
        });
        on("20505", r -> {
            Store.User u = Store.byAccount(r.param("account")), o = Store.byAccount(r.param("phone"));
            if (u == null || r.param("phone").isEmpty()) return obj("result", "2");
            if (o == u) return obj("result", "4");
            if (o != null) return obj("result", "3");
            Store.issueCode(r.param("phone"));
            return obj("result", "1", "msg", "验证码已发送至" + r.param("phone"));
        });
        on("20031", r -> {
            Store.User u = Store.byAccount(r.param("account")), o = Store.byAccount(r.param("phone"));
            if (u == null || r.param("phone").isEmpty()) return obj("result", "2");
            if (o == u) return obj("result", "4");
            if (o != null) return obj("result", "3");
            String c = Store.checkCode(r.param("phone"), r.param("code"));
            if (!c.equals("1")) return obj("result", c.equals("4") ? "7" : "5");
            u.phone = r.param("phone");
            return obj("result", "1");
        });
        Handler reg = r -> {
            String acc = r.param("account");
            if (acc.isEmpty() || r.param("password").isEmpty()) return obj("result", "请输入账号和密码");
            if (Store.byAccount(acc) != null) return obj("result", "该账号已注册");
            if (!Store.checkCode(acc, r.param("code")).equals("1")) return obj("result", "验证码错误");
            Store.User u = new Store.User();
            u.account = acc;
            u.phone = acc.contains("@") ? "" : acc;
            u.mail = acc.contains("@") ? acc : r.param("mail");
            u.password = r.param("password");
            u.name = r.has("UserName") ? r.param("UserName") : "车主" + acc.substring(Math.max(0, acc.length() - 4));
            u.third = r.param("third_party");
            u.Head = r.param("UserIcon");
            u.ModifiedId = r.param("ModifiedId");
            u.car = r.param("car");
            u.goods = r.param("goods");
            if (r.files.containsKey("HeadData")) u.HeadData = Store.upload(r.files.get("HeadData"));
            Store.add(u);
            return obj("result", "1", "versions", Integer.parseInt(Store.str(Store.area("account"), "versions")));
        };
        on("20002", reg);
        on("20015", reg);
        on("20003", r -> {
            Store.User u = Store.byAccount(r.param("account"));
            if (u == null) return obj("result", "该账号不存在");
            String c = Store.checkCode(r.param("account"), r.param("code"));
            if (!c.equals("1")) return obj("result", c.equals("4") ? "验证码错误" : "验证码已过期");
            if (r.param("password").length() < 6) return obj("result", "密码长度最少为6位");
            u.password = r.param("password");
            return obj("result", "1");
        });
        // 20006 answers a bare digit.
        on("20006", r -> {
            Store.User u = r.user();
            if (u == null || !u.key.equals(r.param("key"))) return "2";
            if (!u.password.equals(r.param("password"))) return "4";
            u.password = r.param("password2");
            return "1";
        });
        on("20034", r -> {
            String n = r.param("nickname").trim();
            if (n.isEmpty()) return obj("result", "2");
            for (Store.User o : Store.users.values())
                if (n.equals(o.name) && !o.account.equals(r.param("account"))) return obj("result", "4");
            return obj("result", "1", "name", n);
        });
        on("20005", r -> {
            Store.User u = r.user();
            if (u == null) return obj("UserId", r.param("UserId"), "UserName", "", "Sex", "0", "Area", "", "Autograph", "",
                    "HeadData", "", "BackgroundPic", "", "IsFriend", "0");
            return obj("UserId", u.only_id, "UserName", u.name, "Sex", u.sex, "Area", u.area, "Autograph", u.autograph,
                    "HeadData", u.HeadData, "BackgroundPic", u.BackgroundPic, "account", u.account,
                    "IsFriend", Store.isFriend(u.only_id, r.param("UserId2")) ? "1" : "0");
        });
        on("20012", r -> {
            Store.User u = r.user();
            if (u == null) return obj("result", "0");
            if (r.params.containsKey("UserName")) u.name = r.param("UserName");
            if (r.params.containsKey("sex")) u.sex = r.param("sex");
            if (r.params.containsKey("area")) u.area = r.param("area");
            if (r.params.containsKey("autograph")) u.autograph = r.param("autograph");
            if (r.params.containsKey("mail")) u.mail = r.param("mail");
            if (r.files.containsKey("BackgroundPic")) u.BackgroundPic = Store.upload(r.files.get("BackgroundPic"));
            if (!r.files.containsKey("HeadData")) return obj("result", "1");
            u.HeadData = Store.upload(r.files.get("HeadData"));
            return obj("result", "1", "HeadData", u.HeadData);
        });
        on("20033", r -> {
            Store.User u = Store.byAccount(r.param("account"));
            if (u == null || !Store.keyAuth(u).equals(r.param("key_auth"))) return obj("result", "2");
            if (r.has("car")) u.car = r.param("car");
            if (r.has("goods")) u.goods = r.param("goods");
            if (r.has("ModifiedId")) u.ModifiedId = r.param("ModifiedId");
            return obj("result", "1");
        });
        on("20008", r -> {
            Store.User u = Store.auth(r.param("UserId"), r.param("key_auth"));
            if (u == null) return obj("result", "2");
            u.agreement = r.param("agreement");
            return obj("result", "1");
        });
        // User look-up for chat names: ids may come as hx names ("user_12") or comma lists; each
        // answer carries the id as asked, which the app keeps its cached row under.
        on("20011", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (String id : r.param("UserIds").split(",")) {
                Store.User u = Store.byId(id.replaceAll("^\\D+", ""));
                if (u != null) out.add(obj("UserId", id, "HeadData", u.HeadData, "UserName", u.name));
            }
            return arr(out);
        });
    }

    /** The login payload the app's LoginResultDto / org.json readers take. */
    static JsonObject login(Store.User u) {
        JsonObject a = Store.area("account");
        return obj("result", "1", "only_id", u.only_id, "key", u.key, "account", u.account, "name", u.name,
                "Head", u.Head, "HeadData", u.HeadData, "user_type", u.user_type, "agreement", u.agreement,
                "versions", Store.str(a, "versions"), "url", Store.str(a, "apk"),
                "hx", obj("hx_account", u.hx(), "hx_password", u.hx_password));
    }

    static String first(Req r, String... keys) {
        for (String k : keys) if (r.has(k)) return r.param(k);
        return "";
    }
}
