/* Stand-in for the Google Directions service the app asks for routes (not the real one; served by the
   stand-in ApiServer at <directionsUrl>json?origin=lat,lng&destination=lat,lng[&alternatives=true]).
   Each route is worked out from the two points: a few points interpolated on a straight line (or, for the
   alternatives, on a curve bent to one side), its length along those points, a duration at an assumed
   city speed, and the points in the standard encoded-polyline format. */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Directions {

    static final double speedKmh = 25.0;
    private static final int segments = 8;

    private Directions() {
    }

    static JSONObject route(String origin, String destination, boolean alternatives) throws JSONException {
        JSONObject reply = new JSONObject();
        JSONArray routes = new JSONArray();
        double[] from = point(origin);
        double[] to = point(destination);
        if (from == null || to == null) {
            return reply.put("status", "INVALID_REQUEST").put("routes", routes);
        }
        double[] bends = alternatives ? new double[]{0, 0.15, -0.15} : new double[]{0};
        for (int k = 0; k < bends.length; k++) {
            double[][] points = curve(from, to, bends[k]);
            double meters = 0;
            for (int i = 1; i < points.length; i++) {
                meters += distance(points[i - 1][0], points[i - 1][1], points[i][0], points[i][1]);
            }
            long seconds = Math.round(meters / 1000 / speedKmh * 3600);
            String encoded = encode(points);
            JSONObject distance = new JSONObject().put("text", String.format(java.util.Locale.US, "%.1f km", meters / 1000))
                    .put("value", Math.round(meters));
            JSONObject duration = new JSONObject().put("text", durationText(seconds)).put("value", seconds);
            // Each leg gets one step with no html_instructions or travel_mode, unlike the real
            // service, whose legs hold many steps with turn-by-turn instructions.
            JSONObject step = new JSONObject().put("distance", distance).put("duration", duration)
                    .put("start_location", latLng(from)).put("end_location", latLng(to))
                    .put("polyline", new JSONObject().put("points", encoded));
            JSONObject leg = new JSONObject().put("distance", distance).put("duration", duration)
                    .put("start_location", latLng(from)).put("end_location", latLng(to))
                    .put("start_address", origin).put("end_address", destination)
                    .put("steps", new JSONArray().put(step));
            routes.put(new JSONObject().put("summary", "Route " + (k + 1)).put("legs", new JSONArray().put(leg))
                    .put("overview_polyline", new JSONObject().put("points", encoded)));
        }
        return reply.put("status", "OK").put("routes", routes);
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Standard encoded-polyline format: 1e5 degrees, deltas, zig-zag sign, 5-bit chunks offset by 63. */
    static String encode(double[][] points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    /** Quadratic curve from a to b through a control point pushed sideways by bend times the length. */
    private static double[][] curve(double[] a, double[] b, double bend) {
        double cLat = (a[0] + b[0]) / 2 - (b[1] - a[1]) * bend;
        double cLng = (a[1] + b[1]) / 2 + (b[0] - a[0]) * bend;
        double[][] points = new double[segments + 1][];
        for (int i = 0; i <= segments; i++) {
            double t = (double) i / segments;
            double u = 1 - t;
            points[i] = new double[]{u * u * a[0] + 2 * u * t * cLat + t * t * b[0], u * u * a[1] + 2 * u * t * cLng + t * t * b[1]};
        }
        return points;
    }

    private static String durationText(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        if (minutes < 60) {
            return minutes + (minutes == 1 ? " min" : " mins");
        }
        long hours = minutes / 60;
        return hours + (hours == 1 ? " hour " : " hours ") + minutes % 60 + " mins";
    }

    private static JSONObject latLng(double[] p) throws JSONException {
        return new JSONObject().put("lat", p[0]).put("lng", p[1]);
    }

    /**
     * Only "lat,lng" text is read here, and anything after a second comma is ignored. The real
     * service also takes addresses and place IDs, which this stub answers with INVALID_REQUEST.
     */
    private static double[] point(String text) {
        try {
            String[] parts = text.split(",");
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }
}
