/*
 * Base adapter that holds a list and builds one tag view per item. It keeps the given list itself,
 * and a null list counts as empty.
 */
package com.braletia.chatinput.tagflow;

import android.view.View;

import java.util.List;

/**
 * 流式标签的数据适配器
 */
public abstract class TagAdapter<T> {
    private final List<T> data;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Positions must be below getCount; with a null list getCount is 0, so no position is valid.
     */
    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T item);
}
