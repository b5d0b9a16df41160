/*
 * Checked exception for command or response bytes that do not fit the expected APDU layout.
 */
package com.vellenia.lpa.uicc;

public class InvalidApduFormatException extends Exception {
    private static final long serialVersionUID = 1L;
    public InvalidApduFormatException(String message) {
        super(message);
    }
}
