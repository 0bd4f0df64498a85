// Stand-in for the JMessage IM SDK (cn.jpush.im), not served by any registry: the answer to a call, a status (0
// for success) and its description. The stand-in always answers on the main thread.
package cn.jpush.im.api;

public abstract class BasicCallback {

    public BasicCallback() {
    }

    public BasicCallback(boolean isRunInUIThread) {
    }

    public abstract void gotResult(int status, String desc);
}
