/*
 * Carries only the client_url of a tapped notification, and being Serializable it can travel
 * through Java serialization with that field.
 */
package com.app.model.form;

import java.io.Serializable;

/**
 * A tapped notification: the client url it opens.
 */
public class NotificationForm extends Form implements Serializable {
	private String client_url;

	public String getClient_url() {
		return client_url;
	}

	public void setClient_url(String client_url) {
		this.client_url = client_url;
	}
}
