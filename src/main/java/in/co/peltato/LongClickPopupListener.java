package in.co.peltato;

import android.support.v7.view.e;
import android.support.v7.widget.dx;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

/**
 * A long press on the input opens a popup with a single Paste action, reusing the copy menu item.
 */
final class LongClickPopupListener implements View.OnLongClickListener {
    final ChatActivity activity;


    LongClickPopupListener(ChatActivity chatActivity) {
        super();
        this.activity = chatActivity;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning true consumes the long press, so the system text selection menu does not open.
        boolean flag = true;
        e context = new e(activity.activity, R.style.PopupMenu);
        dx popupmenu = new dx(context, view);
        MenuInflater menuinflater = popupmenu.a();
        menuinflater.inflate(R.menu.pop_up_copy_paste, popupmenu.a);
        MenuItem menuitem = popupmenu.a.findItem(R.id.copy);
        menuitem.setTitle("Paste");
        popupmenu.c = new PasteMenuListener(this);
        popupmenu.b_3.b();
        return flag;
    }

}
