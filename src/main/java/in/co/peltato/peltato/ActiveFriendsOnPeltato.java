/*
 * Shows the user's friends taken from the local chat database after first presenting a help dialog
 * about the admin invite. On the first visit, onCreate seeds the shared preference
 * "adminTimerValidity" with a deadline 24 hours ahead. When the invite status is 1, the dialog
 * shows the hours left until that deadline. The back arrow is enabled only when the invite status
 * is 2. If no usable chat entries are found, the screen shows a toast, opens WelcomeToPeltato and
 * closes itself instead of showing the list.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import in.co.peltato.R;
import in.co.peltato.adapter.FriendsAdapter;
import in.co.peltato.f.ChatItem;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.SessionStore;
import in.co.peltato.c.ChatDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class ActiveFriendsOnPeltato extends android.support.v7.app.AppCompatActivity {

	private ListView listView = null;
	private AnalyticsHelper tracker = null;
	private LinearLayout listParent = null;
	Context context = null;
	/**
	 * Set to a new raw list of ChatItem objects inside loadActiveFriends. onCreate reads its size
	 * right after calling that method.
	 */
	private List friends = null;

	/**
	 * Walks every row of the chat list, builds a ChatItem from each row's chatlistID column, and
	 * keeps only items whose chatId is neither empty nor the text "null" (ignoring case). An
	 * exception on one row is logged and that row is skipped, so the remaining rows still load.
	 */
	@SuppressWarnings("unchecked")
	private void loadActiveFriends() {
		
		try {
			ChatDatabaseHelper helper = new ChatDatabaseHelper(context);
			Cursor cursor = helper.getChatList();

			friends = new ArrayList();
			if (cursor.moveToFirst()) {
				do {
					try {

						String chatListId = cursor.getString(cursor
								.getColumnIndex("chatlistID"));
						ChatItem item = new ChatItem(chatListId, context);
						if (!item.chatId.equalsIgnoreCase("")
								&& !item.chatId.equalsIgnoreCase("null")) {
							friends.add(item);

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			helper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}// loadActiveFriends Ends here

	public void onBackPressed() {

		overridePendingTransition(R.anim.push_out_left, R.anim.pull_in_right);
		super.onBackPressed();
		finish();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		setContentView(R.layout.active_friends_on_peltato);
		context = this;
		SessionStore session = new SessionStore(context);
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		tracker = new AnalyticsHelper();
		tracker.initTracker(this);
		ImageView statusBar = (ImageView) findViewById(R.id.statusBar);

		// assigning toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		assert toolbar != null;
		toolbar.setBackgroundColor(this.getResources().getColor(
				R.color.toolbar_color));
		// modifying toolbar appearance
		toolbar.setTitle(getResources().getString(
				R.string.activity_active_friends_on_peltato_toolbar_text));
		toolbar.setTitleTextColor(this.getResources().getColor(R.color.white));
		this.setSupportActionBar(toolbar);

		// adding initial timeout value
		if (preferences.getLong("adminTimerValidity", 0) == 0)
			preferences.edit()
					.putLong("adminTimerValidity",
							System.currentTimeMillis() + 24 * 60 * 60 * 1000)
					.apply();

		String message = getResources()
				.getString(R.string.requestFriendsText);
		String time = "";
		// Status 1 gets the countdown text. Every other status gets the review text.
		if (session.getAdminInviteStatus() == 1) {
			message = getResources().getString(
					R.string.adminInvitewithFriendsHelpText);
			long timeLeftInMillis = preferences.getLong("adminTimerValidity", 0)
					- System.currentTimeMillis();
			// Whole hours left, plus one, with integer division truncating. Example: 5,400,000 ms
			// left → 5400 s → 1 h → "2 hours". With 30 minutes left it reads "1 hours".
			time = (((int) (timeLeftInMillis / 1000)) / 3600) + 1 + " hours";
			message = message + " " + time;
		} else
			message = getResources().getString(
					R.string.adminInviteReviewText);

		// If the dialog cannot be built or shown, the error is logged and the screen still loads.
		try {
			AppUtils.showImageMessageDialog(this,
					getResources().getString(R.string.requestFriendsText),
					getResources().getDrawable(R.drawable.peltato_community),
					message).show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only status 2 enables the back arrow, and that arrow goes to the welcome screen through
		// GoToWelcomeListener.
		if (session.getAdminInviteStatus() == 2) {
			// switching on the back button
			android.support.v7.app.ActionBar actionBar = getSupportActionBar();
			assert actionBar != null;
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(
					in.co.peltato.common.AppUtils.getBackIconDrawable(context));
			toolbar.setNavigationOnClickListener(new GoToWelcomeListener(this));
		}

		assert statusBar != null;
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
			statusBar.setImageDrawable(new ColorDrawable(
					AppUtils.getDarkerColor()));
		else
			statusBar.setImageDrawable(new ColorDrawable(this.getResources()
					.getColor(R.color.statusBar_color)));

		listView = (ListView) findViewById(R.id.list);
		listParent = (LinearLayout) findViewById(R.id.ll_list_parent);
		assert listParent != null;
		listParent.setVisibility(View.VISIBLE);

		this.loadActiveFriends();
		// An empty result never shows an empty list. The user is told their profile will be
		// reviewed, is moved to WelcomeToPeltato, and this screen finishes.
		if (friends.size() > 0) {
			FriendsAdapter arrayAdapter = new FriendsAdapter(this, friends);
			listView.setAdapter(arrayAdapter);
		} else {
			AppUtils.showToast("No active friends found, we will review your profile", context);
			startActivity(new Intent(context,WelcomeToPeltato.class));
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		tracker.sendEventHit(getString(R.string.onresume),
				getString(R.string.running), getClass().getSimpleName());
	}
}
