package in.co.peltato.peltato;

import com.google.android.gms.maps.model.LatLng;

public final class SlerpInterpolator implements SphericalInterpolator {

    /**
     * Great-circle interpolation; fraction 0 gives a, 1 gives b, 0.5 the midpoint along the
     * sphere.
     */
    public LatLng interpolate(float fraction, LatLng a, LatLng b) {
        double lat = 0.0D;
        double lng = 0.0D;
        double fromLat = Math.toRadians(a.latitude);
        double fromLng = Math.toRadians(a.longitude);
        double toLat = Math.toRadians(b.latitude);
        double toLng = Math.toRadians(b.longitude);
        double cosFromLat = Math.cos(fromLat);
        double cosToLat = Math.cos(toLat);

        // Angle between the two points on the unit sphere (haversine formula).
        double dLat = fromLat - toLat;
        double dLng = fromLng - toLng;
        double angle = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(dLat / 2), 2) +
                Math.cos(fromLat) * Math.cos(toLat) * Math.pow(Math.sin(dLng / 2), 2)));

        // Computes Spherical interpolation coefficients.
        double sinAngle = Math.sin(angle);
        // For points a few metres apart sinAngle approaches zero and the coefficients would divide
        // by it, so the position is interpolated linearly there.
        if (sinAngle < 1E-06) {
            return new LatLng(a.latitude + fraction * (b.latitude - a.latitude), a.longitude + fraction * (b.longitude - a.longitude));
        } else {
            double c1 = Math.sin((1 - fraction) * angle) / sinAngle;
            double c2 = Math.sin(fraction * angle) / sinAngle;

            // Converts from polar to vector and interpolate.
            double x = c1 * cosFromLat * Math.cos(fromLng) + c2 * cosToLat * Math.cos(toLng);
            double y = c1 * cosFromLat * Math.sin(fromLng) + c2 * cosToLat * Math.sin(toLng);
            double z = c1 * Math.sin(fromLat) + c2 * Math.sin(toLat);

            // Converts interpolated vector back to polar.
            lat = Math.atan2(z, Math.sqrt(x * x + y * y));
            lng = Math.atan2(y, x);
            return new LatLng(Math.toDegrees(lat), Math.toDegrees(lng));
        }
    }
}
