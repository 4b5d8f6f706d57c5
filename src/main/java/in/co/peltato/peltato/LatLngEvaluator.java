/*
 * Lets an ObjectAnimator animate a LatLng property by handing each frame's fraction and the start
 * and end positions to a SphericalInterpolator.
 */
package in.co.peltato.peltato;

import android.animation.TypeEvaluator;

import com.google.android.gms.maps.model.LatLng;

final class LatLngEvaluator implements TypeEvaluator {
    final MarkerAnimator outer;
    final SphericalInterpolator interpolator;

    LatLngEvaluator(MarkerAnimator markeranimator, SphericalInterpolator latlnginterpolator) {
        super();
        outer = markeranimator;
        interpolator = latlnginterpolator;
    }

    @Override
    public final Object evaluate(float f, Object obj, Object obj1) {
        // The animator passes untyped values, which are cast here to LatLng.
        return interpolator.interpolate(f, (LatLng) obj, (LatLng) obj1);
    }
}
