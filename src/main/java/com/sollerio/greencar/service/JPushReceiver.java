/*
 * Handles JPush custom messages only. It checks the action, reads the extras JSON, and when type
 * is assignOrder parses the message body into AsignOrderBean and posts it on the default EventBus.
 * Other actions, other types and unparsable payloads end without a post.
 */
package com.sollerio.greencar.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sollerio.greencar.bean.AsignOrderBean;
import com.sollerio.greencar.event.AsignOrderBeanEvent;
import com.sollerio.greencar.utils.GsonUtils;
import com.drabenia.customlibrary.utils.LogUtils;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 极光推送自定义消息：附加字段 type 为 assignOrder 的消息内容是派给我的工单，转成
 * AsignOrderBeanEvent，由 MainActivity 弹出派单框
 */
public class JPushReceiver extends BroadcastReceiver {

    public static final String TYPE_ASSIGN_ORDER = "assignOrder";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) || bundle == null) {
            return;
        }
        try {
            // A missing extras string falls back to an empty object, so optString gives empty and
            // nothing is posted.
            JSONObject extras = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA, "{}"));
            if (TYPE_ASSIGN_ORDER.equals(extras.optString("type"))) {
                AsignOrderBean bean = GsonUtils.fromJson(bundle.getString(JPushInterface.EXTRA_MESSAGE), AsignOrderBean.class);
                // Messages without an id are dropped, so subscribers can rely on getId being set.
                if (bean != null && bean.getId() != null) {
                    EventBus.getDefault().post(new AsignOrderBeanEvent(bean));
                }
            }
        } catch (Exception e) {
            // Any JSON or parsing failure is logged and swallowed, so a malformed push ends here
            // without a post.
            LogUtils.e("JPushReceiver", "自定义消息解析失败: " + e);
        }
    }
}
