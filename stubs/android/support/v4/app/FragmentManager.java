/* Stand-in for the Android Support Library's FragmentManager (not served here): only what
 * Peltato calls. It keeps the fragments of one FragmentActivity and moves them through their
 * lifecycle together with the activity. */
package android.support.v4.app;

import android.os.Bundle;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {

    final FragmentActivity mHost;
    int mState = Fragment.CREATED;
    // Slot i holds the fragment whose mIndex is i (null once removed); the slot is what
    // putFragment stores and what permission request codes carry.
    final ArrayList<Fragment> mActive = new ArrayList<Fragment>();
    final ArrayList<Fragment> mAdded = new ArrayList<Fragment>();

    FragmentManager(FragmentActivity host) {
        mHost = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment fragment = mAdded.get(i);
            if (fragment.mFragmentId == id) {
                return fragment;
            }
        }
        return null;
    }

    public void putFragment(Bundle bundle, String key, Fragment fragment) {
        if (fragment.mIndex < 0) {
            throw new IllegalStateException("Fragment " + fragment + " is not currently in the FragmentManager");
        }
        bundle.putInt(key, fragment.mIndex);
    }

    public Fragment getFragment(Bundle bundle, String key) {
        int index = bundle.getInt(key, -1);
        if (index == -1) {
            return null;
        }
        Fragment fragment = fragmentAt(index);
        if (fragment == null) {
            throw new IllegalStateException("Fragment no longer exists for key " + key + ": index " + index);
        }
        return fragment;
    }

    Fragment fragmentAt(int index) {
        return index >= 0 && index < mActive.size() ? mActive.get(index) : null;
    }

    void addFragment(Fragment fragment, ViewGroup container, int id, boolean fromLayout) {
        // Slots are never reused here, so mActive only grows; the library's FragmentManager hands
        // freed indices out again.
        fragment.mIndex = mActive.size();
        mActive.add(fragment);
        mAdded.add(fragment);
        fragment.mHost = mHost;
        fragment.mContainer = container;
        fragment.mFragmentId = id;
        fragment.mFromLayout = fromLayout;
        fragment.mAdded = true;
        moveToState(fragment, mState);
    }

    void removeFragment(Fragment fragment) {
        moveToState(fragment, Fragment.INITIALIZING);
        mAdded.remove(fragment);
        if (fragment.mIndex >= 0) {
            mActive.set(fragment.mIndex, null);
        }
        fragment.mIndex = -1;
        fragment.mAdded = false;
        fragment.mHost = null;
        fragment.mContainer = null;
    }

    void dispatchState(int state) {
        mState = state;
        for (int i = 0; i < mAdded.size(); i++) {
            moveToState(mAdded.get(i), state);
        }
    }

    /**
     * Only the callbacks below are run; the library also calls onAttach, onStart, onStop,
     * onDestroyView, onDestroy and onDetach in these moves.
     */
    private void moveToState(Fragment fragment, int state) {
        if (fragment.mState < Fragment.CREATED && state >= Fragment.CREATED) {
            fragment.onCreate(null);
            fragment.mView = fragment.onCreateView(mHost.getLayoutInflater(), fragment.mContainer, null);
            if (fragment.mView != null) {
                // A fragment from a <fragment> tag hands its view to the inflater instead.
                if (fragment.mContainer != null && !fragment.mFromLayout) {
                    fragment.mContainer.addView(fragment.mView);
                }
                fragment.onViewCreated(fragment.mView, null);
            }
            fragment.mState = Fragment.CREATED;
        }
        if (fragment.mState < Fragment.ACTIVITY_CREATED && state >= Fragment.ACTIVITY_CREATED) {
            fragment.onActivityCreated(null);
            fragment.mState = Fragment.ACTIVITY_CREATED;
        }
        if (fragment.mState < Fragment.RESUMED && state >= Fragment.RESUMED) {
            fragment.onResume();
            fragment.mState = Fragment.RESUMED;
        }
        if (fragment.mState == Fragment.RESUMED && state < Fragment.RESUMED) {
            fragment.onPause();
            fragment.mState = Fragment.ACTIVITY_CREATED;
        }
        if (fragment.mState > Fragment.INITIALIZING && state == Fragment.INITIALIZING) {
            if (fragment.mView != null && fragment.mContainer != null) {
                fragment.mContainer.removeView(fragment.mView);
            }
            fragment.mView = null;
            fragment.mState = Fragment.INITIALIZING;
        }
    }
}
