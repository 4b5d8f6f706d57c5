/*
 * Receives app message broadcasts for ChatListFragment and refreshes its list when a chat message
 * arrives. The broadcast body is a JSON string whose "type" field decides whether to act.
 */
package in.co.peltato.e;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.co.peltato.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChatMessageReceiver extends BroadcastReceiver {

    final ChatListFragment fragment;

    public ChatMessageReceiver(ChatListFragment chatListFragment) {
        this.fragment = chatListFragment;
    }

    public final void onReceive(final Context context, final Intent intent) {
        try {
            final JSONObject jsonObject = new JSONObject(intent.getStringExtra(AppUtils.msgReceivedBody));
            final String type = jsonObject.getString("type");
            // Only type "chat", trimmed and compared ignoring case, triggers a reload. A body that
            // is not JSON or has no "type" is logged and ignored.
            if (type.trim().equalsIgnoreCase("chat")) {
                fragment.loadChats();
                // The adapter is null until the fragment's view has been created.
                if (fragment.adapter != null) {
                    fragment.adapter.updateList(fragment.chatList, fragment.loading);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
