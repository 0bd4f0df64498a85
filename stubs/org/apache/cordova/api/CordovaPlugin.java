// Stand-in for Apache Cordova 2.x's org.apache.cordova.api.CordovaPlugin, not served in a fitting
// version; only what com.dorsaza.plugin uses: a base class with a no-argument constructor.
package org.apache.cordova.api;

public class CordovaPlugin {
}
