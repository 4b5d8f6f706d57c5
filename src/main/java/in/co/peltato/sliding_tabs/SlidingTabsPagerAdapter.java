package in.co.peltato.sliding_tabs;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * This class keeps references to the fragments currently created by this adapter, and
 * saves and restores them together with the adapter's state.
 */
public abstract class SlidingTabsPagerAdapter extends FragmentStatePagerAdapter
{

    ////////////////////////////////////////////////////////////////////////////////
    // Variables 
    private SparseArray<Fragment> activeFragments = new SparseArray<Fragment>();

    private FragmentManager fragmentManager;

    ////////////////////////////////////////////////////////////////////////////////
    // Constructor 
    public SlidingTabsPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Static methods 
    private static String pageIndexKey(int pageNumber) {
        // Key for the i-th saved entry, which holds that entry's page position.
        return "pageIndex:" + pageNumber;
    }

    private static String pageKey(int pageNumber) {
        // Key for the fragment saved for a position, e.g. "page:3".
        return "page:" + pageNumber;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Methods overriding FragmentStatePagerAdapter 
    @Override
    public final Fragment getItem(int position) {
        // Every created fragment is tracked by its position until it is destroyed.
        Fragment fragment = createFragment(position);
        activeFragments.put(position, fragment);

        return fragment;
    }

    @Override
    public final void restoreState(Parcelable state, ClassLoader loader)
    {
        Bundle bundle = (Bundle) state;

        // Fetch the saved fragments from the bundle. Each one is stored under the key of its
        // position, and the positions are stored by index. The fragments are put back into
        // activeFragments.
        int numberOfFragmentsInTheBundle = bundle.getInt("pages");

        // Reads back what saveState() wrote: "pages" is the count, "pageIndex:i" the i-th position, and
        // "page:<position>" its fragment. E.g. saved positions 0 and 2 give pageIndex:0=0 and
        // pageIndex:1=2.
        if (numberOfFragmentsInTheBundle > 0) {
            for (int i = 0; i < numberOfFragmentsInTheBundle; i++) {
                // let the key == position
                int key = bundle.getInt(pageIndexKey(i));
                Fragment eachFragment = fragmentManager.getFragment(bundle, pageKey(key));
                activeFragments.put(key, eachFragment);
            }
        }

        // The superclass state is restored after the fragments, from its own entry.
        super.restoreState(bundle.getParcelable("superState"), loader);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object)
    {
        // The fragment is dropped from tracking before the superclass destroys it, so it is not
        // saved later.
        if (activeFragments.indexOfKey(position) >= 0) {
            activeFragments.remove(position);
        }

        super.destroyItem(container, position, object);
    }

    /** 
     * The abstract factory method required for creating the fragments. 
     */
    public abstract Fragment createFragment(int position);

    /**
     * Called to save the state of this adapter and its associated fragments mapped to their indexes 
     * (i.e., position). 
     */
    @Override
    public final Parcelable saveState() {
        // The superclass state is kept apart under "superState" so it can be passed back unchanged
        // on restore.
        final Parcelable parcelable = super.saveState();
        final Bundle bundle = new Bundle();
        bundle.putParcelable("superState", parcelable);
        bundle.putInt("pages", activeFragments.size());

        if (activeFragments.size() > 0) {
            // SparseArray keeps its keys sorted, so entries are written in ascending position
            // order.
            for (int i = 0; i < activeFragments.size(); i++) {
                int key = activeFragments.keyAt(i);

                bundle.putInt(pageIndexKey(i), key);
                Fragment eachFragment = activeFragments.get(key);
                fragmentManager.putFragment(bundle, pageKey(key), eachFragment);
            }
        }

        return bundle;
    }

}
