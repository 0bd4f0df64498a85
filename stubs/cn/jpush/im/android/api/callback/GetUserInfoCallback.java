// Stand-in for the JMessage IM SDK (cn.jpush.im), not served by any registry: the answer to a look-up, on the
// main thread.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.UserInfo;

public abstract class GetUserInfoCallback {

    public GetUserInfoCallback() {
    }

    public GetUserInfoCallback(boolean isRunInUIThread) {
    }

    public abstract void gotResult(int status, String desc, UserInfo userInfo);
}
