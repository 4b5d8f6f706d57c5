/*
 * Turns a directions JSON response into lists of string maps for drawing routes. parseRoutes walks
 * routes, legs and steps. Per leg it adds a distance map and a duration map, then passes each
 * step's encoded polyline to decodePolyline and appends one lat/lng map per point to the same
 * list. Each route yields one list, and a parse error stops the walk and returns the routes
 * already completed.
 */
package in.co.peltato.g;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RouteParser {


    /**
     * Each point is a latitude then a longitude delta from the previous point, in 1e-5 degree
     * units. Each delta is split into 5-bit chunks, lowest first, written as characters offset by
     * 63, and 0x20 set means more chunks follow. Example: "A@" gives 'A' (65, b=2, result 2, delta
     * 1) and '@' (64, b=1, result 1, delta -1), so the point is (0.00001, -0.00001).
     */
    public static List decodePolyline(String encoded) {

        List poly = new ArrayList();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // charAt throws if a point's chunks run past the end of the string, so a truncated
                // string fails instead of yielding a partial point.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The low bit is the sign: odd values become ~(result>>1), so 1 decodes to -1, 2 to 1
            // and 3 to -2.
            int lt = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            // Accumulated as an int across points, since every delta is relative to the previous
            // point.
            lat += lt;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int ln = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lng += ln;


            LatLng p = new LatLng((lat / 1E5), lng / 1E5);
            poly.add(p);
        }

        return poly;
    }


    //returns list of route coordinates
    public static List parseRoutes(JSONObject jObject) {

        // Holds one list of maps per route; the raw List return type hides this nesting.
        List<List<HashMap<String, String>>> routeList = new ArrayList<>();
        List<HashMap<String, String>> path;
        HashMap<String, String> map;
        JSONArray jRoutes;
        try {

            // A missing "routes" key throws here, and an empty list is returned.
            jRoutes = jObject.getJSONArray("routes");

            /** Traversing all routes */
            for (int i = 0; i < jRoutes.length(); i++) {


                /** Traversing all legs */
                JSONArray jLegs = (((JSONObject) jRoutes.get(i)).getJSONArray("legs"));
                // Within a path, each leg contributes a distance map, then a duration map, then
                // point maps in step order, so readers tell them apart by their keys.
                path = new ArrayList<>();

                for (int j = 0; j < jLegs.length(); j++) {

                    /** Getting distance from the json data */
                    JSONObject distance = (((JSONObject) jLegs.get(j)).getJSONObject("distance"));
                    map = new HashMap<>();
                    String distanceStr = distance.getString("text");
                    map.put("distance", distanceStr);
                    // getString also returns numeric values as text, so meters and seconds are
                    // kept as strings.
                    String distanceStrInMeters = distance.getString("value");
                    map.put("distanceInmeter", distanceStrInMeters);
                    path.add(map);
                    JSONObject duration = (((JSONObject) jLegs.get(j)).getJSONObject("duration"));
                    map = new HashMap<>();
                    String durationStr = duration.getString("text");
                    map.put("duration", durationStr);
                    String durationStrInSeconds = duration.getString("value");
                    map.put("durationInSeconds", durationStrInSeconds);
                    path.add(map);

                    JSONArray jSteps = (((JSONObject) jLegs.get(j)).getJSONArray("steps"));

                    /** Traversing all steps */
                    for (int k = 0; k < jSteps.length(); k++) {
                        // The casts expect steps[k].polyline.points to be a string; any other
                        // shape throws and is caught below.
                        String polyline = (String) ((JSONObject) ((JSONObject) jSteps.get(k)).get("polyline")).get("points");
                        List list = decodePolyline(polyline);

                        /** Traversing all points */
                        for (int l = 0; l < list.size(); l++) {
                            map = new HashMap<>();
                            map.put("lat", Double.toString(((LatLng) list.get(l)).latitude));
                            map.put("lng", Double.toString(((LatLng) list.get(l)).longitude));
                            path.add(map);
                        }
                    }
                }
                routeList.add(path);
            }
        } catch (JSONException e) {
            // Either catch ends parsing; routes added before the failure are returned, and the
            // route in progress is dropped.
            Log.getStackTraceString(e);
        } catch (Exception e) {
        }
        return routeList;
    }
}
