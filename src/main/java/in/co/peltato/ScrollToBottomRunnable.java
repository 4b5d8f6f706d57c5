/*
 * Runs via post on the chat list; selects the adapter's last position, e.g. index 9 for ten
 * messages.
 */
package in.co.peltato;

final class ScrollToBottomRunnable implements Runnable {
    final ChatActivity activity;

    ScrollToBottomRunnable(ChatActivity chatActivity) {
        super();
        activity = chatActivity;
    }

    @Override
    public final void run() {
        int i = activity.adapter.getCount() - 1;
        activity.chatListView.setSelection(i);
    }
}
