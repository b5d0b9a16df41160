package com.vellenia.lpa.tlv;

import com.vellenia.lpa.utils.ByteUtils;

/**
 * One BER-TLV: tag and value as uppercase hex, length in bytes. oriBytes carries a whole card
 * response beside it, or alone when a response is only passed on.
 */
public class Tlv {
    private String tag;
    private int length;
    private String value;
    private byte[] oriBytes;

    public Tlv() {
    }

    public Tlv(String tag, int length, String value) {
        this.tag = tag;
        this.length = length;
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    public int getLength() {
        return length;
    }

    public String getValue() {
        return value;
    }

    public byte[] getOriBytes() {
        return oriBytes;
    }

    public void setOriBytes(byte[] oriBytes) {
        this.oriBytes = oriBytes;
    }

    /**
     * The whole response as hex; read back through getOriBytes.
     */
    public void setOriValue(String oriValue) {
        this.oriBytes = ByteUtils.hexStringToBytes(oriValue);
    }

    @Override
    public String toString() {
        return tag + ByteUtils.getLc(length) + value;
    }
}
