/*
 * Chains MarkerAnimator's hops by consuming the shared point list, so the caller's list is
 * shortened in place.
 */
package in.co.peltato.peltato;

import android.animation.Animator;

import com.google.android.gms.maps.model.Marker;

import java.util.List;

final class MarkerAnimatorListener implements Animator.AnimatorListener {
    final MarkerAnimator outer;
    final List points;
    final Marker marker;

    MarkerAnimatorListener(MarkerAnimator animator, List points1,
                                  Marker marker1){
        super();
        outer = animator;
        points = points1;
        marker = marker1;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {}
    @Override
    public final void onAnimationEnd(Animator animator) {
        // For [A, B, C], the hop to A ends, A is removed and B is animated; then the same happens
        // for C. Once only C remains, the chain stops and the list is left as [C].
        if (points.size() > 1) {
            points.remove(0);
            outer.animateMarker(points, marker);
        }
    }
    @Override
    public final void onAnimationRepeat(Animator animator) {}
    @Override
    public final void onAnimationStart(Animator animator) {}
}
