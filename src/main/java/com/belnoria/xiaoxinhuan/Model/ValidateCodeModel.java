/*
 * Request that carries a validation code with a device id and token.
 */
package com.belnoria.xiaoxinhuan.Model;

public class ValidateCodeModel {
    public String ValidateCode = "";
    public int DeviceId = -1;
    public String Token = "";
}
