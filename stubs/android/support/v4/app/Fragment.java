/* Stand-in for the Android Support Library's Fragment (not served here): only what Peltato calls.
 * Its FragmentManager drives the lifecycle: onCreate, onCreateView, onViewCreated,
 * onActivityCreated, onResume, onPause. */
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int ACTIVITY_CREATED = 2;
    static final int RESUMED = 3;

    int mState = INITIALIZING;
    int mIndex = -1;
    int mFragmentId;
    boolean mFromLayout;
    boolean mAdded;
    FragmentActivity mHost;
    ViewGroup mContainer;
    View mView;
    private Bundle mArguments;

    public Fragment() {
    }

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public final FragmentActivity getActivity() {
        return mHost;
    }

    public Context getContext() {
        return mHost;
    }

    public final boolean isAdded() {
        return mHost != null && mAdded;
    }

    public final String getString(int resId) {
        return mHost.getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return mHost.getString(resId, formatArgs);
    }

    public View getView() {
        return mView;
    }

    /**
     * A request code above 16 bits is cut to its low 16 bits here without a word; the library
     * throws IllegalArgumentException instead.
     */
    public final void requestPermissions(String[] permissions, int requestCode) {
        // The fragment's slot rides in the upper 16 bits so FragmentActivity can route the result
        // back here.
        mHost.requestPermissions(permissions, ((mIndex + 1) << 16) + (requestCode & 0xffff));
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
