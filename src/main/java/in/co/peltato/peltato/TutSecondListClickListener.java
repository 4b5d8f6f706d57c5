/*
 * Opens the offerer tutorial images. When there is at least one, it hides the tutorial list,
 * status bar and toolbar, shows the image area and gives the pager a fresh TutorialPagerAdapter
 * over those images. With none, a tap does nothing.
 */
package in.co.peltato.peltato;

import android.support.v7.widget.Toolbar;
import android.view.View;

import in.co.peltato.adapter.TutorialPagerAdapter;

final class TutSecondListClickListener implements View.OnClickListener {
    final TutActivity context;
    final Toolbar toolbar;
    TutSecondListClickListener(TutActivity context, Toolbar toolbar) {
        this.context = context;
        this.toolbar = toolbar;
    }

    @Override
    public final void onClick(View v) {
        if(context.tutorialSteps.offererImages.length() > 0) {
            TutorialPagerAdapter adapter = new TutorialPagerAdapter(context.activity, context.tutorialSteps.offererImages);
            context.tutListLayout.setVisibility(View.GONE);

            context.statusBar.setVisibility(View.GONE);
            this.toolbar.setVisibility(View.GONE);

            context.tutImages.setVisibility(View.VISIBLE);
            context.pager.setAdapter(adapter);
        }
    }
}
