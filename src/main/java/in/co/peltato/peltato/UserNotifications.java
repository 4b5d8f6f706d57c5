/*
 * Shows the pending invites screen. onCreate styles the toolbar, hides the list, empty-state and
 * progress layouts, and shows a warning dialog when invites remain. It then starts a
 * NotificationsLoadTask and attaches a NotificationsScrollListener, each given this activity.
 * fetchNotifications performs the GET against the invite path, and concatArrays joins two JSON
 * arrays. The fields loading, offset, notifications, adapter and the three layouts are
 * package-visible, so those classes in the same package can share and update them. Back goes to
 * the drawer screen.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import in.co.peltato.R;
import in.co.peltato.network.HttpRequests;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.SessionStore;

import org.json.JSONArray;
import org.json.JSONException;

public class UserNotifications extends AppCompatActivity
{
    /**
     * Taken from AppUtils when the activity object is built, then appended to AppUtils.baseUrl in
     * fetchNotifications.
     */
    String                           endpoint           = AppUtils.requestedInvitePath;
    Context context                                     = null;
    ListView listView                                   = null;
    RelativeLayout noNotificationsLayout                = null;

    /**
     * Starts as not loading, like offset 0, no data and no adapter below. Nothing in this class
     * changes them after that.
     */
    boolean loading                                     = false;
    NotificationsAdapter adapter                        = null;
    JSONArray notifications                             = null;
    RelativeLayout progressLayout                       = null;
    LinearLayout listParent                             = null;
    int offset                                          = 0;
    private final String             tag                = "UserNotifications";
    private ActionBar actionBar                         = null;
    private ImageView statusBar                         = null;
    private Toolbar     toolbar                         = null;
    SessionStore userPrefs                      = null;
    AnalyticsHelper tracker                             = null;


    // Appends the items of the first two arrays into one new array
    static JSONArray concatArrays(JSONArray[] arrays) throws JSONException
    {
        // Items keep their order, first array then second: [a, b] and [c] give [a, b, c]. The
        // argument must hold at least two non-null arrays, or the indexing or length() throws
        // before any result is returned.
        JSONArray result                                    = new JSONArray();
        for (int i = 0; i < 2; i++)
        {
            JSONArray current                               = arrays[i];
            for (int j = 0; j < current.length(); j++)
            {
                result.put(current.get(j));
            }
        }
        return result;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        Intent intent   =   new Intent(context,DrawerActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(tp);
        // Sets the entrance animation: pull_in_right for the incoming screen and push_out_left for
        // the outgoing one.
        overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);

        setContentView(R.layout.activity_notifications);
        context                                            = this;

        userPrefs                                   = new SessionStore(context);
        tracker                                             = new AnalyticsHelper();
        tracker.initTracker(this);

        statusBar                                           = (ImageView)          findViewById(R.id.statusBar);
        toolbar                                             = (Toolbar)            findViewById(R.id.toolbar);

        toolbar.setBackgroundColor                          (getResources().getColor(R.color.toolbar_color));
        toolbar.setTitleTextColor                           (getResources().getColor(R.color.white));
        listView                                            = (ListView)             findViewById(R.id.list);

        toolbar.setTitle                                    ("Pending Invites");
        setSupportActionBar(toolbar);

        actionBar                                           =   getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled                 (true);
        getSupportActionBar().setHomeAsUpIndicator          (AppUtils.getBackIconDrawable(context));

        listParent                                          =   (LinearLayout)findViewById(R.id.ll_list_parent);
        progressLayout                                      =   (RelativeLayout)findViewById(R.id.progress_activity_notifications);
        noNotificationsLayout                               =   (RelativeLayout)findViewById(R.id.no_new_notification);

        // All three panels start hidden, and nothing in onCreate makes any of them visible again.
        listParent.setVisibility                            (View.GONE);
        noNotificationsLayout.setVisibility                 (View.GONE);

        progressLayout.setVisibility                        (View.GONE);

        toolbar.setNavigationOnClickListener(new NotificationsBackClickListener(this));

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
        {
            statusBar.setImageDrawable(new ColorDrawable(AppUtils.getDarkerColor()));
        }
        else
        {
            statusBar.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.statusBar_color)));
        }

        // getInviteCount is read twice. With a count of 3 the dialog title reads "Only 3 invites
        // left!", and with 0 or less no dialog appears.
        if(userPrefs.getInviteCount() > 0){
            AppUtils.showImageMessageDialog                             (this, "Only "+userPrefs.getInviteCount()+" invites left!", context.getResources().getDrawable(R.drawable.peltato_community), "Please use these invites carefully and make Carpoolio a network of trusted commuters").show();
        }

        NotificationsLoadTask notificationsLoadTask = new NotificationsLoadTask(this);

        // The task receives this activity's context as its single argument, and it is started only
        // after every view has been found.
        notificationsLoadTask.execute                                       (context);

        listView.setOnScrollListener(new NotificationsScrollListener(this));

    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Fires on every resume, first launch included, with the class name as the label.
        tracker.sendEventHit(getString(R.string.onresume), getString(R.string.running), this.getClass().getSimpleName());

    }
    /**
     * Returns the response text from HttpRequests.getText for baseUrl plus endpoint. Any exception
     * is caught and leaves the initial empty string, so a failed request and an empty reply both
     * come back as "".
     */
    public final String fetchNotifications(Context context)
    {
        String notifications                                        = "";
        try {
            String url                                              = AppUtils.baseUrl + endpoint ;
            notifications                                           = HttpRequests.getText(url,context);
        } catch (Exception e) {
        }
        return notifications;
    }
}
