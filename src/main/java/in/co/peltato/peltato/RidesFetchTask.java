/*
 * Runs ride-history loading for RideHistoryFragment in AsyncTask order: a non-cancelable progress
 * dialog in onPreExecute, the fragment's static fetchRideHistory in the background, then JSON
 * parsing on the main thread. The reply must hold meta.total_count and, when that is positive, an
 * objects array whose entries carry updatedAt, tripId and amountRecieved.
 */
package in.co.peltato.peltato;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads ride history for the ride type passed as the first execute argument, then fills the
 * owner's three parallel lists and its list view.
 */
final class RidesFetchTask extends AsyncTask
{
    final RideHistoryFragment owner;
    String rideType;

    ProgressDialog dialog;

    Context context;


    public RidesFetchTask(RideHistoryFragment mrg, Context c) {
        super();
        this.owner = mrg;
        rideType = null;
        dialog = null;
        context = c;
    }


    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        dialog = new ProgressDialog(context, R.style.MyTheme);
        dialog.setCancelable(false);
        dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        dialog.show();
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        // Only the first argument is read, via toString, so execute must be given at least one
        // non-null argument.
        rideType = args[0].toString();
        return RideHistoryFragment.fetchRideHistory(context, rideType);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String json = (String) result;
        try {
            // The dialog closes before parsing, so it goes away even when the reply cannot be
            // parsed.
            dialog.dismiss();
            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.getJSONObject("meta").getInt("total_count") > 0){
                JSONArray jsonArray = jsonObject.getJSONArray("objects");
                // The three lists are cleared together and filled in step, so index i in each
                // refers to the same ride, which RidesGivenAdapter relies on.
                owner.items.clear();
                owner.transactionIds.clear();
                owner.amounts.clear();

                for(int i=0;i<jsonArray.length();i++){
                    JSONObject obj = jsonArray.getJSONObject(i);
                    owner.items.add( obj.getString("updatedAt"));
                    owner.transactionIds.add( obj.getString("tripId"));
                    owner.amounts.add( obj.getString("amountRecieved"));
                }

                // A new adapter is built on every load, wrapping the owner's lists directly.
                RidesGivenAdapter adapter=new RidesGivenAdapter(owner, owner.getActivity(), owner.items, owner.transactionIds, owner.amounts);//Custom Adapter Created Calling Constructor of RidesGivenAdapter class(Custom Adapter class)
                owner.rideList.setAdapter(adapter);

            } else {
                // A total count of 0 hides the list and shows the empty view.
                owner.emptyView.setVisibility(View.VISIBLE);
                owner.rideList.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Any failure, including a null or malformed reply or a missing field, shows the same
            // server error toast.
            AppUtils.showToast(owner.context.getResources().getString(R.string.server_register_error), owner.context);
        }
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
    }
}
