/*
 * Posts a chat's user id to the server through ChatActivity.postToServer on a background thread.
 * When the reply carries returnCode 1, it marks that chat as synced in the local database.
 */
package in.co.peltato;

import android.content.Context;
import android.os.AsyncTask;

import in.co.peltato.c.ChatDatabaseHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class ChatServerTask extends AsyncTask
{	
    final ChatActivity _this;
    String userId;
    Context context;

    ChatServerTask(ChatActivity chatactivity, Context context1)
    {
        super();
        _this = chatactivity;
        userId = null;
        context = context1;
    }

    private String fetchResponse(Object params[])
    {
        String s = null;
        // Kept in a field because onPostExecute needs the same id on the main thread.
        userId = params[0].toString();
        try
        {
            s =  _this.postToServer(this.context, userId);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
       
        // Null when the request threw, which makes the JSON parse in onPostExecute fail into its
        // catch.
        return s;
    }

    protected final Object doInBackground(Object params[])
    {
        return fetchResponse(params);
    }

    protected final void onPostExecute(Object result)
    {
        String s = (String)result;
        try
        {
            JSONObject jsonobject = new JSONObject(s);
           
            int returnCode = jsonobject.getInt("returnCode");
            // For example, {"returnCode":1} marks the chat synced, while any other code, a missing
            // key or an unparsable reply leaves the database unchanged.
            if(returnCode == 1)
            {
                ChatDatabaseHelper chatdatabasehelper = new ChatDatabaseHelper(context);
                chatdatabasehelper.markChatSynced(userId);
                chatdatabasehelper.close();
            }
        }
        catch(Exception exception)
        {
            return;
        }
    }

    protected final void onPreExecute()
    {
    	
    }
}
