/*
 * Keeps the logged-in driver's profile and session strings in one Serializable object that is
 * cached in the static WireManApp.userBean and persisted through SharedPreferencesUtils.
 * getInstance() fills the cache from storage when it is empty and otherwise hands back a shared
 * blank user; save() writes or removes the stored copy depending on the login flag; reset() blanks
 * every field so that a following save() logs out. isLogin() needs both the flag and a non-empty
 * sign, so a user with the flag set but no sign still counts as logged out.
 */
package com.sollerio.greencar.bean;

import android.text.TextUtils;

import com.sollerio.greencar.WireManApp;
import com.sollerio.greencar.config.Constants;
import com.sollerio.greencar.utils.SharedPreferencesUtils;

import java.io.Serializable;

/**
 * The logged-in user and the session (mid, time, sign) that signs requests. The current user is
 * WireManApp.userBean, stored under Constants.KEY_USER_BEAN; getInstance() reads that one store.
 */
public class LoginUserBean implements Serializable {

    /**
     * Fixed so that a stored user stays readable after compatible class changes; changing it makes
     * previously stored users unreadable by Java deserialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Created on first need and then reused, so every caller that asks while logged out gets this
     * one object, and changes made to it last for the whole process.
     */
    private static LoginUserBean empty;

    private String mid;
    private String time;
    private String sign;
    private String loginName;
    private String name;
    private String nickname;
    private String tel;
    private String headPic;
    private String sex;
    private String province;
    private String city;
    private String city_id;
    private String district;
    private String is_password;
    private String is_trajectory;
    private String locked_times;
    private String is_bond;
    private String is_auth;
    private String is_cert;
    private String is_new;
    private String level;
    private String level_apply;
    private String online_score;
    private String offline_score;
    private String technical_phone;
    private String withdraw_password;
    private double lat;
    private double lng;
    private boolean login;

    /**
     * The logged-in user, read back from storage after a restart; with nobody logged in, a blank
     * user that is never stored.
     */
    public static synchronized LoginUserBean getInstance() {
        // Storage is read only while the static cache is null, so after a restart the first call
        // restores the stored user. If the read yields null, the cache stays null and storage is
        // read again on the next call.
        if (WireManApp.userBean == null) {
            WireManApp.userBean = (LoginUserBean) SharedPreferencesUtils.readObject(WireManApp.getInstance(), Constants.KEY_USER_BEAN);
        }
        if (WireManApp.userBean != null) {
            return WireManApp.userBean;
        }
        // Reached only when neither the cache nor storage holds a user.
        if (empty == null) {
            empty = new LoginUserBean();
        }
        return empty;
    }

    /**
     * Keeps a logged-in user as the current one; a user that is not logged in (after reset())
     * leaves no user stored.
     */
    public synchronized void save() {
        // Decided by the raw login flag, not by isLogin(), so a user flagged as logged in is
        // stored even with an empty sign, while isLogin() still reports it as logged out.
        if (login) {
            WireManApp.userBean = this;
            SharedPreferencesUtils.saveObject(WireManApp.getInstance(), Constants.KEY_USER_BEAN, this);
        } else {
            // Clearing the cache as well as the stored copy makes the next getInstance() read
            // storage again and, finding no user there, fall back to the blank user.
            WireManApp.userBean = null;
            SharedPreferencesUtils.removeObject(WireManApp.getInstance(), Constants.KEY_USER_BEAN);
        }
    }

    /**
     * Clears every field, logging the user out once saved.
     */
    public void reset() {

        // If this object is the cached one, the cleared fields show at once through getInstance(),
        // but the stored copy keeps the old values until save() removes it.
        mid = null;
        time = null;
        sign = null;
        loginName = null;
        name = null;
        nickname = null;
        tel = null;
        headPic = null;
        sex = null;
        province = null;
        city = null;
        city_id = null;
        district = null;
        is_password = null;
        is_trajectory = null;
        locked_times = null;
        is_bond = null;
        is_auth = null;
        is_cert = null;
        is_new = null;
        level = null;
        level_apply = null;
        online_score = null;
        offline_score = null;
        technical_phone = null;
        withdraw_password = null;
        // Coordinates drop to 0, which getLat() and getLng() then return like any position; there
        // is no separate marker for "no location".
        lat = 0;
        lng = 0;
        login = false;
    }

    public boolean isLogin() {
        // TextUtils.isEmpty counts both null and "" as empty, so a reset user, or one whose sign
        // never arrived, reads as logged out even when the flag is true.
        return login && !TextUtils.isEmpty(sign);
    }

    /**
     * Setting the flag stores nothing by itself; save() must follow for the change to reach
     * WireManApp.userBean and storage.
     */
    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getIs_password() {
        return is_password;
    }

    public void setIs_password(String is_password) {
        this.is_password = is_password;
    }

    public String getIs_trajectory() {
        return is_trajectory;
    }

    public void setIs_trajectory(String is_trajectory) {
        this.is_trajectory = is_trajectory;
    }

    public String getLocked_times() {
        return locked_times;
    }

    public void setLocked_times(String locked_times) {
        this.locked_times = locked_times;
    }

    public String getIs_bond() {
        return is_bond;
    }

    public void setIs_bond(String is_bond) {
        this.is_bond = is_bond;
    }

    public String getIs_auth() {
        return is_auth;
    }

    public void setIs_auth(String is_auth) {
        this.is_auth = is_auth;
    }

    public String getIs_cert() {
        return is_cert;
    }

    public void setIs_cert(String is_cert) {
        this.is_cert = is_cert;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevel_apply() {
        return level_apply;
    }

    public void setLevel_apply(String level_apply) {
        this.level_apply = level_apply;
    }

    public String getOnline_score() {
        return online_score;
    }

    public void setOnline_score(String online_score) {
        this.online_score = online_score;
    }

    public String getOffline_score() {
        return offline_score;
    }

    public void setOffline_score(String offline_score) {
        this.offline_score = offline_score;
    }

    public String getTechnical_phone() {
        return technical_phone;
    }

    public void setTechnical_phone(String technical_phone) {
        this.technical_phone = technical_phone;
    }

    public String getWithdraw_password() {
        return withdraw_password;
    }

    public void setWithdraw_password(String withdraw_password) {
        this.withdraw_password = withdraw_password;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

}
