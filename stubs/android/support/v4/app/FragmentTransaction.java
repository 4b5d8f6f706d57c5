/* Stand-in for the Android Support Library's FragmentTransaction (not served here): only what
 * Peltato's pager adapters need. commit() carries the operations out at once. */
package android.support.v4.app;

import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentTransaction {

    private static final int OP_ADD = 1;
    private static final int OP_REPLACE = 2;
    private static final int OP_REMOVE = 3;

    private final FragmentManager mManager;
    private final ArrayList<Object[]> mOps = new ArrayList<Object[]>();

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add((ViewGroup) mManager.mHost.findViewById(containerViewId), containerViewId, fragment, OP_ADD);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return add((ViewGroup) mManager.mHost.findViewById(containerViewId), containerViewId, fragment, OP_REPLACE);
    }

    public FragmentTransaction remove(Fragment fragment) {
        return add(null, 0, fragment, OP_REMOVE);
    }

    FragmentTransaction add(ViewGroup container, Fragment fragment) {
        return add(container, container.getId(), fragment, OP_ADD);
    }

    private FragmentTransaction add(ViewGroup container, int id, Fragment fragment, int op) {
        mOps.add(new Object[]{op, container, id, fragment});
        return this;
    }

    public int commit() {
        for (Object[] op : mOps) {
            int cmd = (Integer) op[0];
            ViewGroup container = (ViewGroup) op[1];
            Fragment fragment = (Fragment) op[3];
            if (cmd == OP_REMOVE) {
                mManager.removeFragment(fragment);
                continue;
            }
            if (cmd == OP_REPLACE) {
                for (int i = mManager.mAdded.size() - 1; i >= 0; i--) {
                    if (mManager.mAdded.get(i).mContainer == container) {
                        mManager.removeFragment(mManager.mAdded.get(i));
                    }
                }
            }
            // A fragment that is already added is added again here; the library throws
            // IllegalStateException.
            mManager.addFragment(fragment, container, (Integer) op[2], false);
        }
        mOps.clear();
        return -1;
    }
}
