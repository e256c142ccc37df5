/*
 * Stores items keyed by a time in milliseconds inside a LongSparseArray, which keeps keys sorted,
 * so positions 0 to size - 1 run from oldest to newest. Putting an item under an existing time
 * replaces it, replace moves an item to a new time key, and findIndex binary-searches for where a
 * time would fall.
 */
package com.module.onlineservice;

import android.util.LongSparseArray;

public class TimedMessageList<E> {

    private LongSparseArray<E> list;

    public TimedMessageList() {
        list = new LongSparseArray<>();
    }

    public boolean isEmpty() {
        return list.size() == 0;
    }

    public E getAt(int position) {
        // Out-of-range positions return null rather than throwing.
        if (position < 0 || position >= list.size()) {
            return null;
        }
        return list.valueAt(position);
    }

    public void put(long time, E e) {
        list.put(time, e);
    }

    public void replace(long oldt, long newt, E e) {
        list.remove(oldt);
        list.put(newt, e);
    }

    public void clear() {
        list.clear();
    }

    public int size() {
        return list.size();
    }

    public int findIndex(long time) {
        return searchIndex(time);
    }

    // Binary search for the first key not earlier than time
    private int searchIndex(long time) {
        int low = 0;
        int high = size() - 1;
        int mid;

        while (low <= high) {
            mid = (low + high) / 2;
            long timest = list.keyAt(mid);
            if (timest >= time) {
                high = mid - 1;
            } else {
                low = mid + 1;
            }
        }
        // When every key is earlier, low ends at size(); for keys 10, 20, 30 and time 25, mid 1
        // gives low 2, then mid 2 gives high 1, and 2 is returned.
        return low;
    }
}
