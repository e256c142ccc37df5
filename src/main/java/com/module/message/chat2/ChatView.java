/*
 * Callbacks ChatPresenter uses to redraw the list or one row.
 */
package com.module.message.chat2;

import com.app.result.BaseView;

public interface ChatView extends BaseView {

    public void showEmpty(boolean show);

    public void removeItem(int pos);
}
