/*
 * Serializable place value: a name and a LatLng whose getters return an empty name and 0,0 when
 * values are missing, plus a favourite lookup in the location_history table.
 */
package in.co.peltato.model;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;

import in.co.peltato.c.HopponDatabaseHelper;
import in.co.peltato.c.LocationPlace;

import java.io.Serializable;

public final class SavedPlace implements Serializable
{
	private LatLng location = null;
	private String placeName = null;

	public SavedPlace ()
	{
	}

	public SavedPlace (LatLng location, String placeName)
	{
		this.location = location;
		this.placeName = placeName;
	}

	public final LatLng getLatLng ()
	{
		if (location == null)
			return new LatLng (0, 0);
		else
			return location;
	}

	/**
	 * Returns true when location_history has at least one row with this place name and
	 * is_favourite set to 1. Only locationPlace.placeName enters the selection, so the coordinate
	 * string built here does not change the answer, and two places with the same name share one
	 * result.
	 */
	public final Boolean isFavourite (Context context)
	{
		HopponDatabaseHelper mDbHelper = new HopponDatabaseHelper (context);
		LocationPlace locationPlace = new LocationPlace (getPlaceName (), getLatLng ().latitude + "," + getLatLng ().longitude);
		SQLiteDatabase database = mDbHelper.getWritableDatabase ();
		long count = DatabaseUtils.queryNumEntries (database, "location_history",
				"place_name=?" + " and " + "is_favourite=1", new String[] { String.valueOf (locationPlace.placeName) });
		Boolean isFav = false;
		if (count > 0)
		{
			isFav = true;
		}

		mDbHelper.close ();

		return isFav;
	}

	public final String getPlaceName ()
	{
		if (placeName == null)
			return "";
		else
			return placeName;
	}
}
