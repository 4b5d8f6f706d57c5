/*
 * Invite screen with two layout click handlers: one opens the Facebook app invite dialog and the
 * other shares an invite text and image to WhatsApp. Each handler first sends an analytics event
 * and catches any exception, so a failed share leaves the screen open. onCreate sets up the
 * toolbar, status-bar colour and icon font, and creates the analytics helper that onResume and
 * both handlers use.
 */
package in.co.peltato.peltato;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.SessionStore;

public class NotifyFriends extends AppCompatActivity {
    private final String tag = "NotifyFriends";
    private Context context = null;
    AnalyticsHelper analytics = null;

    @Override
    protected void onResume() {
        super.onResume();
        analytics.sendEventHit(getString(R.string.onresume),getString(R.string.running),getClass().getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right,
             R.anim.push_out_left);
        setContentView(R.layout.activity_notify_friends);
        analytics = new AnalyticsHelper();
        analytics.initTracker(this);
        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        toolbar.setTitle("Invite Friends");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation listener receives this activity so it can act on it.
        toolbar.setNavigationOnClickListener(new NotifyFriendsBackListener(this));
        ImageView statusBar = (ImageView) findViewById(R.id.statusBar);
        // Only on KitKat does the strip take AppUtils.getDarkerColor; every other API level uses
        // the statusBar_color resource.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
            statusBar.setImageDrawable(new ColorDrawable(AppUtils.getDarkerColor()));
        else
            statusBar.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.statusBar_color)));

        TextView facebookIcon = (TextView)findViewById(R.id.facebookIcon);
        TextView whatsappIcon = (TextView)findViewById(R.id.whatsappIcon);
        // The font from assets is applied to both icon TextViews so their text draws as icon
        // glyphs.
        Typeface font = Typeface.createFromAsset(getAssets(),"fontawesome-webfont.ttf");
        facebookIcon.setTypeface(font);
        whatsappIcon.setTypeface(font);

    }

    /**
     * Layout click handler; the invite content is built only when the dialog can be shown.
     */
    public void inviteFacebookFriends(View v){
        try {
            analytics.sendEventHit(getString(R.string.button),getString(R.string.click_invite_facebook_friends),getClass().getSimpleName());

            // When the invite dialog cannot be shown, the click does nothing visible beyond the
            // analytics hit.
            if (com.facebook.share.widget.AppInviteDialog.canShow()) {
                com.facebook.share.model.AppInviteContent.Builder inviteContent = new com.facebook.share.model.AppInviteContent.Builder();
                inviteContent.setApplinkUrl("https://fb.me/YOUR_APP_LINK_ID");
                inviteContent.setPreviewImageUrl("http://www.carpoolr.example/wp-content/uploads/2016/03/facebookInvite.jpg");
                com.facebook.share.widget.AppInviteDialog.show(this, inviteContent.build());
            }
        }
        catch (Exception e){
            Log.getStackTraceString(e);
        }
    }

    public void inviteOnWhatsappFriends(View v){
        try {
            analytics.sendEventHit(getString(R.string.button),getString(R.string.click_invite_whatsapp_friends),getClass().getSimpleName());
            // An android.resource URI that names a drawable by package and resource name; it
            // resolves only while that package name matches this app's.
            Uri path = Uri.parse("android.resource://in.co.peltato/drawable/whatsappinvite");

            Intent whatsappIntent = new Intent();
            whatsappIntent.setAction(Intent.ACTION_SEND);
            // setPackage limits the share to WhatsApp; when WhatsApp is absent, startActivity
            // throws ActivityNotFoundException and a toast says so.
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, "I have got few exclusive invites for Carpoolr, a platform to awesomise your daily commute. I thought you would benefit from it. Download the app: https://invite.carpoolr.example/app");
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, path);
            whatsappIntent.setType("image/jpeg");
            // Lets the receiving app read the image URI passed as the stream extra.
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(whatsappIntent);
            }
            catch (ActivityNotFoundException e){
                AppUtils.showToast("Whatsapp is not installed", this);
            }
        }
        catch(Exception e){
            Log.getStackTraceString(e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SessionStore sessionStore = new SessionStore(context);
        // Returns to DrawerActivity only when the active status is exactly 1. In every other case,
        // super.onBackPressed has already finished this screen.
        if(sessionStore.getActiveStatus() == 1) {
            Intent intent = new Intent(this, DrawerActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
