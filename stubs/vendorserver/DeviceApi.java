/* Part of the vendor server stand-in (see VendorServer): the device endpoints (user info, icons and their images, position,
 * device lists and groups, alarms, SIM cards and top-up orders, bind, edit, commands, push tests) and the
 * reverse geocoding of the map URL (an address made from the nearest known place). */
package vendorserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class DeviceApi {
    private static final Random random = new Random();
    static final String[] GPS = {"accState", "chargeState", "day_mil", "elecState", "gpscount", "gsmlevel", "latitude", "longitude",
            "mil", "name", "oilState", "protectState", "quantity", "signalType", "speed", "temp", "voltage"};
    static final String[] ROW = {"car_color", "car_number", "device_type", "expire_time", "icon", "mac_id", "master_name", "name",
            "btkey", "btid", "online", "phone", "remark", "bt_type"};
    static final String[] EDIT = {"name", "car_number", "master_name", "phone", "car_color", "icon", "remark"};
    /** Commands the trackers take, the state field each one sets and its value ($: the parameter, @: now). */
    static final String[][] CMDS = {{"UPTIME", "uptime", "$"}, {"SHAKESENS", "shakesens", "$"}, {"SAFEON", "protectState", "1"},
            {"SAFEOFF", "protectState", "0"}, {"LOCATION", "gps_time", "@"}, {"RESTART", "heart_time", "@"}, {"RESET", null},
            {"OPENRELAY", "accState", "1"}, {"CLOSERELAY", "accState", "0"}};

    /** Each icon state and its colour. */
    static final Map<String, Integer> ICON = Map.of("normal", 0x2F80ED, "offline", 0x9E9E9E, "running", 0x27AE60, "static", 0xF2994A);

    static void register(VendorServer s) {
        // a device record lacking a field takes it from seed-devices.json's "device_defaults"
        for (JsonElement d : s.list("device_defaults")) for (JsonElement e : s.list("devices"))
            for (String k : d.getAsJsonObject().keySet()) if (!e.getAsJsonObject().has(k)) e.getAsJsonObject().add(k, d.getAsJsonObject().get(k));

        // seeded alarms are dated by how long ago they were sent
        for (JsonElement e : s.list("alarms")) {
            JsonObject a = e.getAsJsonObject();
            if (a.has("ago")) {
                a.addProperty("send_time", now() - a.get("ago").getAsLong());
                a.addProperty("gps_time", now() - a.get("ago").getAsLong() - 10);
            }
        }
        // a device seeded with "expire_in" (seconds) expires that long after the server's start
        for (JsonElement e : s.list("devices"))
            if (e.getAsJsonObject().has("expire_in")) e.getAsJsonObject().addProperty("expire_time", String.valueOf(now() + e.getAsJsonObject().get("expire_in").getAsLong()));

        s.on("user/info", c -> {
            JsonObject a = c.account(), info = new JsonObject(), d = new JsonObject();
            for (String k : new String[]{"name", "headimg", "user_name", "id"}) info.add(k, a.get(k));
            info.addProperty("phone", a.get("type").getAsString().equals("user") ? a.get("login").getAsString() : "");
            d.add("info", info);
            d.add("type", a.get("type"));
            d.add("is_foreign", a.get("is_foreign"));
            return d;
        });

        s.on("device/icon-list", c -> {
            c.account();
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("icons")) {
                JsonObject o = new JsonObject();
                for (String st : ICON.keySet()) o.addProperty(st, s.url() + "icon?name=" + e.getAsJsonObject().get("name").getAsString() + "&state=" + st);
                list.add(o);
            }
            return wrap("list", list);
        });

        // an icon: its kind's polygon, coloured by the state
        s.on("icon", c -> {
            JsonObject icon = s.find("icons", "name", c.query.getOrDefault("name", ""));
            Integer rgb = ICON.get(c.query.getOrDefault("state", ""));
            if (icon == null || rgb == null) throw new VendorServer.Fail(404, "no such icon");
            int n = icon.get("sides").getAsInt();
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(rgb));
            Polygon p = new Polygon();
            for (int i = 0; i < n; i++) p.addPoint((int) (24 + 22 * Math.sin(2 * Math.PI * i / n)), (int) (24 - 22 * Math.cos(2 * Math.PI * i / n)));
            g.fillPolygon(p);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return new VendorServer.Raw(out.toByteArray(), "image/png");
        });

        s.on("device/gps-info", c -> {
            JsonObject dev = device(c), info = new JsonObject();
            for (String k : GPS) info.add(k, dev.get(k));
            for (String k : new String[]{"gps_time", "heart_time", "icon", "online"}) info.addProperty(k, dev.get(k).getAsInt());
            return wrap("info", info);
        });

        s.on("device/list", c -> {
            JsonObject a = c.account();
            String id = c.str("id"), search = c.str("search").toLowerCase(), type = c.str("type").toUpperCase();
            Set<String> macs = id.isEmpty() ? owned(s, a) : group(s, a, id);
            int online = 0, expired = 0;
            List<JsonObject> hits = new ArrayList<>(), tab = new ArrayList<>();
            for (String mac : macs) {
                JsonObject dev = s.find("devices", "mac_id", mac);
                if (dev == null || !(mac + "\n" + dev.get("name").getAsString().toLowerCase()).contains(search)) continue;
                hits.add(dev);
                boolean on = dev.get("online").getAsString().equals("1"), exp = expired(dev);
                if (on) online++;
                if (exp) expired++;
                if (type.equals("ALL") || type.isEmpty() || type.equals("ONLINE") && on || type.equals("OFFLINE") && !on || type.equals("EXPIRE") && exp) tab.add(dev);
            }
            JsonObject d = page(c, tab);
            JsonArray list = d.getAsJsonArray("list");
            for (int i = 0; i < list.size(); i++) {
                JsonObject row = new JsonObject(), dev = list.get(i).getAsJsonObject();
                for (String k : ROW) row.add(k, dev.get(k));
                row.addProperty("gps_time", dev.get("gps_time").getAsString());
                row.addProperty("bms", dev.get("bms").getAsInt());
                list.set(i, row);
            }
            d.addProperty("all_count", String.valueOf(hits.size()));
            d.addProperty("online_count", String.valueOf(online));
            d.addProperty("offline_count", String.valueOf(hits.size() - online));
            d.addProperty("expire_count", String.valueOf(expired));
            return d;
        });

        s.on("user/group-list", c -> {
            JsonObject a = c.account();
            JsonArray list = new JsonArray();
            JsonObject root = new JsonObject();
            for (String k : new String[]{"id", "name", "user_name", "headimg"}) root.add(k, a.get(k));
            root.addProperty("parent_id", "0");
            list.add(root);
            for (int i = 0; i < list.size(); i++) {
                JsonObject g = list.get(i).getAsJsonObject();
                g.addProperty("device_sum", String.valueOf(group(s, a, g.get("id").getAsString()).size()));
                for (JsonElement e : s.list("groups")) if (e.getAsJsonObject().get("parent_id").equals(g.get("id"))) {
                    JsonObject sub = e.getAsJsonObject().deepCopy();
                    sub.remove("devices");
                    list.add(sub);
                }
            }
            return wrap("list", list);
        });

        s.on("device/alarm", c -> {
            String mac = device(c).get("mac_id").getAsString();
            List<JsonObject> alarms = new ArrayList<>();
            long from = c.body.has("from") ? c.body.get("from").getAsLong() : 0;
            for (JsonElement e : s.list("alarms")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("macid").getAsString().equals(mac) && a.get("send_time").getAsLong() >= from) alarms.add(a);
            }
            alarms.sort((x, y) -> Long.compare(y.get("send_time").getAsLong(), x.get("send_time").getAsLong()));
            JsonArray list = new JsonArray();
            alarms.forEach(list::add);
            return wrap("list", list);
        });

        s.on("sim/info", c -> wrap("info", sim(c)));

        s.on("sim/credit", c -> {
            JsonObject sim = sim(c), pay = s.list("wxpay").get(0).getAsJsonObject(), p = new JsonObject();
            if (!c.str("type").equals("app")) throw new VendorServer.Fail(400, "unknown pay type: " + c.str("type"));
            long now = now();
            String sn = "SIM" + now + s.list("orders").size();
            p.add("appid", pay.get("appid"));
            p.addProperty("noncestr", Long.toHexString(random.nextLong()));
            p.addProperty("package", "Sign=WXPay");
            p.add("partnerid", pay.get("partnerid"));
            // In this stub the prepay id is made locally from an MD5 of the order number and the
            // seeded key, and nothing is sent to WeChat Pay, which issues real prepay ids from its
            // own order call; the signed parameters therefore cannot start a payment, and the
            // stored order stays "unpaid".
            p.addProperty("prepayid", "wx" + md5(sn + pay.get("key").getAsString()).substring(0, 24).toLowerCase());
            p.addProperty("timestamp", now);
            StringBuilder text = new StringBuilder();
            for (String k : new String[]{"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"})
                text.append(k).append('=').append(p.get(k).getAsString()).append('&');
            p.addProperty("sign", md5(text + "key=" + pay.get("key").getAsString()));
            JsonObject order = new JsonObject(), d = new JsonObject();
            order.addProperty("order_sn", sn);
            order.add("mac_id", sim.get("mac_id"));
            order.add("amount", sim.get("price"));
            order.add("prepayid", p.get("prepayid"));
            order.addProperty("status", "unpaid");
            s.list("orders").add(order);
            s.log("SIM top-up order " + sn + " for " + sim.get("iccid").getAsString() + ": waiting for WeChat Pay");
            d.addProperty("order_sn", sn);
            d.add("payParams", p);
            return d;
        });

        s.on("device/bind", c -> {
            JsonObject a = c.account();
            String mac = c.str("macid").trim();
            if (s.find("devices", "mac_id", mac) == null) throw new VendorServer.Fail(12002, "no such device: " + mac);
            boolean bound = owned(s, a).contains(mac);
            for (JsonElement e : s.list("accounts")) {
                JsonObject o = e.getAsJsonObject();
                bound |= o.get("type").getAsString().equals("user") && o.getAsJsonArray("devices").contains(new JsonPrimitive(mac));
            }
            if (bound) throw new VendorServer.Fail(10014, "device already bound");
            a.getAsJsonArray("devices").add(mac);
            return null;
        });

        s.on("device/set-info", c -> {
            JsonObject dev = device(c), info = new JsonObject();
            if (c.str("name").trim().isEmpty()) throw new VendorServer.Fail(400, "the name is empty");
            for (String k : EDIT) dev.addProperty(k, c.str(k));
            for (String k : ROW) info.add(k, dev.get(k));
            info.addProperty("gps_time", dev.get("gps_time").getAsString());
            return wrap("info", info);
        });

        s.on("device/send-command", c -> {
            JsonObject dev = device(c);
            String cmd = c.str("cmd"), param = c.body.has("param") ? c.body.getAsJsonArray("param").get(0).getAsString() : "";
            String[] known = null;
            for (String[] k : CMDS) if (k[0].equals(cmd)) known = k;
            if (known == null) throw new VendorServer.Fail(400, "unknown command: " + cmd);
            int[] range = cmd.equals("UPTIME") ? new int[]{10, 3600} : cmd.equals("SHAKESENS") ? new int[]{1, 3} : null;
            if (range != null) {
                int v = param.matches("\\d{1,5}") ? Integer.parseInt(param) : -1;
                if (v < range[0] || v > range[1]) throw new VendorServer.Fail(400, cmd + " takes a number from " + range[0] + " to " + range[1]);
            }
            boolean online = dev.get("online").getAsString().equals("1");
            JsonObject log = new JsonObject();
            log.add("macid", dev.get("mac_id"));
            log.addProperty("cmd", cmd);
            log.addProperty("ctime", String.valueOf(now()));
            log.addProperty("status", online ? "0" : "1");
            s.list("commands").add(log);
            if (!online) throw new VendorServer.Fail(10016, "The device is offline: the command was not delivered");
            if (known[1] != null) dev.addProperty(known[1], known[2].equals("$") ? param : known[2].equals("@") ? String.valueOf(now()) : known[2]);
            s.log("to " + dev.get("mac_id").getAsString() + ": " + cmd + " " + param);
            return null;
        });

        s.on("device/command-list", c -> {
            String mac = device(c).get("mac_id").getAsString();
            List<JsonElement> all = new ArrayList<>();
            for (JsonElement e : s.list("commands")) if (e.getAsJsonObject().get("macid").getAsString().equals(mac)) all.add(0, e);
            JsonObject d = page(c, all);
            d.addProperty("count", all.size());
            return d;
        });

        s.on("index/test-expire", c -> {
            int sum = 0;
            for (String mac : owned(s, c.account())) {
                JsonObject dev = s.find("devices", "mac_id", mac);
                if (dev != null && !expired(dev) && dev.get("expire_time").getAsLong() <= now() + 30 * 86400L) sum++;
            }
            // a push test answers 200 with its own message
            s.log("push expire to " + c.account().get("login").getAsString() + ": " + sum + " device(s) expire within 30 days");
            throw new VendorServer.Fail(200, "Expiry reminder pushed: " + sum + " device(s)");
        });

        s.on("index/test-alarm", c -> {
            Set<String> macs = owned(s, c.account());
            if (macs.isEmpty()) throw new VendorServer.Fail(12002, "no device to test");
            JsonObject dev = s.find("devices", "mac_id", macs.iterator().next()), alarm = new JsonObject();
            alarm.add("macid", dev.get("mac_id"));
            alarm.addProperty("alarm_desc", "测试报警");
            alarm.addProperty("alarm_desc_eng", "Test alarm");
            alarm.addProperty("send_time", now());
            for (String k : new String[]{"gps_time", "latitude", "longitude", "speed"}) alarm.add(k, dev.get(k));
            s.list("alarms").add(alarm);
            // As with the expiry test, the test alarm is only stored in "alarms" and logged here,
            // and it is not pushed to a phone.
            s.log("push alarm to " + c.account().get("login").getAsString() + ": test alarm of " + dev.get("mac_id").getAsString());
            throw new VendorServer.Fail(200, "Test alarm pushed for " + dev.get("mac_id").getAsString());
        });

        s.on("geocode/regeo", c -> {
            String token = c.str("token").isEmpty() ? c.token : c.str("token");
            if (token == null || !s.tokens.containsKey(token)) throw new VendorServer.Fail(403, "token invalid");
            double lat, lng;
            try {
                lat = Double.parseDouble(c.str("lat"));
                lng = Double.parseDouble(c.str("lng"));
            } catch (NumberFormatException e) {
                throw new VendorServer.Fail(400, "no position");
            }
            JsonObject near = null;
            double best = Double.MAX_VALUE, dy = 0, dx = 0;
            for (JsonElement e : s.list("places")) {
                JsonObject p = e.getAsJsonObject();
                // In this stub reverse geocoding only looks up the nearest entry of the seeded
                // "places" list, using a flat-earth distance of 111195 m per degree, and does not
                // call a map service. The address it gives is that place's name, or a distance and
                // one of eight compass points from it.
                double y = (lat - p.get("latitude").getAsDouble()) * 111195, x = (lng - p.get("longitude").getAsDouble()) * 111195 * Math.cos(Math.toRadians(lat));
                if (Math.hypot(x, y) < best) {
                    best = Math.hypot(x, y);
                    near = p;
                    dy = y;
                    dx = x;
                }
            }
            if (near == null) throw new VendorServer.Fail(404, "no address here");
            String name = near.get("name").getAsString(), dir = new String[]{"E", "NE", "N", "NW", "W", "SW", "S", "SE"}[(int) Math.round(Math.atan2(dy, dx) / (Math.PI / 4) + 8) % 8];
            String address = best < 50 ? name : (best < 1000 ? Math.round(best) + " m " : String.format("%.1f km ", best / 1000)) + dir + " of " + name;
            return wrap("data", wrap("address", new JsonPrimitive(address)));
        });
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static boolean expired(JsonObject dev) {
        return dev.get("expire_time").getAsLong() < now();
    }

    static JsonObject wrap(String name, JsonElement e) {
        JsonObject o = new JsonObject();
        o.add(name, e);
        return o;
    }

    /** The request's number field; an empty one is dflt, if given. */
    static long num(VendorServer.Call c, String name, Long dflt) throws VendorServer.Fail {
        try {
            return dflt != null && c.str(name).isEmpty() ? dflt : Long.parseLong(c.str(name));
        } catch (NumberFormatException e) {
            throw new VendorServer.Fail(400, name + " must be a number");
        }
    }

    /** The request's page (page from 1, size rows) of the list, with the count of all rows. */
    static JsonObject page(VendorServer.Call c, List<? extends JsonElement> all) throws VendorServer.Fail {
        int page = (int) Math.max(1, num(c, "page", 1L)), size = (int) Math.max(1, num(c, "size", 20L));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        JsonObject d = wrap("list", list);
        d.addProperty("count", String.valueOf(all.size()));
        return d;
    }

    /** The account's devices and those of every group under it. */
    static Set<String> owned(VendorServer s, JsonObject a) {
        return group(s, a, a.get("id").getAsString());
    }

    /** The devices of group id (the account itself or a group under it) and of the groups under that. */
    static Set<String> group(VendorServer s, JsonObject a, String id) {
        Set<String> macs = new LinkedHashSet<>();
        collect(s, a.get("id").getAsString(), a.getAsJsonArray("devices"), id, false, macs);
        return macs;
    }

    static void collect(VendorServer s, String gid, JsonArray devs, String id, boolean in, Set<String> macs) {
        in = in || gid.equals(id);
        if (in) for (JsonElement e : devs) macs.add(e.getAsString());
        for (JsonElement e : s.list("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("parent_id").getAsString().equals(gid)) collect(s, g.get("id").getAsString(), g.getAsJsonArray("devices"), id, in, macs);
        }
    }

    /** The device of the request's macid, if the token's account holds it (also through a group under it). */
    static JsonObject device(VendorServer.Call c) throws VendorServer.Fail {
        return device(c, 404);
    }

    /** As device(c), refused with the code the caller's endpoint gives. */
    static JsonObject device(VendorServer.Call c, int code) throws VendorServer.Fail {
        String mac = c.str("macid");
        JsonObject dev = c.server().find("devices", "mac_id", mac);
        if (dev == null || !owned(c.server(), c.account()).contains(mac)) throw new VendorServer.Fail(code, "no such device: " + mac);
        return dev;
    }

    /** The SIM card of the request's device, named as the device. */
    static JsonObject sim(VendorServer.Call c) throws VendorServer.Fail {
        JsonObject dev = device(c), sim = c.server().find("sims", "mac_id", dev.get("mac_id").getAsString());
        if (sim == null) throw new VendorServer.Fail(12005, "This device has no SIM card on record");
        sim = sim.deepCopy();
        sim.add("name", dev.get("name"));
        return sim;
    }

    static String md5(String text) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, h));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
