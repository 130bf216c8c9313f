/*
 * Checks user input for team names, game names, keywords, passwords, nicknames, email addresses
 * and phone numbers. Each method returns true only when the input is non-empty and passes its
 * check. Otherwise it shows one of two short toasts, "empty" or "wrong format", and returns false,
 * so callers need no message of their own. Email and phone checks are handed to Isemail and
 * Isephone.
 */
package com.galnonor.bici.util;

import android.text.TextUtils;

import com.galnonor.bici.R;

/**
 * 输入内容的格式校验，校验失败时弹出提示
 */
public class RegExpUtil {

    // 验证队名
    public static boolean matchTeamName(String teamName) {
        // TextUtils.isEmpty treats both null and "" as empty, so a null input gets the empty-field
        // toast instead of reaching matches().
        if (TextUtils.isEmpty(teamName)) {
            ToastTools.showToast(R.string.team_name_not_empty);
        } else if (teamName.matches("^[\u4e00-\u9fa5A-Za-z0-9_]+$")) {
            return true;
        } else {
            ToastTools.showToast(R.string.team_name_format_text);
        }
        return false;
    }

    // 验证比赛名
    public static boolean matchGameName(String gameName) {
        if (TextUtils.isEmpty(gameName)) {
            ToastTools.showToast(R.string.game_name_not_empty);
        } else if (gameName.matches("^[\u4e00-\u9fa5A-Za-z0-9_ ]+$")) {
            return true;
        } else {
            ToastTools.showToast(R.string.game_name_format_text);
        }
        return false;
    }

    // 验证比赛关键词
    public static boolean matchGameAntistop(String antistop) {
        if (TextUtils.isEmpty(antistop)) {
            ToastTools.showToast(R.string.antistop_not_empty);
        } else if (antistop.matches("^[\u4e00-\u9fa5A-Za-z0-9_]+$")) {
            return true;
        } else {
            ToastTools.showToast(R.string.antistop_format_text);
        }
        return false;
    }

    // 验证密码
    public static boolean matchPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            ToastTools.showToast(R.string.passeord_not_empty);
        } else if (password.matches("^[A-Za-z0-9]+$")) {
            return true;
        } else {
            ToastTools.showToast(R.string.password_format_text);
        }
        return false;
    }

    // 昵称验证
    public static boolean matchNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            ToastTools.showToast(R.string.regist_nickname_not_null);
        } else if (nickname.matches("^[a-zA-Z0-9_@\u4e00-\u9fa5]+$")) {
            return true;
        } else {
            ToastTools.showToast(R.string.regist_nickname_format_error);
        }
        return false;
    }

    // 邮箱验证
    public static boolean matchMail(String mail) {
        if (TextUtils.isEmpty(mail)) {
            ToastTools.showToast(R.string.regist_mail_not_null);
        } else if(Isemail.isEmail(mail)){
            return true;
        } else {
            ToastTools.showToast(R.string.regist_mail_format_error);
        }
        return false;
    }

    // 手机验证
    public static boolean matchPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastTools.showToast(R.string.regist_phonenumber_not_null);
        } else if(Isephone.isPhone(phoneNumber)){
            return true;
        } else {
            ToastTools.showToast(R.string.regist_phone_format_error);
        }
        return false;
    }
}
