/*
 * Lists saved places by name, with an icon chosen from the type string given at construction. When
 * the list is null or empty it shows a single "<type> not added" row. getView inflates a fresh row
 * on every call and fills a LocationRowHolder that is not stored on the view.
 */
package in.co.peltato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.c.LocationPlace;

import java.util.List;

public final class LocationListAdapter extends BaseAdapter {

    /**
     * The list is raw, and getView casts each element to LocationPlace.
     */
    private List locations = null;
    private LayoutInflater inflater = null;
    private  String type;
    public LocationListAdapter(Context context, List locationPlaces, String type) {
        locations = locationPlaces;
        this.type = type;
       inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // Always at least one row, used for the "not added" placeholder
    @Override
    public int getCount() {
        // Example: a null or empty list gives 1 row and three places give 3 rows.
        if(locations!=null)
            return Math.max(locations.size(),1);
        else return 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a place.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LocationRowHolder holder = new LocationRowHolder(this);
        View rowView = inflater.inflate(R.layout.list_item, null);
        holder.title =  (TextView)rowView.findViewById(R.id.txtfav);
        holder.icon = (ImageView)rowView.findViewById(R.id.imageView20);
        // This uses the same null-or-empty test as getCount, so the placeholder branch is only
        // reached at position 0.
        if(locations!=null && locations.size()>0){
            LocationPlace locationPlace = (LocationPlace)locations.get(position);
            holder.title.setText(locationPlace.placeName);
        }else{
            holder.title.setText(this.type+ " not added");
        }
        // Strings are compared with ==, and the icon is set only when that matches one of the two
        // literals; otherwise the layout's own icon stays.
        if(this.type =="history")
            holder.icon.setImageResource(R.drawable.ic_history_grey600_24dp);
        else if(this.type =="favourites")
            holder.icon.setImageResource(R.drawable.ic_heart_grey600_24dp);
        return rowView;
    }
}
