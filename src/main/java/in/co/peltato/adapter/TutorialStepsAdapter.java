/*
 * Lists tutorial steps in a BaseAdapter backed by a TutorialSteps object. Each row inflates
 * tut_adapter and fills a title, a description and a play icon from the TutorialSteps lists at the
 * same position. The row count follows tutorialItems.
 */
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

public final class TutorialStepsAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private TutorialSteps steps;

    public TutorialStepsAdapter(Context context, TutorialSteps steps) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.steps = steps;
    }

    @Override
    public final int getCount() {
        // The count comes from tutorialItems alone, so the description and image lists must be at
        // least as long, or getView fails on the last rows.
        return this.steps.tutorialItems.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the boxed position itself, not the step.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on each call with a null root, so the root layout parameters
        // from the XML are not applied.
        View vi = this.inflater.inflate(R.layout.tut_adapter, null);
        TextView title = (TextView) vi.findViewById(R.id.tutitem);
        ((TextView) vi.findViewById(R.id.tutdesc)).setText((CharSequence) this.steps.tutorialDescriptions.get(position));
        ImageView playButton = (ImageView) vi.findViewById(R.id.play);
        title.setText((CharSequence) this.steps.tutorialItems.get(position));
        // The play icon is shown only for steps that have images
        if (((JSONArray) this.steps.tutorialImages.get(position)).length() == 0) {
            // A step with an empty image array hides the play icon.
            playButton.setVisibility(View.GONE);
        } else {
            playButton.setVisibility(View.VISIBLE);
        }
        return vi;
    }
}
