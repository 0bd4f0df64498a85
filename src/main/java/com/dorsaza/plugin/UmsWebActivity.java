/*
 * DroidGap activity exposing the plugin instance through a static field set by the UPosPlugin
 * constructor.
 */
package com.dorsaza.plugin;

import org.apache.cordova.DroidGap;

public class UmsWebActivity extends DroidGap {
	
	public static UPosPlugin plugin;  

}
