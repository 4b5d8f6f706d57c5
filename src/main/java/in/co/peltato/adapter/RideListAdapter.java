package in.co.peltato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.model.TutorialSteps;

import org.json.JSONArray;

/**
 * List of tutorial steps. The items, descriptions and images lists must line up by index.
 */
public final class RideListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private TutorialSteps rides;

    public RideListAdapter(Context context, TutorialSteps rides) {
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.rides = rides;
    }

    @Override
    public final int getCount() {
        // The count comes only from tutorialItems, so the other lists must be at least as long.
        return this.rides.tutorialItems.size();
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so no row state is
        // recycled.
        View vi = this.inflater.inflate(R.layout.tut_adapter, null);
        TextView title = (TextView) vi.findViewById(R.id.tutitem);
        ((TextView) vi.findViewById(R.id.tutdesc)).setText((CharSequence) this.rides.tutorialDescriptions.get(position));
        ImageView playButton = (ImageView) vi.findViewById(R.id.play);
        title.setText((CharSequence) this.rides.tutorialItems.get(position));
        // The play icon is shown only for steps that have images
        if (((JSONArray) this.rides.tutorialImages.get(position)).length() == 0) {
            // 8 is GONE and 0 is VISIBLE. A step with an empty image array hides the play icon.
            playButton.setVisibility(8);
        } else {
            playButton.setVisibility(0);
        }
        return vi;
    }
}
