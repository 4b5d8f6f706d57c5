/*
 * MQTT publish listener for one sent message, holding the message and its local database row id.
 * On success it calls the message's updateState with that row id and 1, then refreshes the chat
 * list. A failure changes nothing.
 */
package in.co.peltato;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

import in.co.peltato.f.ChatMessage;

final class SendResultCallback implements IMqttActionListener {
    final ChatActivity chatActivity;
    final ChatMessage message;
    final long rowId;

    SendResultCallback(ChatActivity chatActivity, ChatMessage message, long rowId) {
        super();
        this.chatActivity = chatActivity;
        this.message = message;
        this.rowId = rowId;
    }


    @Override
    public final void onSuccess(IMqttToken token) {
        message.updateState(chatActivity.activity, rowId, Integer.valueOf(1));
        if (chatActivity.adapter != null) {
            chatActivity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onFailure(IMqttToken token, Throwable throwable) {
    }
}
