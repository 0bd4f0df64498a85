// Stand-in for the JMessage IM SDK (cn.jpush.im), not served by any registry: told where a message's file is,
// once it is on this machine.
package cn.jpush.im.android.api.callback;

import java.io.File;

public abstract class DownloadCompletionCallback {

    public abstract void onComplete(int status, String desc, File file);
}
