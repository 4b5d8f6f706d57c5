/*
 * Sends the typed chat message when the send icon is tapped. The message is shown and stored
 * first: it is added to the activity's message list as pending, saved to the local database for a
 * row id, and the list is scrolled and refreshed. Then a JSON payload is published through
 * PushNotifier to the friend's notification topic. SendResultCallback uses the row id to update
 * the stored state once the publish succeeds.
 */
package in.co.peltato;

import android.view.View;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;

import in.co.peltato.common.AppUtils;
import in.co.peltato.f.ChatMessage;
import in.co.peltato.f.DeliveryStatus;
import in.co.peltato.f.MessageState;
import in.co.peltato.model.PushNotifier;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

final class SendClickListener implements View.OnClickListener {
    final ChatActivity activity;

    SendClickListener(ChatActivity chatActivity) {
        super();
        activity = chatActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.tracker.sendEventHit(activity.getString(R.string.button), activity.getString(R.string.clicksendMessage), this.getClass().getSimpleName());
        if (view == activity.sendButton) {
            // Blocked chats never send; a toast tells the user to unblock first.
            if (!activity.chatInfo.isBlocked) {
                // Whitespace-only input counts as empty, and nothing is sent.
                String s = activity.messageEditText.getText().toString().trim();
                if (s.trim().length() != 0 && activity.chatInfo != null) {
                    // Flag 1 marks the message as sent by this user, matching the sentByMe value
                    // that loadMessages uses to choose SENT.
                    ChatMessage chatmessage = new ChatMessage(s, (new Date()).getTime(), activity.chatInfo.chatId, 1, 0x0);
                    chatmessage.deliveryStatus = DeliveryStatus.PENDING;
                    chatmessage.state = MessageState.SENT;
                    activity.messages.add(chatmessage);
                    long rowId = chatmessage.save(Integer.valueOf(0), activity.activity, Integer.valueOf(0));
                    activity.scrollToBottom();
                    if (activity.adapter != null) {
                        activity.adapter.notifyDataSetChanged();
                    }
                    JSONObject jsonobject = new JSONObject();
                    try {
                        jsonobject.put("type", "chat");
                        JSONObject jsonobject1 = new JSONObject();
                        jsonobject1.put("message", s);
                        jsonobject1.put("time", chatmessage.timestamp);
                        jsonobject1.put("userId", activity.userSession.getUserId());
                        jsonobject1.put("publisherName", activity.userSession.getUserName());
                        jsonobject.put("data", jsonobject1);
                    } catch (JSONException jsonexception) {
                        jsonexception.printStackTrace();
                    }
                    String payload = jsonobject.toString();
                    // The topic is built from the chat id, e.g. chat id 42 gives
                    // user/42/notifications.
                    String topic = (new StringBuilder("user/")).append(chatmessage.chatId).append("/notifications").toString();
                    IMqttActionListener callback = new SendResultCallback(activity, chatmessage, rowId);
                    PushNotifier.publish(activity.activity, topic, payload, callback);
                }
            } else {
                AppUtils.showToast((new StringBuilder("You have blocked ")).append(activity.chatInfo.friendName).append(". Please unblock the user to send a message.").toString(), activity.activity);
            }
        }
        // The field is cleared on every click, including blocked or empty sends.
        activity.messageEditText.setText("");
    }

}
