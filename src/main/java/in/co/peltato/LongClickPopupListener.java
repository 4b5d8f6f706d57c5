/*
 * Long-pressing the message field opens a popup menu in the PopupMenu style, built from the
 * copy/paste menu resource.
 */
package in.co.peltato;

import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

final class LongClickPopupListener implements View.OnLongClickListener {
    final ChatActivity activity;


    LongClickPopupListener(ChatActivity chatActivity) {
        super();
        this.activity = chatActivity;
    }

    @Override
    public final boolean onLongClick(View view) {
        ContextThemeWrapper context = new ContextThemeWrapper(activity.activity, R.style.PopupMenu);
        PopupMenu popupmenu = new PopupMenu(context, view);
        MenuInflater menuinflater = popupmenu.getMenuInflater();
        menuinflater.inflate(R.menu.pop_up_copy_paste, popupmenu.getMenu());
        // The copy item is retitled "Paste"; PasteMenuListener matches this same item id and
        // appends clipboard text.
        MenuItem menuitem = popupmenu.getMenu().findItem(R.id.copy);
        menuitem.setTitle("Paste");
        popupmenu.setOnMenuItemClickListener(new PasteMenuListener(this));
        popupmenu.show();
        // Returning true consumes the long press, so the default long-press action does not run.
        return true;
    }

}
