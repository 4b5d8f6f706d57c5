/*
 * Handles the message field's long-press menu. The item with id copy, shown as "Paste", appends
 * the clipboard's first text item to the end of the message, not at the cursor.
 */
package in.co.peltato;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

final class PasteMenuListener implements PopupMenu.OnMenuItemClickListener {
    final LongClickPopupListener listener;

    PasteMenuListener(LongClickPopupListener longclickpopuplistener) {
        super();
        listener = longclickpopuplistener;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem) {
        if (menuitem.getItemId() == R.id.copy) {
            // The clipboard is reached through the activity held by the listener that built the
            // menu.
            ClipboardManager clipboardmanager = (ClipboardManager) listener.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboardmanager.getPrimaryClip();
            // nothing to paste when the clipboard is empty or holds no text
            if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
                listener.activity.messageEditText.append(clip.getItemAt(0).getText().toString());
            }
        }
        // Every item is reported as handled, including ids other than copy.
        return true;
    }
}
