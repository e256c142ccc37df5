/*
 * BaseView extended with optional loading, refresh and retry hooks, all no-ops.
 */
package com.app.result;

public interface PageView extends BaseView {

    default void hideLoading(){}

    default void onRefresh() {
    }//刷新

    default void onRetry(){}

}
