/*
 * Shows one text page held on the server. getBundleExtras reads the "title" and "page_id" extras.
 * initViewsAndEvents then sets the header title from those extras and fetches Config/getPage for
 * that page_id. On status 1 the response's title and content go into the two text views; otherwise
 * the server's info is shown as a toast.
 */
package com.sollerio.greencar.activity.mine.set;

import android.os.Bundle;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.bean.CommonContentBean;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public class CommonContentActivity extends BaseActivitySimpleHeader {
    private String title;
    private String page_id;
    private String content;
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.content_tv)
    TextView content_tv;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_common_content;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    /**
     * Runs before initViewsAndEvents, which uses both values; a missing key leaves the field null.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        title = extras.getString("title");
        page_id = extras.getString("page_id");

    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitle(title);
        HttpX.get("Config/getPage")
                .params("page_id", page_id, false)
                .execute(
                        new SimpleCommonCallback<String>(this) {
                            @Override
                            public void onSuccess(String json, Call call, Response response) {
                                // The whole response is parsed with Gson into CommonContentBean;
                                // the text is read from data.param.
                                CommonContentBean basebean = new Gson().fromJson(json.toString(), CommonContentBean.class);
                                if (basebean.getStatus() == 1) {
                                    // The title shown in the page body comes from the server and
                                    // can differ from the header title passed in the extras.
                                    title_tv.setText(basebean.getData().getParam().getTitle());
                                    content_tv.setText(basebean.getData().getParam().getContent());
                                } else {
                                    showToast(basebean.getInfo());
                                }

                            }
                        }
                );
    }


}
