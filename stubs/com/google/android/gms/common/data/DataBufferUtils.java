/* Stand-in for Google Play services 8.4's DataBufferUtils (not served here): only what Peltato calls. */
package com.google.android.gms.common.data;

import java.util.ArrayList;

public final class DataBufferUtils {

    private DataBufferUtils() {
    }

    public static <T, E extends Freezable<T>> ArrayList<T> freezeAndClose(AbstractDataBuffer<E> buffer) {
        ArrayList<T> frozen = new ArrayList<>(buffer.getCount());
        for (E item : buffer) {
            frozen.add(item.freeze());
        }
        buffer.release();
        return frozen;
    }
}
