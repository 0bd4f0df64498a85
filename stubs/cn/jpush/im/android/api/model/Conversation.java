// Stand-in for the JMessage IM SDK (cn.jpush.im), not served by any registry: one user's chat with another user or
// a group, with its messages in the order they were sent.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;

/**
 * Keeps one owner's chat with a user or a group, telling the two apart by whether the target is a
 * GroupInfo. createSendMessage appends to the message list, and every read of that list holds the
 * LocalServer.class lock, with getAllMessage returning a copy. The unread count is changed and
 * read without that lock, and its setters always return true.
 */
public class Conversation {
    final UserInfo owner;
    /** The other user (a UserInfo) or the group (a GroupInfo). */
    final Object target;
    final List<Message> messages = new ArrayList<Message>();
    int unreadCount;

    Conversation(UserInfo owner, Object target) {
        this.owner = owner;
        this.target = target;
    }

    public ConversationType getType() {
        return target instanceof GroupInfo ? ConversationType.group : ConversationType.single;
    }

    public Object getTargetInfo() {
        return target;
    }

    public String getTitle() {
        if (target instanceof GroupInfo) return ((GroupInfo) target).getGroupName();
        UserInfo user = (UserInfo) target;
        return user.getNickname() != null ? user.getNickname() : user.getUserName();
    }

    public Message createSendMessage(MessageContent content) {
        synchronized (LocalServer.class) {
            Message message = new Message(LocalServer.nextMessageId(), owner, MessageDirect.send, content,
                    System.currentTimeMillis(), target, MessageStatus.created);
            messages.add(message);
            return message;
        }
    }

    public Message getMessage(int id) {
        synchronized (LocalServer.class) {
            for (Message message : messages) {
                if (message.getId() == id) return message;
            }
            return null;
        }
    }

    public Message getLatestMessage() {
        synchronized (LocalServer.class) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public List<Message> getAllMessage() {
        synchronized (LocalServer.class) {
            return new ArrayList<Message>(messages);
        }
    }

    public int getUnReadMsgCnt() {
        return unreadCount;
    }

    public boolean resetUnreadCount() {
        unreadCount = 0;
        return true;
    }

    public boolean setUnReadMessageCnt(int count) {
        unreadCount = count;
        return true;
    }
}
