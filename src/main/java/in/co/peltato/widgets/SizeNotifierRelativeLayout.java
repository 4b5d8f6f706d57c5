package in.co.peltato.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import in.co.peltato.AndroidUtilities;

/**
 * Root layout of the chat screen: after each layout it tells the listener how much of the window
 * the soft keyboard covers (0 or less when the keyboard is hidden).
 */
public class SizeNotifierRelativeLayout extends RelativeLayout {
    /**
     * A single Rect is reused on every layout pass rather than allocating a new one.
     */
    private final Rect visibleFrame = new Rect();
    public SizeNotifierListener listener = null;

    public SizeNotifierRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (listener != null) {
            int usableHeight = getRootView().getHeight() - AndroidUtilities.statusBarHeight;
            getWindowVisibleDisplayFrame(visibleFrame);
            // For example, a 1920 px root, a 48 px status bar and a 1000 px tall visible frame
            // give 872. The listener is called after every layout, even when the value is
            // unchanged.
            listener.onSizeChanged(usableHeight - (visibleFrame.bottom - visibleFrame.top));
        }
    }
}
