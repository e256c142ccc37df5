/*
 * View type adding nothing beyond BaseView's optional hooks.
 */
package com.app.result;

public interface NetworkView extends BaseView {

}
