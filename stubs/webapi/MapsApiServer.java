// Stand-in for Google's Places, Geocoding and Directions web services: a loopback HTTP server over places.json.
package webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapsApiServer {
    private static final String JSON = "application/json; charset=UTF-8";
    private static String base;
    private static final List<JSONObject> PLACES = new ArrayList<JSONObject>();

    /** Starts the server once, sets the system property "maps.host" to its base URL and returns it. */
    public static synchronized String start() {
        if (base != null) {
            return base;
        }
        try {
            Scanner in = new Scanner(MapsApiServer.class.getResourceAsStream("places.json"), "UTF-8");
            JSONArray places = new JSONArray(in.useDelimiter("\\A").next());
            in.close();
            for (int i = 0; i < places.length(); i++) {
                PLACES.add(places.getJSONObject(i));
            }
            final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    try {
                        serve(ex);
                    } catch (Exception e) {
                        // A missing or malformed parameter: INVALID_REQUEST, as Google answers it.
                        String path = ex.getRequestURI().getPath();
                        String list = path.endsWith("directions/json") ? "routes" : "results";
                        String body = "{\"status\":\"INVALID_REQUEST\",\"error_message\":"
                                + "\"A parameter is missing or malformed.\",\"" + list + "\":[]}";
                        send(ex, path.endsWith("photo") ? 400 : 200, JSON, body.getBytes("UTF-8"));
                    } finally {
                        ex.close();
                    }
                }
            });
            // Requests are served on the dispatcher thread, which is a daemon like the thread starting it.
            Thread starter = new Thread(new Runnable() {
                public void run() {
                    server.start();
                }
            }, "maps-api");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            System.setProperty("maps.host", base);
            return base;
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the maps stand-in", e);
        }
    }

    private static void serve(HttpExchange ex) throws Exception {
        String api = ex.getRequestURI().getPath().replaceFirst("^/maps/api/", "");
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String list = api.equals("directions/json") ? "routes" : "results";
        if (!ex.getRequestMethod().equals("GET")
                || !api.matches("place/(nearbysearch/json|details/json|photo)|geocode/json|directions/json")) {
            json(ex, 404, new JSONObject().put("status", "NOT_FOUND"));
        } else if (q.get("key") == null || q.get("key").trim().isEmpty()) {
            // Any non-blank key is accepted in this stub, while Google also answers REQUEST_DENIED
            // for a key that is invalid or not enabled for the API.
            json(ex, api.equals("place/photo") ? 403 : 200, new JSONObject().put("status", "REQUEST_DENIED")
                    .put("error_message", "The provided API key is missing.").put(list, new JSONArray()));
        } else if (api.equals("place/photo")) {
            photo(ex, q);
        } else if (api.equals("place/nearbysearch/json")) {
            double[] at = latLng(q.get("location"));
            double radius = Double.parseDouble(q.get("radius"));
            String type = q.containsKey("types") ? JSONObject.quote(q.get("types")) : null;
            List<JSONObject> hits = new ArrayList<JSONObject>();
            for (JSONObject p : byDistance(at)) {
                boolean typed = type == null || p.getJSONArray("types").toString().contains(type);
                // Every place within the radius comes back in one list here, with no
                // next_page_token, whereas Google pages nearby-search results twenty at a time.
                if (typed && distance(at, at(p)) <= radius) {
                    hits.add(summary(p));
                }
            }
            json(ex, 200, results(list, hits));
        } else if (api.equals("place/details/json")) {
            // Details are looked up only by the reference parameter in this stub, while Google's
            // Place Details also takes place_id.
            for (JSONObject p : PLACES) {
                if (p.getString("reference").equals(q.get("reference"))) {
                    JSONArray photos = new JSONArray(p.getJSONArray("photos").toString());
                    for (int i = 0; i < photos.length(); i++) {
                        photos.getJSONObject(i).remove("color");
                    }
                    json(ex, 200, new JSONObject().put("status", "OK").put("result", summary(p)
                            .put("address_components", p.getJSONArray("address_components"))
                            .put("formatted_phone_number", p.getString("formatted_phone_number"))
                            .put("url", p.getString("url")).put("photos", photos)));
                    return;
                }
            }
            json(ex, 200, new JSONObject().put("status", "NOT_FOUND"));
        } else if (api.equals("geocode/json")) {
            geocode(ex, q);
        } else {
            directions(ex, q);
        }
    }

    /** Places whose address has every word of "address", or else the one place nearest to "latlng". */
    private static void geocode(HttpExchange ex, Map<String, String> q) throws Exception {
        String address = q.containsKey("address") ? q.get("address").toLowerCase(Locale.ROOT).trim() : "";
        JSONObject nearest = address.isEmpty() ? byDistance(latLng(q.get("latlng"))).get(0) : null;
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject p : PLACES) {
            JSONArray comps = p.getJSONArray("address_components");
            String text = p.getString("name") + "\n" + p.getString("vicinity"), formatted = "";
            for (int c = 0; c < comps.length(); c++) {
                JSONObject comp = comps.getJSONObject(c);
                text += "\n" + comp.getString("long_name") + "\n" + comp.getString("short_name");
                formatted += (c == 0 ? "" : ", ") + comp.getString("long_name");
            }
            boolean match = nearest == null || nearest == p;
            for (String word : address.split("[\\s,،]+")) {
                match &= text.toLowerCase(Locale.ROOT).contains(word);
            }
            if (match) {
                out.add(new JSONObject().put("place_id", p.getString("place_id")).put("formatted_address", formatted)
                        .put("address_components", comps).put("geometry", geometry(at(p))));
            }
        }
        json(ex, 200, results("results", out));
    }

    /** One leg along a street grid: origin, then the corner (origin lat, destination lng), then destination. */
    private static void directions(HttpExchange ex, Map<String, String> q) throws Exception {
        double[] from = latLng(q.get("origin"));
        double[] to = latLng(q.get("destination"));
        String mode = q.containsKey("mode") ? q.get("mode") : "driving";
        // Only driving, walking and bicycling are known here, so mode=transit, which Google
        // supports, ends in INVALID_REQUEST.
        double kmh = mode.equals("driving") ? 30 : mode.equals("walking") ? 5 : mode.equals("bicycling") ? 15 : 0;
        if (kmh == 0) {
            throw new IllegalArgumentException("unknown mode " + mode);
        }
        // The route is always this L-shaped grid path, with its time worked out from a fixed speed
        // per mode, unlike Google, which routes along real roads.
        double[][] path = {from, {from[0], to[1]}, to};
        long metres = Math.round(distance(path[0], path[1]) + distance(path[1], path[2]));
        long seconds = Math.round(metres / (kmh / 3.6));
        long mins = Math.max(1, Math.round(seconds / 60.0));
        JSONObject leg = new JSONObject()
                .put("distance", new JSONObject().put("text", metres < 1000 ? metres + " m"
                        : String.format(Locale.US, "%.1f km", metres / 1000.0)).put("value", metres))
                .put("duration", new JSONObject().put("text", mins + (mins == 1 ? " min" : " mins")).put("value", seconds))
                .put("start_location", geometry(from).get("location"))
                .put("end_location", geometry(to).get("location"));
        JSONObject route = new JSONObject().put("overview_polyline", new JSONObject().put("points", encode(path)))
                .put("legs", new JSONArray().put(leg));
        json(ex, 200, new JSONObject().put("status", "OK").put("routes", new JSONArray().put(route)));
    }

    /** A PNG of the photo's one colour, no larger than the photo nor than maxwidth x maxheight. */
    private static void photo(HttpExchange ex, Map<String, String> q) throws Exception {
        for (JSONObject p : PLACES) {
            JSONArray photos = p.getJSONArray("photos");
            for (int j = 0; j < photos.length(); j++) {
                JSONObject ph = photos.getJSONObject(j);
                if (ph.getString("photo_reference").equals(q.get("photoreference"))) {
                    // With neither maxwidth nor maxheight given, the full photo size is used,
                    // whereas Google requires one of them; each side is also clipped on its own
                    // instead of being scaled to keep the aspect ratio, as Google does.
                    int w = Math.min(size(q.get("maxwidth"), ph.getInt("width")), ph.getInt("width"));
                    int h = Math.min(size(q.get("maxheight"), ph.getInt("height")), ph.getInt("height"));
                    BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                    int[] pixels = new int[w * h];
                    // The image is one flat colour taken from places.json, not a real photograph
                    // as Google serves.
                    Arrays.fill(pixels, Integer.parseInt(ph.getString("color").substring(1), 16));
                    image.setRGB(0, 0, w, h, pixels, 0, w);
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    ImageIO.write(image, "png", png);
                    send(ex, 200, "image/png", png.toByteArray());
                    return;
                }
            }
        }
        json(ex, 404, new JSONObject().put("status", "INVALID_REQUEST").put("error_message", "Unknown photoreference."));
    }

    private static int size(String value, int fallback) {
        return value == null ? fallback : Integer.parseInt(value);
    }

    private static JSONObject summary(JSONObject p) throws Exception {
        return new JSONObject().put("id", p.getString("id")).put("place_id", p.getString("place_id"))
                .put("name", p.getString("name")).put("reference", p.getString("reference"))
                .put("types", p.getJSONArray("types")).put("vicinity", p.getString("vicinity"))
                .put("rating", p.getDouble("rating")).put("geometry", geometry(at(p)));
    }

    private static JSONObject results(String list, List<JSONObject> items) throws Exception {
        return new JSONObject().put("status", items.isEmpty() ? "ZERO_RESULTS" : "OK").put(list, new JSONArray(items));
    }

    private static JSONObject geometry(double[] at) throws Exception {
        return new JSONObject().put("location", new JSONObject().put("lat", at[0]).put("lng", at[1]));
    }

    private static List<JSONObject> byDistance(final double[] from) throws Exception {
        List<JSONObject> all = new ArrayList<JSONObject>(PLACES);
        Collections.sort(all, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(distance(from, at(a)), distance(from, at(b)));
            }
        });
        return all;
    }

    private static double[] at(JSONObject p) {
        return new double[] {p.optDouble("lat"), p.optDouble("lng")};
    }

    /** Haversine distance in metres. */
    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** "LAT,LNG" as {lat, lng}; anything else is an invalid request. */
    private static double[] latLng(String text) {
        String[] parts = text.split(",");
        double lat = Double.parseDouble(parts[0]), lng = Double.parseDouble(parts[1]);
        if (parts.length != 2 || !(Math.abs(lat) <= 90 && Math.abs(lng) <= 180)) {
            throw new IllegalArgumentException("not a coordinate: " + text);
        }
        return new double[] {lat, lng};
    }

    /** Google's encoded polyline: 1e5 precision deltas, zig-zag, 5-bit chunks offset by 63. */
    static String encode(double[][] points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long v : new long[] {lat - lastLat, lng - lastLng}) {
                for (v = v < 0 ? ~(v << 1) : v << 1; v >= 0x20; v >>= 5) {
                    out.append((char) ((0x20 | (v & 0x1f)) + 63));
                }
                out.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> q = new HashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8"));
        }
        return q;
    }

    private static void json(HttpExchange ex, int code, JSONObject body) throws IOException {
        send(ex, code, JSON, body.toString().getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
