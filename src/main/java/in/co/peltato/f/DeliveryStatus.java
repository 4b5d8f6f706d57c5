package in.co.peltato.f;

/**
 * Delivery of a sent message (ChatMessage.deliveryStatus), in the order of the chat table's
 * messageState: pending (clock), sent to the broker (single tick), delivered (double tick).
 */
public final class DeliveryStatus {
    public static final int PENDING = 0;
    public static final int SENT = 1;
    /**
     * NOTIFIED and READ share the values of SENT and DELIVERED, so they can never be told apart.
     */
    public static final int NOTIFIED = SENT;
    public static final int DELIVERED = 2;
    public static final int READ = DELIVERED;

    private DeliveryStatus() {
    }
}
