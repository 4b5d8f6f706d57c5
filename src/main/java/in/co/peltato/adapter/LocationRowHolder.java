package in.co.peltato.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the title and icon views of a row for LocationListAdapter.
 */
public final class LocationRowHolder{
    TextView title;
    ImageView icon;
    final LocationListAdapter adapter;

    /**
     * title and icon start null and must be set before the holder is read.
     */
    public LocationRowHolder(LocationListAdapter adapter){
        this.adapter = adapter;
        title = null;
        icon = null;
    }
}
