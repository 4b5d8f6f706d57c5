package in.co.peltato.peltato;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.github.clans.fab.FloatingActionMenu;
import com.github.florent37.materialviewpager.MaterialViewPager;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.squareup.picasso.Picasso;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.PushNotifier;
import in.co.peltato.model.SessionStore;

/**
 * Home screen: navigation drawer with the account header, the rides / buddies / invites pager and
 * the floating menu that starts a new ride.
 */
public class DrawerActivity extends android.support.v7.app.AppCompatActivity {

    Context context = null;
    AnalyticsHelper analytics = null;
    ProgressDialog progressDialog = null;
    Drawer drawer = null;
    AccountHeader accountHeader = null;
    ProfileDrawerItem avatarView = null;
    FloatingActionMenu fabMenu = null;
    private SessionStore userSession = null;
    // Picasso keeps only a weak reference to its target.
    private DrawerAvatarLoadListener avatarTarget = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        context = this;
        analytics = new AnalyticsHelper();
        analytics.initTracker(this);
        userSession = new SessionStore(context);

        ImageView statusBar = (ImageView) findViewById(R.id.statusBar);
        // Only API 19 exactly gets the darker colour computed by AppUtils. Every other version
        // takes the statusBar_color resource.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            statusBar.setImageDrawable(new ColorDrawable(AppUtils.getDarkerColor()));
        } else {
            statusBar.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.statusBar_color)));
        }

        MaterialViewPager materialViewPager = (MaterialViewPager) findViewById(R.id.materialViewPager);
        Toolbar toolbar = materialViewPager.getToolbar();
        toolbar.setTitle(getString(R.string.app_name));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        ViewPager viewPager = materialViewPager.getViewPager();
        viewPager.setAdapter(new DrawerPagerAdapter(this, getSupportFragmentManager()));
        // With the three pages, a limit of 2 keeps every page alive from any position, so
        // switching tabs never recreates one.
        viewPager.setOffscreenPageLimit(2);
        // The caller may choose the starting page with the "viewPagerItem" extra. Without it, the
        // first page shows.
        viewPager.setCurrentItem(getIntent().getIntExtra("viewPagerItem", 0));
        // The strip is bound after the adapter is set, so it can read the page titles.
        materialViewPager.getPagerTitleStrip().setViewPager(viewPager);
        materialViewPager.setMaterialViewPagerListener(new DrawerHeaderPagerListener(this));

        // Name and email come from the session. The placeholder icon stays until the profile photo
        // loads.
        avatarView = new ProfileDrawerItem().withName(userSession.getUserName()).withEmail(userSession.getUserEmail())
                .withIcon(android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_unidentitied_user, null));
        accountHeader = new AccountHeaderBuilder().withActivity(this)
                .withHeaderBackground(R.drawable.background_day)
                .addProfiles(avatarView)
                .withOnAccountHeaderListener(new DrawerProfileClickListener(this))
                .withOnAccountHeaderSelectionViewClickListener(new DrawerHeaderClickListener(this))
                .build();
        // The identifiers do not follow list order (3, 2, 10, 4, ...). Changing one changes what a
        // click on that item reports, not where the item sits.
        drawer = new DrawerBuilder().withActivity(this).withToolbar(toolbar).withAccountHeader(accountHeader)
                .addDrawerItems(
                        new PrimaryDrawerItem().withName(getString(R.string.activity_my_rides_sliding_layout_toolbar_text)).withIdentifier(3),
                        new PrimaryDrawerItem().withName(getString(R.string.drawer_check_balance)).withIdentifier(2),
                        new PrimaryDrawerItem().withName(getString(R.string.activity_coupon_code_toolber_text)).withIdentifier(10),
                        new PrimaryDrawerItem().withName(getString(R.string.drawer_rate_card)).withIdentifier(4),
                        new PrimaryDrawerItem().withName(getString(R.string.requestFriendsText)).withIdentifier(5),
                        new PrimaryDrawerItem().withName(getString(R.string.activity_sos_registration_toolbar_text)).withIdentifier(1000),
                        new PrimaryDrawerItem().withName(getString(R.string.drawer_more)).withIdentifier(9),
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName(getString(R.string.activity_help_center_toolbar_text)).withIdentifier(6),
                        new SecondaryDrawerItem().withName(getString(R.string.drawer_share)).withIdentifier(7),
                        new SecondaryDrawerItem().withName(getString(R.string.activity_aboutus_toolbar_text)).withIdentifier(8),
                        new SecondaryDrawerItem().withName(getString(R.string.drawer_logout)).withIdentifier(1001))
                .withOnDrawerItemClickListener(new DrawerItemClickListener(this))
                .build();
        String photoUrl = userSession.getProfilePicture();
        // An empty string means there is no photo, so the placeholder icon stays. photoUrl must
        // not be null, because equals is called on it.
        if (!photoUrl.equals("")) {
            // Kept in a field, not a local, so the target is not collected before the image
            // arrives.
            avatarTarget = new DrawerAvatarLoadListener(this);
            Picasso.with(context).load(photoUrl).into(avatarTarget);
        }

        fabMenu = (FloatingActionMenu) findViewById(R.id.fabMenu);
        fabMenu.setClosedOnTouchOutside(true);
        // Shrinks the menu icon and grows it back; the listener swaps the icon as it starts.
        AnimatorSet iconToggle = new AnimatorSet();
        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(fabMenu.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(fabMenu.getMenuIconView(), "scaleY", 1.0f, 0.2f);
        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(fabMenu.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(fabMenu.getMenuIconView(), "scaleY", 0.2f, 1.0f);
        iconToggle.play(scaleOutX).with(scaleOutY);
        // The scale-in pair starts only after scale-out ends, so the icon goes from 1.0 to 0.2 and
        // back to 1.0 on both axes.
        iconToggle.play(scaleInX).with(scaleInY).after(scaleOutX);
        iconToggle.addListener(new FabMenuAnimatorListener(this));
        fabMenu.setIconToggleAnimatorSet(iconToggle);
        // One listener serves all four buttons, so it has to tell them apart by the view that was
        // clicked.
        RideFabClickListener rideFabClickListener = new RideFabClickListener(this);
        findViewById(R.id.fabnormalride).setOnClickListener(rideFabClickListener);
        findViewById(R.id.fabhometooffice).setOnClickListener(rideFabClickListener);
        findViewById(R.id.fabofficetohome).setOnClickListener(rideFabClickListener);
        findViewById(R.id.intercityRide).setOnClickListener(rideFabClickListener);
    }

    /**
     * Fades the new-ride buttons in as the menu opens.
     */
    void showFabOptions() {
        // Each button loads its own animation instance, so all four fade in together.
        findViewById(R.id.fabnormalride).startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        findViewById(R.id.fabhometooffice).startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        findViewById(R.id.fabofficetohome).startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        findViewById(R.id.intercityRide).startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
    }

    /**
     * Runs off the UI thread (LogoutTask): clears the session as a failed re-login does, logs out
     * of Facebook, disconnects push and returns to the login screen.
     */
    boolean logout(Context context) {
        // The steps run in order: session, then Facebook, then push. A throw partway leaves the
        // later steps undone.
        try {
            // apply() clears the in-memory preferences at once and writes them to disk in the
            // background.
            PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply();
            com.facebook.login.LoginManager.getInstance().logOut();
            // disconnect is called only while push is still connected.
            if (!PushNotifier.isDisconnected()) {
                PushNotifier.disconnect();
            }
        } catch (Exception e) {
            // On failure the dialog is closed and false is returned, and the user stays on this
            // screen.
            progressDialog.dismiss();
            return false;
        }
        // The navigation is posted to the UI thread because this method runs on a background
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                startActivity(new Intent(DrawerActivity.this, MainActivity.class));
                // finish() removes the home screen, so pressing back on the login screen does not
                // return to it.
                finish();
            }
        });
        return true;
    }
}
