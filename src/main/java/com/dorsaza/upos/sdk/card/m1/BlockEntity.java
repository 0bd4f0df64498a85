/*
 * Pairs a block number, fixed at construction, with a 512-byte buffer that getData returns by
 * reference, so callers fill or read it in place.
 */
package com.dorsaza.upos.sdk.card.m1;

import com.dorsaza.upos.sdk.ResultInfo;

public class BlockEntity
        implements ResultInfo {
    private int blockNumber;

    public BlockEntity(int blockNumber) {
        this.blockNumber = blockNumber;
    }

    public int getBlockNumber() {
        return this.blockNumber;
    }

    private byte[] data = new byte[512];

    public byte[] getData() {
        return this.data;
    }
}
