/*
 * Supplies the My Rides tabs: titles and page count both come from
 * MyRidesSlidingLayout.rideTypeNames, and createFragment builds each page on demand. The first two
 * pages are RideHistoryFragment instances told by their type argument whether to list payments
 * made or payments received; any later page is a placeholder DummySectionFragment.
 */
package in.co.peltato.peltato;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import in.co.peltato.sliding_tabs.SlidingTabsPagerAdapter;

public final class RidesPagerAdapter extends SlidingTabsPagerAdapter {
    private int currentPosition;

    public RidesPagerAdapter(android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.currentPosition = 0;
    }

    @Override
    public final CharSequence getPageTitle(int position)
    {
        return MyRidesSlidingLayout.rideTypeNames[position];
    }

    @Override
    public final int getCount() {
        return MyRidesSlidingLayout.rideTypeNames.length;
    }

    @Override
    public final Fragment createFragment(int position)
    {
        Fragment fragment;
        Bundle b;
        // Position 0 maps to payments made and 1 to payments received; position 2, if
        // rideTypeNames had a third entry, would give a dummy page labelled section 3.
        switch (position) {
            case 0:
                b = new Bundle();
                b.putString("type", MyRidesSlidingLayout.paymentMadeKey);
                fragment = new RideHistoryFragment();
                fragment.setArguments(b);
                break;
            case 1:
                b = new Bundle();
                b.putString("type", MyRidesSlidingLayout.paymentReceivedKey);
                fragment = new RideHistoryFragment();
                fragment.setArguments(b);
                break;
            default:
                fragment = new DummySectionFragment();
                b = new Bundle();
                b.putInt("section_number", position + 1);
                fragment.setArguments(b);
                break;
        }
        return fragment;
    }
}
