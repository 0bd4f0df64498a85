/*
 * Parcelable holder for one industry-card command and its reply, exchanged through
 * IndustryCardHandler. The Proxy's exchangeApdu writes it with writeToParcel. The Stub rebuilds it
 * through CREATOR, lets the service fill in the reply, and writes it back. The Proxy then calls
 * readFromParcel on the caller's own object. Because of this, the field order in writeToParcel and
 * readFromParcel must match exactly.
 */
package com.dorsaza.upos.uapi.card.industry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An industry card command and, after the exchange, its reply. Data buffers hold 256 bytes.
 */
public class IndustryCardCmd implements Parcelable {
    private byte cla;
    private byte ins;
    private int p1;
    private int p2;
    private byte p3;
    private int le;
    private byte sw1;
    private byte sw2;
    private byte sw3;
    /**
     * Default 256-byte buffers; readFromParcel swaps in arrays of whatever length the other side
     * wrote, or null if it wrote null.
     */
    private byte[] requestData = new byte[256];
    private byte[] responseData = new byte[256];

    /**
     * Used by the Stub to rebuild the incoming command; it fills a fresh instance through
     * readFromParcel.
     */
    public static final Creator<IndustryCardCmd> CREATOR = new Creator<IndustryCardCmd>() {
        @Override
        public IndustryCardCmd createFromParcel(Parcel in) {
            IndustryCardCmd cmd = new IndustryCardCmd();
            cmd.readFromParcel(in);
            return cmd;
        }

        @Override
        public IndustryCardCmd[] newArray(int size) {
            return new IndustryCardCmd[size];
        }
    };

    /**
     * Public because the Proxy calls it on the caller's existing object, so the reply lands in the
     * instance the caller passed.
     */
    public void readFromParcel(Parcel in) {
        cla = in.readByte();
        ins = in.readByte();
        p1 = in.readInt();
        p2 = in.readInt();
        p3 = in.readByte();
        le = in.readInt();
        sw1 = in.readByte();
        sw2 = in.readByte();
        sw3 = in.readByte();
        requestData = in.createByteArray();
        responseData = in.createByteArray();
    }

    /**
     * The flags argument is ignored; every field is written the same way whether this is the
     * request or the reply.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByte(cla);
        out.writeByte(ins);
        out.writeInt(p1);
        out.writeInt(p2);
        out.writeByte(p3);
        out.writeInt(le);
        out.writeByte(sw1);
        out.writeByte(sw2);
        out.writeByte(sw3);
        out.writeByteArray(requestData);
        out.writeByteArray(responseData);
    }

    @Override
    public int describeContents() {
        // No file descriptors are inside, so this returns zero.
        return 0;
    }

    public byte getCla() { return cla; }
    public void setCla(byte cla) { this.cla = cla; }
    public byte getIns() { return ins; }
    public void setIns(byte ins) { this.ins = ins; }
    public int getP1() { return p1; }
    public void setP1(int p1) { this.p1 = p1; }
    public int getP2() { return p2; }
    public void setP2(int p2) { this.p2 = p2; }
    public byte getP3() { return p3; }
    public void setP3(byte p3) { this.p3 = p3; }
    public int getLe() { return le; }
    public void setLe(int le) { this.le = le; }
    public byte getSw1() { return sw1; }
    public void setSw1(byte sw1) { this.sw1 = sw1; }
    public byte getSw2() { return sw2; }
    public void setSw2(byte sw2) { this.sw2 = sw2; }
    public byte getSw3() { return sw3; }
    public void setSw3(byte sw3) { this.sw3 = sw3; }
    public byte[] getRequestData() { return requestData; }
    public void setRequestData(byte[] requestData) { this.requestData = requestData; }
    public byte[] getResponseData() { return responseData; }
    public void setResponseData(byte[] responseData) { this.responseData = responseData; }
}
