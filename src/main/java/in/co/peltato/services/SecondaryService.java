package in.co.peltato.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;

import in.co.peltato.common.AppUtils;
import in.co.peltato.c.MobilityDatabaseHelper;
import in.co.peltato.c.HopponDatabaseHelper;
import in.co.peltato.gcmCloud.RideNotifications;
import in.co.peltato.model.RideRequest;
import in.co.peltato.model.SessionStore;
import in.co.peltato.network.HttpRequests;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondaryService extends Service{
	Handler handler=null;
	MobilityDatabaseHelper database=null;
	float accuracy=0;
	Location lastLocation=null;
	/**
	 * Latest fix, written by ServiceLocationListener; a coordinate of exactly 0 is treated as no
	 * fix.
	 */
	double lat = 0, lon = 0, speed = 0;
	SessionStore settings=null;
	/**
	 * 1000 ms x 60 x 15 = 900,000 ms, so onCreate reruns every 15 minutes.
	 */
	int interval=1000 * 60 * 15;
	String requestData=null;
	private String sendToServer(String requestData)
	{
		Map<String, String> params=new HashMap<String, String>();
		params.put(AppUtils.userIdKey, settings.getUserId());
		// Removes every square bracket from the records text before it is sent.
		requestData=requestData.replace("[", "").replace("]", "");
		params.put(AppUtils.userCoordinatesDataKey, requestData);
		// Any failure leaves the response empty, which fails JSON parsing in onCreate, so the
		// stored records are kept.
		String response="";
		try{
			response=HttpRequests.postFormOptionalBody(AppUtils.baseUrl+AppUtils.userCoordinatesDataPath, params,this,true);
		}catch (Exception e) {
			// Do Nothing
		}
		return response;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started only; binding is not supported.
		return null;
	}

	@Override
	public void onCreate() {

		settings = new SessionStore(this);

		// Show notifications for saved rides that start soon
		try{
			HopponDatabaseHelper db = new HopponDatabaseHelper(getBaseContext());
			Cursor cursor = db.getRideRequests();
			if (cursor.moveToFirst()) {
				do {
					JSONObject json;
					try {
						json = new JSONObject(cursor.getString(cursor.getColumnIndex("rideRequestJson")));
						RideRequest rideRequest = new RideRequest(json, getBaseContext());

						// Notifies only for rides with matches that start between 10 and 25
						// minutes from now, i.e. 600 to 1500 seconds.
						if((rideRequest.getStartTimeSeconds()-currentTimeSeconds() >= 600)&&(rideRequest.getStartTimeSeconds()-currentTimeSeconds() <= 1500)&&(rideRequest.matches.length()>0))
							RideNotifications.showRideNotification(getBaseContext(), null, AppUtils.requestCode116, rideRequest.id);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());

			}
			db.close();
		}catch(Exception e){
			// Whatever Happens (Memory issues/others) Don't stop
		}

		try {
			database = new MobilityDatabaseHelper(this);

			if(locationManager==null)
				locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

			// Run onCreate again after the interval
			handler=new Handler();
			// Each run posts the next one, so this repeats every interval until the service is
			// destroyed.
			ServiceCreateTask task=new ServiceCreateTask(this);
			handler.postDelayed(task, interval);

			// A missing permission or an absent provider is ignored, so the GPS request below is
			// still tried.
			try {
				// Updates are requested at most every 1000 ms or every 10 m of movement.
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 1000, 10,
						locationListeners[1]);
				if (locationManager != null){
					lastLocation=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (lastLocation != null) {
						lat = lastLocation.getLatitude();
						lon = lastLocation.getLongitude();
					}
				}
			} catch (java.lang.SecurityException ex) {
			} catch (IllegalArgumentException ex) {
			}
			try {
				// Index 0 of locationListeners is the GPS listener.
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 1000, 10,
						locationListeners[0]);
				if (locationManager != null)
				{
					lastLocation=locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (lastLocation != null) {
						lat = lastLocation.getLatitude();
						lon = lastLocation.getLongitude();
					}
				}
			} catch (java.lang.SecurityException ex) {
			} catch (IllegalArgumentException ex) {
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		ConnectivityManager cm =
				(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWiFi = activeNetwork != null && activeNetwork.isConnected();


		String response="";

		// Upload the stored locations over Wi-Fi
		if (isWiFi&&database.getMobilityRecords()!=null){
			// Records are uploaded only over Wi-Fi, and the table is emptied only on returnCode
			// "0", so records kept after a failed upload are sent again on the next run.
			requestData =database.getMobilityRecords().toString();
			// Drops the comma after each trailing "|"; together with the bracket removal in
			// sendToServer, "[a|, b|]" becomes "a| b|".
			requestData=requestData.replace("|,", "|");
			try{
				response=sendToServer(requestData);
				try {
					JSONObject responseObj = new JSONObject(response);
					if (responseObj.getString("returnCode").equalsIgnoreCase("0")) {
						// Success
						SQLiteDatabase dbc =database.getWritableDatabase();
						// "1=1" matches every row, so all stored records are removed.
						dbc.delete("pikupmobility", "1=1", null);
						dbc.close();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			catch(Exception ee)
			{
				ee.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null)
			handler.removeCallbacksAndMessages(null);

		if (locationManager != null) {
			for (int i = 0; i < locationListeners.length; i++) {
				// Each listener is removed separately, so one failure does not leave the other
				// registered.
				try {
					locationManager.removeUpdates(locationListeners[i]);
				} catch (Exception ex) {
				}
			}
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to restart the service after it has been killed.
		return START_STICKY;

	}

	private LocationManager locationManager = null;
	/**
	 * onCreate registers index 0 for GPS updates and index 1 for network updates.
	 */
	ServiceLocationListener[] locationListeners = { new ServiceLocationListener(this,"gps"), new ServiceLocationListener(this,"network") };

	/**
	 * Wall-clock seconds since the Unix epoch, with milliseconds truncated.
	 */
	public static long currentTimeSeconds() {

		Calendar now = Calendar.getInstance();
		return now.getTimeInMillis() / 1000;
	}

}
