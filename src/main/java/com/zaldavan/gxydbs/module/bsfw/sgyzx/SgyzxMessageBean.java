/*
 * Holds one chat message's data: sender name, text, time, avatar, the JMessage Message object, and
 * optional path, extra, location, thumbnail and attachment. It has no behaviour beyond field
 * access, and unlike SgyzxBean it is not Serializable.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.graphics.Bitmap;

import cn.jpush.im.android.api.model.Message;

import java.io.File;

/**
 *
 * 聊天的信息封装bean
 *
 */
public class SgyzxMessageBean {

    /**
     * 用户名
     */
    private String name;

    /**
     * 消息内容
     */
    private String content;

    /**
     * 头像
     */
    private Bitmap avatar;

    /**
     * 消息操作时间
     */
    private String time;
    /**
     * 谁的消息
     */
    private String title;




    private String remark;

    /**
     * File path kept as a plain String; no check is made here that it exists.
     */
    private String path;

    private String extra;

    private String groupName;

    /**
     * Latitude and longitude are primitive doubles, so an unset position reads as 0.0 rather than
     * null.
     */
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * 经度
     */
    private double longitude;
    /**
     * 纬度
     */
    private double latitude;

    /**
     * 是否需要超链接开启响应
     */
    private boolean enabled = true;

    /**
     * Underlying JMessage message object, kept next to the plain fields.
     */
    private Message message;

    private Bitmap thumbnail;


    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }



    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Extra data kept as one String; its structure is not defined here.
     */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    private File attachment;

    public void setAttachment(File attachment) {
        this.attachment = attachment;
    }



    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Time is kept as text, so its format depends on whoever sets it.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The bitmap is held by reference, so callers share the same Bitmap instance.
     */
    public Bitmap getAvatar() {
        return avatar;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }



    public String getTitle() {
        return title;
    }



    public void setTitle(String title) {
        this.title = title;
    }



}
