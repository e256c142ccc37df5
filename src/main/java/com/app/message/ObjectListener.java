/*
 * Receives an object along with the model name it was filed under.
 */
package com.app.message;

public interface ObjectListener {
	void onObject(String model, Object obj);
}
