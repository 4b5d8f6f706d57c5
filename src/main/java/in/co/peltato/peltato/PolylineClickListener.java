/*
 * Handles map clicks so the user can choose one of up to three drawn routes. It tests the clicked
 * point against each route's stored point list. A click off every route is ignored, and a click on
 * overlapping routes only shows a toast. For a single hit, the chosen polyline is highlighted and
 * raised, the rest turn gray with z-index 0, and the chosen route's distance, duration, meters,
 * minutes and options become the screen's selected values.
 */
package in.co.peltato.peltato;

import android.graphics.Color;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;
import in.co.peltato.common.PolylineDecoder;

final class PolylineClickListener
    implements GoogleMap.OnMapClickListener
{

    final NewRideScreen screen;

    PolylineClickListener(NewRideScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public final void onMapClick(LatLng latlng)
    {
        // matches counts how many routes contain the clicked point, from 0 to 3.
        int matches;
        boolean onRouteOne;
        boolean onRouteTwo;
        boolean onRouteThree;
        // A null options object, as before any routes are drawn, counts as no match.
        if(screen.routeOptionsOne != null && PolylineDecoder.isLocationOnPath(latlng, screen.routeOptionsOne.getPoints()))
        {
            onRouteOne = true;
            matches = 1;
        } else
        {
            onRouteOne = false;
            matches = 0;
        }
        if(screen.routeOptionsTwo != null && PolylineDecoder.isLocationOnPath(latlng, screen.routeOptionsTwo.getPoints()))
        {
            matches++;
            onRouteTwo = true;
        } else
        {
            onRouteTwo = false;
        }
        if(screen.routeOptionsThree != null && PolylineDecoder.isLocationOnPath(latlng, screen.routeOptionsThree.getPoints()))
        {
            matches++;
            onRouteThree = true;
        } else
        {
            onRouteThree = false;
        }
        // A click away from every route does nothing.
        if(matches == 0)
            return;
        // A click on overlapping routes cannot be resolved to a single route
        if(matches != 1)
        {
            AppUtils.showToast(screen.getResources().getString(R.string.offer_ride_overlapped_polyline_selected), screen.context);
            return;
        }
        // routePolylines holds polylines in drawing order, route three first and route one last, so
        // route one is at the last index.
        if(onRouteOne)
        {
            try
            {
                // i is 0 only on the first pass, so the last index, which holds route one, is
                // highlighted once and every other index is grayed; with three polylines, index 2
                // is highlighted and indexes 1 and 0 turn gray.
                int i = 0;
                for(int j = screen.routePolylines.size() - 1; j >= 0; j--)
                {
                    if(i == 0)
                    {
                        ((Polyline)screen.routePolylines.get(screen.routePolylines.size() - 1)).setColor(screen.getResources().getColor(R.color.polyline_color));
                        // The new z-index is the current one plus one, while the others are set to
                        // 0, so a first pick gives 1 and picking the same route again gives 2.
                        screen.polylineZIndex = ((Polyline)screen.routePolylines.get(screen.routePolylines.size() - 1)).getZIndex();
                        ((Polyline)screen.routePolylines.get(screen.routePolylines.size() - 1)).setZIndex(screen.polylineZIndex + 1.0F);
                        // The distance view gets only the number before the first space, as
                        // DrawRoutesTask does.
                        screen.distanceText.setText(screen.routeOneDistance.split(" ")[0]);
                        screen.viaText.setText(String.format(screen.getResources().getString(R.string.time_for_ride), new Object[] {
                            screen.routeOneDuration
                        }));
                        screen.selectedMeters = screen.routeOneMeters;
                        // Route one's duration in seconds was saved in routeOneSeconds when the routes
                        // were drawn.
                        screen.selectedMinutes = NewRideScreen.getAdditionAmount(screen.routeOneSeconds);
                        screen.selectedPolyline = screen.routeOptionsOne;
                        // selectedDistance and selectedDuration are set only on a click;
                        // DrawRoutesTask sets the selected meters, minutes and polyline for route
                        // one but not these two.
                        screen.selectedDistance = screen.routeOneDistance;
                        screen.selectedDuration = screen.routeOneDuration;
                        i++;
                    } else
                    {
                        ((Polyline)screen.routePolylines.get(j)).setColor(Color.parseColor("#757575"));
                        ((Polyline)screen.routePolylines.get(j)).setZIndex(0.0F);
                    }
                }
            }
            catch(Exception exception)
            {
                // Any exception stops the loop partway, so some polylines may keep their old color
                // and z-index.
                Log.getStackTraceString(exception);
            }
        } else if(onRouteTwo)
        {
            try
            {
                // j counts passes from the end, so it is 1 at the second-to-last index, which
                // holds route two whether two or three routes were drawn; with three, index 1 is
                // highlighted and indexes 2 and 0 turn gray.
                int j = 0;
                for(int i = screen.routePolylines.size() - 1; i >= 0; i--)
                {
                    if(j == 1)
                    {
                        ((Polyline)screen.routePolylines.get(i)).setColor(screen.getResources().getColor(R.color.polyline_color));
                        screen.distanceText.setText(screen.routeTwoDistance.split(" ")[0]);
                        screen.viaText.setText(String.format(screen.getResources().getString(R.string.time_for_ride), new Object[] {
                            screen.routeTwoDuration
                        }));
                        screen.selectedMeters = screen.routeTwoMeters;
                        screen.selectedMinutes = NewRideScreen.getAdditionAmount(screen.routeTwoSeconds);
                        // This branch leaves the width unchanged, so route two keeps the width 11
                        // it was drawn with.
                        screen.polylineZIndex = ((Polyline)screen.routePolylines.get(i)).getZIndex();
                        ((Polyline)screen.routePolylines.get(i)).setZIndex(screen.polylineZIndex + 1.0F);
                        screen.selectedPolyline = screen.routeOptionsTwo;
                        screen.selectedDistance = screen.routeTwoDistance;
                        screen.selectedDuration = screen.routeTwoDuration;
                    } else
                    {
                        ((Polyline)screen.routePolylines.get(i)).setColor(Color.parseColor("#757575"));
                        ((Polyline)screen.routePolylines.get(i)).setZIndex(0.0F);
                    }
                    j++;
                }
            }
            catch(Exception exception1)
            {
                Log.getStackTraceString(exception1);
            }
        } else if(onRouteThree)
        {
            try
            {
                for(int j = screen.routePolylines.size() - 1; j >= 0; j--)
                {
                    // Route three sits at index 0 when three routes were drawn; besides the color
                    // and z-index change, it gets the polyline_width dimension in place of the
                    // width 12 it was drawn with.
                    if(j == 0)
                    {
                        ((Polyline)screen.routePolylines.get(0)).setColor(screen.getResources().getColor(R.color.polyline_color));
                        screen.polylineZIndex = ((Polyline)screen.routePolylines.get(0)).getZIndex();
                        ((Polyline)screen.routePolylines.get(0)).setZIndex(screen.polylineZIndex + 1.0F);
                        ((Polyline)screen.routePolylines.get(0)).setWidth(screen.getResources().getDimension(R.dimen.polyline_width));
                        screen.distanceText.setText(screen.routeThreeDistance.split(" ")[0]);
                        screen.viaText.setText(String.format(screen.getResources().getString(R.string.time_for_ride), new Object[] {
                            screen.routeThreeDuration
                        }));
                        screen.selectedMeters = screen.routeThreeMeters;
                        screen.selectedMinutes = NewRideScreen.getAdditionAmount(screen.routeThreeSeconds);
                        screen.selectedPolyline = screen.routeOptionsThree;
                        screen.selectedDistance = screen.routeThreeDistance;
                        screen.selectedDuration = screen.routeThreeDuration;
                    } else
                    {
                        ((Polyline)screen.routePolylines.get(j)).setColor(Color.parseColor("#757575"));
                        ((Polyline)screen.routePolylines.get(j)).setZIndex(0.0F);
                    }
                }
            }
            catch(Exception exception2)
            {
                Log.getStackTraceString(exception2);
            }
        }
    }
}
