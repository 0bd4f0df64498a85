// Stand-in for the JMessage IM SDK (cn.jpush.im), not served by any registry: the progress, 0 to 1, of moving a
// message's file.
package cn.jpush.im.android.api.callback;

public abstract class ProgressUpdateCallback {

    public abstract void onProgressUpdate(double progress);
}
