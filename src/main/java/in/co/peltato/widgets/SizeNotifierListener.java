package in.co.peltato.widgets;

/**
 * Told by SizeNotifierRelativeLayout how much of the window the soft keyboard covers.
 */
public interface SizeNotifierListener {
    /**
     * The height is in pixels; a value of 0 or less means the keyboard is hidden.
     */
    void onSizeChanged(int keyboardHeight);
}
