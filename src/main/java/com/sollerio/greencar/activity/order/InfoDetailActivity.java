/*
 * Shows a question's title and answer that arrive as launch extras and lets the user edit the
 * answer unless it belongs to a submitted record. initViewsAndEvents fills and configures the
 * fields from those extras; save, bound to the header's right-hand text, sends the launching
 * intent back with the edited content and RESULT_OK.
 */
package com.sollerio.greencar.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class InfoDetailActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.info_title)
    TextView titleText;

    @ViewInject(R.id.info_content)
    EditText contentText;

    private String id;
    private String parentId;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_info_detail;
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
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitle("问题详情");

        Bundle bundle = getIntent().getExtras();
        titleText.setText(bundle.getString("title"));
        contentText.setText(bundle.getString("content"));
        // Type "3" limits the keyboard to digits; every other type keeps the input type set by the
        // layout.
        if (bundle.getString("type").equals("3")) {
            contentText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (bundle.getBoolean("isRecord")) {
            // A submitted form's answer is only shown: it cannot be edited or saved.
            contentText.setEnabled(false);
            // Hiding the header's right-hand text removes the only trigger for save, so no edited
            // answer can be returned from a record.
            findViewById(R.id.header_right_txt).setVisibility(View.GONE);
        }
    }

    @Event(R.id.header_right_txt)
    private void save(View view) {
        // The caller gets back every extra it sent, such as title and type, with only content
        // replaced.
        Intent intent = getIntent();
        Bundle bundle = getIntent().getExtras();
        bundle.putString("content", contentText.getText().toString());
        // getExtras hands out a copy of the extras, so the changed bundle has to be put back into
        // the intent before it is returned.
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
