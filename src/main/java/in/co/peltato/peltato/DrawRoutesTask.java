/*
 * Second stage of route drawing. It parses a directions JSON string into a list of routes off the
 * UI thread. Back on the UI thread, it draws up to three of them on the screen's map and stores
 * each route's distance, duration, meters, seconds and points in the screen's fields. Route one
 * becomes the selected route and fills the distance and time texts. The polylines go into
 * screen.routePolylines, in the order PolylineClickListener relies on, and the screen's progress
 * dialog is dismissed whether or not anything was drawn.
 */
package in.co.peltato.peltato;

import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import in.co.peltato.R;
import in.co.peltato.g.RouteParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

final class DrawRoutesTask extends AsyncTask
{
    final NewRideScreen screen;

    private DrawRoutesTask(NewRideScreen screen)
    {
        super();
        this.screen = screen;
    }

    /**
     * The byte argument is ignored; this package-visible constructor only delegates to the private
     * one.
     */
    DrawRoutesTask(NewRideScreen screen, byte b)
    {
        this(screen);
    }

    /**
     * Parses the first string as a JSONObject and lets RouteParser turn it into a list of routes;
     * any failure, such as an empty download, returns null.
     */
    private static List parseRoutes(String as[])
    {
        JSONObject jsonobject;
        List list = null;
        try
        {
            jsonobject = new JSONObject(as[0]);
            list = RouteParser.parseRoutes(jsonobject);
        }
        catch(Exception exception)
        {
            Log.getStackTraceString(exception);
        }
        return list;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        // The cast needs execute to be called with a String array, as DirectionsFetchTask does;
        // any other array type throws ClassCastException here.
        return parseRoutes((String[])params);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        int i;
        int j;
        ArrayList arraylist;
        PolylineOptions polylineoptions;
        List list;
        List routeList;
        String distance;
        String duration;
        list = (List)result;
        // Route state is replaced with fresh objects before parsing, so points from an earlier
        // request are not added to the new option lists.
        screen.routePolylines = new ArrayList();
        distance = "";
        duration = "";
        screen.routeOptionsOne = new PolylineOptions();
        screen.routeOptionsTwo = new PolylineOptions();
        screen.routeOptionsThree = new PolylineOptions();
        try
        {
        	// A null result from parseRoutes throws here and lands in the generic catch, so no
        	// toast is shown, but the dialog is still dismissed below.
        	i = list.size();
        	if( i == 0)
        	{
        		Toast.makeText(screen.getApplicationContext(), "No Path found, Check location!!", Toast.LENGTH_SHORT).show();
        	}
        	else
        	{
        	// Routes are added in reverse, so routePolylines ends as route three, two, one, which
        	// PolylineClickListener expects.
        	for ( j = list.size() -1; j >= 0; j--)
        	{
        		arraylist =  new ArrayList();
        		polylineoptions = new PolylineOptions();
        		routeList = (List)list.get(j);
        		// The first two entries carry distance and duration, the rest are points
        		for (int k = 0; k < routeList.size(); k++ )
        		{
        			// Each entry is a map of strings: entry 0 holds distance, entry 1 holds
        			// duration, and every later entry holds one lat and lng point.
        			HashMap hashmap = (HashMap)routeList.get(k);

        			if (k == 0)
        			{
        				distance = ((String) (hashmap.get("distance")));
        				// routeMeters and routeSeconds are overwritten for each route; since j
        				// counts down to 0, they end up holding route one's values.
        				screen.routeMeters = ((String) (hashmap.get("distanceInmeter")));
        			}
        			else if(k == 1)
        			{
        				duration = ((String) (hashmap.get("duration")));
        				screen.routeSeconds = ((String) (hashmap.get("durationInSeconds")));
        			}
        			else
        			{
        				// Coordinates arrive as strings. A malformed one throws
        				// NumberFormatException, caught below, which stops this route and every
        				// route with a lower index; a bad point in route three leaves routes two
        				// and one undrawn.
        				double lat = Double.parseDouble(((String) (hashmap.get("lat"))));
        				double lng = Double.parseDouble(((String) (hashmap.get("lng"))));
        				LatLng latlng = new LatLng(lat, lng);
        				arraylist.add(latlng);
        			}
        		}

        		// Route one, at index 0, is handled last: it is drawn in the highlight color at
        		// width 9 and becomes the selected route.
        		if( j == 0)
        		{
        			polylineoptions.addAll(arraylist);
        			screen.routeOptionsOne.addAll(arraylist);
        			screen.routeOneDistance = distance;
        			screen.routeOneDuration = duration;
        			screen.routeOneSeconds = screen.routeSeconds;
        			screen.routeOneMeters = screen.routeMeters;
        			screen.selectedMeters = screen.routeMeters;
        			screen.selectedMinutes = NewRideScreen.getAdditionAmount(screen.routeSeconds);
        			// Only the text before the first space is shown, so a distance such as "12.4
        			// km" shows as "12.4".
        			screen.distanceText.setText(distance.split(" ")[0]);
        			screen.viaText.setText(String.format(screen.getResources().getString(R.string.time_for_ride), new Object[] {
        					duration
        			}));
        			screen.selectedPolyline = screen.routeOptionsOne;
        			polylineoptions.width(9F);
        			polylineoptions.color(screen.getResources().getColor(R.color.polyline_color));
        			screen.routePolylines.add(screen.map.addPolyline(polylineoptions));
        		}
        		// Routes two and three are drawn gray at widths 11 and 12; routes past the third
        		// are parsed but never drawn or stored.
        		if (j == 1)
        		{
        			polylineoptions.addAll(arraylist);
        			screen.routeOptionsTwo.addAll(arraylist);
        			polylineoptions.width(11F);
        			polylineoptions.color(Color.parseColor("#757575"));

        			screen.routeTwoDistance = distance;
        			screen.routeTwoDuration = duration;
        			screen.routeTwoSeconds = screen.routeSeconds;
        			screen.routeTwoMeters = screen.routeMeters;
        			screen.routePolylines.add(screen.map.addPolyline(polylineoptions));
        		}
        		if(j == 2)
        		{
        			screen.routeThreeDistance = distance;
        			screen.routeThreeDuration = duration;
        			screen.routeThreeSeconds = screen.routeSeconds;
        			screen.routeThreeMeters = screen.routeMeters;
        			polylineoptions.addAll(arraylist);
        			screen.routeOptionsThree.addAll(arraylist);
        			polylineoptions.width(12F);
        			polylineoptions.color(Color.parseColor("#757575"));
        			screen.routePolylines.add(screen.map.addPolyline(polylineoptions));
        		}
        	}
        }}
        catch (NumberFormatException e)
        {
        	Log.getStackTraceString(e);
        }
        catch (Exception exception)
        {
            Log.getStackTraceString(exception);
        }

        // This runs after either catch as well, so the dialog closes even when no route was drawn.
        screen.progressDialog.dismiss();
        CameraUpdateFactory.newLatLngZoom(screen.rideData.sourceLocation.getLatLng(), 17F);
        return;
    }
}
