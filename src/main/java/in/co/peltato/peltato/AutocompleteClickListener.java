/*
 * Handles a tap on an autocomplete suggestion in NewFeedScreen: it logs the tap, shows a loading
 * dialog and asks the Places API for the full place behind the chosen prediction. The reply goes
 * to whatever callback the activity holds in resultCallback, while the prediction's main text is
 * kept in searchText for later use.
 */
package in.co.peltato.peltato;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;

import in.co.peltato.R;

final class AutocompleteClickListener implements AdapterView.OnItemClickListener {
    final NewFeedScreen activity;

    AutocompleteClickListener(NewFeedScreen activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.activity.tracker.trackEvent(this.activity.getString(R.string.listitem), this.activity.getString(R.string.click), getClass().getSimpleName());

        AutocompletePrediction item = this.activity.placesAdapter.getPrediction(position);

        String placeId = item.getPlaceId();
        // Passing null asks for the text without style spans; its string form becomes searchText.
        CharSequence primaryText = item.getPrimaryText(null);

        this.activity.progressDialog = ProgressDialog.show(this.activity.context, "", "Loading...");

        PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(this.activity.apiClient, placeId);
        placeResult.setResultCallback(this.activity.resultCallback);
        this.activity.searchText = primaryText.toString();
    }
}
