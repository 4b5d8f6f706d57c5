/*
 * Clears one chat's history when the dialog is answered: the chat summary is reset to a
 * placeholder, its stored messages are deleted and the on-screen list is emptied.
 */
package in.co.peltato;

import android.content.DialogInterface;
import android.database.SQLException;

import in.co.peltato.c.ChatDatabaseHelper;

import java.util.Date;

final class ClearChatListener
    implements android.content.DialogInterface.OnClickListener
{
    final ChatActivity _this;

    ClearChatListener(ChatActivity chatactivity)
    {
        _this = chatactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        ChatDatabaseHelper chatdatabasehelper = new ChatDatabaseHelper(
        		_this.chatInfo.context);
        String s = _this.chatInfo.chatId;
        // The summary is updated before the delete, so it shows the placeholder even if the delete
        // then fails.
        chatdatabasehelper.updateChatLastMessage("Say hi..", s, Long.valueOf((new Date()).getTime()), 0, 2);
        try
        {
            chatdatabasehelper.getWritableDatabase().execSQL("delete from chatHistory where chatlistID=?", new Object[] { s });
        }
        catch(SQLException e)
        {
        	e.printStackTrace();
        }
        chatdatabasehelper.close();
        _this.messages.clear();
        // The adapter may not exist yet; the list is cleared either way.
        if(_this.adapter != null)
        {
        	_this.adapter.notifyDataSetChanged();
        }
    }
}
