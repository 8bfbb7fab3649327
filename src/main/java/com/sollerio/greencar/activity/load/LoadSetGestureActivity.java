/*
 * Sets an unlock pattern by having the user draw it twice and sending it to the server once both
 * drawings match. The isfirst flag splits finished patterns. The first is kept as firstpassword,
 * the grid is cleared and the prompt changes; the second is compared with it, and a match posts it
 * through setGesture. After the server accepts, the local user is marked as having a gesture,
 * saved, and the app moves to MainActivity. When extrafor is 1, the back key and both header
 * buttons are disabled so the step cannot be skipped; otherwise the right header button skips
 * straight to the main page.
 */
package com.sollerio.greencar.activity.load;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.MainActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.bean.HttpBaseBean;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.sollerio.greencar.view.lockview.PatternLockView;
import com.sollerio.greencar.view.lockview.RxPatternLockView;
import com.sollerio.greencar.view.lockview.events.PatternLockCompoundEvent;
import com.sollerio.greencar.view.lockview.utils.PatternLockUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.functions.Consumer;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public class LoadSetGestureActivity extends BaseActivitySimpleHeader {


    /**
     * Intent extra key whose value 1 makes setting a gesture mandatory; LoadByPhoneActivity
     * forwards it after a login started with extrafor 1.
     */
    public static final String ExtraForInt = "extrafor";
    @ViewInject(R.id.lock_view)
    private PatternLockView lockView;
    @ViewInject(R.id.gesture_center_hint_txt)
    private TextView gesture_center_hint_txt;
    /**
     * True until the first pattern is completed and never set back to true, so every later drawing
     * is compared against that same first one.
     */
    private boolean isfirst = true;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_load_set_gesture;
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

    private boolean isMustSet() {
        // A missing extra defaults to 0, which means setting a gesture is optional.
        return getIntent().getIntExtra(ExtraForInt, 0) == 1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed only in mandatory mode; other keys, and back in optional mode, get the
        // default handling.
        if (isMustSet() && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void initViewsAndEvents() {
        lockView.setInStealthMode(false);
        if (isMustSet()) {
            // Hiding both skip and back leaves a matched pattern accepted by the server as the
            // only way forward.
            findViewById(R.id.base_right).setVisibility(View.GONE);
            findViewById(R.id.base_back).setVisibility(View.GONE);
        }
        // The listener is attached even when the button is hidden, but a GONE view receives no
        // taps.
        findViewById(R.id.base_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGoNext();
            }
        });
        RxPatternLockView.patternChanges(lockView).subscribe(new Consumer<PatternLockCompoundEvent>() {
            @Override
            public void accept(PatternLockCompoundEvent patternLockCompoundEvent) throws Exception {
                Log.e("start", "type=" + patternLockCompoundEvent.getEventType());
                if (patternLockCompoundEvent.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_STARTED) {
                    Log.e("patternChanges", "Pattern drawing started");
                } else if (patternLockCompoundEvent.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_PROGRESS) {
                    Log.e("patternChanges", "Pattern progress");
                } else if (patternLockCompoundEvent.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_COMPLETE) {
                    Log.e("patternChanges", "Pattern complete");
                    if (!isfirst) {
                        // Both drawings are turned into strings with patternToString on the same
                        // view, so the same dot sequence gives equal strings.
                        password = PatternLockUtils.patternToString(lockView, patternLockCompoundEvent.getPattern());
                        if (!TextUtils.equals(firstpassword, password)) {
                            gesture_center_hint_txt.setText(R.string.password_not_the_same);
                            lockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                            // The early return keeps isfirst false, so the next drawing is checked
                            // against firstpassword again.
                            return;
                        }
                        setGesture();
                    } else {
                        firstpassword = PatternLockUtils.patternToString(lockView, patternLockCompoundEvent.getPattern());
                        isfirst = false;
                        // Cleared so the confirming drawing starts on an empty grid.
                        lockView.clearPattern();
                        gesture_center_hint_txt.setText(R.string.please_set_gesture_again);
                    }
                } else if (patternLockCompoundEvent.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_CLEARED) {
                    Log.e("patternChanges", "Pattern has been cleared");
                }
            }
        });
    }

    private void onGoNext() {
        goThenKill(MainActivity.class);
    }

    /**
     * The first drawing and the confirming one as strings; setGesture sends password.
     */
    private String firstpassword;
    private String password;

    private void setGesture() {
        HttpX.post("My/setGesture").params("gesture", password).execute(new SimpleCommonCallback<String>(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();
                HttpBaseBean httpBaseBean = gson.fromJson(s, new TypeToken<HttpBaseBean>() {
                }.getType());
                // The raw reply is parsed here, and success is status 1 (phone login checks for
                // 200 instead).
                if (httpBaseBean.status == 1) {
                    showToast(R.string.set_success);
                    // The local user is updated and saved only after the server accepts the
                    // gesture, and only then does the screen move to the main page.
                    LoginUserBean.getInstance().setIs_password("1");
                    LoginUserBean.getInstance().save();
                    onGoNext();
                } else {
                    showToast(httpBaseBean.info);
                }
            }
        });
    }

}
