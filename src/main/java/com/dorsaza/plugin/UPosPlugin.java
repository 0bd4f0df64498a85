/*
 * Cordova plugin that stores itself in UmsWebActivity's static field when constructed, so the
 * activity can reach the latest instance.
 */
package com.dorsaza.plugin;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;

public class UPosPlugin extends CordovaPlugin{
	
	public static CallbackContext callbackContext;
	
	public UPosPlugin(){
		UmsWebActivity.plugin = this;
	}
	
}
