// Stand-in for the JMessage IM SDK (cn.jpush.im), not served by any registry: the service ended the login, as
// when the same user logs in on another device, which cannot happen with the in-memory service.
package cn.jpush.im.android.api.event;

public class LoginStateChangeEvent {
    public enum Reason {
        user_logout
    }

    private Reason reason;

    public Reason getReason() {
        return reason;
    }
}
