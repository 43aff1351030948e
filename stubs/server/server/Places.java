// Stand-in for the app's REST back end, which cannot be had, on the side of the two Google Places
// web-service calls the app makes (nearby search and place details): it answers them in the same
// JSON shape from the small made-up data file places.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Places {

    private final List<JsonObject> places = new ArrayList<JsonObject>();

    Places(JsonObject data) {
        for (JsonElement e : data.getAsJsonArray("places")) places.add(e.getAsJsonObject());
    }

    /** Places within radius metres of location "lat,lng", nearest first. */
    JsonObject nearby(Map<String, String> q) {
        final double lat, lng;
        double radius;
        try {
            String[] at = q.get("location").split(",");
            lat = Double.parseDouble(at[0].trim());
            lng = Double.parseDouble(at[1].trim());
            // A missing radius means 1000 m in this stub, and no key parameter is asked for. The
            // Places web service requires a key, and it requires a radius unless rankby=distance
            // is given.
            radius = q.containsKey("radius") ? Double.parseDouble(q.get("radius")) : 1000;
        } catch (RuntimeException e) {
            return reply("INVALID_REQUEST", "location must be given as lat,lng and radius in metres");
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject p : places) {
            if (distance(lat, lng, p) <= radius) found.add(p);
        }
        // Results always come nearest first and all in one page. The web service ranks by
        // prominence by default and returns at most 20 results per page, with a next_page_token
        // for the rest.
        Collections.sort(found, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(distance(lat, lng, a), distance(lat, lng, b));
            }
        });
        JsonArray results = new JsonArray();
        for (JsonObject p : found) results.add(place(p));
        JsonObject r = found.isEmpty() ? reply("ZERO_RESULTS", "No places found within " + (long) radius + " m")
                : reply("OK", null);
        r.add("results", results);
        return r;
    }

    JsonObject details(Map<String, String> q) {
        String id = q.containsKey("placeid") ? q.get("placeid") : q.get("place_id");
        for (JsonObject p : places) {
            if (p.get("place_id").getAsString().equals(id)) {
                JsonObject r = reply("OK", null);
                r.add("result", place(p));
                return r;
            }
        }
        JsonObject point = id == null ? null : atPoint(id);
        if (point != null) {
            JsonObject r = reply("OK", null);
            r.add("result", place(point));
            return r;
        }
        return reply(id == null ? "INVALID_REQUEST" : "NOT_FOUND", "No place has the id " + id);
    }

    /**
     * An id given as "lat,lng" (the app's autocomplete stand-in makes its ids so) is the place at
     * that point: the known place within 25 m of it, else the bare point named by its coordinates.
     */
    private JsonObject atPoint(String id) {
        String[] at = id.split(",");
        double lat, lng;
        try {
            lat = Double.parseDouble(at[0].trim());
            lng = Double.parseDouble(at[1].trim());
        } catch (RuntimeException e) {
            return null;
        }
        JsonObject nearest = null;
        for (JsonObject p : places) {
            if (distance(lat, lng, p) <= 25 && (nearest == null || distance(lat, lng, p) < distance(lat, lng, nearest))) nearest = p;
        }
        if (nearest != null) return nearest;
        JsonObject p = new JsonObject();
        p.addProperty("place_id", id);
        p.addProperty("name", id);
        p.addProperty("vicinity", id);
        p.addProperty("icon", "geocode");
        p.addProperty("lat", lat);
        p.addProperty("lng", lng);
        return p;
    }

    private static JsonObject place(JsonObject p) {
        JsonObject location = new JsonObject();
        location.add("lat", p.get("lat"));
        location.add("lng", p.get("lng"));
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        JsonObject o = new JsonObject();
        o.add("geometry", geometry);
        // Only these fields and geometry.location are sent. Web-service results carry more fields,
        // such as types.
        for (String k : new String[]{"name", "icon", "vicinity", "place_id"}) o.add(k, p.get(k));
        return o;
    }

    private static JsonObject reply(String status, String message) {
        JsonObject o = new JsonObject();
        o.add("html_attributions", new JsonArray());
        o.addProperty("status", status);
        if (message != null) o.addProperty("error_message", message);
        return o;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat, double lng, JsonObject p) {
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(p.get("lat").getAsDouble());
        double dLa = la2 - la1, dLo = Math.toRadians(p.get("lng").getAsDouble() - lng);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
