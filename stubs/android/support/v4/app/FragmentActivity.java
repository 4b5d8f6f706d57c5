/* Stand-in for the Android Support Library's FragmentActivity (not served here): only what
 * Peltato calls. It inflates <fragment> tags, drives its fragments' lifecycle and hands
 * permission results on to the fragment that asked. */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;

public class FragmentActivity extends Activity {

    // Sorted by attribute id, as obtainStyledAttributes needs.
    private static final int[] FRAGMENT_ATTRS = {android.R.attr.name, android.R.attr.id};

    final FragmentManager mFragments = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) {
            return super.onCreateView(parent, name, context, attrs);
        }
        String className = attrs.getAttributeValue(null, "class");
        TypedArray a = context.obtainStyledAttributes(attrs, FRAGMENT_ATTRS);
        if (className == null) {
            className = a.getString(0);
        }
        // A <fragment> with no id is accepted here, and android:tag is never read; the library
        // throws unless the tag, an android:tag or the parent gives an id.
        int id = a.getResourceId(1, View.NO_ID);
        a.recycle();
        Fragment fragment;
        try {
            fragment = (Fragment) Class.forName(className, true, context.getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new InflateException(attrs.getPositionDescription() + ": Unable to instantiate fragment " + className, e);
        }
        mFragments.addFragment(fragment, (ViewGroup) parent, id, true);
        if (fragment.mView == null) {
            throw new IllegalStateException("Fragment " + className + " did not create a view.");
        }
        if (id != View.NO_ID) {
            fragment.mView.setId(id);
        }
        return fragment.mView;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFragments.dispatchState(Fragment.ACTIVITY_CREATED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mFragments.dispatchState(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFragments.dispatchState(Fragment.ACTIVITY_CREATED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Fragment.requestPermissions put the fragment's slot + 1 in the upper 16 bits.
        int index = (requestCode >> 16) & 0xffff;
        if (index != 0) {
            Fragment fragment = mFragments.fragmentAt(index - 1);
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode & 0xffff, permissions, grantResults);
            }
        }
    }
}
