/*
 * Declares a callback that checks whether it matches an object and then receives a result.
 */
package com.app.callback;

public interface Callback {

    public boolean matches(Object another);

    public void onResult(Object result);
}
