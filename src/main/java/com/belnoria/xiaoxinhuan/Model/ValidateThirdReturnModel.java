/*
 * Wraps one eagerly created ValidateThirdModel, so constructing this also runs that constructor's
 * language lookup.
 */
package com.belnoria.xiaoxinhuan.Model;

public class ValidateThirdReturnModel {
    public ValidateThirdModel ThirdParty = new ValidateThirdModel();
}
