/*
 * Receives link state changes and each reassembled incoming message from Ble.
 */
package com.vellenia.lpa.ble;

public interface BleCallback {
    public void OnConnectionChanged(int status, int newState);
    public void OnReceived(byte[] data);
}
