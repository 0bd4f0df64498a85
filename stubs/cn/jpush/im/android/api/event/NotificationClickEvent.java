// Stand-in for the JMessage IM SDK (cn.jpush.im), not served by any registry: the user tapped the notification
// of a message. The stand-in shows no notifications, so none is ever tapped.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class NotificationClickEvent {
    private Message message;

    public Message getMessage() {
        return message;
    }
}
