/*
 * Contract for a command APDU: the header bytes are always readable, while Lc, data and Le depend
 * on the command case and may throw.
 */
package com.vellenia.lpa.uicc;

public interface ICommandAPDU {
    enum APDUCase {
        CASE1, CASE2, CASE3, CASE4;
    }

    byte getCLA();

    byte getINS();

    byte getP1();

    byte getP2();

    byte getLc() throws InvalidApduFormatException;

    byte[] getData() throws InvalidApduFormatException;

    byte getLe() throws InvalidApduFormatException;

    APDUCase getCase() throws InvalidApduFormatException;


    byte[] getBytes() throws InvalidApduFormatException;
}
