/*
 * Lists a user's rides in a RecyclerView: snoozed saved rides first, then ride requests, or a
 * single animated welcome card when both lists are empty. Each bind hides all three card kinds in
 * the reused holder, then shows the one its position maps to. A ride-request card gets route
 * names, a colour, up to four match avatars with status marks, an overflow count, a notification
 * count and a start-time line. The static helpers reload both lists from the local database and
 * show the instance-choice dialog opened from the ride menus.
 */
package in.co.peltato.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.common.CircleImageView;
import in.co.peltato.common.CircleTransform;
import in.co.peltato.c.HopponDatabaseHelper;
import in.co.peltato.model.MatchingRide;
import in.co.peltato.model.RideRequest;
import in.co.peltato.model.SavedRide;
import in.co.peltato.model.SessionStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecurringRidesAdapter extends RecyclerView.Adapter {
    private ImageView threeDots = null;
    private int itemCount = 0;
    long pickedTime = 0L;
    int pickedHour = 0, pickedMinute = 0;
    private AnimationDrawable welcomeAnimation = null;
    Activity activity;
    /**
     * These empty defaults are replaced by the lists passed to the constructor.
     */
    List recurringRides = Collections.emptyList();
    public List savedRides = Collections.emptyList();
    Context context;
    SessionStore userPrefs;
    String logTag = "RecurringRidesAdapter";
    AnalyticsHelper tracker;
    public RecurringRidesAdapter(List rides, List savedRides, Activity activity) {
        this.recurringRides = rides;
        this.savedRides = savedRides;
        this.itemCount = rides.size();
        this.context = activity;
        this.activity = activity;
        userPrefs = new SessionStore(this.context);
        tracker = new AnalyticsHelper();
        tracker.initTracker(activity);
    }

    // Reloads both ride lists from the local database
    static void reloadRidesFromDatabase(RecurringRidesAdapter adapter) {
        // Both fields get new lists, and rows whose JSON fails to parse are logged and skipped.
        // The adapter is not notified here, so a caller has to refresh the view afterwards.
        HopponDatabaseHelper database = new HopponDatabaseHelper(adapter.context);
        Cursor cursor = database.getRideRequests();
        adapter.recurringRides = new ArrayList();
        // moveToFirst is false for an empty cursor, which leaves the list empty.
        if (cursor.moveToFirst()) {
            do {
                try {
                    JSONObject object = new JSONObject(cursor.getString(cursor.getColumnIndex("rideRequestJson")));
                    RideRequest ride = new RideRequest(object, adapter.context);
                    adapter.recurringRides.add(ride);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        Cursor savedCursor = database.getRecurringRideRequests();
        adapter.savedRides = new ArrayList();
        if (savedCursor.moveToFirst()) {
            do {
                try {
                    JSONObject object = new JSONObject(savedCursor.getString(savedCursor.getColumnIndex("rideRequestJson")));
                    SavedRide savedRide = new SavedRide(object);
                    // Only snoozed saved rides are kept. All other rows are parsed and dropped.
                    if (savedRide.isSnoozed) {
                        adapter.savedRides.add(savedRide);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (savedCursor.moveToNext());
        }
        savedCursor.close();
        // The database closes only after both cursors are read and closed.
        database.close();
    }

    static void showInstanceChoiceDialog(RecurringRidesAdapter adapter, Context context, RideRequest ride, String action) {
        // The cast requires the context to be an Activity.
        Activity activity = (Activity) context;
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        View v = activity.getLayoutInflater().inflate(R.layout.alert_dialog_delete_edit_rides, null);
        alert.setView(v);
        Button onlyThisInstanceButton = (Button) v.findViewById(R.id.only_this_instance);
        Button allFutureInstancesButton = (Button) v.findViewById(R.id.all_future_instances);
        // Cancelable, so the back key also closes the dialog; the Cancel button goes to
        // DismissDialogListener.
        alert.setCancelable(true).setNegativeButton("Cancel", new DismissDialogListener(adapter));
        AlertDialog dialog = alert.create();
        // Both buttons receive the same adapter, activity, action, ride and dialog. They differ
        // only in listener class: one for this instance, one for all future instances.
        onlyThisInstanceButton.setOnClickListener(new ConfirmRideActionListener(adapter, activity, action, ride, dialog));
        allFutureInstancesButton.setOnClickListener(new AllInstancesConfirmListener(adapter, activity, action, ride, dialog));
        dialog.show();
    }

    @Override
    public final int getItemCount() {
        int size = this.recurringRides.size() + this.savedRides.size();
        // Two saved and three recurring rides give 5. With none, the count stays 1 so the welcome
        // card has a slot.
        return size == 0 ? 1 : size;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_reccuring_rides_laout, parent, false);
        RideCardViewHolder vh = new RideCardViewHolder(v);
        // threeDots holds the icon from the most recently created holder, and every bind tints
        // that same view.
        threeDots = (ImageView) v.findViewById(R.id.image_three_dots_1);
        return vh;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        RideCardViewHolder viewHolder = (RideCardViewHolder) holder;
        // Holders are reused, so all three card kinds are hidden before the matching one is shown.
        viewHolder.billiLayout.setVisibility(View.GONE);
        viewHolder.mutedCardView.setVisibility(View.GONE);
        viewHolder.cardView.setVisibility(View.GONE);
        threeDots.setColorFilter(context.getResources().getColor(R.color.theme_dark));
        // The welcome card appears only at position 0 when both lists are empty, the single slot
        // getItemCount reports then.
        if (this.recurringRides.size() == 0 && savedRides.size() == 0 && position == 0) {
            viewHolder.billiLayout.setVisibility(View.VISIBLE);
            try {
                // Only the first word of the user's name is shown. If splitting fails, the whole
                // name is used.
                viewHolder.welcomeText.setText("Welcome " + userPrefs.getUserName().split(" ")[0]);
            } catch (Exception e) {
                viewHolder.welcomeText.setText("Welcome " + userPrefs.getUserName());
            }
            viewHolder.billiImage.setBackgroundResource(R.drawable.billi_frame_list);
            // The frame animation comes from the background just set and restarts on every bind.
            this.welcomeAnimation = (AnimationDrawable) viewHolder.billiImage.getBackground();
            this.welcomeAnimation.start();
        } else if (position < savedRides.size()) {
            final SavedRide ride = (SavedRide) savedRides.get(position);
            viewHolder.mutedCardView.setVisibility(View.VISIBLE);
            viewHolder.matcherLine1.setText(ride.sourceAddressName);
            viewHolder.matcherLine2.setText(ride.destinationAddressName);
            viewHolder.mutedCardView.setOnClickListener(new MuteMenuClickListener(this, ride));
        } else  if(position >= savedRides.size() && recurringRides.size() > 0){
            // Ride requests follow the saved rides: with 2 saved rides, position 3 shows
            // recurringRides index 1.
            final RideRequest ride = (RideRequest)recurringRides.get(position - savedRides.size() );
            viewHolder.cardView.setVisibility(View.VISIBLE);
            viewHolder.threeDotsImage.setColorFilter(context.getResources().getColor(R.color.theme_dark));
            viewHolder.threeDotsImage.setOnClickListener(new RecurringRideMenuListener(this, ride));
            Calendar c = Calendar.getInstance();
            // The start time is in seconds and is scaled to milliseconds as a long.
            c.setTimeInMillis(ride.getStartTimeSeconds() * 1000L);
            c.setTimeZone(TimeZone.getDefault());
            Calendar now = Calendar.getInstance();
            // A recurring ride gets one colour when its source name is "Home", ignoring case, and
            // another otherwise. A non-recurring ride is white.
            if (ride.hasRecurringRide()) {
                if (ride.getSourceName().equalsIgnoreCase("Home")) {
                    viewHolder.cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.homeToOfficeCardColor));
                } else {
                    viewHolder.cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.officeToHomeCardColor));
                }
            } else {
                viewHolder.cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.white));
            }

            viewHolder.nameLine1.setText(ride.getSourceName());
            viewHolder.nameLine2.setText(ride.getDestinationName());
            final JSONArray rides = ride.matches;
            int length = rides.length();
            if (length > 0) {
                viewHolder.belowCard.setOnClickListener(new RideDetailsClickListener(this, ride));
                viewHolder.allMatches.setVisibility(View.VISIBLE);
                // Up to four avatars are shown; those beyond the match count are hidden.
                bindAvatarAndStatus(rides, Integer.valueOf(0), context, viewHolder.matcherLayout1, viewHolder.matcherImage1, viewHolder.tripState1);
                bindAvatarAndStatus(rides, Integer.valueOf(1), context, viewHolder.matcherLayout2, viewHolder.matcherImage2, viewHolder.tripState2);
                bindAvatarAndStatus(rides, Integer.valueOf(2), context, viewHolder.matcherLayout3, viewHolder.matcherImage3, viewHolder.tripState3);
                bindAvatarAndStatus(rides, Integer.valueOf(3), context, viewHolder.matcherLayout4, viewHolder.matcherImage4, viewHolder.tripState4);
                // Six matches show four avatars and "+2". Four or fewer hide the overflow badge.
                if (length >= 5) {
                    viewHolder.extraPersonsLayout.setVisibility(View.VISIBLE);
                    viewHolder.extraPersonsCount.setText("+" + (length - 4));
                } else {
                    viewHolder.extraPersonsLayout.setVisibility(View.GONE);
                }
                if (ride.getNotificationsCount() > 0) {
                    viewHolder.notificationSection.setVisibility(View.VISIBLE);
                    viewHolder.notificationCount.setText(ride.getNotificationsCount().toString());
                } else {
                    viewHolder.notificationSection.setVisibility(View.GONE);
                }
            } else{
                 viewHolder.allMatches.setVisibility(View.GONE);
                 viewHolder.nameLine3.setText(context.getString(R.string.we_find_your_matching_ride));
                 ((LinearLayout.LayoutParams) viewHolder.bottomMatchingRides.getLayoutParams()).setMargins(0, 18, 0, 3);
                 viewHolder.belowCard.setOnClickListener(null);
            }

            // The time uses a 12-hour format with an AM/PM marker.
            String timeText = (new SimpleDateFormat("h:mm a")).format(c.getTime());
            // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so this matches a start
            // on today's date.
            if (now.get(1) == c.get(1) && now.get(2) == c.get(2) && now.get(5) == c.get(5)) {
                viewHolder.recurringStartTime.setText("Starts today at " + timeText);
            } else if (now.get(1) == c.get(1) && now.get(2) == c.get(2) && now.get(5) + 1 == c.get(5)) {
                viewHolder.recurringStartTime.setText("Starts tomorrow at " + timeText);
            } else {
                String dayText = (new SimpleDateFormat("dd")).format(c.getTime());
                String monthText = (new SimpleDateFormat("MMM")).format(c.getTime());
                String weekdayText = (new SimpleDateFormat("EEEE")).format(c.getTime());
                // Gives the time, the full weekday name, a two-digit day and a short month name.
                viewHolder.recurringStartTime.setText("Starts at " + timeText + " on " + weekdayText + ", " + dayText + " " + monthText);
            }
        }
    }

    /**
     * Binds the match at index i, if there is one, to an avatar slot, with an arrow for a request
     * or a tick for an acceptance; without one the slot is hidden.
     */
    private void bindAvatarAndStatus(final JSONArray rides,Integer i, Context context, RelativeLayout avatarLayout, final CircleImageView avatarImage, ImageView statusImage){

        if(rides.length() > i) {
            avatarLayout.setVisibility(View.VISIBLE);
            // Clears any mark left from an earlier bind of this reused slot.
            statusImage.setBackgroundResource(0);
            try {
                final MatchingRide ride = new MatchingRide((rides.getJSONObject(i)));
                try {
                    try {
                        // An exception thrown while starting the Picasso load leaves the
                        // placeholder avatar.
                        com.squareup.picasso.Picasso.with(this.activity).load(ride.driver.getProfilePictureUrl()).transform(new CircleTransform()).into(new AvatarImageCallback(this, avatarImage));
                    } catch (Exception e) {
                        avatarImage.setImageDrawable(android.support.v4.content.res.ResourcesCompat.getDrawable(this.activity.getResources(), R.drawable.ic_unidentitied_user, null));
                    }
                    if (ride.status.equalsIgnoreCase(AppUtils.statusRequested)) {
                        // A request from someone else shows the arrow upright. The user's own
                        // request turns the same arrow by 180 degrees.
                        if (!ride.getRequestedBy().equalsIgnoreCase(userPrefs.getUserId())) {
                            statusImage.setBackgroundResource(R.drawable.riderequestcame);
                            statusImage.setRotation(0);
                        } else {
                            statusImage.setBackgroundResource(R.drawable.riderequestcame);
                            statusImage.setRotation(180);
                        }
                    }
                    // An accepted match shows a tick. Any other status leaves the mark cleared.
                    if (ride.status.equalsIgnoreCase(AppUtils.statusAccepted)) {
                        statusImage.setBackgroundResource(R.drawable.rideacceptedtick);
                        statusImage.setRotation(0);
                    }
                } catch (Exception e) {
                    // Any other exception from the steps above also falls back to the placeholder
                    // avatar.
                    avatarImage.setImageDrawable(android.support.v4.content.res.ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_unidentitied_user, null));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else
            avatarLayout.setVisibility(View.GONE);
    }

    public final void setRecurringRides(List rides) {
        // An existing list is kept and refilled, so anything else holding that reference sees the
        // new rides. The argument itself is stored only when no list exists.
        if (this.recurringRides != null) {
            this.recurringRides.clear();
            this.recurringRides.addAll(rides);
        } else{
            this.recurringRides = rides;
        }
        notifyDataSetChanged();
    }
}
