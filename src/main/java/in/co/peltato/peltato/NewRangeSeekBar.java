/*
 * Collects the time, date or weekdays and seat count for a ride, then builds the JSON body that
 * posts it to the server. onCreate reads the launching intent's extras and shows one of two
 * layouts. The first is a one-off ride with a date (today, tomorrow or picked) and the current
 * time. The second is a recurring ride with weekday toggles and a fixed start time of 9:00 or
 * 18:00. The layout click handlers, and listener objects handed this activity, change the shared
 * state in calendar, rideStartTime, selectedDays and rideRequest. addRecurringRide and
 * registerNewRide read that state plus rideIntent, sessionStore and tripMode, so onCreate must run
 * before either is called.
 */
package in.co.peltato.peltato;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.RideRequest;
import in.co.peltato.model.SessionStore;
import in.co.peltato.network.HttpRequests;

public class NewRangeSeekBar extends AppCompatActivity {

    /**
     * Read from the "interCity" extra, false when absent; only registerNewRide sends it, as a JSON
     * boolean rather than a string.
     */
    private Boolean interCity;
    private RangeBar rangeBar = null;
    private ImageView statusBar = null;
    private ImageView editImage = null;
    private Toolbar toolbar = null;
    Context context = null;
    private LinearLayout carDetailsLayout = null;
    private LinearLayout extraOptionsLayout = null;
    private LinearLayout recurringLayout = null;
    private LinearLayout nonRecurringLayout = null;
    LinearLayout todayTomorrowLayout = null;
    TextView tickLabel1 = null;
    TextView tickLabel2 = null;
    TextView tickLabel3 = null;
    TextView recurringTimeText = null;
    private TextView carNameText = null;
    private TextView todayText = null;
    private TextView tomorrowText = null;
    TextView hourText = null;
    TextView recurringHourText = null;
    private TextView seatText = null;
    SessionStore sessionStore = null;
    /**
     * Recurring start time in seconds after midnight, set only in onCreate: 32400 is 9 × 3600 for
     * 9:00 and 64800 is 18 × 3600 for 18:00. Only addRecurringRide sends it.
     */
    long rideStartTime = 0;
    private Intent rideIntent = null;
    AnalyticsHelper analytics = null;
    /**
     * Index 0 is Sunday, so a day number from favDay (1 to 7) maps to dayNames[dayNumber - 1]; for
     * example, 2 gives "mon". These codes are what the recurring request sends.
     */
    private String[] dayNames = new String[]{
            "sun","mon","tue","wed","thu","fri","sat"
    };
    /**
     * Days sent with a recurring ride, in the order they were added; onCreate fills it with mon to
     * fri and toggleDay adds or removes entries.
     */
    private ArrayList<String> selectedDays = null;
    RideRequest rideRequest = null;
    private final String tag = "NewRangeSeekBar";
    private CheckBox checkBox = null;
    TextView nonRecurringTimeText = null;
    TextView dateText = null;
    private ImageView dateSelectorImage = null;
    /**
     * True only when the launching intent's recurring flag is set; it picks the layout in onCreate
     * and decides whether onBackPressed forwards extras.
     */
    private boolean isRecurring = false;
    /**
     * Holds the one-off ride date; travelDay changes its year, month and day, and onCreateDialog
     * uses it as both the picker's start and its minimum date.
     */
    Calendar calendar = null;
    TextView postRideButton = null;
    private String rideFrom = null;
    String vehicleType = "";
    private String tripMode = "seeker";
    DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);

    /**
     * Id that onCreateDialog matches to build the date picker; any other id returns no dialog.
     */
    final int DATE_PICKER_ID = 999;

    @Override
    protected void onResume() {
        // analytics is built in onCreate, which runs before onResume, so each resume sends one
        // event hit named after this class.
        super.onResume();
        analytics.sendEventHit(getString(R.string.onresume),getString(R.string.running),getClass().getSimpleName());
    }

    // Shows a 24-hour time as 12-hour text with a separate am/pm label
    public static void setTimeText(int hour,int min,TextView timeView,TextView imView){
        String am_pm = "";
        // Hour 0 becomes 12 am, 12 stays 12 pm, 13 to 23 drop 12 and read pm, and 1 to 11 read am;
        // for example, 18 and 5 show "6:05" and "pm". The hour is never zero-padded.
        if (hour == 0){
            hour+=12;
            am_pm = "am";
        }
        else if (hour==12){
            am_pm="pm";
        }
        else if(hour>12){
            hour-=12;
            am_pm="pm";
        }
        else
            am_pm="am";

        String mins = "";
        // Minutes 0 to 9 get a leading zero, so 7 shows as "07"; any other value is printed
        // unchanged.
        if(min >=0 && min<=9)
            mins = "0"+String.valueOf(min);
        else
            mins = String.valueOf(min);
        timeView.setText(hour+":"+mins);
        imView.setText(am_pm);
    }

    /**
     * Flips one weekday between selected and not. The view's tag is the flag: it must read as an
     * integer, 0 meaning unselected, and any other number is treated as selected. dayNumber runs 1
     * to 7 for Sunday to Saturday.
     */
    private void toggleDay(TextView day, int dayNumber){
        if(Integer.parseInt(String.valueOf(day.getTag())) == 0) {
            day.setTag(1);
            // Appends the day code; the matching remove below drops only the first equal entry and
            // does nothing if the code is absent.
            selectedDays.add(dayNames[dayNumber - 1]);
            day.setBackgroundResource(R.drawable.circularbackgrounddark);
            day.setTextColor(getResources().getColor(R.color.white));
        }
        else{
            day.setTag(0);
            selectedDays.remove(dayNames[dayNumber-1]);
            day.setBackgroundResource(R.drawable.circularbackground);
            day.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Marks travelDay as chosen and resets otherDay. It acts only when travelDay's tag is 0, so
     * tapping the day already chosen changes nothing.
     */
    private void highlightTravelDay(TextView travelDay,TextView otherDay){
        if(Integer.parseInt(String.valueOf(travelDay.getTag())) == 0){
            travelDay.setTag(1);
            travelDay.setTextColor(getResources().getColor(R.color.white));
            travelDay.setBackgroundResource(R.drawable.button_dark_theme);
            otherDay.setTag(0);
            otherDay.setTextColor(getResources().getColor(R.color.theme_dark));
            otherDay.setBackgroundResource(R.drawable.button_dark);
        }
    }

    // Opens a time picker preset to the current time
    static void showTimePicker(NewRangeSeekBar bar){
        // The picker opens in 12-hour mode at the current hour and minute; RideTimeListener gets
        // both the activity and this same Calendar instance.
        Calendar currentTime = Calendar.getInstance();
        int hour = currentTime.get(Calendar.HOUR_OF_DAY);
        int minute = currentTime.get(Calendar.MINUTE);
        new TimePickerDialog(bar, new RideTimeListener(bar, currentTime), hour, minute, false).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same slide animation pair that onBackPressed uses.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.new_activity_rangebar);
        context = this;
        // Holds the seat count and start time that registerNewRide sends.
        rideRequest = new RideRequest(context);
        new StringBuilder().append(rideRequest.getStartTimeSeconds());
        analytics = new AnalyticsHelper();

        analytics.initTracker(this);
        sessionStore = new SessionStore(context);
        // Defaults to false, which gives the one-off layout when the extra is missing.
        isRecurring = getIntent().getBooleanExtra(AppUtils.isRecurringKey, false);
        rideFrom = getIntent().getStringExtra("rideFrom");
        new StringBuilder(" ").append(rideFrom);
        recurringLayout = (LinearLayout)findViewById(R.id.llreccuring);
        nonRecurringLayout = (LinearLayout)findViewById(R.id.llnonrecurring);
        LinearLayout capacityLayout = (LinearLayout)findViewById(R.id.linearLayout4);
        recurringTimeText = (TextView)findViewById(R.id.recurringTime);
        rangeBar = (RangeBar)findViewById(R.id.rangebar1);
        rangeBar.setRangeBarEnabled(false);
        dateSelectorImage = (ImageView)findViewById(R.id.ivdateSelector);
        nonRecurringTimeText = (TextView)findViewById(R.id.nonrecurringTime);
        carNameText = (TextView)findViewById(R.id.txtCarNameValue);
        carDetailsLayout = (LinearLayout)findViewById(R.id.ll_car_details);
        extraOptionsLayout = (LinearLayout)findViewById(R.id.extra_options);
        todayTomorrowLayout = (LinearLayout)findViewById(R.id.lltoday_tomorrow);
        todayText = (TextView)findViewById(R.id.today);
        tomorrowText = (TextView)findViewById(R.id.tomorrow);
        dateText = (TextView)findViewById(R.id.dateText);
        hourText = (TextView)findViewById(R.id.hourText);
        seatText = (TextView)findViewById(R.id.txtseat);
        recurringHourText = (TextView)findViewById(R.id.hourTextrecurring);
        // vehicleType and tripMode are later compared with equalsIgnoreCase, so the caller must
        // supply both extras.
        vehicleType = getIntent().getStringExtra("vehicleType");
        tripMode = getIntent().getStringExtra("tripMode");
        interCity = getIntent().getBooleanExtra("interCity", false);
        // For an offerer the capacity label reads "Seats offered"; other roles keep the layout's
        // label.
        if(tripMode.equalsIgnoreCase(AppUtils.offererRole)) {
            seatText.setText("Seats offered");
        }
        // Starts as the current moment; travelDay later replaces only its date fields.
        calendar = Calendar.getInstance();
        if(!isRecurring) {
            // The theme depends on the API level: Lollipop and later get AppBaseTheme, older
            // levels AppTheme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                setTheme(R.style.AppBaseTheme);
            else
                setTheme(R.style.AppTheme);
            new StringBuilder().append(calendar.getTimeInMillis()).append(" ch");
            nonRecurringLayout.setVisibility(View.VISIBLE);
            recurringLayout.setVisibility(View.GONE);
            nonRecurringTimeText.setVisibility(View.VISIBLE);
            hourText.setVisibility(View.VISIBLE);
            // The current time is formatted as HH:mm and split back into numbers; for example,
            // "07:05" gives 7 and 5, shown as "7:05" and "am".
            String currentTime = new SimpleDateFormat("HH:mm").format(calendar.getTime());
            new StringBuilder("  ").append(Integer.valueOf(currentTime.split(":")[0])).append(Integer.valueOf(currentTime.split(":")[1]));
            setTimeText(Integer.valueOf(currentTime.split(":")[0]), Integer.valueOf(currentTime.split(":")[1]), nonRecurringTimeText, hourText);
        }
        else {
            recurringLayout.setVisibility(View.VISIBLE);
            nonRecurringLayout.setVisibility(View.GONE);
            recurringHourText.setVisibility(View.VISIBLE);
            // rideFrom must be present on this path. The home-to-office route starts at 9:00 am
            // and any other route at 6:00 pm, with rideStartTime kept in step with the text.
            if (rideFrom.equalsIgnoreCase(AppUtils.homeOfficeRoute)) {
                rideStartTime = 32400L;
                setTimeText(9, 0, recurringTimeText, recurringHourText);
            } else {
                rideStartTime = 64800L;
                setTimeText(18, 0, recurringTimeText, recurringHourText);
            }
        }
        // New rides default to Monday to Friday, dayNames indexes 1 to 5. This runs for one-off
        // rides too, but only addRecurringRide sends the list.
        selectedDays = new ArrayList<>();
        selectedDays.add(dayNames[1]);
        selectedDays.add(dayNames[2]);
        selectedDays.add(dayNames[3]);
        selectedDays.add(dayNames[4]);
        selectedDays.add(dayNames[5]);
        editImage = (ImageView)findViewById(R.id.edit);

        // A bike hides the capacity picker and fixes capacity at one seat.
        if(vehicleType.equalsIgnoreCase("bike")){
            capacityLayout.setVisibility(View.GONE);
            rideRequest.capacity = 1;
        }
        // Each listener object receives this activity so it can reach the activity's fields and
        // methods.
        dateSelectorImage.setOnClickListener(new OpenDatePickerListener(this));
        editImage.setOnClickListener(new EditCarListener(this));
        nonRecurringTimeText.setOnClickListener(new NonRecurringClickListener(this));
        recurringTimeText.setOnClickListener(new RecurringTimeClickListener(this));
        postRideButton = (TextView)findViewById(R.id.ll_bottom);
        postRideButton.setOnClickListener(new ContinueClickListener(this));
        getTheme().resolveAttribute(R.attr.colorPrimary, new TypedValue(), true);
        tickLabel1 = (TextView)findViewById(R.id.txtid1);
        tickLabel2 = (TextView)findViewById(R.id.txtid2);
        tickLabel3 = (TextView)findViewById(R.id.txtid3);
        statusBar = (ImageView)findViewById(R.id.statusBar);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        toolbar.setTitle(getResources().getString(R.string.activity_seek_ride_feed_screen_toolbar_text));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(AppUtils.getBackIconDrawable(context));
        checkBox = (CheckBox)findViewById(R.id.checkBox);
        checkBox.setVisibility(View.GONE);

        // A car shows the car row, filled from the session's stored name and number; every other
        // vehicle hides the extra options block.
        if(vehicleType.equalsIgnoreCase("car")) {
            carDetailsLayout.setVisibility(View.VISIBLE);
            carNameText.setText(sessionStore.getCarName()+ "," + sessionStore.getCarNumber());
        }
        if(!vehicleType.equalsIgnoreCase("car")){
            extraOptionsLayout.setVisibility(View.GONE);}

        toolbar.setNavigationOnClickListener(new RangeBackListener(this));
        // Only on KitKat does the status-bar strip take AppUtils.getDarkerColor; every other API
        // level uses the statusBar_color resource.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
                statusBar.setImageDrawable(new ColorDrawable(AppUtils.getDarkerColor()));
        else
            statusBar.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.statusBar_color)));

        rangeBar.setOnRangeBarChangeListener(new RangeChangeListener(this));
        // For an auto the bar ends at tick 2, the middle label is blanked and the last label reads
        // "2".
        if(vehicleType.equalsIgnoreCase("auto")){
            tickLabel2.setText("");
            tickLabel3.setText("2");
            rangeBar.setTickEnd(2);
            rangeBar.setMinimumWidth(150);
        }
        // The single seek pin starts at value 1.
        rangeBar.setTemporaryPins(false);
        rangeBar.setSeekPinByValue(1);
        rangeBar.setSelected(true);
        rangeBar.setBarWeight(5);
        rangeBar.setPinRadius(30);
        // A one-off ride starts with Today highlighted and its tag set to 1, which is the state
        // highlightTravelDay reads.
        if(!isRecurring) {
            todayText.setTag(1);
            todayText.setBackgroundResource(R.drawable.button_dark_theme);
            todayText.setTextColor(getResources().getColor(R.color.white));
        }
        try {
            // The launching intent is kept so both posting methods can read its addresses,
            // coordinates, polyline and distance.
            rideIntent = getIntent();
        }
            catch (Exception e){
                Log.getStackTraceString(e);
            }

    }

    /**
     * Layout click handler for the seven weekday views; day1 to day7 become day numbers 1 to 7 for
     * toggleDay, that is Sunday to Saturday. Clicks from any other id are ignored.
     */
    public void favDay(View v){

       switch (v.getId()){
           case R.id.day1:
               TextView day1 = (TextView)this.findViewById(R.id.day1);
               toggleDay(day1,1);
                break;
           case R.id.day2:
               TextView day2 = (TextView)this.findViewById(R.id.day2);
               toggleDay(day2,2);
               break;
           case R.id.day3:
               TextView day3 = (TextView)this.findViewById(R.id.day3);
               toggleDay(day3,3);
               break;
           case R.id.day4:
               TextView day4 = (TextView)this.findViewById(R.id.day4);
               toggleDay(day4,4);
               break;
           case R.id.day5:
               TextView day5 = (TextView)this.findViewById(R.id.day5);
               toggleDay(day5,5);
               break;
           case R.id.day6:
               TextView day6 = (TextView)this.findViewById(R.id.day6);
               toggleDay(day6,6);
               break;
           case R.id.day7:

               TextView day7 = (TextView)this.findViewById(R.id.day7);
               toggleDay(day7,7);
               break;
       }
    }

    /**
     * Layout click handler. "Today" sets the ride date to today's year, month and day, and
     * "Tomorrow" to the day after. Calendar is lenient by default, so the 31st rolls over into the
     * next month.
     */
    public void travelDay(View v){
        Calendar currentDate = Calendar.getInstance();
       switch (v.getId()){
           case R.id.today:
               // Calendar.set(year, month, date) changes only those three fields, so the time of
               // day already in calendar stays.
               calendar.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
                highlightTravelDay(todayText, tomorrowText);
                break;
           case R.id.tomorrow:
               {
                   // For example, on 31 December the day becomes 32 and resolves to 1 January of
                   // the next year.
                   calendar.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH)+1);
                   highlightTravelDay(tomorrowText, todayText);
                   break;
               }

           default:
               break;
       }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 10 refreshes the car label from the session store whatever the result code
        // is, so an edited car shows on return.
        if(requestCode == 10) {
            try {
                carNameText.setText(sessionStore.getCarName()+" , "+sessionStore.getCarNumber());

            }
            catch (Exception e){
                Log.getStackTraceString(e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        super.onBackPressed();
        // super.onBackPressed finishes this screen, then NewRideScreen starts. Only a recurring
        // ride forwards its flag and route, so that screen reopens in recurring mode; a one-off
        // ride passes no extras.
        Intent intent = new Intent(this, NewRideScreen.class);
        if(isRecurring) {
            intent.putExtra(AppUtils.isRecurringKey, isRecurring);
            intent.putExtra("rideFrom", rideFrom);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog dialog;
        switch (id) {
            case DATE_PICKER_ID:
                dialog = new RideDatePickerDialog(this,this,dateSetListener,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
                // The minimum is calendar's moment when the dialog is built, so earlier dates
                // cannot be picked.
                dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                break;
            default:
                dialog = null;
                break;
        }
        return dialog;
    }

    /**
     * Builds and posts a recurring ride: user id, both addresses, capacity and start time as
     * strings, role, route names, pickup and drop-off points, offerer extras and the weekday list.
     * It returns the server's response text, or "" when postJson throws, while a JSONException
     * from building goes to the caller.
     */
    public final String addRecurringRide(Context context) throws JSONException {

        JSONObject recurringRide = new JSONObject();
        String url = AppUtils.baseUrl + AppUtils.addRecurringRidePath;
        String response = "";
        recurringRide.put(AppUtils.userIdKey, sessionStore.getUserId());
        recurringRide.put(AppUtils.sourceAddressKey, rideIntent.getStringExtra("sourceAddress"));
        recurringRide.put(AppUtils.destinationAddressKey, rideIntent.getStringExtra("destinationAddress"));

        recurringRide.put(AppUtils.capacityKey,String.valueOf(rideRequest.capacity));
        recurringRide.put(AppUtils.rideStartTimeKey, String.valueOf(rideStartTime));
        recurringRide.put(AppUtils.roleKey, tripMode);
        // Route names are set only when rideFrom is present: the home-to-office route reads Home
        // to Office, and any other route reads Office to Home.
        if(rideFrom!=null) {
            if (rideFrom.equalsIgnoreCase(AppUtils.homeOfficeRoute)) {
                recurringRide.put(AppUtils.sourceAddressNameKey, "Home");
                recurringRide.put(AppUtils.destinationAddressNameKey, "Office");
            } else {
                recurringRide.put(AppUtils.sourceAddressNameKey, "Office");
                recurringRide.put(AppUtils.destinationAddressNameKey, "Home");
            }
        }
        JSONArray src = new JSONArray();

        // Points are [latitude, longitude] arrays; a missing extra becomes 0.0.
        src.put(rideIntent.getDoubleExtra("sourceLatitude",0.0));
        src.put(rideIntent.getDoubleExtra("sourceLongitude",0.0));
        recurringRide.put(AppUtils.pickupPointKey, src);

        JSONArray dest = new JSONArray();
        dest.put(rideIntent.getDoubleExtra("destinationLatitude",0.0));
        dest.put(rideIntent.getDoubleExtra("destinationLongitude",0.0));
        recurringRide.put(AppUtils.dropoffPointKey, dest);

        // Only an offerer sends the route polyline and the vehicle type from the intent.
        if(tripMode.equalsIgnoreCase(AppUtils.offererRole)) {
            recurringRide.put(AppUtils.offererPolylineKey, rideIntent.getStringExtra("polyline"));
            recurringRide.put(AppUtils.offererRideTypeKey,rideIntent.getStringExtra("vehicleType"));
        }
        JSONArray days = new JSONArray();
        // Days go out in list order, for example ["mon","tue","wed","thu","fri"] for the default.
        if(selectedDays!=null){
            for(String day:selectedDays)
                days.put(day);
            recurringRide.put(AppUtils.recurringDaysKey,days);
        }
        try{
            response = HttpRequests.postJson(context,url,recurringRide,true);
        }
        catch (Exception e){

        }
        return response;
    }

    /**
     * Builds and posts a one-off ride. Unlike addRecurringRide, it takes the start time from
     * rideRequest, sends interCity, and sends no route names or days. It returns the response
     * text, or "" when postJson throws.
     */
    public final String registerNewRide(Context context) throws JSONException {
        JSONObject rideSearchObject = new JSONObject();
        String url = AppUtils.baseUrl + AppUtils.registerNewRidePath;
        String response = "";
        rideSearchObject.put(AppUtils.userIdKey, sessionStore.getUserId());
        rideSearchObject.put(AppUtils.sourceAddressKey, rideIntent.getStringExtra("sourceAddress"));
        rideSearchObject.put(AppUtils.destinationAddressKey, rideIntent.getStringExtra("destinationAddress"));
        rideSearchObject.put(AppUtils.rideStartTimeKey, String.valueOf(rideRequest.getStartTimeSeconds()));
        rideSearchObject.put(AppUtils.capacityKey,String.valueOf(rideRequest.capacity));
        rideSearchObject.put(AppUtils.roleKey, tripMode);
        rideSearchObject.put(AppUtils.interCityKey, interCity);
        JSONArray src = new JSONArray();

        src.put(rideIntent.getDoubleExtra("sourceLatitude",0.0));
        src.put(rideIntent.getDoubleExtra("sourceLongitude",0.0));
        rideSearchObject.put(AppUtils.pickupPointKey, src);

        JSONArray dest = new JSONArray();
        dest.put(rideIntent.getDoubleExtra("destinationLatitude",0.0));
        dest.put(rideIntent.getDoubleExtra("destinationLongitude",0.0));
        rideSearchObject.put(AppUtils.dropoffPointKey, dest);

        // An offerer also sends the polyline, vehicle type and distance extras, plus the car name,
        // number and colour from the session.
        if(tripMode.equalsIgnoreCase(AppUtils.offererRole)) {
            rideSearchObject.put(AppUtils.offererPolylineKey, rideIntent.getStringExtra("polyline"));
            rideSearchObject.put(AppUtils.offererRideTypeKey,rideIntent.getStringExtra("vehicleType"));
            rideSearchObject.put(AppUtils.offererCarNameKey, sessionStore.getCarName());
            rideSearchObject.put(AppUtils.offererCarNumberKey, sessionStore.getCarNumber());
            rideSearchObject.put(AppUtils.offererDistanceKey,rideIntent.getStringExtra("offererDistance"));
            rideSearchObject.put(AppUtils.offererCarColorKey,sessionStore.getCarColor());
        }
        try{
            response = HttpRequests.postJson(context,url,rideSearchObject,true);
        }
        catch (Exception e){

        }
        return response;
    }

}
