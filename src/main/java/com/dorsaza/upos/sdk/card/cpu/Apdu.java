/*
 * Holds one card command and its reply as mutable fields: header bytes, two int parameters, a
 * third parameter byte, three status bytes, an expected length, and two 256-byte buffers for
 * request and response data. The buffer setters copy into the arrays made at construction rather
 * than replacing them. Because of this, the buffer getters always return the same two array
 * instances.
 */
package com.dorsaza.upos.sdk.card.cpu;

import com.dorsaza.upos.sdk.ResultInfo;

public class Apdu
        implements ResultInfo {
    private byte cla;

    // Copies as many bytes as fit into the target buffer; ignores a null source.
    private void copyBytes(byte[] src, byte[] target) {
        if (src == null) {
            return;
        }
        int srcLen = src.length;
        int targetLen = target.length;
        // Takes the smaller length, so copying starts at index 0 and never overruns. A 300-byte
        // source fills all 256 slots and drops the last 44 bytes. A 10-byte source overwrites
        // slots 0 to 9 and leaves the rest as they were.
        int len = srcLen > targetLen ? targetLen : srcLen;
        System.arraycopy(src, 0, target, 0, len);
    }

    public byte getCla() {
        return this.cla;
    }

    public void setCla(byte value) {
        this.cla = value;
    }

    private byte ins;

    public byte getIns() {
        return this.ins;
    }

    public void setIns(byte value) {
        this.ins = value;
    }

    private int p1;

    public int getP1() {
        return this.p1;
    }

    public void setP1(int value) {
        this.p1 = value;
    }

    private int p2;

    public int getP2() {
        return this.p2;
    }

    public void setP2(int value) {
        this.p2 = value;
    }

    private byte p3;

    public byte getP3() {
        return this.p3;
    }

    public void setP3(byte value) {
        this.p3 = value;
    }

    private byte sw1;

    public byte getSw1() {
        return this.sw1;
    }

    public void setSw1(byte value) {
        this.sw1 = value;
    }

    private byte sw2;

    public byte getSw2() {
        return this.sw2;
    }

    public void setSw2(byte value) {
        this.sw2 = value;
    }

    private byte sw3;

    public byte getSw3() {
        return this.sw3;
    }

    public void setSw3(byte value) {
        this.sw3 = value;
    }

    private int le;

    public int getLe() {
        return this.le;
    }

    public void setLe(int value) {
        this.le = value;
    }

    /**
     * Returned by reference from getRequestData, so callers that write into it change this
     * object's data directly.
     */
    private byte[] requestData = new byte[256];

    public byte[] getRequestData() {
        return this.requestData;
    }

    public void setRequestData(byte[] data) {
        copyBytes(data, this.requestData);
    }

    private byte[] responseData = new byte[256];

    public byte[] getResponseData() {
        return this.responseData;
    }

    public void setResponseData(byte[] data) {
        copyBytes(data, this.responseData);
    }
}
