/*
 * Sends new mute and block flags to the server in the background, with the activity's mute and
 * block menu items disabled and retitled with progress text meanwhile. On a reply with returnCode
 * 1, the flags are stored in the activity's chat info and through updateChatContact. The reply's
 * message, or a generic error, is shown as a toast, and updateMenuTitles is called in every case.
 */
package in.co.peltato;

import android.os.AsyncTask;

import in.co.peltato.c.ChatDatabaseHelper;
import in.co.peltato.common.AppUtils;

import org.json.JSONObject;

final class UpdateUserSettingsTask extends AsyncTask
{
	final ChatActivity _this;
    private Boolean muted;
    private Boolean blocked;
    
    UpdateUserSettingsTask(ChatActivity chatactivity, Boolean muted, Boolean blocked)
    {
        super();
        _this = chatactivity;
        this.muted = muted;
        this.blocked = blocked;
    }

    private String updateUserSettings()
    {
        // Triggers onProgressUpdate on the main thread before the request starts.
        publishProgress(new Void[0]);
        String s = "";
        try
        {    
        	s =  _this.updateChatSettings(muted, blocked);
        }
        catch(Exception exception)
        {
        	
        }
        // An empty string on failure, which fails to parse below and shows the generic error
        // toast.
        return s;
    }

    protected final Object doInBackground(Object params[])
    {
        return updateUserSettings();
    }

    protected final void onPostExecute(Object result)
    {
        String s = (String)result;
        _this.muteMenuItem.setEnabled(true);
        _this.blockMenuItem.setEnabled(true);
        try
        {
            JSONObject jsonobject = new JSONObject(s);
    		
            // The message is shown whether or not the call succeeded; a missing returnMessage
            // skips saving.
            AppUtils.showToast(jsonobject.getString("returnMessage"), _this.activity);
            if(jsonobject.getInt("returnCode") == 1)
            {
            	_this.chatInfo.isMuted = muted;
            	_this.chatInfo.isBlocked=blocked;
            
                // Stored as 1 or 0 in the database.
                int i = this.muted.booleanValue() ? 1 : 0;
                int j = this.blocked.booleanValue() ? 1 : 0;
               
                ChatDatabaseHelper chatdatabasehelper = new ChatDatabaseHelper(_this.activity);
                chatdatabasehelper.updateChatContact(_this.chatInfo.chatId,_this.chatInfo.photoUrl, _this.chatInfo.friendName, _this.chatInfo.phoneNumber, Integer.valueOf(i), Integer.valueOf(j));
                chatdatabasehelper.close();
                
            }
        }
        catch(Exception exception)
        {
        	AppUtils.showToast(_this.getResources().getString(R.string.server_register_error), _this.activity);
        }
        _this.updateMenuTitles();
    }

    protected final void onPreExecute()
    {
    	_this.muteMenuItem.setEnabled(false);
    	_this.blockMenuItem.setEnabled(false);
    }
    
    @Override
    protected final void onProgressUpdate(Object params[])
    {
        super.onProgressUpdate((Void[])params);
        // Only one title changes: the mute item if the new mute flag differs from the current one,
        // otherwise the block item. For example, muted true with isMuted false shows Muting ...,
        // while equal mute flags with blocked false show Unblocking ...
        if(this.muted != _this.chatInfo.isMuted.booleanValue())
        {
            if(this.muted.booleanValue())
            {
            	_this.muteMenuItem.setTitle("Muting ...");
                return;
            }
            _this.muteMenuItem.setTitle("Unmuting ...");
        }
        else
        if(this.blocked.booleanValue())
        {
        	_this.blockMenuItem.setTitle("Blocking ...");
            return;
        }
        else
         {
        	 _this.blockMenuItem.setTitle("Unblocking ...");
         }
    }

}
