/*
 * Holds one language option as a value code and a display name.
 */
package com.belnoria.xiaoxinhuan.Model;

public class LanguageanModel {

    /**
     * Value : zh-cn
     * LanguageName : 中文（中国）
     */

    public String Value;
    public String LanguageName;

    @Override
    public String toString() {
        // Unset fields print as the text null.
        return "LanguageanModel [Value=" + Value + ", LanguageName="
                + LanguageName + "]";
    }

}
