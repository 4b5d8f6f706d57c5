/*
 * Interpolates between two map coordinates by a fraction; SlerpInterpolator implements it.
 */
package in.co.peltato.peltato;

import com.google.android.gms.maps.model.LatLng;

public interface SphericalInterpolator {
    public LatLng interpolate(float fraction, LatLng a, LatLng b);
}
