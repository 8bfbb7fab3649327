/*
 * Shared request code and storage key strings. The fields are static but not final, so any code
 * can change them at runtime.
 */
package com.sollerio.greencar.config;

public class Constants {
    public static int LOGIN_REQUEST_CODE = 111;

    //是否展示过教程
    public static String IS_TUTORIAL = "isTutorial";

    public static String STEP_INTO_MAIN_PAGE_ONLY = "stepIntoMainPageOnly";

    //保存的key
    public static String KEY_USER_BEAN = "user_bean";
    public static String KEY_USER_TELEPHONE = "user_telephone";
}
