/*
 * Refreshes the chat list from the server for ChatListFragment, off the main thread. onPreExecute
 * raises the fragment's loading flag. doInBackground runs the session store's chat sync with the
 * Context passed as the first parameter. onPostExecute lowers the flag, reloads chats from the
 * database and hands them to the adapter.
 */
package in.co.peltato.e;

import android.content.Context;
import android.os.AsyncTask;

final class ChatListLoadTask
        extends AsyncTask {

    Context context = null;
    final ChatListFragment fragment;

    ChatListLoadTask(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Any exception becomes an empty status. onPostExecute reloads the same way whatever the
     * status is.
     */
    private String loadChatList(Object... params) {
        String status = "";
        context = (Context) params[0];
        try {
            status = fragment.userPrefs.syncChatList(context, true);
        } catch (Exception e) {
            status = "";
        }
        return status;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadChatList(params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        try {
            fragment.loading = false;
            fragment.loadChats();
            fragment.adapter.updateList(fragment.chatList, fragment.loading);
        } catch (Exception e) {

        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        fragment.loading = true;
    }

}
