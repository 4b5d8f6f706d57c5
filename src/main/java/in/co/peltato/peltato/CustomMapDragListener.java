/*
 * Drag listener for the custom map fragment that ignores every drag event by returning false.
 */
package in.co.peltato.peltato;

import android.view.DragEvent;
import android.view.View;

final class CustomMapDragListener implements View.OnDragListener {

	CustomMapDragListener(CustomMapFragment fm) {
		this.fm = fm;
	}

	public final boolean onDrag(View view, DragEvent event) {
		return false;
	}

	final CustomMapFragment fm;
}
