/* Part of the vendor server stand-in (see VendorServer): what the app sends from the Bluetooth boards. An upload
 * (bms/upload-data) or a board report (bms/bluetooth-report, bms/report-bms-data) becomes the battery's state in
 * BmsApi's record, and each is kept in the list "ble_uploads". The settings the parsers ask for (command tables,
 * baud rate, config command, the voltage range that gives the charge) come from seed-ble.json. */
package vendorserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

class BleApi {
    static void register(VendorServer s) {
        s.on("bms/upload-data", c -> {
            keep(c, c.body.getAsJsonObject("data"));
            return null;
        });
        // LSBMS: [{code, data: bytes}], code 30 the cells, 31 the temperatures, 32 charge and current, 09 cycles
        s.on("bms/bluetooth-report", c -> {
            JsonArray[] part = new JsonArray[4];
            List<String> codes = List.of("30", "31", "32", "09");
            for (JsonElement e : new JsonParser().parse(c.str("data")).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                if (codes.contains(o.get("code").getAsString()) && o.get("data").isJsonArray())
                    part[codes.indexOf(o.get("code").getAsString())] = o.getAsJsonArray("data");
            }
            List<Integer> p = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                if (part[i] == null) throw new VendorServer.Fail(400, "missing part " + codes.get(i));
                if (i < 2) p.add(i == 0 ? part[i].size() / 2 : part[i].size());
                for (JsonElement e : part[i]) p.add(e.getAsInt());
            }
            return report(c, p);
        });
        s.on("bms/report-bms-data", c -> {
            List<Integer> p = new ArrayList<>();
            String hex = c.str("data");
            for (int i = 0; i + 1 < hex.length(); i += 2) p.add(Integer.parseInt(hex.substring(i, i + 2), 16));
            return report(c, p);
        });
        s.on("device/electric-quantity", c -> {
            JsonObject r = ble(c), d = new JsonObject();
            double lo = r.get("volt_empty").getAsDouble(), hi = r.get("volt_full").getAsDouble();
            double soc = Math.max(0, Math.min(100, (c.body.get("voltage").getAsDouble() - lo) / (hi - lo) * 100));
            d.addProperty("electric_quantity", String.valueOf(Math.round(soc * 10) / 10.0));
            return d;
        });
        s.on("device/qv-config-content", c -> field(ble(c), "qv_config", "content"));
        s.on("device/bps", c -> field(ble(c), "bps", "bps"));
        s.on("bms/get-ctl-data", c -> {
            c.account();
            JsonObject d = new JsonObject();
            for (JsonElement e : s.list("ble_ctl")) d.add(e.getAsJsonObject().get("type").getAsString(), e);
            return d;
        });
    }

    /** The seed-ble record of the body's macid, for an account that holds that battery. */
    static JsonObject ble(VendorServer.Call c) throws VendorServer.Fail {
        BmsApi.bms(c);
        JsonObject r = c.server().find("ble", "mac_id", c.str("macid"));
        if (r == null) throw new VendorServer.Fail(12004, "no Bluetooth settings for " + c.str("macid"));
        return r;
    }

    static JsonObject field(JsonObject r, String name, String as) throws VendorServer.Fail {
        if (!r.has(name)) throw new VendorServer.Fail(12004, "no " + name);
        JsonObject d = new JsonObject();
        d.add(as, r.get(name));
        return d;
    }

    /** Board bytes [n, n cells (2 bytes, mV), m, m temperatures (+40 C), soc %, current (2 bytes, 0.1 A + 30000),
     * cycles (2 bytes)] become the state, answered as data.state. */
    static JsonObject report(VendorServer.Call c, List<Integer> p) throws VendorServer.Fail {
        JsonObject st = new JsonObject();
        JsonArray cells = new JsonArray(), temps = new JsonArray();
        try {
            int n = p.get(0), m = p.get(1 + 2 * n), i = 2 + 2 * n + m;
            for (int k = 0; k < n; k++) cells.add((p.get(1 + 2 * k) * 256 + p.get(2 + 2 * k)) / 1000.0);
            for (int k = 0; k < m; k++) temps.add(p.get(2 + 2 * n + k) - 40.0);
            st.addProperty("soc", p.get(i));
            st.addProperty("current", (p.get(i + 1) * 256 + p.get(i + 2) - 30000) / 10.0);
            st.addProperty("cycle", p.get(i + 3) * 256 + p.get(i + 4));
        } catch (IndexOutOfBoundsException e) {
            throw new VendorServer.Fail(400, "short data");
        }
        st.add("voltage", cells);
        st.add("temp", temps);
        JsonObject d = new JsonObject();
        d.add("state", BmsApi.state(keep(c, st), null));
        return d;
    }

    /** Merges the fields into the battery's state and keeps the request; returns the state. */
    static JsonObject keep(VendorServer.Call c, JsonObject fields) throws VendorServer.Fail {
        JsonObject b = BmsApi.bms(c), st = b.getAsJsonObject("state"), o = new JsonObject();
        for (String k : fields.keySet()) st.add(k, fields.get(k));
        st.addProperty("time", System.currentTimeMillis());
        b.addProperty("time", DeviceApi.now());
        o.addProperty("mac_id", c.str("macid"));
        o.addProperty("path", c.path);
        o.add("data", fields);
        c.server().list("ble_uploads").add(o);
        return st;
    }
}
