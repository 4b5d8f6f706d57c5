package in.co.peltato.f;

/**
 * Kind of a row in the chat list (ChatMessage.state). The list's view type is the state minus one,
 * so the three kinds shown are 1, 2 and 3.
 */
public final class MessageState {
    public static final int RECEIVED = 1;
    public static final int SENT = 2;
    public static final int DAY_SEPARATOR = 3;
    /**
     * DATE has the same value as DAY_SEPARATOR. It is not a fourth kind.
     */
    public static final int DATE = DAY_SEPARATOR;
    // A message not yet published; never shown as a row.
    public static final int PENDING = 4;

    private MessageState() {
    }
}
