/*
 * Plain holder for one mp_record row, with one public field per column except _id; MPDataProvider
 * copies it to and from ContentValues and cursors.
 */
package com.landevio.sdk.mpbasecore.data;

public class MPDataInfo {
    public String uid;
    public String algType;
    public String resultCode;
    public String captureTime;
    public String detectResult;
    public String recogResult;
    public byte[] imgData1;
    public byte[] imgData2;
    public byte[] imgData3;
    public byte[] imgData4;
    public byte[] imgData5;
    public byte[] imgData6;
    public byte[] imgData7;
    public byte[] imgData8;
}
