// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), not served by any registry.
// Push is a remote service and is not rebuilt: the screen-visit reports go nowhere.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
