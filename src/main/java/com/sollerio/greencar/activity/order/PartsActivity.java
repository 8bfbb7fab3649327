/*
 * Lets the user tick parts in a list passed in under the "part" extra. A tap on a row flips that
 * PartBean's isSelect flag in place and redraws the list. The header's Save action returns the
 * same whole list under "part" with RESULT_OK.
 */
package com.sollerio.greencar.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.adapter.PartAdapter;
import com.sollerio.greencar.bean.PartBean;

import java.io.Serializable;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class PartsActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.parts_list)
    ListView partListView;

    @ViewInject(R.id.base_right)
    TextView rightText;

    /**
     * The list is shared with the adapter and changed in place, so Save returns every part with
     * its flag, not just the ticked ones.
     */
    private List<PartBean> partList;

    private PartAdapter partAdapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_parts;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Unchecked cast of the serialized list; it is null when the extra is absent.
        partList = (List<PartBean>) extras.getSerializable("part");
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
        setTitle("部件列表");

        rightText.setVisibility(View.VISIBLE);
        rightText.setText("保存");
        rightText.setClickable(true);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("part", (Serializable) partList);
                // Closing any other way, such as with back, returns no list, so the caller keeps
                // its old one.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        partAdapter = new PartAdapter(this, R.layout.item_part, partList);
        partListView.setAdapter(partAdapter);
        partListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PartBean partBean = partList.get(i);
                // The flag is changed on the bean itself, which is why notifying the adapter is
                // enough to show it.
                partBean.isSelect = !partBean.isSelect;
                partAdapter.notifyDataSetChanged();
            }
        });
    }
}
