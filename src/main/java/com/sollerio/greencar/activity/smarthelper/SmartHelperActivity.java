/*
 * Shows support articles for a set of equipment models, filtered by an optional search keyword,
 * and opens each article in a web view. The comma-joined "modelIds" extra is kept in models.
 * getDatas posts it with the current key to "Support/index" and refills the shared datas list
 * behind the adapter. Tapping the search bar starts SmartHelperSearchActivity for a result; the
 * returned key is stored and getDatas runs again, so each later load keeps that keyword.
 */
package com.sollerio.greencar.activity.smarthelper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.CustomWebViewActivity;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.adapter.SmartHelperAdapter;
import com.sollerio.greencar.bean.SmartHelperBean;
import com.sollerio.greencar.config.Config;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SmartHelperActivity extends BaseActivitySimpleHeader {
    @ViewInject(R.id.search_rcv)
    RecyclerView search_rcv;
    @ViewInject(R.id.key_tv)
    TextView key_tv;
    private SmartHelperAdapter mSmartHelperAdapter;
    /**
     * models stays fixed for the life of the screen; key starts unset and is replaced by each
     * keyword returned from the search screen.
     */
    private String models, key;
    private List<SmartHelperBean.DataBean.ParamBean.ListBean> datas = new ArrayList<>();
    /**
     * Request code shared by goForResult in onClick and the check in onActivityResult.
     */
    private static final int GO_TO_KEY_WORD = 0;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_smart_helper;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        models = extras.getString("modelIds");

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
        setTitle("技术支持");
        // The adapter holds datas itself, so getDatas must change that list in place instead of
        // assigning a new one.
        mSmartHelperAdapter = new SmartHelperAdapter(R.layout.item_smart_helper, datas);
        search_rcv.setLayoutManager(new LinearLayoutManager(this));
        search_rcv.setAdapter(mSmartHelperAdapter);
        mSmartHelperAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle b = new Bundle();
                b.putString("title", datas.get(position).getTitle());
                // The article is opened in the web view at Config.SMART_HELP followed by the item id.
                b.putString("url", Config.SMART_HELP + "/" + datas.get(position).getId());
                go(CustomWebViewActivity.class, b);
            }
        });
        getDatas();

    }


    private void getDatas() {
        // Both params go out on every load, so a new search narrows the same model set rather than
        // replacing it.
        PostRequest request = HttpX.post("Support/index")
                .params("model_id", models)
                .params("keyword", key);
        request.execute(new SimpleCommonCallback<SmartHelperBean>(this) {
            @Override
            public void onSuccess(SmartHelperBean smartHelperBean, Call call, Response response) {
                // On success the list is cleared first and filled only when the server's list is
                // non-empty, so a null or empty result empties the screen. key_tv then shows the
                // keyword sent back by the server.
                if (smartHelperBean.getStatus() == 1 && smartHelperBean.getData().getParam() != null) {
                    datas.clear();
                    if (smartHelperBean.getData().getParam().getList() != null
                            && smartHelperBean.getData().getParam().getList().size() > 0) {
                        datas.addAll(smartHelperBean.getData().getParam().getList());
                    }
                    mSmartHelperAdapter.notifyDataSetChanged();
                    key_tv.setText(smartHelperBean.getData().getParam().getKeyword());
                } else {
                    showToast(smartHelperBean.getInfo());
                }
            }
        }.setShowProgress(true));

    }

    @Event({R.id.search_ll})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_ll:
                goForResult(SmartHelperSearchActivity.class, GO_TO_KEY_WORD);
                break;
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the search screen replaces key and reloads; a cancelled search keeps
        // the current results.
        if (requestCode == GO_TO_KEY_WORD && resultCode == RESULT_OK) {
            key = data.getStringExtra("key");
            getDatas();
        }
    }
}
