/*
 * Form-field validators for phone, password, password confirmation and verification code. Each
 * returns true only for valid input; otherwise it shows a short toast with the reason. The
 * exception is checkTwoPassword, which returns false silently when either value is empty.
 */
package com.sollerio.greencar.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;

public class CheckUtil {
    public static boolean checkPhone(String phone){
        boolean result = false;
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("手机号不能为空");
        } else if (!phone.matches("\\d{11}")) {
            ToastUtils.showShort("手机号格式不正确");
        }else {
            result = true;
        }
        return result;
    }

    public static boolean checkPassword(String password){
        boolean result = false;
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort("密码不能为空");
        } else if ( password.length() < 6) {
            ToastUtils.showShort("密码至少六位");
        }else {
            result = true;
        }
        return result;
    }

    public static boolean checkTwoPassword(String password ,String newPassword){
        boolean result = false;
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(newPassword)) {
            // empty input fails silently
        } else if (password.equals(newPassword)) {
            result = true;
        }else {
            // The toast appears only when both values are non-empty and differ.
            ToastUtils.showShort("两次输入的密码不一致");
        }
        return result;
    }

    public static boolean checkCode(String code){
        boolean result = false;
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort("验证码不能为空");
        } else if (code.length() < 4) {
            ToastUtils.showShort("验证码至少四位");
        }else {
            result = true;
        }
        return result;
    }
}
