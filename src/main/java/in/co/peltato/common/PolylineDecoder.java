package in.co.peltato.common;

import com.google.android.gms.maps.model.LatLng;

import in.co.peltato.g.RouteParser;

import java.util.List;

/**
 * Encoded-polyline helpers for routes: decoding (done by RouteParser), encoding one value, and
 * telling whether a tapped point lies on a route.
 */
public final class PolylineDecoder {
    // How far from a route a tap may be and still be on it.
    private static final double toleranceMeters = 200;
    /**
     * Mean earth radius, used to turn angle differences into metres.
     */
    private static final double earthRadiusMeters = 6371009;

    private PolylineDecoder() {
    }

    @SuppressWarnings("unchecked")
    public static List<LatLng> decode(String encoded) {
        return RouteParser.decodePolyline(encoded);
    }

    /**
     * Appends one signed value (a coordinate delta in units of 1e-5 degrees) in the encoded
     * polyline format: shifted left one bit, inverted when negative, then written in 5-bit chunks,
     * low first, each plus 63 and with 0x20 set while more chunks follow.
     */
    public static void encodeSignedValue(long value, StringBuffer encoded) {
        // The sign goes into the lowest bit. 1 becomes 2, and -1 becomes ~(-2) = 1. For example,
        // 17 becomes 34, written as "a@": 34 & 0x1f = 2, then (0x20|2)+63 = 'a'; the rest is 1,
        // and 1+63 = '@'.
        long rest = value < 0 ? ~(value << 1) : value << 1;
        while (rest >= 0x20) {
            encoded.append((char) ((0x20 | (rest & 0x1f)) + 63));
            rest >>= 5;
        }
        encoded.append((char) (rest + 63));
    }

    /**
     * True when the point is within the tolerance of a segment of the path. Distances are taken on
     * a flat projection around the point, which is exact enough at this scale.
     */
    public static boolean isLocationOnPath(LatLng point, List<LatLng> path) {
        // A degree of longitude shrinks with latitude by its cosine. At 60° it is half its length
        // at the equator.
        double cosLatitude = Math.cos(Math.toRadians(point.latitude));
        double previousX = 0;
        double previousY = 0;
        for (int i = 0; i < path.size(); i++) {
            double x = Math.toRadians(path.get(i).longitude - point.longitude) * cosLatitude * earthRadiusMeters;
            double y = Math.toRadians(path.get(i).latitude - point.latitude) * earthRadiusMeters;
            double distance;
            // The first vertex counts only as a point. An empty path returns false.
            if (i == 0) {
                distance = Math.hypot(x, y);
            } else {
                // The point is the origin: distance to the segment from the previous vertex.
                double dx = x - previousX;
                double dy = y - previousY;
                double lengthSquared = dx * dx + dy * dy;
                // t is where the origin projects onto the segment, clamped to [0, 1] so the
                // nearest point stays on it. A zero-length segment uses its start.
                double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, -(previousX * dx + previousY * dy) / lengthSquared));
                distance = Math.hypot(previousX + t * dx, previousY + t * dy);
            }
            // Inclusive: a point exactly 200 m away is on the path.
            if (distance <= toleranceMeters) {
                return true;
            }
            previousX = x;
            previousY = y;
        }
        return false;
    }
}
