/*
 * Holds the shared constants for building card commands: class, instruction and P1/P2 values, most
 * given both as a byte and as an int, an application identifier decoded from hex, length limits,
 * the success status word, and several fixed command payloads kept as hex text.
 */
package com.vellenia.lpa.uicc;

import com.vellenia.lpa.utils.ByteUtils;

public class ApduHelper {
    /**
     * Private so the class is only used through its static fields.
     */
    private ApduHelper(){

    }
    public final static byte INS = (byte)0xE2;
    public final static int INT_INS = 0xE2;

    public final static byte CLA_PROPRIETARY = (byte) 0x81;
    public final static int INT_CLA = 0x80;


    public final static byte P1_START = (byte) 0x11;
    public final static int INT_P1_Start = 0x11;

    public final static byte P1_NO_LAST = (byte)0x10;
    public final static int INT_P1_NEW_S = 0x10;
    public final static int INT_P1_NEW = 0x90;

    public final static byte P1_LAST = (byte) 0x91;
    public final static int INT_P1 = 0x91;
    public final static byte SW_OK_P1 = (byte) 0x90;

    public final static byte P1_START_Bpp = (byte) 0x00;
    public final static int INT_P1_Fll_S = 0x00;

    public final static byte P1_LAST_Bpp = (byte) 0x80;
    public final static int INT_P1_Fll_L = 0x80;


    public final static byte P2 = (byte)0x00;
    public final static int INT_P2 = 0x00;

    public final static byte[] ISD_R_AID = ByteUtils.hexStringToBytes("A0000005591010FFFFFFFF8900000100");

    public final static int LE = 0x00;
    /**
     * 255 is the most a single Lc length byte can carry.
     */
    public final static int MAX_APDU_DATA = 0xFF;

    public final static short SW_OK = (short) 0x9000;

    public final static String EID = "BF3E035C015A";
    public final static String EUICCINFO1 = "BF2000";
    public final static String CHALLENGE = "BF2E00";
    public final static String GETRAT = "BF4300";
    public final static String enableProfile = "BF3111A00C5A0A98680087811569116841810100";

}
