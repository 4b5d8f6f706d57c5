package in.co.peltato.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the title and icon views of a row for IconListAdapter.
 */
public final class RideCardHolder{
    TextView title;
    ImageView icon;
    final LocationListAdapter adapter;

    public RideCardHolder(LocationListAdapter adapter){
        this.adapter = adapter;
        title = null;
        icon = null;
    }
}
