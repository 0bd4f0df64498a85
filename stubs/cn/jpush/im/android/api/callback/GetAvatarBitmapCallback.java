// Stand-in for the JMessage IM SDK (cn.jpush.im), not served by any registry: the answer to a look-up, on the
// main thread.
package cn.jpush.im.android.api.callback;

import android.graphics.Bitmap;

public abstract class GetAvatarBitmapCallback {

    public GetAvatarBitmapCallback() {
    }

    public GetAvatarBitmapCallback(boolean isRunInUIThread) {
    }

    public abstract void gotResult(int status, String desc, Bitmap avatarBitmap);
}
