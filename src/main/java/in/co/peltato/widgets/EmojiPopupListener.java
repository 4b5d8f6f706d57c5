package in.co.peltato.widgets;

/**
 * Receives the emoji panel's choices.
 */
public interface EmojiPopupListener {
    /**
     * The emoji string may be two chars long, a surrogate pair.
     */
    void onEmojiSelected(String emoji);

    /**
     * Called for the backspace key; the listener decides what to delete.
     */
    void onBackspace();
}
