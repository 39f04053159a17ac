/* Part of the vendor server stand-in (see VendorServer): the Map endpoints (track, fences). */
package vendorserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class MapApi {
    static void register(VendorServer s) {
        // seed-tracks.json gives each point's age in seconds: it becomes a time before the server's start
        long now = DeviceApi.now();
        for (JsonElement t : s.list("tracks")) {
            JsonArray points = new JsonArray();
            for (JsonElement e : t.getAsJsonObject().getAsJsonArray("points")) {
                JsonArray a = e.getAsJsonArray();
                JsonObject p = new JsonObject();
                p.addProperty("ctime", String.valueOf(now - a.get(0).getAsLong()));
                p.addProperty("latitude", a.get(1).getAsDouble());
                p.addProperty("longitude", a.get(2).getAsDouble());
                p.addProperty("stop_time", a.get(3).getAsInt());
                points.add(p);
            }
            t.getAsJsonObject().add("points", points);
        }

        s.on("device/track", call -> {
            String mac = DeviceApi.device(call).get("mac_id").getAsString();
            long from = DeviceApi.num(call, "from", null), to = DeviceApi.num(call, "to", null);
            if (from > to) throw new VendorServer.Fail(400, "the start is after the end");
            JsonArray points = new JsonArray();
            JsonObject track = s.find("tracks", "mac_id", mac);
            if (track != null) for (JsonElement e : track.getAsJsonArray("points")) {
                long t = e.getAsJsonObject().get("ctime").getAsLong();
                if (t >= from && t <= to) points.add(e);
            }
            JsonObject data = new JsonObject();
            data.add("points", points);
            return data;
        });

        s.on("fence/list", call -> {
            String mac = DeviceApi.device(call).get("mac_id").getAsString();
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("fences")) if (e.getAsJsonObject().get("mac_id").getAsString().equals(mac)) list.add(e);
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });

        s.on("fence/add", call -> {
            JsonObject f = new JsonObject();
            int id = 0;
            for (JsonElement e : s.list("fences")) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
            f.addProperty("id", id + 1);
            f.add("mac_id", DeviceApi.device(call).get("mac_id"));
            fill(f, call);
            s.list("fences").add(f);
            return null;
        });

        s.on("fence/edit", call -> {
            fill(fence(s, call), call);
            return null;
        });

        s.on("fence/del", call -> {
            s.list("fences").remove(fence(s, call));
            return null;
        });
    }

    static JsonObject fence(VendorServer s, VendorServer.Call call) throws VendorServer.Fail {
        String mac = DeviceApi.device(call).get("mac_id").getAsString();
        for (JsonElement e : s.list("fences")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("mac_id").getAsString().equals(mac) && f.get("id").getAsString().equals(call.str("id"))) return f;
        }
        throw new VendorServer.Fail(404, "no such fence: " + call.str("id"));
    }

    /** Checks the fence fields sent and writes them into f. */
    static void fill(JsonObject f, VendorServer.Call call) throws VendorServer.Fail {
        String name = call.str("name").trim();
        if (name.isEmpty()) throw new VendorServer.Fail(400, "the name is empty");
        long type = DeviceApi.num(call, "type", null), radius = DeviceApi.num(call, "radius", null);
        if (type < 0 || type > 3) throw new VendorServer.Fail(400, "unknown fence type: " + type);
        if (radius <= 0) throw new VendorServer.Fail(400, "the radius must be above 0");
        double lat, lng;
        try {
            lat = Double.parseDouble(call.str("latitude"));
            lng = Double.parseDouble(call.str("longitude"));
        } catch (NumberFormatException e) {
            throw new VendorServer.Fail(400, "no position");
        }
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) throw new VendorServer.Fail(400, "position out of range");
        f.addProperty("name", name);
        f.addProperty("type", type);
        f.addProperty("latitude", call.str("latitude"));
        f.addProperty("longitude", call.str("longitude"));
        f.addProperty("radius", radius);
    }
}
