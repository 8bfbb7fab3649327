/*
 * Main screen: it hosts four tab pages in a ViewPager, a side drawer with the user's details and a
 * menu, and a bottom bar that switches between the pages. At start it sends the push registration
 * id, checks for a newer app version and loads the unread message counts for the badge. Once
 * permissions are granted it starts continuous location updates. The first successful fix reloads
 * the home order list and posts LocationSuccessEvent, and every fix stores the position in
 * WireManApp and LoginUserBean. EventBus handlers switch to the order tab, redraw the drawer,
 * update the badge or show an assigned order. The back key closes the drawer first, and two
 * presses within two seconds exit the app.
 */
package com.sollerio.greencar.activity;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.allenliu.versionchecklib.core.http.HttpParams;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.sollerio.greencar.R;
import com.sollerio.greencar.WireManApp;
import com.sollerio.greencar.activity.load.LoadByPhoneActivity;
import com.sollerio.greencar.activity.load.callback.HttpBaseBean2;
import com.sollerio.greencar.activity.load.callback.SimpleCallBack;
import com.sollerio.greencar.activity.mine.data.MineDataActivity;
import com.sollerio.greencar.activity.mine.deposit.DepositeActivity;
import com.sollerio.greencar.activity.mine.electricianauth.ElectricianAuditFailedActivity;
import com.sollerio.greencar.activity.mine.electricianauth.ElectricianAuthActivity;
import com.sollerio.greencar.activity.mine.electricianauth.ElectricianAuthCompleteActivity;
import com.sollerio.greencar.activity.mine.favorites.FavoritesActivity;
import com.sollerio.greencar.activity.mine.help.HelpHomeActivity;
import com.sollerio.greencar.activity.mine.score.ScoreActivity;
import com.sollerio.greencar.activity.mine.wallet.MyWalletActivity;
import com.sollerio.greencar.activity.order.OrderDetailActivity;
import com.sollerio.greencar.adapter.DragMenuAdapter;
import com.sollerio.greencar.adapter.HomeFragmentsAdapter;
import com.sollerio.greencar.bean.AsignOrderBean;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.bean.MessageBaseBean;
import com.sollerio.greencar.bean.MessageHomeBean;
import com.sollerio.greencar.bean.VersionBaseBean;
import com.sollerio.greencar.bean.VersionBean;
import com.sollerio.greencar.config.Config;
import com.sollerio.greencar.event.AsignOrderBeanEvent;
import com.sollerio.greencar.event.GetMessageEvent;
import com.sollerio.greencar.event.GetOrderListEvent;
import com.sollerio.greencar.event.GrabOrderSuccessEvent;
import com.sollerio.greencar.event.LocationSuccessEvent;
import com.sollerio.greencar.event.OkOrderEvent;
import com.sollerio.greencar.event.RefundSuccessEvent;
import com.sollerio.greencar.event.StartOrderEvent;
import com.sollerio.greencar.event.UpdateMessageNumEvent;
import com.sollerio.greencar.fragment.ForumFragment;
import com.sollerio.greencar.fragment.HomeFragment;
import com.sollerio.greencar.fragment.OrderFrgment;
import com.sollerio.greencar.fragment.SchoolFragment;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.sollerio.greencar.utils.GsonUtils;
import com.sollerio.greencar.utils.XUtils;
import com.sollerio.greencar.view.AssignOrderDialog;
import com.sollerio.greencar.view.CertificationSuccessDialog;
import com.sollerio.greencar.view.QrcodeDialog;
import com.sollerio.greencar.view.SquareTextView;
import com.sollerio.greencar.view.WaitForAuditDialog;
import com.sollerio.greencar.view.dragview.DragLayout;
import com.google.gson.reflect.TypeToken;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.picasso.Picasso;
import com.lzy.okgo.OkGo;
import com.drabenia.customlibrary.baseui.ActivityCollections;
import com.drabenia.customlibrary.baseui.BaseActivity;
import com.drabenia.customlibrary.view.CircleImageView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页
 */

public class MainActivity extends BaseActivity {

    //主界面fragment列表
    private ArrayList<Fragment> fragList = new ArrayList<>();
    //当前页面index
    private int currentIndex = 0;
    /**
     * Drawer layout. The back key, openMenu and a delayed close after each drawer menu launch all
     * act on it.
     */
    @ViewInject(R.id.dl)
    private DragLayout dl;
    @ViewInject(R.id.drag_image)
    private CircleImageView drag_image;//头像
    @ViewInject(R.id.drag_name)
    private TextView drag_name;//姓名
    @ViewInject(R.id.drag_name_icon)
    private ImageView drag_name_icon;//认证标志
    @ViewInject(R.id.drag_score)
    private TextView drag_score;
    @ViewInject(R.id.drad_list)
    private RecyclerView drad_list;
    @ViewInject(R.id.home_iv)
    ImageView home_iv;
    @ViewInject(R.id.home_tv)
    TextView home_tv;
    @ViewInject(R.id.order_iv)
    ImageView order_iv;
    @ViewInject(R.id.order_tv)
    TextView order_tv;
    @ViewInject(R.id.forum_iv)
    ImageView forum_iv;
    @ViewInject(R.id.forum_tv)
    TextView forum_tv;
    @ViewInject(R.id.school_iv)
    ImageView school_iv;
    @ViewInject(R.id.school_tv)
    TextView school_tv;
    /**
     * Unread message badge. updateMessageNum hides it when the total is zero.
     */
    @ViewInject(R.id.tv_message_num)
    SquareTextView tvMessageNum;
    /**
     * Page order follows fragList, so index 0 is home, 1 is orders, 2 is forum and 3 is school,
     * matching the indexes used by changePage.
     */
    @ViewInject(R.id.home_vp)
    ViewPager mViewPager;
    private QrcodeDialog qrcodeDialog;
    private CertificationSuccessDialog mCertificationSuccessDialog;
    private WaitForAuditDialog waitForAuditDialog;
    private String is_auth;
    /**
     * Reloaded from LoginUserBean on every tap of the authentication row, so a status changed
     * elsewhere applies on the next tap.
     */
    private String is_cert;
    private HomeFragment homeFragment;
    private OrderFrgment orderFrgment;
    private ForumFragment mForumFragment;
    private SchoolFragment mSchoolFragment;
    /**
     * Posts the delayed drawer close after a drawer item opens another screen.
     */
    private Handler handler = new Handler();
    /**
     * Stays true until a successful fix arrives while homeFragment has a view. That fix is the
     * only one that reloads the order list.
     */
    private boolean firstLocate = true;
    /**
     * Kept as a field because handleVersionData attaches the force-update listener to it when the
     * server marks an update as forced.
     */
    DownloadBuilder builder;
    /**
     * A single dialog, reused for every assigned order event.
     */
    private AssignOrderDialog mAssignOrderDialog;

    /**
     * Permissions handed to BaseActivity. The location work starts from onResumePermissions.
     */
    @Override
    protected String[] getPERMISSIONS() {
        return new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }

    /**
     * Returns true so BaseActivity binds EventBus. The onEventMainThread methods below receive
     * events only while the activity is registered.
     */
    @Override
    protected boolean isBindEventBus() {
        return true;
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

    /**
     * Fragments must exist before initAdapter hands fragList to the pager. The three network
     * requests run after the views are set up.
     */
    @Override
    protected void initViewsAndEvents() {
        initFragment();
        initView();
        initAdapter();
        initDragList();
        // firstIn is true because currentIndex already equals 0. Without it, the equality guard in
        // changePage would skip the call and no tab would get its selected style.
        changePage(currentIndex, true);
        doSetJpushId(this);
        doCheckVersion();
        doGetMessage();
    }


    private void initView() {
        // Created before any AsignOrderBeanEvent can be handled, because that handler calls
        // isShowing on it.
        mAssignOrderDialog = new AssignOrderDialog(this);
    }

    /**
     * 初始化碎片
     */
    private void initFragment() {
        // The order in which the fragments are added below fixes the page indexes used by the
        // bottom bar and changePage.
        homeFragment = new HomeFragment();
        orderFrgment = new OrderFrgment();
        mForumFragment = new ForumFragment();
        mSchoolFragment = new SchoolFragment();
        fragList.add(homeFragment);
        fragList.add(orderFrgment);
        fragList.add(mForumFragment);
        fragList.add(mSchoolFragment);
    }

    private void initAdapter() {
        HomeFragmentsAdapter homeFragmentsAdapter = new HomeFragmentsAdapter(getSupportFragmentManager(), fragList);
        mViewPager.setAdapter(homeFragmentsAdapter);
        // With four pages, a limit of 4 keeps every page attached. homeFragment can then keep its
        // view while another tab is shown.
        mViewPager.setOffscreenPageLimit(4);
    }

    /**
     * The drawer menu: one row per screen it opens, closing the drawer behind it.
     */
    private void initDragList() {
        // Entries line up with the labels passed to DragMenuAdapter, and a row's position indexes
        // this array. Adding a row means adding to both in the same place.
        final Class<?>[] targets = {MyWalletActivity.class, DepositeActivity.class, FavoritesActivity.class,
                HelpHomeActivity.class, ElectricianAuthActivity.class};
        DragMenuAdapter dragMenuAdapter = new DragMenuAdapter(Arrays.asList("我的钱包", "我的保证金", "我的收藏", "帮助反馈", "电工认证"));
        dragMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // For example, position 4 picks ElectricianAuthActivity, which the status check
                // below may replace.
                Class<?> target = targets[position];
                // 电工认证按审核状态打开：is_cert "1" 已认证，"2" 未通过，"3" 审核中，其余未认证
                if (target == ElectricianAuthActivity.class) {
                    is_cert = LoginUserBean.getInstance().getIs_cert();
                    // Under review: the dialog is shown instead of opening a screen.
                    if ("3".equals(is_cert)) {
                        if (waitForAuditDialog == null) {
                            waitForAuditDialog = new WaitForAuditDialog(MainActivity.this);
                        }
                        waitForAuditDialog.show();
                        // Returning here skips both go and the delayed close, so the drawer stays
                        // open behind the dialog.
                        return;
                    } else if ("1".equals(is_cert)) {
                        // Any status other than "1", "2" or "3", including null, keeps
                        // ElectricianAuthActivity.
                        target = ElectricianAuthCompleteActivity.class;
                    } else if ("2".equals(is_cert)) {
                        target = ElectricianAuditFailedActivity.class;
                    }
                }
                go(target);
                // The drawer is closed 1000 ms after the new screen is started, not before it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dl.close();
                    }
                }, 1000);
            }
        });
        drad_list.setLayoutManager(new LinearLayoutManager(this));
        drad_list.setAdapter(dragMenuAdapter);
    }

    /**
     * 初始化抽屉里面用户信息
     */
    private void initDragData() {
        // Refreshes the drawer's name, avatar and bond icon from the saved user.
        LoginUserBean bean = LoginUserBean.getInstance();
        // Runs on every onResume and after a refund, so changes made in other screens show when
        // the user returns.
        drag_name.setText(bean.getName());
        // An empty avatar URL falls back to the bundled avatar icon, so Picasso is called only
        // with a non-empty path.
        if (!TextUtils.isEmpty(bean.getHeadPic())) {
            Picasso.with(this).load(bean.getHeadPic()).into(drag_image);
        } else {
            drag_image.setImageResource(R.mipmap.avatar_icon);
        }
        // When is_bond is empty, the icon keeps its previous visibility. "1" shows it, and any
        // other number hides it while keeping its space.
        if(!TextUtils.isEmpty(bean.getIs_bond())){
            if(Integer.valueOf(bean.getIs_bond())==1){
                drag_name_icon.setVisibility(View.VISIBLE);
            }else {
                drag_name_icon.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Static and takes any Activity, so other screens can also send the current push registration
     * id to the server.
     */
    public static void doSetJpushId(Activity context) {
        LogUtil.i("myPushId == " + JPushInterface.getRegistrationID(context));
        // The id is read from JPushInterface again for the request, separately from the log line
        // above.
        HttpX.post(Config.URL_SET_JPUSH_ID)
                .params("registrationId", JPushInterface.getRegistrationID(context))
                .execute(new SimpleCallBack<HttpBaseBean2>(context) {

                    @Override
                    protected void onSuccess(HttpBaseBean2 httpBaseBean2) {
                        LogUtil.i("设置pushId成功");
                    }

                    @Override
                    protected boolean onError(int status, String info) {
                        LogUtil.i("设置pushId失败");
                        // Failure is only logged.
                        return true;
                    }
                });
    }

    /**
     * 检查新版本
     */
    private void doCheckVersion() {
        // type=android is always sent. mid, time and sign are added only when WireManApp.userBean
        // exists, so a user who is not signed in sends type alone.
        HttpParams params=new HttpParams();
        params.put("type","android");
        if(WireManApp.userBean!=null){
            params.put("mid", WireManApp.userBean.getMid());
            params.put("time", WireManApp.userBean.getTime());
            params.put("sign", WireManApp.userBean.getSign());
        }
         // The listener turns the response body into UIData through handleVersionData. A failure
         // response is ignored.
         builder = AllenVersionChecker
                .getInstance()
                .requestVersion()
                .setRequestMethod(HttpRequestMethod.GET)
                .setRequestParams(params)
                .setRequestUrl(Config.URL_CHECK_VERSION)
                .request(new RequestVersionListener() {
                    @Nullable
                    @Override
                    public UIData onRequestVersionSuccess(String result) {
                        return handleVersionData(result);
                    }
                    @Override
                    public void onRequestVersionFailure(String message) {

                    }
                });
        builder.setForceRedownload(true);
        // Starts the check with the activity context once the builder is configured.
        builder.excuteMission(mContext);
    }

    /**
     * Parses the body as VersionBaseBean and builds update UI only when status is 200, data is
     * present and the server's version is higher than the installed one. Example: installed 12,
     * server 13 and forced gives UIData with the server's url and info, and closeApp runs if the
     * user refuses. Installed 13 and server 13 returns null. Any parse exception is caught, so it
     * also returns null.
     */
    private UIData handleVersionData(String result) {
        UIData uiData = null;
        try {
            Type type = new TypeToken<VersionBaseBean>() {
            }.getType();
            VersionBaseBean baseBean = GsonUtils.fromJson(result, type);
            if (baseBean != null) {
                VersionBean versionBean = baseBean.getData();
                if (versionBean != null && baseBean.getStatus()==200) {
                    int versionCode = versionBean.getVersion();
                    int localVersion = XUtils.getVersionCode(mContext);
                    boolean isForced = versionBean.isForced();
                    // Compares integer version codes, not version names.
                    if (localVersion < versionCode) {//后台版本号大，走更新
                        if (isForced) {
                            // Attached to the shared builder before the UIData is returned, so the
                            // forced case applies to the same update dialog.
                            builder.setForceUpdateListener(new ForceUpdateListener() {
                                @Override
                                public void onShouldForceUpdate() {
                                    closeApp();
                                }
                            });
                        }
                        String downloadUrl = versionBean.getUrl();
                        uiData = UIData.create().setDownloadUrl(downloadUrl).setTitle("检测到新版本，是否升级？").setContent(versionBean.getInfo());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return uiData;
    }

    /**
     * 获取消息
     */
    private void doGetMessage() {
        // Called at start and again after each assigned order, so the badge picks up the new
        // message.
        HttpX.get(Config.URL_GET_MESSAGE)
                .execute(new SimpleCommonCallback<MessageBaseBean>(this){
                    @Override
                    public void onSuccess(MessageBaseBean messageBaseBean, Call call, Response response) {
                        // Only status 200 updates the badge. Other responses leave it unchanged.
                        if(messageBaseBean!=null&&messageBaseBean.getStatus()==200){
                            MessageHomeBean data = messageBaseBean.getData();
                            updateMessageNum(data);
                        }
                    }

                });
    }

    /**
     * Adds the order, account and ordinary counts, skipping missing categories and counts of zero
     * or less. Examples: 3, 0 and 4 show "7". 5, 0 and 97 make 102 and show "99+". A total of
     * zero, or null data, hides the badge.
     */
    private void updateMessageNum(MessageHomeBean data) {
        if (data != null) {
            int unreadNum = 0;
            MessageHomeBean.MessageItemBean orderBean = data.getOrder();
            MessageHomeBean.MessageItemBean accountBean = data.getAccount();
            MessageHomeBean.MessageItemBean ordinaryBean = data.getOrdinary();
            if (orderBean != null && orderBean.getCount()>0) {
                unreadNum += orderBean.getCount();
            }
            if (accountBean != null && accountBean.getCount()>0) {
                unreadNum += accountBean.getCount();
            }
            if (ordinaryBean != null && ordinaryBean.getCount()>0) {
                unreadNum += ordinaryBean.getCount();
            }
            if (unreadNum > 0) {
                tvMessageNum.setVisibility(View.VISIBLE);
                // Totals up to 99 are shown as they are. Anything from 100 up shows the capped
                // text.
                if (unreadNum < 100) {
                    tvMessageNum.setText(String.valueOf(unreadNum));
                } else {
                    tvMessageNum.setText("99+");
                }
            } else {
                tvMessageNum.setVisibility(View.GONE);
            }
        } else {
            tvMessageNum.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, before the drawer is refreshed.
        ActivityCollections.getInstance().clearToTop();
        initDragData();
    }



    @Event(value = {R.id.drag_image, R.id.drag_score, R.id.home_ll, R.id.order_ll, R.id.forum_ll, R.id.school_ll,R.id.center_iv}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.drag_image://个人信息
                // A logged-in user goes to their profile data. Otherwise the phone login screen
                // opens.
                if (LoginUserBean.getInstance().isLogin()){
                    go(MineDataActivity.class);
                }else {
                    go(LoadByPhoneActivity.class);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dl.close();
                    }
                }, 1000);
                break;
            case R.id.drag_score://积分
                go(ScoreActivity.class);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dl.close();
                    }
                }, 1000);
                break;
            // firstIn is false, so tapping the tab that is already selected does nothing.
            case R.id.home_ll:
                changePage(0, false);
                break;

            case R.id.order_ll:
                changePage(1, false);
                break;

            case R.id.forum_ll:
                changePage(2, false);
                break;

            case R.id.school_ll:
                changePage(3, false);
                break;
            case R.id.center_iv:
                // Opens a separate screen and leaves the selected tab as it is.
                go(CenterLogoActivity.class);
                break;
        }
    }

    /**
     * 按下切换页面
     */
    private void changePage(int index, boolean firstIn) {
        // Resets all four tabs to their unselected icon and text color, then highlights the chosen
        // one. Selecting the order tab posts GetOrderListEvent, and selecting the forum tab posts
        // GetMessageEvent. Both are posted again on every switch to that tab.
        if (currentIndex != index || firstIn) {
            currentIndex = index;
            // Jumps without animation. Tab styling and events are handled here, not by page
            // swipes.
            mViewPager.setCurrentItem(currentIndex, false);
            home_iv.setBackgroundResource(R.mipmap.home_unselect_icon);
            order_iv.setBackgroundResource(R.mipmap.order_unselect_icon);
            forum_iv.setBackgroundResource(R.mipmap.forum_unselect_icon);
            school_iv.setBackgroundResource(R.mipmap.school_unselect_icon);
            home_tv.setTextColor(Color.parseColor("#333333"));
            order_tv.setTextColor(Color.parseColor("#333333"));
            forum_tv.setTextColor(Color.parseColor("#333333"));
            school_tv.setTextColor(Color.parseColor("#333333"));
            switch (index) {
                case 0:
                    home_iv.setBackgroundResource(R.mipmap.home_select_icon);
                    home_tv.setTextColor(Color.parseColor("#4484f6"));
                    break;

                case 1:
                    order_iv.setBackgroundResource(R.mipmap.order_select_icon);
                    order_tv.setTextColor(Color.parseColor("#4484f6"));
                    EventBus.getDefault().post(new GetOrderListEvent());
                    break;

                case 2:
                    forum_iv.setBackgroundResource(R.mipmap.forum_select_icon);
                    forum_tv.setTextColor(Color.parseColor("#4484f6"));
                    EventBus.getDefault().post(new GetMessageEvent());
                    break;
                case 3:
                    school_iv.setBackgroundResource(R.mipmap.school_select_icon);
                    school_tv.setTextColor(Color.parseColor("#4484f6"));
                    break;
            }
        }
    }

    /**
     * onKeyDown handles the back key itself and returns without calling super. A key press
     * therefore reaches this method only through onKeyDown's open-drawer branch.
     */
    @Override
    public void onBackPressed() {
        if (dl.getStatus() == DragLayout.Status.Open) {
            dl.close();
        } else {
            // Sends the task to the background instead of finishing, so the activity and its
            // location client stay alive.
            moveTaskToBack(true);
        }
    }

    /**
     * Opens the drawer with animation. Does nothing while dl has not been injected.
     */
    public void openMenu() {
        if (dl != null)
            dl.open(true);
    }

    @Override
    protected void onResumePermissions() {
        super.onResumePermissions();
        // Each time permissions resume, location restarts with a fresh client.
        initLocation();
    }

    private AMapLocationClient aMapLocationClient = null;
    /**
     * On success, stores city, province and coordinates in WireManApp and in the saved
     * LoginUserBean. On failure, it logs the error code and info.
     */
    private AMapLocationListener aMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    // Runs on every successful fix, which also covers the loading dialog shown by
                    // initLocation.
                    dissmissLoadingDialog();
                    WireManApp.locationCity = aMapLocation.getCity();
                    WireManApp.locationProvince = aMapLocation.getProvince();
                    WireManApp.locationLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    LoginUserBean.getInstance().setLat(aMapLocation.getLatitude());
                    LoginUserBean.getInstance().setLng(aMapLocation.getLongitude());
                    // An empty city string leaves the previously stored city in place.
                    if (aMapLocation.getCity().length() > 0)
                        LoginUserBean.getInstance().setCity(aMapLocation.getCity());
                    // Persists lat, lng and city together after they are set.
                    LoginUserBean.getInstance().save();
                    // Only the first successful fix in this activity reloads the home order list
                    // and posts LocationSuccessEvent. Later fixes just update the stored position.
                    // A fix that comes before the home list has its views waits for the next one.
                    if (firstLocate && homeFragment.getView() != null) {
                        firstLocate = false;
                        homeFragment.updateOrderList(true);
                        EventBus.getDefault().post(new LocationSuccessEvent());
                    }
                } else {
                    String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                    Log.e("AmapErr", errText);
                    // Code 12 is the only error code answered with a prompt to turn on location
                    // services.
                    if (aMapLocation.getErrorCode() == 12) {
                        showToast("请开启定位服务");
                    }
                }
            }
        }
    };

    /**
     * Each call replaces the previous client with a new one, starts continuous updates and shows
     * the loading dialog. The dialog is dismissed by the first successful fix.
     */
    private void initLocation() {
        // The old client is destroyed first, so two clients never deliver fixes to the same
        // listener.
        if (aMapLocationClient != null) {
            aMapLocationClient.onDestroy();
        }
        aMapLocationClient = new AMapLocationClient(getApplicationContext());
        aMapLocationClient.setLocationOption(getDefaultOption());
        aMapLocationClient.setLocationListener(aMapLocationListener);
        aMapLocationClient.startLocation();
        showToast("定位中...");
        showLoadingDialog();
    }

    /**
     * High-accuracy, continuous updates every 3000 ms. Address details are requested because the
     * listener reads getCity and getProvince.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setNeedAddress(true);//返回逆地理地址信息
        mOption.setInterval(3000);//定位间隔3秒
        mOption.setOnceLocation(false);//连续定位
        // This is a static setter, so it applies to every location client in the process, not just
        // this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);//网络请求的协议使用HTTPS
        mOption.setWifiScan(true); //开启wifi扫描
        mOption.setLocationCacheEnable(true); //使用缓存定位
        return mOption;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCertificationSuccessDialog !=null){
            mCertificationSuccessDialog.dismiss();
            }
        // Stops the client started by initLocation, so no fixes arrive after the activity is gone.
        if (aMapLocationClient != null) {
            aMapLocationClient.onDestroy();
        }
        }


    /**
     * changePage updates the tab styling and posts GetOrderListEvent when the tab changes.
     * setCurrentItem then scrolls to the order page with animation.
     */
    public void onEventMainThread(OkOrderEvent event) {
        changePage(1, false);
        mViewPager.setCurrentItem(1,true);
    }

    /**
     * Same handling as OkOrderEvent: switches to the order tab.
     */
    public void onEventMainThread(StartOrderEvent event) {
        changePage(1, false);
        mViewPager.setCurrentItem(1,true);
    }

    /**
     * A refund can change the bond state, so the drawer is redrawn, including the bond icon.
     */
    public void onEventMainThread(RefundSuccessEvent event) {
        initDragData();
    }


    public void onEventMainThread(GrabOrderSuccessEvent event) {

    }
    /**
     * Updates the badge from the event's data without a network request.
     */
    public void onEventMainThread(UpdateMessageNumEvent event) {
        updateMessageNum(event.getData());
    }

    /**
     * An event that arrives while the dialog is already showing is dropped, not queued. Otherwise
     * the dialog shows the order, and confirming opens OrderDetailActivity with its order_id. The
     * message counts are then fetched again.
     */
    public void onEventMainThread(AsignOrderBeanEvent event) {
        if (event != null && event.getAsignOrderBean() != null) {
            if (mAssignOrderDialog.isShowing())
                return;
            final AsignOrderBean asignOrderBean = event.getAsignOrderBean();
            mAssignOrderDialog.setOnConfirmClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAssignOrderDialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", asignOrderBean.getId());
                    go(OrderDetailActivity.class, bundle);
                }
            });
            mAssignOrderDialog.setData(asignOrderBean);
            mAssignOrderDialog.show();
            doGetMessage();
        }
    }

    /**
     * Cancels every pending OkGo request before the application's exitApp runs and this activity
     * finishes. Used by the forced update listener and by the second back press.
     */
    private void closeApp() {
        WireManApp application = (WireManApp) getApplication();
        OkGo.getInstance().cancelAll();
        application.exitApp();
        this.finish();
    }

    /**
     * True for 2000 ms after the first back press. A second press inside that window exits.
     */
    private boolean isFirstClick = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyHandle = true;
        // The back key is handled entirely here and never reaches super. An open drawer is closed
        // first; otherwise a second press within 2000 ms closes the app.
        if (keyCode == KeyEvent.KEYCODE_BACK && dl.getStatus() == DragLayout.Status.Open) {
            onBackPressed();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFirstClick) {
                firstLocate=true;
                closeApp();
            } else {
                isFirstClick = true;
                showToast("再次点击退出");
                // A local Handler, separate from the handler field, used only to clear
                // isFirstClick.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFirstClick = false;
                    }
                }, 2000);
            }
        } else {
            // Every key other than back goes to the default handling.
            isKeyHandle = super.onKeyDown(keyCode, event);
        }
        return isKeyHandle;
    }

}
