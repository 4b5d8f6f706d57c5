/*
 * Posted from onSizeChanged while the keyboard is hidden; pads the chat layout's bottom by the
 * popup height and relayouts.
 */
package in.co.peltato;

final class KeyboardPaddingRunnable implements Runnable {
    final ChatActivity activity;

    KeyboardPaddingRunnable(ChatActivity chatactivity) {
        super();
        activity = chatactivity;
    }

    @Override
    public final void run() {
        if (activity.sizeNotifierLayout != null) {
            activity.sizeNotifierLayout.setPadding(0, 0, 0, activity.emojiPopupParams.height);
            activity.sizeNotifierLayout.requestLayout();
        }
    }
}
