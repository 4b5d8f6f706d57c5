/*
 * Shows the user's profile as read from SessionStore: a round header picture loaded through
 * Picasso, then name, gender, phone number, personal and official email, organization and
 * designation. populateFields copies those stored values into the text views. It runs at the end
 * of onCreate and again on every onResume, so SessionStore is reread each time the screen comes to
 * the front. editFields opens one edit screen per tapped control and closes this one. The toolbar
 * arrow is handled by ProfileBackClickListener, and the OrganizationListCallback method takes no
 * action.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.common.CircleImageView;
import in.co.peltato.model.SessionStore;

import java.util.ArrayList;

public class UserProfile extends AppCompatActivity implements OrganizationListCallback
{
    private final String tag                    = "UserProfile";
    private TextView phoneNumber                = null;
    private TextView email                      = null;
    private TextView officialEmail              = null;
    private TextView organization               = null;
    private TextView designation                = null;
    private TextView headerName                 = null;
    private TextView headerGender               = null;
    private Context context                     = null;
    AnalyticsHelper tracker                     = null;
    private SessionStore userPrefs              = null;

    /**
     * Has the public void (View) shape that Android requires for a handler named in a layout's
     * onClick attribute. Analytics records the tap first, then each case maps one edit control's
     * id to the activity that edits that field.
     */
    public void editFields(View view)
    {
        tracker.sendEventHit(getString(R.string.button), getString(R.string.click), this.getClass().getSimpleName());
        Intent intent                                           = null;

     switch(view.getId())
     {
        case R.id.edit_contactno:
        {
            intent= new Intent(context, ConfirmPaytmPhone.class);
            break;
        }
         case R.id.edit_email:
         {
             intent= new Intent(context, PersonalEmailEdit.class);
             break;
         }
        case R.id.edit_officialemail:
        {
            intent= new Intent(context, Official_Email_change.class);
            break;
        }
        case R.id.edit_orgname:
        {
            intent= new Intent(context, OrganizationDetails.class);
            break;
        }
        case R.id.edit_org_designation:
        {
            intent= new Intent(context, DesignationUpdate.class);
            break;
        }

     }
        // The profile finishes right after launching the edit screen, so it is not kept beneath
        // it. A later return to the profile starts a new instance.
        startActivity(intent);

        finish();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The superclass call has already finished the screen; the drawer is opened only when
        // getActiveStatus() is exactly 1, otherwise back behaves normally.
        if (userPrefs.getActiveStatus() == 1)
        {
            Intent intent                                   =   new Intent(context,DrawerActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Sets the entrance animation before the layout is inflated.
        overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
        setContentView(R.layout.activity_profile);
        context                                             = this;
        userPrefs                                           = new SessionStore(context);
        tracker                                             = new AnalyticsHelper();
        // The tracker must exist before onResume, which sends an analytics hit through it.
        tracker.initTracker(this);


       final TypedValue typedValue                          = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        ImageView statusBar                                 = (ImageView)        findViewById(R.id.statusBar);
        final CircleImageView headerImage   =   (CircleImageView)         findViewById(R.id.circularImage);


        // The string from getProfilePicture() is loaded as the image source for the round header
        // picture.
        Picasso.with(context).load(userPrefs.getProfilePicture()).into(headerImage);



        Toolbar toolbar                                     = (Toolbar)          findViewById(R.id.toolbar);
        toolbar.setBackgroundColor                          (getResources().getColor(R.color.toolbar_color));
        toolbar.setTitleTextColor                           (getResources().getColor(R.color.white));

        toolbar.setTitle                                    ("Your Profile");
        setSupportActionBar                                 (toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled     (true);

        getSupportActionBar().setHomeAsUpIndicator          (AppUtils.getBackIconDrawable(context));



        toolbar.setNavigationOnClickListener(new ProfileBackClickListener(this));
        // The darker AppUtils color is used only on exactly API 19. Every other level uses the
        // statusBar_color resource.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
        {
            statusBar.setImageDrawable(new ColorDrawable(AppUtils.getDarkerColor()));
        }
        else
        {
            statusBar.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.statusBar_color)));
        }

        phoneNumber                                         = (TextView)            findViewById(R.id.txt_cnt_number);
        email                                               = (TextView)            findViewById(R.id.mail);
        officialEmail                                       = (TextView)            findViewById(R.id.off_mail);
        organization                                        = (TextView)            findViewById(R.id.org);
        designation                                         = (TextView)            findViewById(R.id.org_desig);
        headerName                                          = (TextView)             findViewById(R.id.headerName);
        headerGender                                        = (TextView)              findViewById(R.id.headerGender);

        // Filled once here. onResume follows onCreate and fills them again on first display.
        populateFields();
    }

    /**
     * Sets each text view from its SessionStore getter in a fixed order. If any call throws, the
     * views after it keep their previous text. The catch hands the exception to
     * Log.getStackTraceString, which returns the trace as a string without writing it to the log.
     */
    private void populateFields()
    {
        try
        {
            email.setText                                   (userPrefs.getUserEmail());
            phoneNumber.setText                             (userPrefs.getPhoneNumber());
            officialEmail.setText                           (userPrefs.getOfficialEmail());
            organization.setText                            (userPrefs.getOrganizationName());
            designation.setText                             (userPrefs.getDesignation());
            headerName.setText                              (userPrefs.getUserName());
            headerGender.setText                            (userPrefs.getGender());


        }
        catch (Exception e)
        {
            Log.getStackTraceString(e);
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        tracker.sendEventHit(getString(R.string.onresume), getString(R.string.running), this.getClass().getSimpleName());
        // Rereads SessionStore each time the screen returns to the front, after the analytics hit.
        populateFields();
    }

      /**
       * Required by OrganizationListCallback. The body is empty, so organization and designation
       * lists delivered here are ignored.
       */
      @Override
    public void onListsLoaded(ArrayList organizations, ArrayList designations) {
      }


}
