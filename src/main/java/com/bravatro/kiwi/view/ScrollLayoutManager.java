/*
 * A LinearLayoutManager that adds nothing to the default vertical layout built from the given
 * context.
 */
package com.bravatro.kiwi.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 纵向列表的 LayoutManager, 聊天列表用它定位到某条消息
 */
public class ScrollLayoutManager extends LinearLayoutManager {

    public ScrollLayoutManager(Context context) {
        super(context);
    }
}
