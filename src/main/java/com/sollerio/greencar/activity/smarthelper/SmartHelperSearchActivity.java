/*
 * Lets the user type a support search keyword or pick one from history, and returns it to the
 * caller as the "key" extra with RESULT_OK. History is stored through SPUtils as a single string
 * under "history", where each entry is followed by "~". initViewsAndEvents splits that string into
 * mHistoryList for the list view. A new keyword is appended to the stored string before returning,
 * and the delete button clears both the stored string and the list.
 */
package com.sollerio.greencar.activity.smarthelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.adapter.HistoryAdapter;
import com.sollerio.greencar.bean.SearchHistoryBean;
import com.drabenia.customlibrary.baseui.BaseActivity;
import com.drabenia.customlibrary.utils.SPUtils;
import com.drabenia.customlibrary.view.FixRowListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SmartHelperSearchActivity extends BaseActivity {
    @ViewInject(R.id.input_et)
    EditText input_et;
    @ViewInject(R.id.history_lv)
    FixRowListView history_lv;
    /**
     * Backs the history adapter in stored order, so the oldest entry comes first because new ones
     * are appended at the end.
     */
    private List<String> mHistoryList = new ArrayList<>();
    private HistoryAdapter mHistoryAdapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_smart_helper_search;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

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

        // Example: "brake~tyre~" splits into "brake" and "tyre", because String.split drops
        // trailing empty pieces; an empty piece inside, as in "a~~b", is skipped by the isEmpty
        // check.
        String historys = (String) SPUtils.get(getApplicationContext(), "history", "");
        if (!TextUtils.isEmpty(historys)) {
            String[] datas = historys.split("~");
            for (int i = 0; i < datas.length; i++) {
                if (!TextUtils.isEmpty(datas[i])) {
                    mHistoryList.add(datas[i]);
                }

            }
        }
        mHistoryAdapter = new HistoryAdapter(this, R.layout.item_search, mHistoryList);
        history_lv.setAdapter(mHistoryAdapter);

        history_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                // A picked entry is returned as it is and is not saved to history again.
                b.putString("key", mHistoryList.get(position));
                Intent intent = new Intent();
                intent.putExtras(b);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        input_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME done action is handled. It returns true even for empty input, so
                // the action is consumed but the screen stays open.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!TextUtils.isEmpty(input_et.getText().toString())) {
                        SearchHistoryBean mSearchHistoryBean = new SearchHistoryBean();
                        mSearchHistoryBean.setKey(input_et.getText().toString());
                        //存入搜索记录
                        String history = (String) SPUtils.get(getApplicationContext(), "history", "");
                        // Appends the new keyword plus "~" to the stored string with no duplicate
                        // check, so repeating a search adds another entry.
                        SPUtils.put(getApplicationContext(), "history", history + input_et.getText().toString() + "~");

                        Bundle b = new Bundle();
                        b.putString("key", input_et.getText().toString());
                        Intent intent = new Intent();
                        intent.putExtras(b);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    return true;
                }
                return false;
            }
        });
    }

    @Event({R.id.cancel_tv, R.id.delete_history_ll})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv:
                // Finishes without setResult, so the caller gets RESULT_CANCELED and keeps its
                // current results.
                finish();
                break;
            case R.id.delete_history_ll:
                //清空搜索记录
                SPUtils.put(getApplicationContext(), "history", "");

                // Clears the in-memory list too, so the view empties at once without reading
                // storage again.
                mHistoryList.clear();
                mHistoryAdapter.notifyDataSetChanged();
                break;
        }
    }
}
