package com.sollerio.greencar.bean;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The result string of Alipay's PayTask.pay, "resultStatus={9000};memo={...};result={...}".
 * "9000" means paid, "8000" still being confirmed, anything else not paid.
 */
public class PayResult {

    private static final Pattern RESULT_STATUS = Pattern.compile("resultStatus=\\{([^}]*)\\}");

    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        Matcher matcher = RESULT_STATUS.matcher(rawResult);
        if (matcher.find()) {
            resultStatus = matcher.group(1);
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
