package in.co.peltato.peltato;

final class TutPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
    TutPageChangeListener( TutActivity tutActivity ) {
        this.activity = tutActivity;
    }

    @Override
    public final void onPageSelected(int position) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The label becomes FINISH when the scrolled page index equals the adapter's last page,
        // and NEXT otherwise.
        if (position == activity.pager.getAdapter( ).getCount( ) - 1) {
            activity.nextImage.setText("FINISH");
        } else {
            activity.nextImage.setText("NEXT");
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }



    final TutActivity activity;
}
