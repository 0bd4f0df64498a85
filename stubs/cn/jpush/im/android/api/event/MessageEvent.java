// Stand-in for the JMessage IM SDK (cn.jpush.im), not served by any registry: a message has come for the
// logged-in user. Receivers get it through their onEvent(MessageEvent) method.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class MessageEvent {
    private final Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
