// Stand-in for the JMessage IM SDK (cn.jpush.im), not served by any registry: a chat with one user or a group.
package cn.jpush.im.android.api.enums;

public enum ConversationType {
    single, group
}
