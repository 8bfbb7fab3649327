/*
 * Shows nearby orders as markers around the device's location and lets the user pick one to see
 * its details, navigate to its start point or grab it. onCreate inflates the map content, makes
 * this activity the map's location source and requests the filter options; when those arrive, the
 * drop-down menu is built around the map content. The map layer calls activate, which starts a
 * one-shot fix; onLocationChanged records it, draws the location marker, requests the order list
 * and stops locating. Each list response replaces `list` and redraws every marker through
 * reAddMarkers. Marker taps store the chosen order in `bean` and `tmpLat`/`tmpLng`, which the
 * detail panel, navigation and grab requests then read.
 */
package com.sollerio.greencar.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.sollerio.greencar.R;
import com.sollerio.greencar.WireManApp;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.activity.message.MessageHomeActivity;
import com.sollerio.greencar.bean.GrabOrderBean;
import com.sollerio.greencar.bean.IndexCategoryBean;
import com.sollerio.greencar.bean.MapBean;
import com.sollerio.greencar.bean.OrderListBean;
import com.sollerio.greencar.bean.TempOrderInfoBean;
import com.sollerio.greencar.config.Config;
import com.sollerio.greencar.event.GrabOrderSuccessEvent;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.sollerio.greencar.utils.MapUtil;
import com.sollerio.greencar.utils.SensorEventHelper;
import com.sollerio.greencar.view.GrapFailDialog;
import com.sollerio.greencar.view.GrapSuccessDialog;
import com.sollerio.greencar.view.MapBottomView;
import com.google.gson.Gson;
import com.lzy.okgo.request.BaseRequest;
import com.zxl.library.DropDownMenu;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

/**
 * Plays three roles for the map: as LocationSource, the map asks it to start and stop fixes; as
 * AMapLocationListener, it receives fixes from its own client; and as marker click listener, it
 * handles taps on both order markers and the location marker.
 */
public class MapActivity extends BaseActivitySimpleHeader implements
        LocationSource, AMapLocationListener, AMap.OnMarkerClickListener {

    /**
     * Title given only to the location marker in addMarker; onMarkerClick uses it to tell that
     * marker apart from order markers.
     */
    private final static String NAVI_MAP_GPS_ICON = "navi_map_gps_icon";
    private AMap aMap;
    private MapView mapView;
    private MapBottomView mapBottomView;
    private View contentView;
    private View map_detail_layout;

    /**
     * Labels for the drop-down tabs, one tab per entry; initViewData swaps in an empty array in
     * detail mode, so no tabs are built there.
     */
    private String[] headers = {"全部", "车型", "筛选"};
    /**
     * Values used as each tab's "type_key" in initViewData, which reads only index 2 (tab 0) and
     * index 0 (tabs 1 and 2).
     */
    private int types[] = new int[]{1, 2, 4, 3};
    /**
     * Vehicle model options from the filter response; the row picked in tab 1 indexes into this
     * list, and its id becomes filterType.
     */
    private ArrayList<IndexCategoryBean.DataBean.ClassTypeBean> classType = new ArrayList<>();
    /**
     * The five distance options built in initData; the row picked in tab 2 indexes into this list,
     * and its value becomes filterRange.
     */
    private ArrayList<IndexCategoryBean.DataBean.RangeBean> range = new ArrayList<>();
    /**
     * Row labels for tab 2 (filter) and tab 1 (type), copied from range and classType in
     * doGetOrderFilter before the menu is built.
     */
    private String[] filter;
    private String[] type;
    /**
     * Sent as "modelId" and "distance" with every order list request; an empty string means no
     * filter, and switching tabs resets both to empty.
     */
    private String filterType = "";
    private String filterRange = "";

    private Button btn_grab;
    private TextView distanceText;
    private TextView endAddressText;
    private TextView endNameText;
    private TextView startAddressText;
    private TextView startNameText;
    private TextView totalFeelText;
    private TextView startTimeText;
    /**
     * False until the first good fix draws the location marker; onPause resets it, so the next fix
     * draws a new marker instead of moving the old one.
     */
    private boolean mFirstFix = false;
    private Circle mCircle;
    private Marker mLocMarker;
    private SensorEventHelper mSensorHelper;
    /**
     * The device's own fix, stored before any override from the "info" extra; it is the navigation
     * start point and the position used when reAddMarkers redraws the location marker, and it
     * stays 0 until a fix arrives.
     */
    private double locLat = 0;
    private double locLng = 0;

    /**
     * Set by activate and cleared by deactivate; onLocationChanged ignores every fix while it is
     * null.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * The last accepted fix, possibly with overridden coordinates; reAddMarkers draws the location
     * marker only once this is non-null.
     */
    private AMapLocation aMapLocation;
    /**
     * The selected order, set by a marker tap and read by updateDetail and doAcceptOrder.
     */
    private OrderListBean.DataBean.ListBean bean;
    //底部列表数据
    private ArrayList<OrderListBean.DataBean.ListBean> list = new ArrayList<>();


    @ViewInject(R.id.dropDownMenu)
    private DropDownMenu dropDownMenu;
    /**
     * Coordinates from the "info" extra; when they are non-empty, they replace the coordinates of
     * each fix before the marker and camera use it. For example, with lat "31.2" the camera
     * centres on latitude 31.2, while locLat keeps the device's own latitude.
     */
    private String lng = "";
    private String lat = "";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_map;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Detail mode starts only when an "info" extra is present; infoBean then supplies the
        // lat/lng strings that override the fix.
        if (extras != null && extras.containsKey("info")) {
            infoBean = extras.getParcelable("info");
            lat = infoBean.getLat();
            lng = infoBean.getLng();
            isDetail = true;
        }
    }

    private TempOrderInfoBean infoBean;
    private boolean isDetail = false;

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
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initMap and initEvent, because both use views found in the
        // inflated contentView. The menu waits for the doGetOrderFilter response, so it is built
        // asynchronously after onCreate returns.
        super.onCreate(savedInstanceState);
        setTitleByResid(R.string.map_title);

        initData();
        initView();
        initMap();
        initEvent();
        mapView.onCreate(savedInstanceState);

        doGetOrderFilter();
    }

    /**
     * Fills range with five fixed entries valued "0" to "4"; a tab 2 row position maps straight to
     * one of these values, so pos 2 sends distance "2".
     */
    private void initData() {
        IndexCategoryBean.DataBean.RangeBean rangeBean1 = new IndexCategoryBean.DataBean.RangeBean();
        IndexCategoryBean.DataBean.RangeBean rangeBean2 = new IndexCategoryBean.DataBean.RangeBean();
        IndexCategoryBean.DataBean.RangeBean rangeBean3 = new IndexCategoryBean.DataBean.RangeBean();
        IndexCategoryBean.DataBean.RangeBean rangeBean4 = new IndexCategoryBean.DataBean.RangeBean();
        IndexCategoryBean.DataBean.RangeBean rangeBean5 = new IndexCategoryBean.DataBean.RangeBean();
        rangeBean1.setValue("0");
        rangeBean1.setName("不限");
        rangeBean2.setValue("1");
        rangeBean2.setName("5公里以内");
        rangeBean3.setValue("2");
        rangeBean3.setName("5至15公里");
        rangeBean4.setValue("3");
        rangeBean4.setName("15至30公里");
        rangeBean5.setValue("4");
        rangeBean5.setName("30公里以上");
        range.add(rangeBean1);
        range.add(rangeBean2);
        range.add(rangeBean3);
        range.add(rangeBean4);
        range.add(rangeBean5);
    }

    private void initView() {
        setRightImage(R.mipmap.message_icon);

        // Inflated without a parent; it reaches the screen only when initViewData passes it to
        // dropDownMenu.setDropDownMenu after the filter response.
        contentView = getLayoutInflater().inflate(R.layout.contentview, null);
        mapBottomView = (MapBottomView) contentView.findViewById(R.id.bottom_layout);
        map_detail_layout = contentView.findViewById(R.id.map_detail_layout);
        startTimeText = (TextView) contentView.findViewById(R.id.start_time);
        totalFeelText = (TextView) contentView.findViewById(R.id.total_feel);
        startNameText = (TextView) contentView.findViewById(R.id.start_name);
        startAddressText = (TextView) contentView.findViewById(R.id.start_address);
        endNameText = (TextView) contentView.findViewById(R.id.end_name);
        endAddressText = (TextView) contentView.findViewById(R.id.end_address);
        distanceText = (TextView) contentView.findViewById(R.id.distance);
        btn_grab = (Button) contentView.findViewById(R.id.btn_grab);
        mapView = (MapView) contentView.findViewById(R.id.map);

    }

    private void initEvent() {
        // Navigation closes the panel and redraws the markers, which clears the selected
        // highlight, then routes from the device fix to the selected order's start.
        mapBottomView.setNavigationClick(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 map_detail_layout.setVisibility(View.GONE);
                                                 reAddMarkers();

                                                 // tmpLat/tmpLng hold the start of the last tapped
                                                 // order; longitude is parsed first here, but each
                                                 // LatLng still takes latitude first.
                                                 double mEndLng = Double.valueOf(tmpLng);
                                                 double mEndLat = Double.valueOf(tmpLat);
                                                 // This LatLng is the imported
                                                 // com.amap.api.maps.model one, which Poi needs; map
                                                 // markers elsewhere use the maps2d LatLng, written
                                                 // out in full.
                                                 LatLng pStart = new LatLng(locLat, locLng);
                                                 LatLng pEnd = new LatLng(mEndLat, mEndLng);
                                                 Poi startPoi = new Poi("起点", pStart, "");
                                                 Poi endPoi = new Poi("终点", pEnd, "");
                                                 MapUtil.startMapNav(mActivity, startPoi, endPoi);
                                             }
                                         }

        );

        // Tapping the detail panel dismisses it, and the redraw returns every order marker to its
        // normal icon.
        map_detail_layout.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     map_detail_layout.setVisibility(View.GONE);
                                                     reAddMarkers();
                                                 }
                                             }

        );

        btn_grab.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // 抢单
                                            doAcceptOrder();
                                        }
                                    }

        );
        // The header's right icon opens the message screen.
        getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go(MessageHomeActivity.class);
            }
        });
    }

    /**
     * Builds one menu tab per header: tab 0 holds a blank view, tab 1 the model names and tab 2
     * the distance names. It runs from the filter response, so type and filter are already filled,
     * except that type stays null when no models came back.
     */
    private void initViewData() {
        List<HashMap<String, Object>> viewDatas = new ArrayList<>();
        if (isDetail) {
            headers = new String[0];
        }
        for (int i = 0; i < headers.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            switch (i) {
                case 0:
                    map.put("type_key", types[2]);
                    map.put("type_value", getCustomView());
                    break;
                case 1:
                    map.put("type_key", types[0]);
                    map.put("type_value", type);
                    break;
                case 2:
                    map.put("type_key", types[0]);
                    map.put("type_value", filter);
                    break;
            }
            viewDatas.add(map);
        }

        dropDownMenu.setDropDownMenu(Arrays.asList(headers), viewDatas, contentView);
        dropDownMenu.addMenuSelectListener(new DropDownMenu.OnDefultMenuSelectListener() {
            @Override
            public void onSelectDefaultMenu(int index, int pos, String clickstr) {
                // Selections are ignored until both option lists have entries; otherwise a row
                // index would have nothing to look up.
                if (classType == null || classType.size() == 0 ||
                        range == null || range.size() == 0) {
                    return;
                }
                // index is the tab and pos the row; a selection in tab 0 changes no filter but
                // still refetches the list.
                switch (index) {
                    case 1:
                        filterType = classType.get(pos).getId();
                        break;
                    case 2:
                        filterRange = range.get(pos).getValue();
                        break;
                }
                doGetOrderList();
            }
        });
        // Every tab switch drops both filters and reloads the list unfiltered.
        dropDownMenu.setSwitchMenu(new DropDownMenu.SwitchMenu() {
            @Override
            public void click(int i) {
                //重置筛选条件
                filterType = "";
                filterRange = "";
                doGetOrderList();
            }
        });
    }

    private View getCustomView() {
        return new View(this);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open menu first and leaves the screen only when no menu is showing.
        if (dropDownMenu.isShowing()) {
            dropDownMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    private void initMap() {
        // The map object is fetched and configured only once; the sensor helper, which rotates the
        // location marker, is registered here and released again in onPause.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        mSensorHelper = new SensorEventHelper(this);
        if (mSensorHelper != null) {
            mSensorHelper.registerSensorListener();
        }
    }

    /**
     * 设置一些amap的属性
     */

    private void setUpMap() {
        // Both listeners point back at this activity, so marker taps reach onMarkerClick and fix
        // requests go through activate and deactivate.
        aMap.setOnMarkerClickListener(this);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

    }

    /**
     * 在地图上添加marker
     */
    private void addMarkers() {
        // Draws one marker per order at its start coordinates, which must be numeric strings; the
        // snippet carries the order id that onMarkerClick and the recolor pass match against.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            OrderListBean.DataBean.ListBean bean = list.get(i);
            double startLat = Double.valueOf(bean.getStart_lat());
            double startLng = Double.valueOf(bean.getStart_lng());
            int icon = R.mipmap.map_normal;
            com.amap.api.maps2d.model.LatLng latlng = new com.amap.api.maps2d.model.LatLng(startLat, startLng);
            aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(latlng)
                    .period(i)
                    .snippet(bean.getId())
                    .title("13213")
                    .icon(BitmapDescriptorFactory
                            .fromResource(icon)));


        }
    }

    private String tmpLat = "";
    private String tmpLng = "";

    @Override
    public boolean onMarkerClick(Marker marker) {
        int size = list.size();
        String mTitle = marker.getTitle();

        // The location marker is told apart only by its title. Order markers are matched to orders
        // by snippet, which holds the order id. In detail mode the selected bean is not taken from
        // the list, so no order panel opens there.
        if (!mTitle.equals(NAVI_MAP_GPS_ICON)) {
            if (!isDetail) {
                for (int i = 0; i < size; i++) {
                    OrderListBean.DataBean.ListBean bean = list.get(i);
                    if (marker.getSnippet().equals(bean.getId())) {
                        this.bean = bean;
                        // Navigation leads from the device fix to this order's start.
                        tmpLat = bean.getStart_lat();
                        tmpLng = bean.getStart_lng();
                        break;
                    }
                }
            }
        }
        // Runs for the location marker as well; before any order is picked there is nothing to show.
        if (bean != null) {
            updateDetail();
        }
        if (mTitle.equals(NAVI_MAP_GPS_ICON) || bean == null) {
            map_detail_layout.setVisibility(View.GONE);
        } else {
            map_detail_layout.setVisibility(View.VISIBLE);
        }
        // The recolor pass covers only markers currently on screen. The location marker gets its
        // locked icon, and each order marker whose snippet matches an order in list gets the
        // selected icon if it is the tapped one and the normal icon otherwise. For example, after
        // tapping B while A is highlighted, B turns selected and A normal.
        List<Marker> markers = aMap.getMapScreenMarkers();
        for (Marker m : markers) {
            String title = m.getTitle();
            if (title.equals(NAVI_MAP_GPS_ICON)) {
                m.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.navi_map_gps_locked));
            } else {
                String id = m.getSnippet();
                boolean isCurrent = m.getSnippet().equals(marker.getSnippet());
                for (OrderListBean.DataBean.ListBean bean : list) {
                    boolean isSelected = bean.getId().equals(id);
                    if (isSelected) {
                        m.setIcon(BitmapDescriptorFactory.fromResource(isCurrent ? R.mipmap.map_select : R.mipmap.map_normal));
                    }
                }
            }
        }

        // Reports the tap as handled.
        return true;
    }

    /**
     * Fills the panel from bean; the fee gets a currency sign prefix and the distance a km suffix.
     */
    private void updateDetail() {
        startTimeText.setText(bean.getStart_time());
        totalFeelText.setText("￥" + bean.getTotal_fee());

        startNameText.setText(bean.getHouse());
        startAddressText.setText(bean.getStart_addr());

        endNameText.setText(bean.getCollect_house());
        endAddressText.setText(bean.getEnd_addr());

        distanceText.setText("距离目的地" + bean.getDistance() + "km");
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (mListener != null && aMapLocation != null) {
            // Error code 0 is a successful fix; the raw coordinates are saved before the override
            // so that navigation still starts from the real position.
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                locLat = aMapLocation.getLatitude();
                locLng = aMapLocation.getLongitude();
                try {
                    if (!TextUtils.isEmpty(lat)) {
                        aMapLocation.setLatitude(Double.valueOf(lat));
                    }
                    if (!TextUtils.isEmpty(lng)) {
                        aMapLocation.setLongitude(Double.valueOf(lng));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                this.aMapLocation = aMapLocation;
                com.amap.api.maps2d.model.LatLng location = new com.amap.api.maps2d.model.LatLng(aMapLocation.getLatitude(),
                        aMapLocation.getLongitude());
                // The first fix adds the location marker and hands it to the sensor helper for
                // rotation; later fixes only move the existing circle and marker.
                if (!mFirstFix) {
                    mFirstFix = true;
                    addCircle(location, aMapLocation.getAccuracy());// 添加定位精度圆
                    addMarker(location);// 添加定位图标
                    mSensorHelper.setCurrentMarker(mLocMarker);// 定位图标旋转
                } else {
                    mCircle.setCenter(location);
                    mCircle.setRadius(aMapLocation.getAccuracy());
                    mLocMarker.setPosition(location);
                }
                // The order request is built from WireManApp.locationLatLng, not from this fix,
                // and it is skipped while that value is null.
                doGetOrderList();
                // Zoom level 18 centres the camera closely on the fix, including an overridden
                // one.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 18));
                mlocationClient.stopLocation();
            } else {
                // On failure, the error code and text are logged and shown; the client is not
                // stopped here.
                String errText = "定位失败," + aMapLocation.getErrorCode()
                        + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
                showToast(errText);
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // A client is created only when none exists; because deactivate nulls it, each activation
        // after a pause builds a fresh client. High accuracy, a single fix and no cache make every
        // activation wait for a new position.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocation(true);
            mLocationOption.setLocationCacheEnable(false);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
            showToast("定位中...");
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // The client is stopped, released and nulled, so the next activate starts from a clean
        // client.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Clearing removes every marker, the location marker included; they return when
        // reAddMarkers runs after the next order list response or user action.
        aMap.clear();
        mapResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The sensor helper is dropped and recreated later by mapResume; resetting mFirstFix sends
        // the next fix down the path that adds a new location marker.
        if (mSensorHelper != null) {
            mSensorHelper.unRegisterSensorListener();
            mSensorHelper.setCurrentMarker(null);
            mSensorHelper = null;
        }
        mapView.onPause();
        deactivate();
        mFirstFix = false;
    }

    /**
     * 构建定位精度圆的参数，圆心是定位的位置，半径是定位的精度范围（不添加到地图上）
     */
    private void addCircle(com.amap.api.maps2d.model.LatLng center, double radius) {
        CircleOptions options = new CircleOptions();
        options.strokeWidth(1f);
        options.fillColor(0x55448ff6);
        options.strokeColor(0x55448ff6);
        options.center(center);
        options.radius(radius);
    }

    /**
     * 添加图标
     */
    private void addMarker(com.amap.api.maps2d.model.LatLng center) {
        // The marker's title marks it for onMarkerClick, and the returned marker is kept in
        // mLocMarker for later moves and for rotation by the sensor helper.
        Bitmap bMap = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.navi_map_gps_locked);
        BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bMap);

        MarkerOptions options = new MarkerOptions();
        options.icon(des);
        /// 设置marker锚点，默认(0.5,1)（netmark的底部中间）
        options.anchor(0.5f, 0.5f);
        options.position(center);
        /// 设置marker所在层级
        options.period(10000);
        options.title(NAVI_MAP_GPS_ICON);
        mLocMarker = aMap.addMarker(options);
    }

    /**
     * 权限判断
     */
    @Override
    protected String[] getPERMISSIONS() {
        return new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
    }

    /**
     * 授权权限后回调
     * 进行相应操作
     */
    @Override
    protected void onResumePermissions() {

        // After permission is granted, this either runs the full map setup or re-registers the
        // listeners on the existing map, then resumes the map view and the sensor.
        if (aMap == null) {
            initMap();
        } else {
            setUpMap();
        }
        mapResume();
    }

    /**
     * Called from onResume, onResumePermissions and reAddMarkers, so mapView.onResume can run many
     * times while the screen is visible.
     */
    private void mapResume(){
        mapView.onResume();
        // One helper at a time: a new one is made only after onPause unregistered and dropped it.
        if (mSensorHelper == null) {
            mSensorHelper = new SensorEventHelper(this);
            mSensorHelper.registerSensorListener();
        }
    }

    /**
     * Copies the fields through a JSON round trip: the bean is serialized and parsed as a
     * ListBean, so only fields with matching JSON names carry over and the rest keep their
     * defaults.
     */
    private MapBean.DataBean.ParamBean.ListBean format(TempOrderInfoBean infoBean) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(infoBean), MapBean.DataBean.ParamBean.ListBean.class);
    }

    private void doGetOrderList() {
        // Sends the shared location and both filters. A status of 200 with data replaces the list
        // and redraws; any other status shows the server's info text; a null body does nothing.
        if (WireManApp.locationLatLng != null) {
            HttpX.get(Config.URL_GET_HOME_ORDER_LIST)
                    .params("lng", WireManApp.locationLatLng.longitude)
                    .params("lat", WireManApp.locationLatLng.latitude)
                    .params("modelId", filterType)
                    .params("distance", filterRange)
                    .execute(new SimpleCommonCallback<OrderListBean>(this) {
                        @Override
                        public void onSuccess(OrderListBean orderListBean, Call call,
                                              Response response) {
                            if (orderListBean != null) {
                                if (orderListBean.getStatus() == 200 && orderListBean.getData() != null) {
                                    // Clearing before adding keeps the markers in step with only
                                    // the latest response; bean can still point at an order that
                                    // is no longer listed.
                                    list.clear();
                                    list.addAll(orderListBean.getData().getOrders());
                                    reAddMarkers();
                                } else {
                                    showToast(orderListBean.getInfo());
                                }

                            }
                        }
                    }.setShowProgress(true));
        }
    }

    /**
     * Returns str unless it is null or empty, else str2; for example, ("", "-") gives "-".
     */
    private String isEmpty(String str, String str2) {
        if (!TextUtils.isEmpty(str)) {
            return str;
        }
        return str2;
    }

    /**
     * aMapLocation is set only after a successful fix in onLocationChanged; before that only the
     * order markers are drawn. clear() also removes the location marker, so it is redrawn and the
     * sensor helper is pointed at the new marker before the order markers are added.
     */
    private void reAddMarkers() {
        aMap.clear();
        com.amap.api.maps2d.model.LatLng location = new com.amap.api.maps2d.model.LatLng(locLat,
                locLng);
        if (aMapLocation != null) {
            addCircle(location, aMapLocation.getAccuracy());// 添加定位精度圆
            addMarker(location);// 添加定位图标
        }
        // onPause nulls mSensorHelper, so mapResume builds and registers a new helper if needed
        // before setCurrentMarker uses it.
        mapResume();

        // Order markers are added after the location marker, so the sensor helper is already
        // tracking the new marker when they appear.
        mSensorHelper.setCurrentMarker(mLocMarker);// 定位图标旋转
        addMarkers();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Releases a client that is still held when the screen is destroyed.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    private void doGetOrderFilter() {
        // The loading dialog opens before the request and closes on both success and error.
        HttpX.get(Config.URL_GET_ORDER_FILTER).execute(new SimpleCommonCallback<IndexCategoryBean>(this) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(IndexCategoryBean categoryBean, Call call,
                                  Response response) {
                dissmissLoadingDialog();
                if (categoryBean != null) {
                    if (categoryBean.getStatus() == 200 && categoryBean.getData() != null) {
                        // With status 200, this copies model names into type (only when models
                        // exist) and distance names into filter, then builds the menu; any other
                        // status leaves the menu unbuilt.
                        classType.clear();
                        classType.addAll(categoryBean.getData().getClassType());
                        if (classType.size() > 0) {
                            type = new String[classType.size()];
                            for (int i = 0; i < classType.size(); i++) {
                                type[i] = classType.get(i).getModelName();
                            }
                        }
                        filter = new String[range.size()];
                        for (int i = 0; i < range.size(); i++) {
                            filter[i] = range.get(i).getName();
                        }
                        initViewData();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dissmissLoadingDialog();
            }
        });
    }

    private void doAcceptOrder() {
        // Grabs the selected order by its order number with type 1; the grab button sits in the
        // detail panel, which is shown only after an order is selected.
        HttpX.post(Config.URL_ACCEPT_ORDER)
                .params("orderNo", bean.getOrder_no())
                .params("type", 1)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call,
                                          Response response) {
                        if (grabOrderBean != null) {
                            if (grabOrderBean.getStatus() == 200) {
                                final GrapSuccessDialog grapSuccess = new GrapSuccessDialog(MapActivity.this);
                                grapSuccess.setOnConfirmClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // On confirm, the grabbed order is removed from the local
                                        // list before the redraw, so its marker disappears without
                                        // a new list request.
                                        list.remove(bean);
                                        map_detail_layout.setVisibility(View.GONE);
                                        reAddMarkers();
                                        grapSuccess.dismiss();
                                    }
                                });
                                grapSuccess.show();

                                //发送抢单通知
                                EventBus.getDefault().post(new GrabOrderSuccessEvent());
                            } else {
                                final GrapFailDialog grapFail = new GrapFailDialog(MapActivity.this);
                                grapFail.setOnConfirmClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // After a failed grab, the order stays in the list, so the
                                        // redraw shows it again with the normal icon.
                                        map_detail_layout.setVisibility(View.GONE);
                                        reAddMarkers();
                                        grapFail.dismiss();
                                    }
                                });
                                grapFail.show();
                            }

                        }
                    }
                }.setShowProgress(true));
    }
}
