/* Part of the vendor server stand-in (see VendorServer): the Bms endpoints. It holds each battery's
 * record ("bms" in seed-bms.json, keyed by mac_id): its state (cells, temperatures, MOS...), the
 * parameter groups, history samples, alarms and the commands it was sent. A set or command changes the
 * record, so the next bms/state shows it. */
package vendorserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class BmsApi {
    static void register(VendorServer s) {
        for (JsonElement e : s.list("bms")) {
            JsonObject b = e.getAsJsonObject();
            b.add("factory", b.get("sets").deepCopy());
            // seeded times move by whole hours so the record's time (its last report) falls in the last hour
            long shift = (DeviceApi.now() - b.get("time").getAsLong()) / 3600 * 3600;
            b.addProperty("time", b.get("time").getAsLong() + shift);
            for (String k : new String[]{"history", "alarms", "commands"})
                for (JsonObject o : sorted(b, k, false)) o.addProperty("time", o.get("time").getAsLong() + shift);
        }
        s.on("bms/state", c -> {
            JsonObject b = bms(c), d = new JsonObject();
            for (String k : new String[]{"bms_control_hide", "close_alarm_data_tab", "close_history_data_tab", "sets", "state_v2", "time"})
                if (b.has(k)) d.add(k, b.get(k));
            d.add("state", state(b.getAsJsonObject("state"), null));
            return d;
        });
        s.on("bms/history", c -> {
            JsonObject b = bms(c), d = new JsonObject();
            JsonArray list = new JsonArray();
            long from = c.body.get("from").getAsLong(), to = c.body.get("to").getAsLong();
            for (JsonObject h : sorted(b, "history", false)) {
                long t = h.get("time").getAsLong();
                if (t < from || t > to) continue;
                JsonObject o = new JsonObject();
                o.addProperty("time", t);
                o.add("state", state(b.getAsJsonObject("state"), h));
                list.add(o);
            }
            d.add("history", list);
            return d;
        });
        s.on("bms/alarm", c -> {
            JsonObject b = bms(c);
            long from = c.body.get("begin_time").getAsLong(), to = c.body.get("end_time").getAsLong();
            List<JsonObject> day = new ArrayList<>();
            for (JsonObject a : sorted(b, "alarms", true)) {
                long t = a.get("time").getAsLong();
                if (t < from || t > to) continue;
                JsonObject o = a.deepCopy();
                o.addProperty("time", String.valueOf(t));
                o.addProperty("macid", c.str("macid"));
                day.add(o);
            }
            return DeviceApi.page(c, day);
        });
        s.on("bms/command-list", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : sorted(bms(c), "commands", true)) {
                o = o.deepCopy();
                o.addProperty("time", o.get("time").getAsString());
                o.addProperty("macid", c.str("macid"));
                list.add(o);
            }
            return DeviceApi.page(c, list);
        });
        s.on("bms/set", c -> {
            JsonObject b = command(c);
            String name = c.str("name"), value = c.str("value");
            for (JsonElement g : b.getAsJsonArray("sets"))
                for (JsonElement e : g.getAsJsonObject().getAsJsonArray("vars")) {
                    JsonObject v = e.getAsJsonObject();
                    if (!v.get("name").getAsString().equalsIgnoreCase(name)) continue;
                    String type = v.get("type").getAsString();
                    boolean ok = type.equals("text") || type.equals("number") && value.matches("-?\\d+(\\.\\d+)?");
                    if (type.equals("radio"))
                        for (JsonElement o : v.getAsJsonArray("option"))
                            ok |= o.getAsJsonObject().get("value").getAsString().equals(value);
                    if (!ok || value.isEmpty()) throw new VendorServer.Fail(400, "invalid value for " + name);
                    v.addProperty("value", value);
                    log(b, name, v.get("label").getAsString(), v.get("label_eng").getAsString(), value);
                    return null;
                }
            throw new VendorServer.Fail(400, "no such parameter: " + name);
        });
        mos(s, "bms/charging-mos", "chargingMOS", "充电MOS", "Charge MOS");
        mos(s, "bms/discharge-mos", "dischargeMOS", "放电MOS", "Discharge MOS");
        // In this stub a battery command reaches no device: it only changes fields of the stored
        // state and adds a log entry marked "Sent".
        s.on("bms/restart", c -> act(command(c), "restart", "重启", "Restart", "connectState", 1));
        s.on("bms/close", c -> act(command(c), "close", "关机", "Shut down", "connectState", 0, "current", 0));
        s.on("bms/current-zero", c -> act(command(c), "current-zero", "电流调零", "Current zero", "current", 0));
        s.on("bms/restore-factory", c -> {
            JsonObject b = command(c);
            b.add("sets", b.get("factory").deepCopy());
            return act(b, "restore-factory", "恢复出厂", "Factory reset");
        });
    }

    /** The battery record of the body's macid, for an account that holds that device. */
    static JsonObject bms(VendorServer.Call c) throws VendorServer.Fail {
        JsonObject dev = DeviceApi.device(c, 12004), b = c.server().find("bms", "mac_id", c.str("macid"));
        if (dev.get("bms").getAsInt() != 1 || b == null) throw new VendorServer.Fail(12004, "no battery data for " + c.str("macid"));
        return b;
    }

    /** As bms(), for a command that must reach the device: it has to be online. */
    static JsonObject command(VendorServer.Call c) throws VendorServer.Fail {
        JsonObject b = bms(c);
        if (!"1".equals(c.server().find("devices", "mac_id", c.str("macid")).get("online").getAsString()))
            throw new VendorServer.Fail(12007, "device offline");
        return b;
    }

    static void mos(VendorServer s, String path, String field, String label, String labelEng) {
        s.on(path, c -> {
            String v = c.str("value");
            if (!v.equals("0") && !v.equals("1")) throw new VendorServer.Fail(400, "value must be 0 or 1");
            return act(command(c), field, label, labelEng, field, Integer.parseInt(v), field + "OnOff", Integer.parseInt(v));
        });
    }

    /** Logs a command and sets the state fields given as name, value pairs. */
    static JsonElement act(JsonObject b, String name, String label, String labelEng, Object... fields) {
        JsonObject st = b.getAsJsonObject("state");
        for (int i = 0; i < fields.length; i += 2) st.addProperty((String) fields[i], (Number) fields[i + 1]);
        log(b, name, label, labelEng, fields.length > 1 ? String.valueOf(fields[1]) : "");
        return null;
    }

    static void log(JsonObject b, String name, String label, String labelEng, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("time", DeviceApi.now());
        o.addProperty("name", name);
        o.addProperty("label", label);
        o.addProperty("label_eng", labelEng);
        o.addProperty("value", value);
        o.addProperty("desc", "已下发");
        o.addProperty("desc_eng", "Sent");
        if (!b.has("commands")) b.add("commands", new JsonArray());
        b.getAsJsonArray("commands").add(o);
    }

    /** The held state with what follows from its cells (totals, extremes, counts); a history sample
     * overrides soc and current and shifts every cell. */
    static JsonObject state(JsonObject held, JsonObject sample) {
        JsonObject st = held.deepCopy();
        double shift = 0;
        if (sample != null) {
            st.add("soc", sample.get("soc"));
            st.add("current", sample.get("current"));
            shift = sample.get("shift").getAsDouble();
        }
        for (String k : new String[]{"faultState", "faultState_eng", "alarmState", "alarmState_eng", "temp", "voltage"})
            if (!st.has(k)) st.add(k, new JsonArray());
        JsonArray cells = new JsonArray();
        double sum = 0, max = 0, min = 0;
        for (JsonElement e : st.getAsJsonArray("voltage")) {
            double v = Math.round((e.getAsDouble() + shift) * 1000) / 1000.0;
            max = cells.size() == 0 ? v : Math.max(max, v);
            min = cells.size() == 0 ? v : Math.min(min, v);
            sum += v;
            cells.add(v);
        }
        double current = st.get("current").getAsDouble();
        st.add("voltage", cells);
        st.addProperty("voltageAll", Math.round(sum * 1000) / 1000.0);
        st.addProperty("count", cells.size());
        st.addProperty("maxVoltage", max);
        st.addProperty("minVoltage", min);
        st.addProperty("averageVoltage", cells.size() == 0 ? 0 : Math.round(sum / cells.size() * 1000) / 1000.0);
        st.addProperty("voltagDifference", Math.round((max - min) * 1000) / 1000.0);
        st.addProperty("power", Math.round(sum * current * 1000) / 1000.0);
        st.addProperty("tempCount", st.getAsJsonArray("temp").size());
        return st;
    }

    static List<JsonObject> sorted(JsonObject b, String name, boolean newestFirst) {
        List<JsonObject> l = new ArrayList<>();
        if (b.has(name)) for (JsonElement e : b.getAsJsonArray(name)) l.add(e.getAsJsonObject());
        Comparator<JsonObject> byTime = Comparator.comparingLong(o -> o.get("time").getAsLong());
        l.sort(newestFirst ? byTime.reversed() : byTime);
        return l;
    }
}
