// Stand-in for the JMessage IM SDK (cn.jpush.im), not served by any registry: the answer to a look-up, on the
// main thread.
package cn.jpush.im.android.api.callback;

import java.util.List;

public abstract class GetGroupIDListCallback {

    public GetGroupIDListCallback() {
    }

    public GetGroupIDListCallback(boolean isRunInUIThread) {
    }

    public abstract void gotResult(int status, String desc, List<Long> groupIDList);
}
