/*
 * Switches the send icon between its idle and active drawables as the message text changes.
 */
package in.co.peltato;

import android.text.Editable;
import android.text.TextWatcher;

final class SendIconTextWatcher implements TextWatcher {
    final ChatActivity activity;

    SendIconTextWatcher(ChatActivity chatactivity) {
        super();
        activity = chatactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // After each edit, an empty field shows ic_chat_send and any text shows
        // ic_chat_send_active. Because afterTextChanged runs after onTextChanged, its choice is
        // the one left showing.
        if (editable.length() == 0) {
            activity.sendButton.setImageResource(R.drawable.ic_chat_send);
        } else {
            activity.sendButton.setImageResource(R.drawable.ic_chat_send_active);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        if (!activity.messageEditText.getText().toString().equals("")) {
            activity.sendButton.setImageResource(R.drawable.ic_chat_send);
        }
    }
}
