/*
 * List adapter for RideHistoryFragment's ride history, drawing rows from three parallel lists of
 * timestamps, transaction ids and amounts that share indices. Each row shows a 1-based serial
 * number, a date line built from a millisecond timestamp, the transaction id and the amount.
 * getCount follows the transaction id list, so the other two lists must be at least as long.
 */
package in.co.peltato.peltato;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.co.peltato.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public final class RidesGivenAdapter extends BaseAdapter
{
    private final Context context;
    ArrayList timestamps;
    ArrayList transactionIds;
    ArrayList amounts;

    final RideHistoryFragment owner;

    public RidesGivenAdapter(RideHistoryFragment mrg, Context context, ArrayList al, ArrayList value2, ArrayList value3)
    {
        super();
        this.owner = mrg;
        this.context = context;
        this.timestamps = al;
        this.transactionIds = value2;
        this.amounts = value3;
    }

    @Override
    public int getCount()
    {
        return transactionIds.size();
    }

    /**
     * Rows have no item object or stable id: getItem gives null and getItemId gives 0.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    @SuppressLint({"ViewHolder", "InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row view is reused; a new one is inflated only when none is offered.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_layout_my_ride_rides_given, null);

        }
        TextView amountTextView = (TextView) convertView.findViewById(R.id.amount_text);
        // On the payment-made tab the amount heading reads "You Paid"; otherwise the layout's own
        // heading is kept.
        if(owner.type.equalsIgnoreCase(MyRidesSlidingLayout.paymentMadeKey)){
            amountTextView.setText("You Paid");
        }

        TextView tv = (TextView) convertView.findViewById(R.id.activity_myride_given_date_time);  //date time text
        TextView tv1 = (TextView) convertView.findViewById(R.id.tv_transaction_id);   // transaction id text
        TextView tv2 = (TextView) convertView.findViewById(R.id.tv_amount_received);    // amount received text
        TextView tv3 = (TextView) convertView.findViewById(R.id.activity_myride_serial_number);  // serial number text

        Calendar cal = Calendar.getInstance();
        // Timestamps are strings of epoch milliseconds; a non-numeric one throws
        // NumberFormatException here.
        cal.setTimeInMillis(Long.parseLong((String) timestamps.get(position)));
        // Setting the zone after the time keeps the same instant; the formatters below use the
        // device's default zone.
        cal.setTimeZone(TimeZone.getDefault());
        String DATE1 = cal.get(Calendar.DAY_OF_MONTH) + "" + cal.get(Calendar.YEAR);
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
        String time = sdf.format(cal.getTime());
        sdf = new SimpleDateFormat("dd");
        String date = (sdf.format(cal.getTime()));
        sdf = new SimpleDateFormat("MMM");
        String DATE3 = Long.parseLong((String) timestamps.get(position)) + "";
        String month = (sdf.format(cal.getTime()));

        // position is 0-based, so the first row shows "1. ".
        tv3.setText(position + 1 + ". ");
        // The line follows the form "On dd MMM at h:mm a", using the day, short month name and
        // 12-hour time formatted above.
        tv.setText("On " + date + " " + month + " at " + time);
        tv1.setText((CharSequence)transactionIds.get(position));
        tv2.setText((CharSequence)amounts.get(position));
        return convertView;
    }

}
