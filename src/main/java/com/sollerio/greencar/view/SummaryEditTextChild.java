/*
 * SummaryEditText variant with a gray rounded outline, a 120-character MaxLength and a
 * certificate-description hint. It changes only initView and keeps the parent's constructors.
 */
package com.sollerio.greencar.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sollerio.greencar.R;

public class SummaryEditTextChild extends SummaryEditText{
    public SummaryEditTextChild(Context context) {
        super(context);
    }

    public SummaryEditTextChild(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SummaryEditTextChild(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initView() {

        LinearLayout llt = (LinearLayout) findViewById(R.id.llt);
        llt.setBackgroundResource(R.drawable.stroke_round_gray_line);
        MaxLength = 120;
        super.initView();
        editText.setHint(R.string.please_input_certificate_descripe);
    }
}
