/*
 * Click handler for the message field: a tap while the emoji popup is showing closes it through
 * the activity's hideEmojiPanel.
 */
package in.co.peltato;

import android.view.View;

final class EditTextClickListener implements View.OnClickListener {
    final ChatActivity activity;

    EditTextClickListener(ChatActivity chatActivity) {
        super();
        activity = chatActivity;
    }

    /*
    If emoji panel is visible, onClick hides it
     */
    @Override
    public final void onClick(View view) {
        if (activity.emojiShowing) {
            activity.hideEmojiPanel();
        }
    }
}
