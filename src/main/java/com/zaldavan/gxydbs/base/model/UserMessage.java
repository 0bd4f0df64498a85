/*
 * Carries one message for a user as a serializable value object: the user id, the sending
 * organisation name, the title, the content and the publish time. It is filled either by the
 * five-argument constructor or by setters after the no-argument one. No field is checked.
 */
package com.zaldavan.gxydbs.base.model;

import java.io.Serializable;

/**
 * The fixed serialVersionUID keeps previously written streams readable after compatible changes.
 * Changing it makes those streams fail to deserialize.
 */
public class UserMessage implements Serializable {

    /**
     * 消息表
     */
    private static final long serialVersionUID = -4006100280108069458L;

    /**
     * 用户ID
     */
    private long UserId;

    /**
     * 报送机构名称
     */
    private String Bsjgmc;

    /**
     * 消息题目
     */
    private String MessageTitle;
    
    /**
     * 消息内容
     */
    private String MessageContent;

    /**
     * 发布时间
     */
    private String Time;

    /**
     * Leaves UserId at 0, since it is a primitive long, and the four strings null. A 0 id cannot
     * be told apart from one explicitly set to 0.
     */
    public UserMessage() {
    }

    /**
     * The four String arguments follow field declaration order. Because they share a type, swapped
     * arguments still compile and land in the wrong fields.
     */
    public UserMessage(long userId, String bsjgmc, String messageTitle,
                       String messageContent, String time) {
        super();
        UserId = userId;
        Bsjgmc = bsjgmc;
        MessageTitle = messageTitle;
        MessageContent = messageContent;
        Time = time;
    }

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long userId) {
        UserId = userId;
    }

    public String getBsjgmc() {
        return Bsjgmc;
    }

    public void setBsjgmc(String bsjgmc) {
        Bsjgmc = bsjgmc;
    }

    public String getMessageTitle() {
        return MessageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        MessageTitle = messageTitle;
    }

    public String getMessageContent() {
        return MessageContent;
    }

    public void setMessageContent(String messageContent) {
        MessageContent = messageContent;
    }

    /**
     * Returned exactly as set, with no date format imposed.
     */
    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

}
