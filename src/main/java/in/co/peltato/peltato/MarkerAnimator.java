/*
 * Moves a map marker through a list of positions one hop at a time. Each hop animates the marker's
 * "position" property over 150 ms through LatLngEvaluator, and MarkerAnimatorListener starts the
 * next hop when one ends.
 */
package in.co.peltato.peltato;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.util.Property;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

public final class MarkerAnimator {
    @TargetApi(14)
    public final void animateMarker(List markerList, Marker marker) {
        SphericalInterpolator splInterpolator = new SlerpInterpolator();
        LatLngEvaluator latLnEvaluator = new LatLngEvaluator(this, splInterpolator);
        Property property = Property.of(Marker.class,
        LatLng.class, "position");
        ObjectAnimator objectanimator = ObjectAnimator.ofObject(marker, property,
        latLnEvaluator,
        new LatLng[] {(LatLng) markerList.get(0)});
        objectanimator.addListener(new MarkerAnimatorListener(this, markerList, marker));
        objectanimator.setDuration(150L);
        objectanimator.start();
    }
}
