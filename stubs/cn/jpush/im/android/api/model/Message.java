// Stand-in for the JMessage IM SDK (cn.jpush.im), not served by any registry: one message, as its sender or one of
// its receivers holds it.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

/**
 * Holds one message's fixed fields, plus a status and send and upload callbacks that stay
 * package-visible. getTargetType and getTargetID treat a GroupInfo target as a group, giving its
 * ID as text, and any other target as a UserInfo, giving its user name. The download callback is
 * only stored and checked for presence.
 */
public class Message {
    private final int id;
    private final UserInfo fromUser;
    private final MessageDirect direct;
    private final MessageContent content;
    private final long createTime;
    /** The addressee as the sender named it: a UserInfo or a GroupInfo. */
    final Object target;
    MessageStatus status;
    BasicCallback sendCompleteCallback;
    ProgressUpdateCallback uploadProgressCallback;
    private ProgressUpdateCallback downloadProgressCallback;

    Message(int id, UserInfo fromUser, MessageDirect direct, MessageContent content, long createTime, Object target,
            MessageStatus status) {
        this.id = id;
        this.fromUser = fromUser;
        this.direct = direct;
        this.content = content;
        this.createTime = createTime;
        this.target = target;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public long getCreateTime() {
        return createTime;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public Object getTargetInfo() {
        return target;
    }

    public ConversationType getTargetType() {
        return target instanceof GroupInfo ? ConversationType.group : ConversationType.single;
    }

    public String getTargetID() {
        return target instanceof GroupInfo ? String.valueOf(((GroupInfo) target).getGroupID())
                : ((UserInfo) target).getUserName();
    }

    /** The in-memory service has a single application. */
    public String getTargetAppKey() {
        return "";
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        sendCompleteCallback = callback;
    }

    public boolean isSendCompleteCallbackExists() {
        return sendCompleteCallback != null;
    }

    public void setOnContentUploadProgressCallback(ProgressUpdateCallback callback) {
        uploadProgressCallback = callback;
    }

    public boolean isContentUploadProgressCallbackExists() {
        return uploadProgressCallback != null;
    }

    /** Received files are already on this machine, so no download progress is ever reported. */
    public void setOnContentDownloadProgressCallback(ProgressUpdateCallback callback) {
        downloadProgressCallback = callback;
    }

    public boolean isContentDownloadProgressCallbackExists() {
        return downloadProgressCallback != null;
    }
}
