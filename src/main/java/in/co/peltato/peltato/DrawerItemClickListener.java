/*
 * Routes drawer item clicks by the item's numeric identifier. Identifier 7 builds a plain-text
 * share Intent, 9 only scrolls the drawer list, and 1001 starts a logout task without an Intent.
 * The other matched identifiers log an event and build an Intent for a screen. When an Intent was
 * built it is started, and the drawer activity then finishes unless the identifier is 7.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.view.View;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import in.co.peltato.R;

final class DrawerItemClickListener implements Drawer.OnDrawerItemClickListener {

	DrawerItemClickListener(DrawerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
		// A null item does nothing, and the method still returns false.
		if (drawerItem != null) {
			// This stays null for 9, 1001 and unmatched identifiers, which skips the navigation
			// step below.
			Intent nextActivity = null;
			if (drawerItem.getIdentifier() == 2L) {
				activity.analytics.trackEvent(activity.getString(R.string.nav_drawer),
						activity.getString(R.string.drawer_click_check_balance_activity),
						(getClass().getSimpleName()));
				nextActivity = new Intent(activity.context, CheckBalance.class);
			} else if (drawerItem.getIdentifier() == 3L) {
				activity.analytics
						.trackEvent(activity.getString(R.string.nav_drawer),
								activity.getString(R.string.drawer_click_my_rides_sliding_activity),
								(getClass().getSimpleName()));
				nextActivity = new Intent(activity.context,
						MyRidesSlidingLayout.class);
			} else if (drawerItem.getIdentifier() == 4L) {
				activity.analytics
						.trackEvent(activity.getString(R.string.nav_drawer),
								activity.getString(R.string.drawer_click_rate_card_activity),
								(getClass().getSimpleName()));
				nextActivity = new Intent(activity.context, RateCard.class);
			} else if (drawerItem.getIdentifier() == 5L) {
				activity.analytics
						.trackEvent(activity.getString(R.string.nav_drawer),
								activity.getString(R.string.drawer_click_notify_friends_activity),
								(getClass().getSimpleName()));
				nextActivity = new Intent(activity.context,
						NotifyFriends.class);
			} else if (drawerItem.getIdentifier() == 6L) {
				activity.analytics
						.trackEvent(activity.getString(R.string.nav_drawer),
								activity.getString(R.string.drawer_click_help_center_activity),
								(getClass().getSimpleName()));
				nextActivity = new Intent(activity.context, HelpCenter.class);
			} else if (drawerItem.getIdentifier() == 7L) {
				activity.analytics.trackEvent(activity.getString(R.string.nav_drawer),
						activity.getString(R.string.drawer_click_share_via),
						(getClass().getSimpleName()));
				// The share Intent carries a fixed subject and the app's share message as its
				// text; the system picks the receiving app.
				nextActivity = new Intent(Intent.ACTION_SEND);
				nextActivity.setType("text/plain");
				String shareMessage = activity.getString(R.string.app_share_message);
				nextActivity.putExtra(Intent.EXTRA_SUBJECT, "Invite for Peltato");
				nextActivity.putExtra(Intent.EXTRA_TEXT, shareMessage);
			} else if (drawerItem.getIdentifier() == 8L) {
				activity.analytics
						.trackEvent(activity.getString(R.string.nav_drawer),
								activity.getString(R.string.drawer_click_about_activity),
								(getClass().getSimpleName()));
				nextActivity = new Intent(activity.context, About.class);
			} else if (drawerItem.getIdentifier() == 9L) {
				// The scroll target is the drawer item count, which is one past the last item's
				// index.
				activity.drawer.getRecyclerView().smoothScrollToPosition(activity.drawer.getDrawerItems().size());
			} else if (drawerItem.getIdentifier() == 10L) {
				activity.analytics
						.trackEvent(activity.getString(R.string.nav_drawer),
								activity.getString(R.string.drawer_click_coupon_code_activity),
								(getClass().getSimpleName()));
				nextActivity = new Intent(activity.context,
						CouponCodeActivity.class);
			} 
            else if (drawerItem.getIdentifier() == 1000L) {
                activity.analytics.trackEvent(activity.getString(R.string.nav_drawer), activity.getString(R.string.drawer_click_sos_activity), getClass().getSimpleName());
                nextActivity = new Intent(activity.context, SoSActivity.class); 
            }
			 else if (drawerItem.getIdentifier() == 1001L) {
				// Logout runs in a LogoutTask with the activity's context. No Intent is built, so
				// this activity is not finished here.
				activity.analytics.trackEvent(activity.getString(R.string.nav_drawer),
						activity.getString(R.string.drawer_click_logout),
						(getClass().getSimpleName()));
				(new LogoutTask(activity, (byte) 0)).execute(activity.context);
			}
			if (nextActivity != null) {
				activity.startActivity(nextActivity);
				
				// the share chooser returns here, so the drawer stays open for it
				if (drawerItem.getIdentifier() != 7L) 
					activity.finish();
				
			}
		}
		// Returning false reports the click as not consumed, which leaves the drawer library's
		// default handling in place.
		return false;
	}

	final DrawerActivity activity;
}
