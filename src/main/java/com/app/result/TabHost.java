/*
 * View that must report its current tab as a String.
 */
package com.app.result;

public interface TabHost extends BaseView {

    String getCurrentTab();



}
