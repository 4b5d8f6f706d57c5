package in.co.peltato.peltato;

final class TutPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
    TutPageChangeListener( TutActivity tutActivity ) {
        this.activity = tutActivity;
    }

    @Override
    public final void onPageSelected(int state) {
    }

    @Override
    public final void onPageScrolled(int i, float v, int i2) {
        // The label becomes FINISH when the scrolled page index equals the adapter's last page,
        // and NEXT otherwise.
        if (i == activity.pager.getAdapter( ).getCount( ) - 1) {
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
