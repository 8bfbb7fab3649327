/*
 * Shows the user's verified real name and ID number with part of each replaced by '*'. When the
 * launch extras carry a non-empty "name", it uses the extras directly. Otherwise it posts
 * Auth/getRealInfo and reads data.param.name and data.param.id_number from the reply. Both paths
 * pass the values through getNameStar and getIdCardStar, so the display is masked either way.
 */
package com.sollerio.greencar.activity.mine.set.realnameauth;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.bean.ElectricianBean;
import com.sollerio.greencar.bean.HttpBaseBean;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

/**
 * 认证过后查看实名认证信息
 */
public class RealNameAuthSuccessActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.name_txt)
    private TextView name_txt;
    @ViewInject(R.id.id_card_txt)
    private TextView id_card_txt;
    private String name;
    private String id_card;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_real_name_auth_success;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing "name" key leaves name null, which sends initViewsAndEvents down the network
        // path.
        name = extras.getString("name");
        id_card = extras.getString("number");
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        // Only the name decides the path. A present name with a missing "number" still uses the
        // extras, and getIdCardStar returns the null ID unchanged.
        if (!TextUtils.isEmpty(name)) {
            name_txt.setText(getNameStar(name));
            id_card_txt.setText(getIdCardStar(id_card));
        }else{
            getAuthInfo();
        }
        setTitleByResid(R.string.real_name_auth);
    }

    //获取认证信息
    private void getAuthInfo() {
        HttpX.post("Auth/getRealInfo")
                .execute(new SimpleCommonCallback<String>(this) {
                    @Override
                    public void onSuccess(String t, Call call, Response response) {
                        HttpBaseBean<ElectricianBean> httpBaseBean = new Gson().fromJson(t.toString(), new TypeToken<HttpBaseBean<ElectricianBean>>() {
                        }.getType());
                        // On status 1 the nested data.param object is read directly. Any other
                        // status leaves both text views as the layout set them and shows info.
                        if (httpBaseBean.status == 1) {
                            name_txt.setText(getNameStar(httpBaseBean.data.param.name));
                            id_card_txt.setText(getIdCardStar(httpBaseBean.data.param.id_number));
                        } else {
                            showToast(httpBaseBean.info);
                        }
                    }
                });
    }

    /**
     * 把身份证信息（除了第一位和最后一位）改成*
     */
    private String getIdCardStar(String id_card) {
        // Strings of two characters or fewer are returned as they are. For example, "12" stays
        // "12" and "123456" becomes "1****6".
        if (!TextUtils.isEmpty(id_card) && id_card.length() > 2) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < id_card.length(); i++) {
                char c = id_card.charAt(i);
                // The range 1 to length-2 inclusive covers every character except the first and
                // last, so the output keeps the input length.
                if (i >= 1 && i <= id_card.length() - 2) {
                    sb.append('*');
                } else {
                    sb.append(c);
                }
            }
            id_card = sb.toString();
        }
        return id_card;
    }


    /**
     * 把姓名的第一个字改成*
     */
    private String getNameStar(String name) {
        // A one-character name is returned unmasked. For example, "ABC" becomes "*BC", with only
        // index 0 replaced.
        if (!TextUtils.isEmpty(name) && name.length() > 1) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < name.length(); i++) {
                char c = name.charAt(i);
                if (i == 0) {
                    sb.append('*');
                } else {
                    sb.append(c);
                }
            }
            name = sb.toString();
        }
        return name;
    }

}
