/*
 * Contract for a card response split into data bytes and a status word.
 */
package com.vellenia.lpa.uicc;

public interface IResponseAPDU {
    int getStatusWord();

    byte[] getStatusWordBytes();

    byte[] getDataBytes();

    boolean hasData();

    byte[] getFullResponseBytes();

}
