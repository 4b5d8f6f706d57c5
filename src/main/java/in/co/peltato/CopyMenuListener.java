/*
 * Handles clicks in the copy popup by putting a fixed text on the system clipboard.
 */
package in.co.peltato;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.Toast;

final class CopyMenuListener
    implements PopupMenu.OnMenuItemClickListener
{
    final String text;
    final ChatMessageAdapter adapter;

    CopyMenuListener(ChatMessageAdapter chatmessageadapter, String s)
    {
        adapter = chatmessageadapter;
        text = s;
    }

    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        // Only the copy item acts, but true is returned for any item, so every click counts as
        // handled.
        if(menuitem.getItemId() == R.id.copy)
        {
        	ClipboardManager clipboardmanager = 
        		   (ClipboardManager) adapter.context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The text is the row's displayed text, so it includes the non-breaking spaces the
            // adapter appends.
            ClipData clipdata = ClipData.newPlainText("Clip", text);
            Toast.makeText(adapter.context, "Copied to Clipboard", Toast.LENGTH_SHORT).show();
            clipboardmanager.setPrimaryClip(clipdata);
        }
        return true;
    }
}
