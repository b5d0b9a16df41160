// Stand-in for com.blankj.utilcode.util.RegexUtils (AndroidUtilCode), written for this app.
package com.blankj.utilcode.util;

import java.util.regex.Pattern;

public final class RegexUtils {
    /** An 11-digit number starting with 1, the simple form of a mainland China mobile number. */
    public static boolean isMobileSimple(CharSequence input) {
        return input != null && Pattern.matches("1\\d{10}", input);
    }
}
