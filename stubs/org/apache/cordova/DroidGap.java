// Stand-in for Apache Cordova 2.x's org.apache.cordova.DroidGap (the activity hosting the Cordova
// web view), not served in a fitting version; only what com.dorsaza.plugin uses: an Activity base.
package org.apache.cordova;

import android.app.Activity;

public class DroidGap extends Activity {
}
