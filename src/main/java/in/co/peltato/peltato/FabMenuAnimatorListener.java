package in.co.peltato.peltato;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import in.co.peltato.R;

/**
 * Swaps the menu icon when the menu animation starts.
 */
final class FabMenuAnimatorListener extends AnimatorListenerAdapter {

	FabMenuAnimatorListener(DrawerActivity activity) {
		this.activity = activity;
	}

	public final void onAnimationStart(Animator animation) {
		// When the menu is not opened, the close icon is set and the options are revealed. Otherwise
		// the add-ride icon comes back.
		if (activity.fabMenu.isOpened() == false) {
			activity.fabMenu.getMenuIconView().setImageResource(
					R.drawable.ic_close);
			activity.showFabOptions();
		} else {
			activity.fabMenu.getMenuIconView().setImageResource(
					R.drawable.ic_add_ride);
		}
	}

	final DrawerActivity activity;
}
