// Stand-in for Apache Cordova 2.x's org.apache.cordova.api.CallbackContext, not served in a
// fitting version; com.dorsaza.plugin only holds one in a field.
package org.apache.cordova.api;

public class CallbackContext {
}
