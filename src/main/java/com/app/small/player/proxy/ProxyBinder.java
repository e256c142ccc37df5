/*
 * Binder that the service returns from onBind, holding the listener given to it.
 */
package com.app.small.player.proxy;

import android.os.Binder;

public class ProxyBinder extends Binder{
	private ProxyRequestListener listener; 
	public ProxyBinder(ProxyRequestListener listener){
		this.listener = listener;
	}
}
