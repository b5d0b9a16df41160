/*
 * Builds and reads a short-form command APDU held in a ByteBuffer sized exactly to the command:
 * four header bytes, then an optional one-byte Lc with data, then an optional one-byte Le. The
 * constructors fill the buffer once, and the getters read it by absolute index, so the position
 * left after the puts never matters. getCase infers the layout from the total length and byte 4,
 * and getLc, getData and getLe rely on it to reject fields the command does not have.
 */
package com.vellenia.lpa.uicc;

import java.nio.ByteBuffer;
import java.util.Arrays;


public class CommandAPDU implements ICommandAPDU {

    protected ByteBuffer mAPDUBuffer;
    protected static final String INVALID_APDU_BUFFER = "Invalid CommandAPDU buffer: at least 4 bytes required";

    /**
     * Copies the raw bytes as given; only the four-byte minimum is checked, so a malformed body
     * shows up later as a getCase exception.
     */
    public CommandAPDU(byte[] apduBuffer)
            throws InvalidApduFormatException {
        if (apduBuffer.length < 4) {
            throw new InvalidApduFormatException(INVALID_APDU_BUFFER);
        }
        mAPDUBuffer = ByteBuffer.allocate(apduBuffer.length);
        mAPDUBuffer.put(apduBuffer);
    }

    /**
     * Writes the header, one Lc byte, then the data. The length is cast to byte, so only its low
     * eight bits are kept: 300 data bytes give Lc 0x2C, and getCase later throws.
     */
    public CommandAPDU(byte[] apduHeader, byte[] apduData) throws InvalidApduFormatException {
        if (apduHeader.length < 4) {
            throw new InvalidApduFormatException(INVALID_APDU_BUFFER);
        }
        mAPDUBuffer = ByteBuffer.allocate(apduHeader.length + 1 + apduData.length);
        mAPDUBuffer.put(apduHeader).put((byte) apduData.length).put(apduData);
    }

    /**
     * Same layout, taking length bytes of apduData from offset.
     */
    public CommandAPDU(byte[] apduHeader, byte[] apduData, int offset, int length)
            throws InvalidApduFormatException {
        if (apduHeader.length < 4) {
            throw new InvalidApduFormatException(INVALID_APDU_BUFFER);
        }
        mAPDUBuffer = ByteBuffer.allocate(apduHeader.length + 1 + length);
        mAPDUBuffer.put(apduHeader).put((byte) length).put(apduData, offset, length);
    }

    public CommandAPDU(byte cla, byte ins, byte p1, byte p2) {
        mAPDUBuffer = ByteBuffer.allocate(4);
        mAPDUBuffer.put(cla)
                .put(ins)
                .put(p1)
                .put(p2);
    }

    public CommandAPDU(byte cla, byte ins, byte p1, byte p2, byte le) {
        mAPDUBuffer = ByteBuffer.allocate(5);
        mAPDUBuffer.put(cla)
                .put(ins)
                .put(p1)
                .put(p2)
                .put(le);
    }

    /**
     * Any exception here, such as from null data, is printed and not rethrown, which leaves
     * mAPDUBuffer null.
     */
    public CommandAPDU(byte cla, byte ins, byte p1, byte p2, byte[] data) {
        try {
            mAPDUBuffer = ByteBuffer.allocate(5 + data.length);
            mAPDUBuffer.put(cla)
                    .put(ins)
                    .put(p1)
                    .put(p2)
                    .put((byte) data.length)
                    .put(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public CommandAPDU(byte cla, byte ins, byte p1, byte p2, byte[] data, byte le) {
        mAPDUBuffer = ByteBuffer.allocate(6 + data.length);
        mAPDUBuffer.put(cla)
                .put(ins)
                .put(p1)
                .put(p2)
                .put((byte) data.length)
                .put(data)
                .put(le);
    }

    @Override
    public byte getCLA() {
        return mAPDUBuffer.get(0);
    }

    @Override
    public byte getINS() {
        return mAPDUBuffer.get(1);
    }

    @Override
    public byte getP1() {
        return mAPDUBuffer.get(2);
    }

    @Override
    public byte getP2() {
        return mAPDUBuffer.get(3);
    }

    @Override
    public byte getLc() throws InvalidApduFormatException {
        APDUCase caseType = getCase();
        if ((caseType != APDUCase.CASE3) && (caseType != APDUCase.CASE4)) {
            throw new InvalidApduFormatException("CommandAPDU has no Lc byte");
        } else {
            return mAPDUBuffer.get(4);
        }
    }

    @Override
    public byte[] getData() throws InvalidApduFormatException {
        // A zero Lc, as in a six-byte case 4 command, throws here instead of returning an empty
        // array.
        int len = getLc() & 0xFF;
        if (len == 0 || (!mAPDUBuffer.hasArray())) {
            throw new InvalidApduFormatException("CommandAPDU has no data");
        }
        byte[] apduData = mAPDUBuffer.array();
        if (apduData.length < 5 + len) {
            throw new InvalidApduFormatException("Malformed CommandAPDU Lc byte");
        }

        return Arrays.copyOfRange(apduData, 5, 5 + len);
    }

    @Override
    public byte getLe() throws InvalidApduFormatException {
        APDUCase caseType = getCase();
        if ((caseType != APDUCase.CASE2) && (caseType != APDUCase.CASE4)) {
            throw new InvalidApduFormatException("CommandAPDU has no Le byte");
        } else {
            // Le is the last byte of the backing array, whose length equals the command length
            // because the buffer was allocated to fit exactly.
            int lastByteIndex = mAPDUBuffer.array().length - 1;

            return mAPDUBuffer.get(lastByteIndex);
        }

    }

    @Override
    public APDUCase getCase() throws InvalidApduFormatException {
        APDUCase apduCase = APDUCase.CASE1;
        // The case is chosen by length: 4 bytes is case 1, 5 is case 2, and longer buffers are
        // compared against byte 4 read as Lc. For Lc 0x04, 9 bytes is case 3 and 10 bytes is case
        // 4; any other length throws.
        int bytesBuffer = mAPDUBuffer.array().length;
        if (bytesBuffer == 4) {
            apduCase = APDUCase.CASE1;
        } else if (bytesBuffer == 5) {
            apduCase = APDUCase.CASE2;
        } else if (bytesBuffer == 5 + (mAPDUBuffer.get(4) & 0xFF)) {
            apduCase = APDUCase.CASE3;
        } else if (bytesBuffer == 6 + (mAPDUBuffer.get(4) & 0xFF)) {
            apduCase = APDUCase.CASE4;
        } else {
            throw new InvalidApduFormatException("Bad CommandAPDU case");
        }
        return apduCase;
    }

    @Override
    public byte[] getBytes() throws InvalidApduFormatException {
        byte[] cApduBuffer = null;
        // Returns the backing array itself, so changes made by the caller alter this command.
        if (mAPDUBuffer.hasArray()) {
            cApduBuffer = mAPDUBuffer.array();
        } else {
            throw new InvalidApduFormatException("CommandAPDU has no content");
        }
        return cApduBuffer;
    }

}
