package in.co.peltato.g;

import android.widget.Filter;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;

import in.co.peltato.common.AppUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Filter runs performFiltering on a worker thread and publishResults on the main thread, so the
 * blocking await below stays off the UI thread.
 */
final class PlacesFilter
        extends Filter {

    final PlacesAutocompleteAdapter adapter;

    PlacesFilter(PlacesAutocompleteAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public final CharSequence convertResultToString(Object resultValue) {
        return resultValue instanceof AutocompletePrediction ?
                ((AutocompletePrediction) resultValue).getFullText(null) : super.convertResultToString(resultValue);
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        // A null constraint returns empty results and leaves predictions as they were.
        if (constraint != null) {
            // The list is built here and handed to the adapter in publishResults, on the main
            // thread that reads it; without a connected client, no request is made and suggestions
            // are cleared.
            ArrayList filterData;
            if(adapter.apiClient.isConnected()) {
                PendingResult pendingResult = Places.GeoDataApi
                        .getAutocompletePredictions(adapter.apiClient, constraint.toString(),
                                adapter.bounds, adapter.filter);

                // This method runs off the main UI thread. Block and wait for at most 60s
                // for a result from the API.
                AutocompletePredictionBuffer autocompletePredictions = ((AutocompletePredictionBuffer) pendingResult
                        .await(60, TimeUnit.SECONDS));

                // Confirm that the query completed successfully, otherwise return null
                Status status = autocompletePredictions.getStatus();
                if (status.isSuccess()) {
                    // freezeAndClose copies the predictions into a list and releases the buffer,
                    // so this path needs no release call.
                    filterData = DataBufferUtils.freezeAndClose(autocompletePredictions);
                } else {
                    AppUtils.showToast("Problem connecting Google Maps, please try later", adapter.getContext());
                    // Status not success, so no results are available.
                    autocompletePredictions.release();
                    // Clearing makes getCount return 0 on the next refresh.
                    filterData = null;
                }
            } else
                filterData = null;

            // With no predictions, count stays 0 and publishResults invalidates the list.
            if (filterData != null) {
                results.values = filterData;
                results.count = filterData.size();
            }
        }

        return results;
    }

    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        if (results != null) {
            if (constraint != null)
                this.adapter.predictions = (ArrayList) results.values;
            // Results that are present refresh the list. Anything else, including a null result,
            // marks the data invalid.
            if (results.count > 0) {
                this.adapter.notifyDataSetChanged();
                return;
            }
        }

        this.adapter.notifyDataSetInvalidated();
    }
}
