/*
 * Shows one kind of payment history in a list. onCreateView inflates the layout, prepares the
 * tracker and the empty lists, and, when arguments are present, starts RidesFetchTask with the
 * "type" argument. fetchRideHistory is the static request that picks the payment-made or
 * payment-received endpoint for such a type.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.network.HttpRequests;

import java.util.ArrayList;

public final class RideHistoryFragment extends Fragment {

    ListView rideList;
    TextView emptyView;
    ArrayList items;
    Context context;
    String type;
    private AnalyticsHelper tracker;
    ArrayList transactionIds;
    ArrayList amounts;
    private final String tag = "MyRidesRideHistory";

    public RideHistoryFragment() {
        rideList = null;
        emptyView = null;
        items = null;
        context = null;
        type = null;
        tracker = null;
        transactionIds = null;
        amounts = null;
    }

    /**
     * Returns the server text for the made or received key, matched ignoring case. Any other type
     * gives null, and a failed request gives an empty string, so callers must handle both results.
     */
    public static String fetchRideHistory(Context context, String rideType) {
        String cachedRides = null;
        try {
            if (rideType.equalsIgnoreCase(MyRidesSlidingLayout.paymentMadeKey)) {
                cachedRides = HttpRequests.getText(AppUtils.baseUrl + AppUtils.paymentMadePath, context);
            } else if (rideType.equalsIgnoreCase(MyRidesSlidingLayout.paymentReceivedKey)) {
                cachedRides = HttpRequests.getText(AppUtils.baseUrl + AppUtils.paymentReceivedPath, context);
            }
        } catch (Exception e) {
            cachedRides = "";
        }
        return cachedRides;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.my_rides_given_list, viewGroup, false);
        tracker = new AnalyticsHelper();
        tracker.initTracker(getActivity());
        Bundle bundle1 = getArguments();
        rideList = (ListView) view.findViewById(R.id.list);
        emptyView = (TextView) view.findViewById(R.id.no_transactions_found);
        context = getActivity();
        items = new ArrayList();
        transactionIds = new ArrayList();
        amounts = new ArrayList();
        // Without arguments no type is set and no fetch is started.
        if (bundle1 != null) {
            type = bundle1.getString("type");
            (new RidesFetchTask(this, context)).execute(type);
        }
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The tracker is created in onCreateView, which the fragment lifecycle runs before
        // onResume.
        tracker.sendEventHit(getString(R.string.onresume), getString(R.string.running), getClass().getSimpleName());
    }
}
