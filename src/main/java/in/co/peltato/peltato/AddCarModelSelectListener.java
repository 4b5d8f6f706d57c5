/*
 * Records which model the user picked in the AddCar model dropdown by storing its index on the
 * activity.
 */
package in.co.peltato.peltato;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class AddCarModelSelectListener implements AdapterView.OnItemClickListener {
    final AddCar activity;

    AddCarModelSelectListener(AddCar addCar) {
        this.activity = addCar;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        try {
            // Matches the input's text against models instead of using position, so text that is
            // not in the list stores -1.
            this.activity.selectedModelIndex = this.activity.models.indexOf(this.activity.modelInput.getText().toString());
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }
}
