/*
 * Template for the app's screens. onCreate runs the subclass hooks in a fixed order: transition,
 * layout, xUtils injection, bundle extras, then initViewsAndEvents. It also registers the activity
 * with ActivityCollections, and with EventBus when isBindEventBus is true, and onDestroy undoes
 * both. Each onResume checks the permissions from getPERMISSIONS, asks for the missing ones, and
 * calls onResumePermissions once all are granted. One KProgressHUD is built lazily and is shown or
 * dismissed only on the main thread; fragments reach it through the public methods.
 */
package com.drabenia.customlibrary.baseui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Base activity: sets the layout, injects xUtils views and events, registers with EventBus when
 * asked, hands on the extras, and offers navigation, toasts, the loading dialog and the permission
 * check.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final int PERMISSIONS_REQUEST_CODE = 0x100;

    protected String TAG_LOG = null;
    protected Context mContext = null;
    protected Activity mActivity = null;

    private KProgressHUD loadingDialog;

    public enum TransitionMode {
        LEFT, RIGHT, TOP, BOTTOM, SCALE, FADE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isCustomPendingTransition()) {
            overrideTransition(getCustomPendingTransitionType(), true);
        }
        super.onCreate(savedInstanceState);
        TAG_LOG = getClass().getSimpleName();
        mContext = this;
        mActivity = this;
        // Added here and removed in onDestroy, so ActivityCollections holds only activities that
        // have not been destroyed.
        ActivityCollections.getInstance().add(this);
        if (isBindEventBus()) {
            EventBus.getDefault().register(this);
        }
        // A layout id of 0 skips setContentView and leaves the content to the subclass.
        if (getContentViewLayoutID() != 0) {
            setContentView(getContentViewLayoutID());
        }
        // Injection runs after setContentView so the annotated ids can be found in the inflated
        // layout. initViewsAndEvents comes last so it sees both the injected views and the extras.
        x.view().inject(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }
        initViewsAndEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so permissions revoked while the screen was in the background are
        // asked for again.
        String[] permissions = getPERMISSIONS();
        if (permissions == null || permissions.length == 0) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            onResumePermissions();
        } else {
            // Only the missing permissions are requested; the answer comes back in
            // onRequestPermissionsResult with this request code.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes belong to the subclass, which gets them through the super call.
        if (requestCode != PERMISSIONS_REQUEST_CODE) {
            return;
        }
        // One denied permission is enough to skip onResumePermissions; for example, results
        // GRANTED, DENIED return at the second entry.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        onResumePermissions();
    }

    @Override
    public void finish() {
        // The exit animation has to be set right after finish, so it follows super.finish().
        super.finish();
        if (isCustomPendingTransition()) {
            overrideTransition(getCustomPendingTransitionType(), false);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity's window.
        dissmissLoadingDialog();
        if (isBindEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        ActivityCollections.getInstance().remove(this);
        super.onDestroy();
    }

    /**
     * FADE fades in both directions. Any other non-null mode slides in from the left on enter with
     * no exit animation, and on finish slides out to the right with no animation for the screen
     * below. A null mode leaves the system default.
     */
    private void overrideTransition(TransitionMode mode, boolean enter) {
        if (mode == TransitionMode.FADE) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (mode != null) {
            overridePendingTransition(enter ? android.R.anim.slide_in_left : 0,
                    enter ? 0 : android.R.anim.slide_out_right);
        }
    }

    /**
     * The permissions this screen needs; onResumePermissions runs once they are all granted.
     */
    protected String[] getPERMISSIONS() {
        // A null or empty array turns the check in onResume off.
        return null;
    }

    protected void onResumePermissions() {
    }

    protected void go(Class<?> clazz) {
        go(clazz, null);
    }

    protected void go(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void goThenKill(Class<?> clazz) {
        goThenKill(clazz, null);
    }

    protected void goThenKill(Class<?> clazz, Bundle bundle) {
        // startActivity comes before finish, so the next screen is already launched when this one
        // closes and plays its exit transition.
        go(clazz, bundle);
        finish();
    }

    protected void goForResult(Class<?> clazz, int requestCode) {
        goForResult(clazz, requestCode, null);
    }

    public void goForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected void showToast(String msg) {
        if (msg != null && !msg.isEmpty()) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToast(int resId) {
        showToast(getString(resId));
    }

    protected void log(String msg) {
        Log.d(TAG_LOG, msg);
    }

    /**
     * May be called from any thread; the dialog is shown on the main thread.
     */
    public void showLoadingDialog() {
        // Off the main thread, the method re-posts itself with runOnUiThread and returns, so the
        // dialog is only touched on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog();
                }
            });
            return;
        }
        // A finishing activity gets no new dialog.
        if (isFinishing()) {
            return;
        }
        // Built once and reused; setCancellable(true) lets the user cancel it.
        if (loadingDialog == null) {
            loadingDialog = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true);
        }
        // Repeated calls while the dialog shows do nothing.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dissmissLoadingDialog() {
        // Same thread hop as in showLoadingDialog.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dissmissLoadingDialog();
                }
            });
            return;
        }
        // Does nothing if the dialog was never built or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected abstract int getContentViewLayoutID();

    protected abstract boolean isBindEventBus();

    protected abstract void getBundleExtras(Bundle extras);

    protected abstract boolean isCustomPendingTransition();

    protected abstract TransitionMode getCustomPendingTransitionType();

    protected abstract void initViewsAndEvents();
}
