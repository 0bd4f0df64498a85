/*
 * Holds a modem dial request in plain fields set through setters and flattens them into a Parcel
 * so ModemDriver.connect can carry it to the service. writeToParcel and CREATOR.createFromParcel
 * walk the fields in the same fixed order, and the receiving side builds a fresh object from that
 * sequence. The two methods must change together, or every later field shifts.
 */
package com.dorsaza.upos.uapi.device.modem;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Dial settings sent to the modem: up to three numbers, an optional outside-line prefix with its
 * delay, and the connect timeout.
 */
public class DialParam implements Parcelable {
    private String phoneNumber1;
    private String phoneNumber2;
    private String phoneNumber3;
    private boolean needOutLine;
    private String outLineNumber;
    private int outDelayTime;
    private int connTimeOut;

    /**
     * ModemDriver$Stub uses this after it sees the proxy's non-zero presence flag; it also lets
     * the platform build DialParam arrays through newArray.
     */
    public static final Creator<DialParam> CREATOR = new Creator<DialParam>() {
        @Override
        public DialParam createFromParcel(Parcel in) {
            DialParam p = new DialParam();
            // A null string is written and read back as null, so unset numbers stay null across
            // the call.
            p.phoneNumber1 = in.readString();
            p.phoneNumber2 = in.readString();
            p.phoneNumber3 = in.readString();
            // The boolean travels as an int: 1 for true and 0 for false, and any non-zero value
            // reads back as true.
            p.needOutLine = in.readInt() != 0;
            p.outLineNumber = in.readString();
            p.outDelayTime = in.readInt();
            p.connTimeOut = in.readInt();
            return p;
        }

        @Override
        public DialParam[] newArray(int size) {
            return new DialParam[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(phoneNumber1);
        out.writeString(phoneNumber2);
        out.writeString(phoneNumber3);
        out.writeInt(needOutLine ? 1 : 0);
        out.writeString(outLineNumber);
        out.writeInt(outDelayTime);
        out.writeInt(connTimeOut);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special content flags are reported.
        return 0;
    }

    public String getPhoneNumber1() { return phoneNumber1; }
    public void setPhoneNumber1(String phoneNumber1) { this.phoneNumber1 = phoneNumber1; }
    public String getPhoneNumber2() { return phoneNumber2; }
    public void setPhoneNumber2(String phoneNumber2) { this.phoneNumber2 = phoneNumber2; }
    public String getPhoneNumber3() { return phoneNumber3; }
    public void setPhoneNumber3(String phoneNumber3) { this.phoneNumber3 = phoneNumber3; }
    public boolean isNeedOutLine() { return needOutLine; }
    public void setNeedOutLine(boolean needOutLine) { this.needOutLine = needOutLine; }
    public String getOutLineNumber() { return outLineNumber; }
    public void setOutLineNumber(String outLineNumber) { this.outLineNumber = outLineNumber; }
    public int getOutDelayTime() { return outDelayTime; }
    public void setOutDelayTime(int outDelayTime) { this.outDelayTime = outDelayTime; }
    public int getConnTimeOut() { return connTimeOut; }
    public void setConnTimeOut(int connTimeOut) { this.connTimeOut = connTimeOut; }
}
