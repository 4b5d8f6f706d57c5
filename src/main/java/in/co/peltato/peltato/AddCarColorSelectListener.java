/*
 * Reacts to a pick from the AddCar colour dropdown by looking up the chosen text in the activity's
 * colour-name list and showing the matching colour swatch.
 */
package in.co.peltato.peltato;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class AddCarColorSelectListener implements AdapterView.OnItemClickListener {
    final AddCar activity;

    AddCarColorSelectListener(AddCar addCar) {
        this.activity = addCar;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        try {
            // The index comes from the input's text, not the clicked position, so text not in
            // colorNames gives -1. A failure in the lookup or in Color.parseColor below lands in
            // the catch, leaving the label visible but the swatch unchanged.
            this.activity.selectedColorIndex = this.activity.colorNames.indexOf(this.activity.colorInput.getText().toString());
            this.activity.colorLabel.setVisibility(View.VISIBLE);
            this.activity.colorSwatch.setColor(Color.parseColor((String) this.activity.colorCodes.get(this.activity.selectedColorIndex)));
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }
}
