/*
 * Supplies the drawer screen's three pager tabs: rides, chat list and notify-friends fragments,
 * titled "Rides", "Buddies" and "Invites".
 */
package in.co.peltato.peltato;

import android.support.v4.app.Fragment;

import in.co.peltato.e.ChatListFragment;
import in.co.peltato.e.NotifyFriendsFragment;
import in.co.peltato.e.PlaceholderListFragment;
import in.co.peltato.e.RecurringRideFragment;

final class DrawerPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

	DrawerPagerAdapter(DrawerActivity activity, android.support.v4.app.FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public final Fragment getItem(int i) {
		Fragment obj;
		// A new fragment is created on each call; the state pager adapter decides when to call
		// again.
		switch (i) {
		case 0:
			obj = new RecurringRideFragment();
			break;
		case 1:
			obj = new ChatListFragment();
			break;
		case 2:
			obj = new NotifyFriendsFragment();
			break;
		default:
			obj = PlaceholderListFragment.newInstance();
			break;
		}
		return obj;
	}

	@Override
	public final int getCount() {
		// This is fixed at 3, so the pager only requests positions 0 to 2, and the default
		// branches here and in getPageTitle are not reached through it.
		return 3;
	}

	@Override
	public final CharSequence getPageTitle(int i) {
		CharSequence charsequence;
		switch (i) {
		case 0:
			charsequence = "Rides";
			break;
		case 1:
			charsequence = "Buddies";
			break;
		case 2:
			charsequence = "Invites";
			break;
		default:
			charsequence = "";
			break;
		}
		return charsequence;
	}

	final DrawerActivity activity;
}
