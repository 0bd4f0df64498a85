// Stand-in for the JMessage IM SDK (cn.jpush.im), not served by any registry: whether the logged-in user sent a
// message or received it.
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
    send, receive
}
