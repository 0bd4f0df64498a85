// Stand-in for the JMessage IM SDK (cn.jpush.im), not served by any registry: the answer to a look-up, on the
// main thread.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.GroupInfo;

public abstract class GetGroupInfoCallback {

    public GetGroupInfoCallback() {
    }

    public GetGroupInfoCallback(boolean isRunInUIThread) {
    }

    public abstract void gotResult(int status, String desc, GroupInfo groupInfo);
}
