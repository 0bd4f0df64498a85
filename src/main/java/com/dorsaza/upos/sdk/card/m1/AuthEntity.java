package com.dorsaza.upos.sdk.card.m1;

import com.dorsaza.upos.sdk.ResultInfo;

/**
 * What an M1 sector authentication needs: key type, block, key bytes and the card's UID.
 */
public class AuthEntity implements ResultInfo {
    private KeyTypeEnum keyType;
    private int blockNumber;
    private byte[] key;
    private String uid;

    public AuthEntity(KeyTypeEnum keyType, int blockNumber, byte[] key, String uid) {
        this.keyType = keyType;
        this.blockNumber = blockNumber;
        this.key = key;
        this.uid = uid;
    }

    public KeyTypeEnum getKeyType() {
        return keyType;
    }

    public int getBlockNumber() {
        return blockNumber;
    }

    public byte[] getKey() {
        return key;
    }

    public String getUid() {
        return uid;
    }
}
