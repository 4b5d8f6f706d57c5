/*
 * A DatePickerDialog whose onDateChanged has an empty body, so the base class's handling of date
 * changes is skipped; the year, month and day given go to the base constructor as the starting
 * date.
 */
package in.co.peltato.peltato;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

final class RideDatePickerDialog extends DatePickerDialog
{

    final NewRangeSeekBar seekBar;

    RideDatePickerDialog(NewRangeSeekBar bar, Context daterange, android.app.DatePickerDialog.OnDateSetListener ondateset, int i, int j, int k)
    {
        super(daterange, ondateset, i, j, k);
        seekBar = bar;
    }

    @Override
    public final void onDateChanged(DatePicker datepicker, int i, int j, int k)
    {
    }
}
