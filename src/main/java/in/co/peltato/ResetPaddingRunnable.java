/*
 * Posted by ChatActivity when the emoji popup is hidden; removes the bottom padding that reserved
 * space for it.
 */
package in.co.peltato;

final class ResetPaddingRunnable implements Runnable {
    final ChatActivity activity;

    ResetPaddingRunnable(ChatActivity chatActivity) {
        super();
        activity = chatActivity;
    }

    @Override
    public final void run()
    {
        if (activity.sizeNotifierLayout != null)
        {
            activity.sizeNotifierLayout.setPadding(0, 0, 0, 0);
        }
    }
}
