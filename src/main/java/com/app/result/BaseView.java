/*
 * Optional view hooks for progress masks, toasts, data-load outcomes and network prompts. Every
 * method defaults to doing nothing, so implementers override only what they use.
 */
package com.app.result;

public interface BaseView {

    default void showProgress(int resId, boolean indeter, boolean cancel) {
    }

    default void showProgress(){}

    default void hideProgress() {
    }//隐藏进度条遮罩

    default void requestDataFinish() {
    }

    default void requestDataFail(String message) {

    }

    default void netUnable() {
    }

    default void showToast(String message) {
    }

    default void showToast(int resId) {
    }

    default void netUnablePrompt() {
    }

}
