/*
 * Wraps an inflated layout that holds an EditText and a counter. The constructor chain ends by
 * calling initView, which caps the input at MaxLength with a LengthFilter, writes the first count
 * and then redraws the count after every edit.
 */
package com.sollerio.greencar.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollerio.greencar.R;

/**
 * A multi-line input limited to MaxLength characters, with a "typed/limit" count under it.
 * Subclasses may change MaxLength or the look in initView before calling super.initView().
 */
public class SummaryEditText extends LinearLayout {
    /**
     * Read only inside initView. Because initView runs from the base constructor, a field
     * initializer in a subclass would run too late to change it.
     */
    protected int MaxLength = 200;
    protected EditText editText;
    private TextView numText;

    public SummaryEditText(Context context) {
        this(context, null);
    }

    public SummaryEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SummaryEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Attached to this layout so that the ids looked up in initView are found.
        LayoutInflater.from(context).inflate(R.layout.view_summary_edit_text, this, true);
        initView();
    }

    protected void initView() {
        editText = (EditText) findViewById(R.id.summary_et);
        numText = (TextView) findViewById(R.id.summary_num_tv);
        // The filter drops any characters past the limit, so the count cannot go above MaxLength.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MaxLength)});
        // With the default limit, this shows 0/200 before any typing.
        showNum();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showNum();
            }
        });
    }

    private void showNum() {
        // Example: 12 characters with the default limit show 12/200.
        numText.setText(editText.getText().length() + "/" + MaxLength);
    }

    /**
     * The input itself (not its text).
     */
    public EditText getText() {
        return editText;
    }
}
