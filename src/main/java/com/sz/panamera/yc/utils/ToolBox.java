/*
 * Validates user input (phone number, email, verification code) with anchored regular expressions.
 * Null input returns false instead of throwing.
 */
package com.sz.panamera.yc.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class ToolBox {

    /** 大陆手机号: 11 digits starting 13..19 */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }

    public static boolean isEmail(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    /** 短信/邮箱验证码: 4 to 6 digits */
    public static boolean isSMS_Code(String code) {
        return code != null && Pattern.matches("^\\d{4,6}$", code);
    }
}
