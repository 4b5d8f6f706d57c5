/*
 * Opens the image pager for the tapped tutorial list item, using the JSON array of images stored
 * at the same position in tutorialSteps.tutorialImages.
 */
package in.co.peltato.peltato;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;

import in.co.peltato.R;
import in.co.peltato.adapter.TutorialPagerAdapter;

import org.json.JSONArray;

final class TutListItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final TutActivity context;
    final Toolbar toolbar;
    TutListItemClickListener(TutActivity context, Toolbar toolbar) {
        this.context = context;
        this.toolbar = toolbar;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // An empty array leaves the list showing and logs nothing. Otherwise the list, status bar
        // and toolbar hide, the pager shows the images, and a click event is logged with tutList
        // appended to the label.
        if (((JSONArray) context.tutorialSteps.tutorialImages.get(position)).length() != 0) {
            TutorialPagerAdapter adapter = new TutorialPagerAdapter(context.activity, (JSONArray) context.tutorialSteps.tutorialImages.get(position));
            context.tutListLayout.setVisibility(View.GONE);

            context.statusBar.setVisibility(View.GONE);
            this.toolbar.setVisibility(View.GONE);

            context.tutImages.setVisibility(View.VISIBLE);
            context.pager.setAdapter(adapter);

            context.tracker.logEvent(context.getString(R.string.button),context.getString(R.string.click)+ "tutList", this.getClass().getSimpleName());
        }
    }
}
