/*
 * Fragment that fills a placeholder layout with a formatted text naming its section number;
 * RidesPagerAdapter creates it for pages past the first two.
 */
package in.co.peltato.peltato;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.co.peltato.R;

/**
 * A dummy fragment representing a section of the app, but that simply
 * displays dummy text.
 */
public final class DummySectionFragment extends Fragment
{
    public DummySectionFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_section_dummy, container, false);
        // The arguments must be set before the view is built, since a null bundle fails on the
        // next line; a missing section_number reads as 0.
        Bundle args = getArguments();
        ((TextView) rootView.findViewById(android.R.id.text1)).setText(getString(R.string.dummy_section_text, new Object[]{Integer.valueOf(args.getInt("section_number"))}));
        return rootView;
    }
}
