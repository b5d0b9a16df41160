/*
 * Holds a single address string, which starts empty rather than null.
 */
package com.belnoria.xiaoxinhuan.Model;

public class GoogleAddressModel {
    public String address = "";
}
