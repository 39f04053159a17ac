/* Part of the vendor server stand-in (see VendorServer): the account endpoints (log in, SMS codes,
 * register, change password) and the app update with its download. */
package vendorserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Random;
import java.util.UUID;

class AccountApi {
    private static final Random random = new Random();

    static void register(VendorServer s) {
        s.on("user/login", c -> {
            String type = c.str("type");
            String field = type.equals("user") ? "phone" : type.equals("group") ? "username" : "macid";
            JsonObject a = account(s, type, c.str(field));
            if (a == null) throw new VendorServer.Fail(2100, "no such account");
            if (!a.get("password").getAsString().equals(c.str("password"))) throw new VendorServer.Fail(401, "wrong password");
            String token = UUID.randomUUID().toString().replace("-", "");
            s.tokens.put(token, a);
            JsonObject info = new JsonObject();
            info.addProperty("headimg", a.get("headimg").getAsString());
            info.addProperty("id", a.get("id").getAsInt());
            info.addProperty("user_name", a.get("user_name").getAsString());
            JsonObject d = new JsonObject();
            d.add("info", info);
            d.addProperty("type", type);
            d.addProperty("token", token);
            return d;
        });
        s.on("user/verify-code", c -> {
            String phone = phone(c);
            String code = String.format("%06d", random.nextInt(1000000));
            JsonObject r = s.find("codes", "phone", phone);
            if (r == null) {
                r = new JsonObject();
                r.addProperty("phone", phone);
                s.list("codes").add(r);
            }
            r.addProperty("code", code);
            s.log("SMS to " + phone + ": verification code " + code);
            return null;
        });
        s.on("user/register", c -> {
            String phone = phone(c);
            if (account(s, "user", phone) != null) throw new VendorServer.Fail(407, "already registered");
            checkCode(s, c);
            String macid = c.str("macid");
            if (s.find("devices", "mac_id", macid) == null) throw new VendorServer.Fail(12002, "no such device");
            for (JsonElement e : s.list("accounts")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("type").getAsString().equals("user") && o.getAsJsonArray("devices").contains(new JsonPrimitive(macid)))
                    throw new VendorServer.Fail(10014, "device already bound");
            }
            int id = 0;
            for (JsonElement e : s.list("accounts")) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
            JsonObject a = new JsonObject();
            a.addProperty("type", "user");
            a.addProperty("login", phone);
            a.addProperty("password", c.str("password"));
            a.addProperty("id", String.valueOf(id + 1));
            a.addProperty("name", phone);
            a.addProperty("user_name", phone);
            a.addProperty("headimg", "");
            a.addProperty("is_foreign", s.host == 1);
            a.add("devices", new JsonArray());
            a.getAsJsonArray("devices").add(macid);
            s.list("accounts").add(a);
            s.list("codes").remove(s.find("codes", "phone", phone));
            return null;
        });
        s.on("user/change-password", c -> {
            String phone = c.str("phone");
            JsonObject a = account(s, "user", phone);
            if (a == null) throw new VendorServer.Fail(2102, "no such account");
            checkCode(s, c);
            a.addProperty("password", c.str("password"));
            s.list("codes").remove(s.find("codes", "phone", phone));
            return null;
        });
        s.on("app/update", c -> {
            JsonObject app = s.find("apps", "package_name", c.str("package_name"));
            if (app == null) throw new VendorServer.Fail(404, "no such app");
            JsonObject d = new JsonObject();
            d.addProperty("version", app.get("version").getAsString());
            d.addProperty("url", s.url() + "app/download?file=" + app.get("file").getAsString());
            return d;
        });
        s.on("app/download", c -> {
            JsonObject app = s.find("apps", "file", c.query.getOrDefault("file", ""));
            if (app == null) throw new VendorServer.Fail(404, "no such file");
            // only the file's length is read (progress, the kept file): plain bytes of the held size
            return new VendorServer.Raw(new byte[app.get("size").getAsInt()], "application/vnd.android.package-archive");
        });
    }

    /** The account of that type whose login is the given one. */
    static JsonObject account(VendorServer s, String type, String login) {
        for (JsonElement e : s.list("accounts")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("type").getAsString().equals(type) && o.get("login").getAsString().equals(login)) return o;
        }
        return null;
    }

    static String phone(VendorServer.Call c) throws VendorServer.Fail {
        String phone = c.str("phone");
        if (!phone.matches("1\\d{10}")) throw new VendorServer.Fail(2100, "not a phone number");
        return phone;
    }

    /** The code must be the last one sent to the phone. */
    static void checkCode(VendorServer s, VendorServer.Call c) throws VendorServer.Fail {
        JsonObject r = s.find("codes", "phone", c.str("phone"));
        if (r == null || !r.get("code").getAsString().equals(c.str("code"))) throw new VendorServer.Fail(2101, "wrong code");
    }
}
