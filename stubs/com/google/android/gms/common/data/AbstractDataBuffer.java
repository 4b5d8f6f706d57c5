/* Stand-in for Google Play services 8.4's AbstractDataBuffer (not served here): a list of results until released. */
package com.google.android.gms.common.data;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractDataBuffer<T> implements Iterable<T> {

    private List<T> items;

    protected AbstractDataBuffer(List<T> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public T get(int position) {
        return items.get(position);
    }

    public void release() {
        items = Collections.emptyList();
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
