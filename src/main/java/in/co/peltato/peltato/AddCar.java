package in.co.peltato.peltato;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.SessionStore;
import in.co.peltato.network.HttpRequests;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Form for the user's car: plate number, model and colour, with model and colour suggested from
 * asset lists. When offline it only shows a dialog that closes the screen.
 */
public class AddCar extends android.support.v7.app.AppCompatActivity {
	Context context = null;

	AutoCompleteTextView modelInput = null, colorInput = null;
	EditText carNumberInput = null;
	private final String tag = "AddCar";
	Intent intent = null;

	// these lists store the list items of cars
	ArrayList models = null;
	/**
	 * colorNames and colorCodes stay index-aligned: the name at position i has its code at
	 * position i.
	 */
	ArrayList colorNames = null;
	ArrayList colorCodes = null;
	private String modelKey = "model";
	private String colorKey = "color";

	// this will store the index value of the items selected from the dropdown
	int selectedModelIndex = 0;
	int selectedColorIndex = 0;

	private android.support.v7.app.ActionBar actionBar = null;
	Button submitButton = null;
	private ImageView statusBar = null;

	// this will store the set color to the color label next to color input
	GradientDrawable colorSwatch = null;
	private Toolbar toolbar = null;
	TextView colorLabel = null;
	AnalyticsHelper tracker = null;
	Activity activity = null;
	SessionStore session = null;

	/**
	 * Starts CarListFetchTask and returns at once. The return value is always null, never the
	 * fetched list.
	 */
	public static String syncInBackground(Context context) {
		try {
			new CarListFetchTask((byte) 0).execute(context);
		} catch (Exception e) {
			Log.getStackTraceString(e);
		}
		return null;
	}

	/**
	 * Posts the car details as form fields. Returns "" if the request throws.
	 */
	public static String postCarDetails(String carNumber, String model,
			String color, Context context) {
		String response = "";
		Map carDetails = new HashMap();
		carDetails.put(AppUtils.carLicensePlateNoKey, carNumber);
		carDetails.put(AppUtils.colorIdKey, color);
		carDetails.put(AppUtils.carModelIdKey, model);
		try {
			response = HttpRequests.postFormOptionalBody(AppUtils.baseUrl
					+ AppUtils.addCarPath, carDetails, context, true);

		} catch (Exception e) {
		}
		return response;
	}

	/**
	 * This method loads a list from asset folder into a list object and
	 * populates the lists based on the type supplied
	 * 
	 * @param fileName
	 *            name of the file to be loaded
	 * @param type
	 *            of the list "model" or "color"
	 */

	private void loadAssetList(String fileName, String type) throws IOException {

		InputStream input;
		input = getAssets().open(fileName);

		BufferedReader reader = new BufferedReader(new InputStreamReader(input,
				"UTF-8"));
		String mLine;

		// Each call appends to the lists. They must exist beforehand and are never cleared, so
		// loading a file twice duplicates its entries.
		while ((mLine = reader.readLine()) != null) {
			// process line
			// adding each line to models list
			if (type.equalsIgnoreCase(modelKey))
				models.add(mLine);
			else {
				// A colour line must be "name,code". A line without a comma throws
				// NoSuchElementException, which the IOException handlers in onCreate do not catch.
				// Text after a second comma is dropped.
				StringTokenizer tokenizer = new StringTokenizer(mLine, ",");
				// the 'mLine' will be split into two names and codes
				colorNames.add(tokenizer.nextToken());
				colorCodes.add(tokenizer.nextToken());
			}

		}
		reader.close();

	}// loadAssetList Ends here

	/**
	 * This method makes an http call to fetch the user's car information
	 * 
	 * @param context
	 *            current Context of the Activity
	 * @return json response of call
	 */
	static String fetchCarInfo(Context context) {

		// Returns "" if the request throws.
		String json = "";
		try {
			json = HttpRequests.getText(AppUtils.baseUrl
					+ AppUtils.userCarPath, context);
		} catch (Exception e) {
		}
		return json;
	}
	
	/**
	 * This method displays the message on the UI thread
	 * 
	 * @param message
	 *            to be displayed
	 */
	public final void showMessage(final String message) {
		runOnUiThread(new ToastRunnable(this, message));
	}// showMessage Ends here

	/**
	 * Overriding the default onBackPressed method to perform Intent call back
	 * to the previous activity
	 */
	@Override
	public void onBackPressed() {
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		super.onBackPressed();

		// Sends back to where the screen was opened from. From the range seekbar it just finishes,
		// from the add-ride flow it opens NewRideScreen, and otherwise it opens DrawerActivity.
		if (intent.getBooleanExtra("fromRangeSeekbar", false)) {
			finish();
		} else if (intent.getBooleanExtra("fromAddNewRide", false)) {
			startActivity(new Intent(context, NewRideScreen.class));
			finish();
		} else {
			startActivity(new Intent(context, DrawerActivity.class));
			finish();
		}
	}// onBackpressed Ends here

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		setContentView(R.layout.activity_add_car);
		context = this;
		activity = this;
		// When offline, nothing below is set up, so the fields stay null and onResume skips the
		// tracker.
		if (!HttpRequests.isConnected(context))
			AppUtils.showNoInternetFinishDialog(activity);
		else {
			session = new SessionStore(context);
			tracker = new AnalyticsHelper();
			tracker.initTracker(this);
			TypedValue typedValue = new TypedValue();
			getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);

			// Initializing the controls with their respective Id's
			carNumberInput = (EditText) findViewById(R.id.edtcarNumber);
			modelInput = (AutoCompleteTextView) findViewById(R.id.acvModel);
			colorInput = (AutoCompleteTextView) findViewById(R.id.acvCarColor);
			colorLabel = (TextView) findViewById(R.id.tv_car_color);
			// this colorSwatch will be set next to the color input
			colorSwatch = (GradientDrawable) (colorLabel != null ? colorLabel
					.getBackground() : null);
			submitButton = (Button) findViewById(R.id.submit_button_add_car);
			colorSwatch.setColor(Color.TRANSPARENT);

			// Initializing Toolbar and adding to current activity
			statusBar = (ImageView) findViewById(R.id.statusBar);
			toolbar = (Toolbar) findViewById(R.id.toolbar);
			toolbar.setBackgroundColor(this.getResources().getColor(
					R.color.toolbar_color));
			toolbar.setTitle("Add Car");
			toolbar.setTitleTextColor(this.getResources().getColor(
					R.color.white));
			try {
				intent = this.getIntent();

			} catch (Exception e) {
				Log.getStackTraceString(e);
			}
			this.setSupportActionBar(toolbar);

			// enabling the back button on the toolbar
			actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(AppUtils.getBackIconDrawable(context));
			toolbar.setNavigationOnClickListener(new AddCarBackListener(this));

			/*
			 * statusbar image coloring.
			 */
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
				statusBar.setImageDrawable(new ColorDrawable(AppUtils.getDarkerColor()));
			else
				statusBar.setImageDrawable(new ColorDrawable(this
						.getResources().getColor(R.color.statusBar_color)));

			// lists model and colorNames, colorCodes will be populated
			// with the data in the respective txt file from assets folder
			models = new ArrayList();
			colorNames = new ArrayList();
			colorCodes = new ArrayList();

			// reading the model list from asset folder
			// and appending them to the model variable
			try {
				loadAssetList("car_models.txt", modelKey);
				modelAdapter = new ArrayAdapter<String>(context,
						R.layout.spinner_item, models);
				modelInput.setAdapter(modelAdapter);
				modelInput.setThreshold(1); // entering the first character
											// initiates the suggestion list
			} catch (IOException e) {
				e.printStackTrace();
			}// Reading model list ends here

			// reading colors list from assent folder
			// and appending them to the colors list variable
			try {
				loadAssetList("color.txt", colorKey);
				colorAdapter = new ArrayAdapter<String>(context,
						R.layout.spinner_item, colorNames);
				colorInput.setAdapter(colorAdapter);
				colorInput.setThreshold(1); // entering the first character
											// initiates the suggestion list
			} catch (IOException e) {
				e.printStackTrace();
			}// Reading colors list ends here

			// Previously selected values will be set to the selected car inputs
			// automatically when coming from rangeSeekbar activity
			try {
				// Coming from the range seekbar, the stored car is shown for editing. Any other
				// entry gets a first-time hint instead.
				if (intent.getBooleanExtra("fromRangeSeekbar", false)) {
					carNumberInput.setText(session.getCarNumber());
					colorInput.setText(session.getCarColor());
					modelInput.setText(session.getCarName());
				} else
					AppUtils.showToast("Please add your car details, for the first time",
							context);
			} catch (Exception e) {
				Log.getStackTraceString(e);
			}
			modelInput.setOnItemClickListener(new AddCarModelSelectListener(this));
			colorInput.setOnItemClickListener(new AddCarColorSelectListener(this));
			submitButton.setOnClickListener(new AddCarSubmitListener(this));

		}

	}// onCreate Ends here

	@Override
	protected void onResume() {
		super.onResume();
		// Offline, onCreate sets up no tracker and its dialog closes the screen.
		if (tracker != null)
			tracker.sendEventHit(getString(R.string.onresume),
					getString(R.string.running), getClass().getSimpleName());
	}

	private ArrayAdapter modelAdapter = null;
	private ArrayAdapter colorAdapter = null;
}// class ends here
