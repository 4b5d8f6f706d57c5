/*
 * Feeds an autocomplete view with place suggestions from the Places Geo Data API. getFilter
 * returns a PlacesFilter, which queries with this adapter's client, bounds and filter and then
 * replaces the predictions list here. getCount, getItem and getView all read that list, so what
 * they show changes only when the filter publishes. Each row puts the primary text in text1 and
 * the secondary text in text2.
 */
package in.co.peltato.g;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

/**
 * Adapter that handles Autocomplete requests from the Places Geo Data API.
 * Results are kept as {@link AutocompletePrediction} objects.
 */
public final class PlacesAutocompleteAdapter
        extends ArrayAdapter
        implements Filterable {

    /**
     * One shared span passed to getPrimaryText and getSecondaryText, which apply it to the parts
     * that match the query.
     */
    private static final CharacterStyle BOLD_STYLE = new StyleSpan(Typeface.BOLD);
    GoogleApiClient apiClient;
    LatLngBounds bounds;
    AutocompleteFilter filter;

    /**
     * Stays null until a query succeeds, and is reset to null on failure. PlacesFilter writes it
     * when it publishes its results on the main thread.
     */
    ArrayList predictions = null;

    public PlacesAutocompleteAdapter(Context context, GoogleApiClient googleApiClient, LatLngBounds bounds, AutocompleteFilter filter) {
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
        this.apiClient = googleApiClient;
        this.bounds = bounds;
        this.filter = filter;
    }

    /**
     * Requires predictions to be non-null and position below getCount().
     */
    public final AutocompletePrediction getPrediction(int position) {
        return (AutocompletePrediction) this.predictions.get(position);
    }

    @Override
    public final int getCount() {
        int size = 0;
        try {
            // A null predictions list makes size() throw; the catch turns that into a count of 0,
            // so the list is empty before the first successful query.
            size = this.predictions.size();
        } catch (Exception e) {
        }
        return size;
    }

    @Override
    public final Filter getFilter() {
        // A new filter each call; every one writes back into this adapter's predictions field.
        return new PlacesFilter(this);
    }

    @Override
    public final Object getItem(int position) {
        return this.getPrediction(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates or reuses the two-line layout and fills text1 from getItem; both
        // lines are then overwritten with the styled prediction text.
        View row = super.getView(position, convertView, parent);
        AutocompletePrediction item = this.getPrediction(position);
        TextView textView1 = (TextView) row.findViewById(android.R.id.text1);
        TextView textView2 = (TextView) row.findViewById(android.R.id.text2);
        textView1.setText(item.getPrimaryText(BOLD_STYLE));
        textView2.setText(item.getSecondaryText(BOLD_STYLE));
        return row;
    }

}
