/* Replacement for GridPasswordView (not served): written from the app's callers. */
package com.jungly.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of six password cells. Typing goes into an EditText laid invisibly over the row; each
 * entered character shows as a dot in its cell. The listener hears every change, and
 * onInputFinish once all cells are filled.
 */
public class GridPasswordView extends FrameLayout {

    private static final int LENGTH = 6;

    private final TextView[] cells = new TextView[LENGTH];
    private EditText input;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        super(context);
        init(context);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub reads no attributes of its own, so XML settings such as the password length,
        // colours or password type, which the library's GridPasswordView reads from the layout,
        // are ignored here and the view always has six cells.
        init(context);
    }

    public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        border.setStroke(dp(1), 0xFFCCCCCC);
        row.setBackgroundDrawable(border);
        for (int i = 0; i < LENGTH; i++) {
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(0xFFCCCCCC);
                row.addView(divider, new LinearLayout.LayoutParams(dp(1), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            cell.setMinHeight(dp(44));
            cells[i] = cell;
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        input = new EditText(context);
        input.setBackgroundDrawable(null);
        input.setTextColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        input.setLongClickable(false);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setPasswordType(PasswordType.NUMBER);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = s.toString();
                for (int i = 0; i < LENGTH; i++) {
                    cells[i].setText(i < password.length() ? "●" : "");
                }
                if (listener != null) {
                    listener.onTextChanged(password);
                    if (password.length() == LENGTH) {
                        listener.onInputFinish(password);
                    }
                }
            }
        });
        addView(input, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setPasswordType(PasswordType type) {
        // Only NUMBER has an effect in this stub, and the other password types (TEXT, TEXTVISIBLE,
        // TEXTWEB) leave the input type unchanged, unlike the library, which sets a matching input
        // type for each.
        if (type == PasswordType.NUMBER) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public String getPassWord() {
        return input.getText().toString();
    }

    public void setPassword(String password) {
        input.setText(password);
        input.setSelection(input.getText().length());
    }

    /** Keys are typed into the inner EditText, so its key listener is the one that hears them. */
    @Override
    public void setOnKeyListener(OnKeyListener l) {
        input.setOnKeyListener(l);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public interface OnPasswordChangedListener {

        /** Called on every change, with the whole password so far. */
        void onTextChanged(String psw);

        /** Called when all cells are filled. */
        void onInputFinish(String psw);
    }
}
