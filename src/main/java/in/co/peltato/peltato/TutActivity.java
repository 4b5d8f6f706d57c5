/*
 * Builds a tutorial screen with a styled toolbar and up arrow, a list of tutorial steps fed from a
 * TutorialSteps model, two tappable headings, a horizontal pager and a next control. onCreate
 * finds each view and stores several in package-visible fields. It then hands this activity, plus
 * the toolbar for most of them, to separate listener classes, which sit in the same package and so
 * can reach those fields. The system back key leaves through the drawer screen, and onResume
 * reports each showing to analytics.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.adapter.TutorialStepsAdapter;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.TutorialSteps;

public class TutActivity extends AppCompatActivity
{
    private final String          tag               = "TutActivity";
    private android.content.Context   context           = null ;
    /**
     * Holds the same object as context. Both are set in onCreate, so they are null before it runs.
     */
    android.app.Activity          activity            = null;
    TutorialSteps tutorialSteps         = null ;
    private android.support.v7.app.ActionBar actionBar           = null ;
    android.widget.ImageView      statusBar           = null ;
    AnalyticsHelper tracker             = null;
    LinearLayout tutListLayout=null;
    RelativeLayout tutImages=null;
    WrapContentHeightViewPager pager=null;
    TextView nextImage=null;
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        // DrawerActivity is started after the superclass has finished this screen, so back lands
        // on the drawer rather than on whatever was below.
        Intent intent   =   new Intent(activity,DrawerActivity.class);
        startActivity(intent);
        activity.finish();
    }

   @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // permitAll lifts every StrictMode check for this thread, so disk or network work on the
        // main thread is not flagged.
        StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(tp);

        setContentView(R.layout.tut_list);
        context                                             = this;
        activity                                            = this;
        tracker                                             = new AnalyticsHelper();
        // The tracker must be initialised here, before onResume, which calls sendEventHit on it.
        tracker.initTracker(this);


        statusBar           =   ((android.widget.ImageView)              findViewById(R.id.statusBar));

        Toolbar toolbar     =   ((Toolbar)                               findViewById(R.id.toolbar));

        toolbar.setBackgroundColor                          (getResources().getColor(R.color.toolbar_color));
        toolbar.setTitleTextColor                           (getResources().getColor(R.color.white));
        toolbar.setTitle                                    (getResources().getString(R.string.activity_tut_toolbar_text));

        setSupportActionBar(toolbar);

        actionBar           =   getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled                 (true);

        getSupportActionBar().setHomeAsUpIndicator          (AppUtils.getBackIconDrawable(context));

        toolbar.setNavigationOnClickListener                (new TutBackClickListener(this));


        // The darker color from AppUtils is used only on exactly API 19 (KitKat). Every other
        // level uses the statusBar_color resource.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
        {
            statusBar.setImageDrawable                      (new ColorDrawable(AppUtils.getDarkerColor()));
        }
        else
        {
            statusBar.setImageDrawable                      (new ColorDrawable(getResources().getColor(R.color.statusBar_color)));
        }

        tutImages=(RelativeLayout)findViewById(R.id.tutImages);

        tutListLayout=(LinearLayout)findViewById(R.id.tutListLayout);
        pager=(WrapContentHeightViewPager)findViewById(R.id.pager);

        TextView firstListText=(TextView)findViewById(R.id.seekerTut);
        TextView secondListText=(TextView)findViewById(R.id.offererTut);

        // With clipping off, pages can draw into the pager's padding, so parts of neighbouring
        // pages stay visible at the edges.
        pager.setClipToPadding                              (false);
        // Keeps up to three pages on each side of the current one built, so swiping among them
        // does not recreate their views.
        pager.setOffscreenPageLimit                         (3);
        pager.setPageMargin                                 (getResources().getDimensionPixelSize(R.dimen.page_margin));
        nextImage=(TextView)findViewById(R.id.nextImage);

        this.tutorialSteps             =   new TutorialSteps(context);
        android.widget.ListView listView    =   (android.widget.ListView)findViewById(R.id.lltut);
        // The same TutorialSteps instance is held in tutorialSteps and read by the adapter.
        TutorialStepsAdapter adapter=new TutorialStepsAdapter(context,this.tutorialSteps);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener                                 (new TutListItemClickListener(this, toolbar));


        firstListText.setOnClickListener(new TutFirstListClickListener(this,toolbar));

        secondListText.setOnClickListener(new TutSecondListClickListener(this,toolbar));

        nextImage.setOnClickListener(new TutNextClickListener(this,toolbar));

        // Unlike the other listeners, the page-change listener gets only this activity and not the
        // toolbar.
        pager.addOnPageChangeListener(new TutPageChangeListener(this));
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Fires on every resume, first launch included, with the class name, here TutActivity, as
        // the label.
        tracker.sendEventHit(getString(R.string.onresume), getString(R.string.running), this.getClass().getSimpleName());
    }

}
