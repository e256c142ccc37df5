/*
 * Single-method callback that passes back one integer result.
 */
package com.app.model;

/**
 * Callback that receives one int: a chosen button (1 = confirm) or a progress value.
 */
public interface CustomerCallback {
    void customerCallback(int which);
}
