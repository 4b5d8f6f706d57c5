package in.co.peltato.peltato;

import android.support.v7.widget.Toolbar;
import android.view.View;

final class TutNextClickListener implements View.OnClickListener
{
    TutNextClickListener( TutActivity tut, Toolbar toolbar) {
        this.activity = tut;
        this.toolbar = toolbar;
    }

    @Override
    public final void onClick(View v) {
        StringBuilder buffer = new StringBuilder( )
                .append( this.activity.pager.getCurrentItem( ) )
                .append(" ch");
        buffer = new StringBuilder( )
                .append( this.activity.pager.getAdapter( ).getCount( ) )
                .append(" ch");
        // Moves forward while the current page is not the adapter's last page. On the last page it
        // leaves the pager and shows the tutorial list again.
        if ( this.activity.pager.getCurrentItem( ) < this.activity.pager.getAdapter( ).getCount( ) - 1) {
            this.activity.pager.setCurrentItem( this.activity.pager.getCurrentItem( ) + 1, true);
        } else {
            this.activity.tutListLayout.setVisibility(View.VISIBLE);
            this.activity.statusBar.setVisibility(View.VISIBLE);
            this.toolbar.setVisibility(View.VISIBLE);
            this.activity.tutImages.setVisibility(View.GONE);
        }
    }

    final TutActivity activity;
    final Toolbar toolbar;
}
