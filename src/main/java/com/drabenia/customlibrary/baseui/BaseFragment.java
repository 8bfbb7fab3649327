/*
 * Template for fragments. onCreateView inflates getContentViewLayoutID, onViewCreated injects
 * xUtils into that view and calls initViewsAndEvents, and EventBus registration follows onCreate
 * and onDestroy when isBindEventBus is true. setUserVisibleHint and onActivityCreated both feed
 * initPrepare, so ontUserFirsVisible runs only after both the view is ready and the fragment has
 * been shown. Later hints call onUserVisible or onUserInvisible. Toasts, navigation and the
 * loading dialog go through the host activity kept in mActivity.
 */
package com.drabenia.customlibrary.baseui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.xutils.x;

import de.greenrobot.event.EventBus;

/**
 * Base fragment: inflates the layout, injects xUtils views and events, registers with EventBus
 * when asked, and tells the subclass when a ViewPager first shows it, shows it again, or hides it.
 */
public abstract class BaseFragment extends Fragment {

    protected String TAG_LOG = null;
    protected Context mContext = null;
    protected Activity mActivity = null;

    /**
     * The first true hint takes the first-visible path instead of calling onUserVisible. The first
     * false hint, which a ViewPager gives its off-screen pages, is not reported.
     */
    private boolean isFirstVisible = true;
    private boolean isFirstInvisible = true;
    /**
     * Set by the first of the two initPrepare calls; the second call starts ontUserFirsVisible.
     */
    private boolean isPrepared;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG_LOG = getClass().getSimpleName();
        if (isBindEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no layout id, the Fragment default is used, which returns no view, so onViewCreated
        // and initViewsAndEvents do not run.
        if (getContentViewLayoutID() != 0) {
            return inflater.inflate(getContentViewLayoutID(), container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passing the view makes xUtils look up ids inside this fragment's own layout.
        x.view().inject(this, view);
        initViewsAndEvents();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPrepare();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isBindEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false;
                initPrepare();
            } else {
                onUserVisible();
            }
        } else {
            if (isFirstInvisible) {
                isFirstInvisible = false;
            } else {
                onUserInvisible();
            }
        }
    }

    /**
     * The first showing needs both the view and the user's eyes; whichever comes second starts it.
     */
    private synchronized void initPrepare() {
        // Example in a ViewPager: the true hint arrives before the view exists, so this call only
        // sets isPrepared; onActivityCreated then calls again and ontUserFirsVisible runs. Outside
        // a ViewPager no hint arrives, so only onActivityCreated calls this method and the
        // first-visible callback does not run.
        if (isPrepared) {
            ontUserFirsVisible();
        } else {
            isPrepared = true;
        }
    }

    protected void go(Class<?> clazz) {
        go(clazz, null);
    }

    protected void go(Class<?> clazz, Bundle bundle) {
        // Uses mActivity, so the fragment must already be attached.
        Intent intent = new Intent(mActivity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void goForResult(Class<?> clazz, int requestCode) {
        goForResult(clazz, requestCode, null);
    }

    /**
     * Started through the fragment, so its own onActivityResult gets the answer.
     */
    protected void goForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(mActivity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected void showToast(String msg) {
        // Nothing is shown before onAttach has set mActivity.
        if (msg != null && !msg.isEmpty() && mActivity != null) {
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void log(String msg) {
        Log.d(TAG_LOG, msg);
    }

    protected void showLoadingDialog() {
        // Only a BaseActivity host has the dialog; under any other activity these calls do
        // nothing.
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).showLoadingDialog();
        }
    }

    protected void dissmissLoadingDialog() {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).dissmissLoadingDialog();
        }
    }

    protected abstract int getContentViewLayoutID();

    protected abstract boolean isBindEventBus();

    protected abstract void initViewsAndEvents();

    protected abstract void ontUserFirsVisible();

    protected abstract void onUserVisible();

    protected abstract void onUserInvisible();
}
