/*
 * Holds the data of one file upload and moves it between processes. The Parcel constructor and
 * writeToParcel handle the fields in exactly the same order and with the same types, and CREATOR
 * builds an instance from a parcel; IUploadService uses this to send tasks to and from the
 * service. marshall and unmarshall go through a Parcel to turn an instance into bytes and back,
 * for carrying it in broadcast extras. The remaining methods only read and write single fields.
 */
package com.zaldavan.orm.lib.cibase.upload.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file upload: the file, where it goes, how far it is and what the server answered.
 * state: 1 done, 3 uploading, 4 paused, 5 paused by the user, -1 failed.
 */
public class UploadInfo implements Parcelable {
    /**
     * Each field below is both read and written in the parcel; adding one means adding it, at the
     * same position, to the constructor and to writeToParcel.
     */
    private String uploadName;
    private String url;
    private String localUrl;
    private long fileSize;
    /**
     * Compared with fileSize, for example 512 of 1024 bytes; the setters store both as given, with
     * no check against each other.
     */
    private long compeleteSize;
    /**
     * The codes listed in the class comment; setState stores any int without checking it.
     */
    private int state;
    private int errorFlag;
    private long createTime;
    private float progress;
    private String sourceType;
    private String sourceId;
    private String sourceParam;
    private String curPosUrl;
    private String curUploadUrl;
    private int showNotify;
    private String uploadId;
    private long fileCreateTime;
    private String desc;
    private String image;
    private int fileType;
    private String targetId;
    private String curStatus;

    public UploadInfo() {
    }

    /**
     * Must read in exactly the order and types of writeToParcel; one field out of place shifts
     * every value after it.
     */
    protected UploadInfo(Parcel in) {
        uploadName = in.readString();
        url = in.readString();
        localUrl = in.readString();
        // Longs, ints and the float are read with the matching call, since each takes a different
        // number of bytes.
        fileSize = in.readLong();
        compeleteSize = in.readLong();
        state = in.readInt();
        errorFlag = in.readInt();
        createTime = in.readLong();
        progress = in.readFloat();
        sourceType = in.readString();
        sourceId = in.readString();
        sourceParam = in.readString();
        curPosUrl = in.readString();
        curUploadUrl = in.readString();
        showNotify = in.readInt();
        uploadId = in.readString();
        fileCreateTime = in.readLong();
        desc = in.readString();
        image = in.readString();
        fileType = in.readInt();
        targetId = in.readString();
        curStatus = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uploadName);
        dest.writeString(url);
        dest.writeString(localUrl);
        dest.writeLong(fileSize);
        dest.writeLong(compeleteSize);
        dest.writeInt(state);
        dest.writeInt(errorFlag);
        dest.writeLong(createTime);
        dest.writeFloat(progress);
        dest.writeString(sourceType);
        dest.writeString(sourceId);
        dest.writeString(sourceParam);
        dest.writeString(curPosUrl);
        dest.writeString(curUploadUrl);
        dest.writeInt(showNotify);
        dest.writeString(uploadId);
        dest.writeLong(fileCreateTime);
        dest.writeString(desc);
        dest.writeString(image);
        dest.writeInt(fileType);
        dest.writeString(targetId);
        dest.writeString(curStatus);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /** The info as bytes, to travel in a broadcast's extras. */
    public static byte[] marshall(UploadInfo info) {
        // Uses a pooled Parcel that is recycled once its bytes are copied out; info must not be
        // null.
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    public static UploadInfo unmarshall(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        // unmarshall leaves the position at the end of the data, so it is reset to 0 before
        // reading.
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        // Reads back through the same constructor as binder calls, so the bytes must come from
        // marshall of this class.
        UploadInfo info = CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return info;
    }

    /**
     * The same creator serves binder calls, typed lists and unmarshall.
     */
    public static final Creator<UploadInfo> CREATOR = new Creator<UploadInfo>() {
        @Override
        public UploadInfo createFromParcel(Parcel in) {
            return new UploadInfo(in);
        }

        @Override
        public UploadInfo[] newArray(int size) {
            return new UploadInfo[size];
        }
    };

    public String getUploadName() {
        return uploadName;
    }

    public void setUploadName(String uploadName) {
        this.uploadName = uploadName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCompeleteSize() {
        return compeleteSize;
    }

    public void setCompeleteSize(long compeleteSize) {
        this.compeleteSize = compeleteSize;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // Stored as given; nothing here changes progress or compeleteSize to match a new state.
        this.state = state;
    }

    public int getErrorFlag() {
        return errorFlag;
    }

    public void setErrorFlag(int errorFlag) {
        this.errorFlag = errorFlag;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Stored as given, with no clamping to a range.
        this.progress = progress;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceParam() {
        return sourceParam;
    }

    public void setSourceParam(String sourceParam) {
        this.sourceParam = sourceParam;
    }

    public String getCurPosUrl() {
        return curPosUrl;
    }

    public void setCurPosUrl(String curPosUrl) {
        this.curPosUrl = curPosUrl;
    }

    public String getCurUploadUrl() {
        return curUploadUrl;
    }

    public void setCurUploadUrl(String curUploadUrl) {
        this.curUploadUrl = curUploadUrl;
    }

    public int getShowNotify() {
        return showNotify;
    }

    public void setShowNotify(int showNotify) {
        // Kept as an int and sent as one through the parcel.
        this.showNotify = showNotify;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public long getFileCreateTime() {
        return fileCreateTime;
    }

    public void setFileCreateTime(long fileCreateTime) {
        // A long like createTime, written next to uploadId in the parcel order.
        this.fileCreateTime = fileCreateTime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getCurStatus() {
        return curStatus;
    }

    public void setCurStatus(String curStatus) {
        // A free-form string, separate from the int state; the two are not kept in step here.
        this.curStatus = curStatus;
    }
}
