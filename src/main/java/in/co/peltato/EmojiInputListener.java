/*
 * Receives picks from the emoji popup and edits the message field in place.
 */
package in.co.peltato;

import android.graphics.Paint;
import android.view.KeyEvent;

import in.co.peltato.widgets.EmojiPopupListener;
import in.co.peltato.widgets.MessageTextFormatter;

final class EmojiInputListener implements EmojiPopupListener {
    final ChatActivity activity;
    EmojiInputListener(ChatActivity chatActivity) {
        super();
        activity = chatActivity;
    }

    @Override
    public final void onEmojiSelected(String s) {
        // The insert point is the selection end, clamped to 0 when there is no selection (-1). The
        // emoji is converted with the field's font metrics, and the cursor is placed after the
        // inserted text, e.g. cursor 3 and a 2-char result leave it at 5.
        int i = activity.messageEditText.getSelectionEnd();
        if (i < 0) {
            i = 0;
        }
        try {
            Paint.FontMetricsInt fontmetricsint = activity.messageEditText.getPaint().getFontMetricsInt();
            AndroidUtilities.dp(20);
            CharSequence charsequence = MessageTextFormatter.replaceEmoji(s, fontmetricsint);
            activity.messageEditText.setText(activity.messageEditText.getText().insert(i, charsequence));
            i += charsequence.length();
            activity.messageEditText.setSelection(i, i);
        } catch (Exception exception) {
        }
    }

    /**
     * Backspace is sent as a DEL key-down, so the field deletes as if typed.
     */
    @Override
    public final void onBackspace() {
        activity.messageEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }
}
