/*
 * Splits a raw card response into its trailing two status bytes and any data before them, keeping
 * the raw array for toString.
 */
package com.vellenia.lpa.uicc;

import com.vellenia.lpa.utils.ByteUtils;
import com.vellenia.lpa.utils.L;

import java.util.Arrays;

public class ResponseAPDU implements IResponseAPDU {
    protected byte[] mDataBytes;
    protected byte[] mStatusBytes;
    protected byte[] response;

    /**
     * Fewer than two bytes throws. Exactly two bytes leaves mDataBytes null, so hasData is false.
     * For six bytes, indexes 0 to 3 become data and indexes 4 to 5 the status word.
     */
    public ResponseAPDU(byte[] apduBuffer) throws InvalidApduFormatException {
        response = apduBuffer;
        if (apduBuffer.length < 2) {
            throw new InvalidApduFormatException("Invalid CommandAPDU response length: minimum length is two bytes");
        } else if (apduBuffer.length == 2) {
            // The input array itself is stored here, not a copy.
            mStatusBytes = apduBuffer;
        } else {
            mDataBytes = Arrays.copyOfRange(apduBuffer, 0, apduBuffer.length - 2);
            mStatusBytes = Arrays.copyOfRange(apduBuffer, apduBuffer.length - 2, apduBuffer.length);
        }
    }

    @Override
    public String toString() {

        // Printing this object also writes the hex to the debug log.
        L.d("\nresponse:" + ByteUtils.bytesToHexString(response));
        return ByteUtils.bytesToHexString(response);
    }

    @Override
    public int getStatusWord() {
        return ByteUtils.shortBytesToInteger(mStatusBytes);
    }

    @Override
    public byte[] getStatusWordBytes() {
        return mStatusBytes;
    }

    @Override
    public byte[] getDataBytes() {
        return mDataBytes;
    }

    @Override
    public boolean hasData() {
        return (mDataBytes != null && mDataBytes.length > 0);
    }

    @Override
    public byte[] getFullResponseBytes() {
        return ByteUtils.concatTwoByteArrays(mDataBytes, mStatusBytes);
    }

}
