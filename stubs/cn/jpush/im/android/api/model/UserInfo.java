// Stand-in for the JMessage IM SDK (cn.jpush.im), not served by any registry: a user of the IM service.
package cn.jpush.im.android.api.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;

public class UserInfo {
    public enum Field {
        nickname
    }

    private final String userName;
    private String nickname;
    String avatar;

    UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** The path of the avatar image, or null when the user has none. */
    public String getAvatar() {
        return avatar;
    }

    public void getAvatarBitmap(final GetAvatarBitmapCallback callback) {
        final Bitmap bitmap = avatar == null ? null : BitmapFactory.decodeFile(avatar);
        LocalServer.onMain(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, "Success", bitmap);
            }
        });
    }
}
