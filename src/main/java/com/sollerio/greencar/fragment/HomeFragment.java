/*
 * Drives the home screen of orders: a paged list of orders near the current location, narrowed by
 * three tab filters (category, distance or city, sort) and reset by an "all" tab, with an ad
 * banner and a rolling ticker of completed-work lines above it. initViewsAndEvents must build the
 * views and the adapter before setTabView(0), which clears every filter and loads page 1. Every
 * load goes through doGetOrderList, which reads the shared filter fields, page and isRefresh and
 * appends the returned page, while isRequest keeps scroll paging from overlapping a request in
 * flight. Filter popups are built once on first open and write straight into those fields before
 * reloading page 1. Accepting an order, a pull to refresh and the two bus events also reload from
 * page 1.
 */
package com.sollerio.greencar.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sollerio.greencar.R;
import com.sollerio.greencar.WireManApp;
import com.sollerio.greencar.activity.MainActivity;
import com.sollerio.greencar.activity.MapActivity;
import com.sollerio.greencar.activity.order.OrderDetailActivity;
import com.sollerio.greencar.adapter.CategoryAdapter;
import com.sollerio.greencar.adapter.CityAdapter;
import com.sollerio.greencar.adapter.DistrictsAdapter;
import com.sollerio.greencar.adapter.HomeAdapter;
import com.sollerio.greencar.adapter.ProvinceAdapter;
import com.sollerio.greencar.adapter.RangeAdapter;
import com.sollerio.greencar.adapter.SortAdapter;
import com.sollerio.greencar.bean.AdsBean;
import com.sollerio.greencar.bean.AllCitiesBean;
import com.sollerio.greencar.bean.BroadCastBean;
import com.sollerio.greencar.bean.GrabOrderBean;
import com.sollerio.greencar.bean.IndexCategoryBean;
import com.sollerio.greencar.bean.OrderListBean;
import com.sollerio.greencar.config.Config;
import com.sollerio.greencar.event.GrabOrderSuccessEvent;
import com.sollerio.greencar.event.LocationSuccessEvent;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.sollerio.greencar.utils.AdsGlideImageLoader;
import com.lzy.okgo.request.BaseRequest;
import com.drabenia.customlibrary.baseui.BaseFragment;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.customlibrary.utils.ScreenUtils;
import com.drabenia.customlibrary.view.CustomPopWindow;
import com.pelveto.DataSetAdapter;
import com.pelveto.VerticalRollingTextView;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Cap, in dp, on the height of the empty-order view; initView and the app bar listener
     * multiply it by display density, so with density 3 it becomes 450 px.
     */
    private static final int MAX_EMPTY_ORDER = 150;

    /**
     * Click handler bound by the injection library for the header and tab views. Each tab id maps
     * to its index in setTabView, 0 for all through 3 for sort, and both the message and location
     * entries open the map screen.
     */
    @Event({R.id.my_ll, R.id.message_ll, R.id.location_ll, R.id.all_tv, R.id.category_ll, R.id.filter_ll, R.id.sort_ll, 2131624510})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_ll:
                // Opens the side menu only when hosted by MainActivity; in any other host the
                // click does nothing.
                if (mActivity instanceof MainActivity) {
                    ((MainActivity) mActivity).openMenu();
                }
                break;
            case R.id.message_ll:
                go(MapActivity.class);
                break;
            case R.id.location_ll:
                go(MapActivity.class);
                break;
            case R.id.all_tv:
                setTabView(0);
                break;
            case R.id.category_ll:
                setTabView(1);
                break;
            case R.id.filter_ll:
                setTabView(2);
                break;
            case R.id.sort_ll:
                setTabView(3);
                break;
        }
    }

    /**
     * Views filled in by the injection library from frag_home; as plain fields they stay null
     * until the content view is injected, which is why updateOrderList checks home_rcv before
     * posting.
     */
    @ViewInject(R.id.all_tv)
    TextView all_tv;
    @ViewInject(R.id.category_iv)
    ImageView category_iv;
    @ViewInject(R.id.category_tv)
    TextView category_tv;
    @ViewInject(R.id.filter_tv)
    TextView filter_tv;
    @ViewInject(R.id.filter_iv)
    ImageView filter_iv;
    @ViewInject(R.id.sort_tv)
    TextView sort_tv;
    @ViewInject(R.id.sort_iv)
    ImageView sort_iv;
    @ViewInject(R.id.indicator_view)
    View indicator_view;
    @ViewInject(R.id.home_rcv)
    RecyclerView home_rcv;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeLayout;
    @ViewInject(R.id.banner)
    Banner banner;
    @ViewInject(R.id.message_iv)
    ImageView messageImageView;
    @ViewInject(R.id.verticalRollingView)
    VerticalRollingTextView verticalRollingView;
    @ViewInject(R.id.home_frame)
    private FrameLayout homeFrame;//头部广告条FrameLayout
    @ViewInject(R.id.mAppBarLayout)
    private AppBarLayout mAppBarLayout;//AppBar 布局
    @ViewInject(R.id.me_image)
    private ImageView meImage;//侧滑图标
    @ViewInject(R.id.collapse_toolbar)
    private CollapsingToolbarLayout collapseToolbar;//浮动布局
    @ViewInject(R.id.mCoordinator)
    private CoordinatorLayout mCoordinator;//协调器布局
    /**
     * Backing list shared with mHomeAdapter: pages are appended to it, a refresh clears it, and
     * the click handlers index into it by adapter position, so it must be changed together with a
     * notify call.
     */
    private List<OrderListBean.DataBean.ListBean> mDatas = new ArrayList<>();
    private HomeAdapter mHomeAdapter;
    @ViewInject(R.id.home_empty_order)
    private LinearLayout emptyOrderLinear;
    /**
     * Layout params of the tab indicator, one quarter of the screen wide; setTabView moves it by
     * changing only the left margin.
     */
    private LinearLayout.LayoutParams mLayoutParams;
    /**
     * Filter popups, each created on first open and reused afterwards, so their adapters and
     * checked items persist between opens.
     */
    private CustomPopWindow mCategoryPopWindow;
    private CustomPopWindow mRangePopWindow;
    private CustomPopWindow mSortPopWindow;
    /**
     * Last successful filter response; the province click handler reads its full city list to find
     * the cities of a province.
     */
    private IndexCategoryBean mIndexCategoryBean;

    /**
     * Query filters sent with every order-list request: category id, distance option value and
     * sort option value. An empty string means no filter, and setTabView(0) returns all three to
     * empty.
     */
    private String classStr = "";
    private String range = "";
    private String sort = "";
    /**
     * Page to request next, starting at 1. It is only incremented when a non-empty page arrives,
     * so a failed or empty response leaves the same page to be asked for again.
     */
    private int page = 1;
    private int limit = 10;
    /**
     * isHaveMore turns false once a page comes back empty and blocks scroll paging until a later
     * non-empty page; isRequest is true while an order-list request is in flight.
     */
    private boolean isHaveMore = true;
    private boolean isRequest = false;
    /**
     * City name sent with the list query; it starts as the location city and is replaced by a city
     * picked in the distance popup.
     */
    private String cityName = "";
    /**
     * Set by updateOrderList; either this flag or known coordinates lets doGetOrderList send a
     * request.
     */
    private boolean locationSuccess = false;

    /**
     * Option lists backing the popup adapters. Range and sort options are built locally in
     * initData, class types and provinces come from doGetOrderFilter, and cities are rebuilt on
     * each province pick.
     */
    private List<IndexCategoryBean.DataBean.ClassTypeBean> mTypeBeanList = new ArrayList<>();
    private List<IndexCategoryBean.DataBean.RangeBean> mRangeBeanList = new ArrayList<>();
    private List<IndexCategoryBean.DataBean.SortBean> mSortBeanList = new ArrayList<>();
    private List<AllCitiesBean.ProvincesBean> mProvincesList = new ArrayList<>();
    private List<AllCitiesBean.CitiesBean> mCitiesBeanList = new ArrayList<>();
    private List<AllCitiesBean.DistrictsBean> mDistrictsBeanList = new ArrayList<>();
    /**
     * Created together with the distance popup, so both stay null until it first opens;
     * setTabView(0) checks for null before notifying them.
     */
    private CityAdapter mCityAdapter;
    private DistrictsAdapter mDistrictsAdapter;
    /**
     * Current province, city and district picks, reset to empty by the all tab and by a distance
     * pick. city_id is filled from the city's name in the city click handler.
     */
    private String province_id;
    private String city_id;
    private String district_id;
    /**
     * When true, the next doGetOrderList call clears the list before requesting, turning that call
     * into a reload; the call sets it back to false.
     */
    private boolean isRefresh;

    /**
     * It is 0 when the app bar is fully expanded and negative as it collapses; pull to refresh is
     * enabled only at 0 or above.
     */
    private int mVerticalOffset;//记录AppbarLayout偏移位置

    /**
     * Returns true so the base fragment binds this fragment to the event bus; the two
     * onEventMainThread handlers at the end depend on it.
     */
    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.frag_home;
    }

    /**
     * The visibility hooks are left empty; loading starts from initViewsAndEvents and from the bus
     * events instead.
     */
    @Override
    protected void ontUserFirsVisible() {
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    protected void onUserVisible() {
    }

    /**
     * Setup order matters: initData fills the option lists and the city, initView creates
     * mLayoutParams, and initAdapter creates mHomeAdapter, all of which setTabView(0) uses before
     * it loads the first order page. The broadcast, ad and filter requests run independently of
     * the list.
     */
    @Override
    protected void initViewsAndEvents() {
        initData();

        initView();

        initAdapter();

        initEvent();

        setTabView(0);

        doGetWorkOrder();
        doGetAds();
        doGetOrderFilter();
    }

    /**
     * Builds the fixed distance and sort options locally; their values "0" to "4" are what the
     * list request sends as distance and sort, with "0" being the unrestricted entry in each list.
     */
    private void initData() {
        IndexCategoryBean.DataBean.RangeBean rangeBean0 = new IndexCategoryBean.DataBean.RangeBean();
        IndexCategoryBean.DataBean.RangeBean rangeBean1 = new IndexCategoryBean.DataBean.RangeBean();
        IndexCategoryBean.DataBean.RangeBean rangeBean2 = new IndexCategoryBean.DataBean.RangeBean();
        IndexCategoryBean.DataBean.RangeBean rangeBean3 = new IndexCategoryBean.DataBean.RangeBean();
        IndexCategoryBean.DataBean.RangeBean rangeBean4 = new IndexCategoryBean.DataBean.RangeBean();
        rangeBean0.setValue("0");
        rangeBean0.setName("不限");
        rangeBean1.setValue("1");
        rangeBean1.setName("5公里以内");
        rangeBean2.setValue("2");
        rangeBean2.setName("5至15公里");
        rangeBean3.setValue("3");
        rangeBean3.setName("15至30公里");
        rangeBean4.setValue("4");
        rangeBean4.setName("30公里以上");
        mRangeBeanList.add(rangeBean0);
        mRangeBeanList.add(rangeBean1);
        mRangeBeanList.add(rangeBean2);
        mRangeBeanList.add(rangeBean3);
        mRangeBeanList.add(rangeBean4);

        IndexCategoryBean.DataBean.SortBean sortBean0 = new IndexCategoryBean.DataBean.SortBean();
        IndexCategoryBean.DataBean.SortBean sortBean1 = new IndexCategoryBean.DataBean.SortBean();
        IndexCategoryBean.DataBean.SortBean sortBean2 = new IndexCategoryBean.DataBean.SortBean();
        IndexCategoryBean.DataBean.SortBean sortBean3 = new IndexCategoryBean.DataBean.SortBean();
        IndexCategoryBean.DataBean.SortBean sortBean4 = new IndexCategoryBean.DataBean.SortBean();
        sortBean0.setValue("0");
        sortBean0.setName("不限");
        sortBean1.setValue("1");
        sortBean1.setName("时间从远到近");
        sortBean2.setValue("2");
        sortBean2.setName("时间从近到远");
        sortBean3.setValue("3");
        sortBean3.setName("距离从近到远");
        sortBean4.setValue("4");
        sortBean4.setName("距离从远到近");
        mSortBeanList.add(sortBean0);
        mSortBeanList.add(sortBean1);
        mSortBeanList.add(sortBean2);
        mSortBeanList.add(sortBean3);
        mSortBeanList.add(sortBean4);

        // The query city starts as the app-wide location city.
        cityName = getDefaultCity();
    }

    /**
     * 获取默认城市，使用定位城市
     */
    private String getDefaultCity() {
        return WireManApp.locationCity;
    }

    private void initView() {
        // Pull to refresh calls onRefresh, which reloads from page 1.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        swipeLayout.setSize(10);

        // The tab row has four equal slots, so the indicator is a quarter of the screen wide; on a
        // 1080 px screen that is 270 px.
        mLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mActivity) / 4, LinearLayout.LayoutParams.MATCH_PARENT);
        indicator_view.setLayoutParams(mLayoutParams);

        Resources resources = getResources();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        final float scale = resources.getDisplayMetrics().density;
        // On every app bar move, pushes the empty-order view down by a quarter of the leftover
        // space and records the offset for the refresh checks.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                mVerticalOffset = verticalOffset;
                // The offset is negative when collapsed, so subtracting it grows the margin as the
                // bar collapses. Example: 1920 px height, density 3: 1920 - 1248 - 450 = 222; at
                // offset -300 it becomes 522 and the top margin 522 / 4 = 130 px.
                int marTop = (int) (dm.heightPixels - 416 * scale - MAX_EMPTY_ORDER * scale) - verticalOffset;
                // Clamped at zero so a short screen never gets a negative margin.
                if (marTop < 0) {
                    marTop = 0;
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) emptyOrderLinear.getLayoutParams();
                layoutParams.setMargins(0, marTop / 4, 0, 0);
                emptyOrderLinear.setLayoutParams(layoutParams);

                // Pull to refresh is allowed only while the app bar is fully expanded.
                if (mVerticalOffset >= 0) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }
            }
        });

        // Empty-view height is the smaller of the space left after 416 dp and the 150 dp cap. With
        // 1920 px and density 3 the space is 672 and the cap 450, so the height is 450; with 1280
        // px and density 3 the space is only 32 and wins.
        float height;
        if (dm.heightPixels - 416 * scale < MAX_EMPTY_ORDER * scale) {
            height = dm.heightPixels - 416 * scale;
        } else {
            height = MAX_EMPTY_ORDER * scale;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) height);
        // A top margin is added only when the cap applies, a quarter of the surplus: (672 - 450) /
        // 4 = 55 px in the first example. When the space is smaller, the view fills it with no
        // margin.
        if (height == MAX_EMPTY_ORDER * scale) {
            layoutParams.setMargins(0, (int) (dm.heightPixels - 416 * scale - MAX_EMPTY_ORDER * scale) / 4, 0, 0);
        }
        LogUtil.i(String.valueOf(height));
        emptyOrderLinear.setLayoutParams(layoutParams);
    }

    private void initAdapter() {
        // The adapter reads mDatas directly, so every later change to that list is followed by a
        // notify call.
        mHomeAdapter = new HomeAdapter(R.layout.item_home_fragment, mDatas);
        mHomeAdapter.openLoadAnimation();
        // Registers onLoadMoreRequested, which is empty; pages load from the scroll listener in
        // initEvent instead.
        mHomeAdapter.setOnLoadMoreListener(this, home_rcv);
        mHomeAdapter.disableLoadMoreIfNotFullPage();
        home_rcv.setLayoutManager(new LinearLayoutManager(mActivity));
        home_rcv.setAdapter(mHomeAdapter);
    }

    private void initEvent() {
        // The grab button on a card accepts that card's order by its number and id.
        mHomeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.grap_btn:
                        doAcceptOrder(mDatas.get(position).getOrder_no(), mDatas.get(position).getId());
                        break;
                }
            }
        });
        // Tapping a card opens its detail screen with the order number and id under the keys
        // order_no and order_id.
        mHomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("order_no", mDatas.get(position).getOrder_no());
                bundle.putString("order_id", mDatas.get(position).getId());
                go(OrderDetailActivity.class, bundle);
            }
        });
        // Scroll-driven paging: when scrolling stops with the last item fully shown and the last
        // step moved down the list, the next page is fetched.
        home_rcv.setOnScrollListener(new RecyclerView.OnScrollListener() {

            // Direction of the most recent scroll step, updated in onScrolled; a dy of 0 counts as
            // not downward.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    // With 10 items loaded, paging starts only when position 9 is fully visible.
                    int totalItemCount = manager.getItemCount();

                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        //加载更多功能的代码
                        if (!isRequest && isHaveMore) {
                            // The guard above skips paging while a request is in flight or after
                            // an empty page. isRefresh false keeps the loaded items, and page
                            // already points at the next page, so results are appended.
                            isRefresh = false;
                            doGetOrderList();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dx>0则表示右滑, dx<0表示左滑, dy<0表示上滑, dy>0表示下滑
                if (dy > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });
    }

    /**
     * Loads the categories and the province/city tree for the filter popups. On status 200 the
     * whole response is kept for later city lookups; class types and provinces are replaced, and
     * the city and district lists are emptied so no stale children remain.
     */
    private void doGetOrderFilter() {
        HttpX.get(Config.URL_GET_ORDER_FILTER)
                .execute(new SimpleCommonCallback<IndexCategoryBean>(this) {

                    @Override
                    public void onSuccess(IndexCategoryBean categoryBean, Call call, Response response) {
                        if (categoryBean != null) {
                            if (categoryBean.getStatus() == 200) {
                                mIndexCategoryBean = categoryBean;
                                if (categoryBean.getData() != null) {
                                    mTypeBeanList.clear();
                                    mProvincesList.clear();
                                    mCitiesBeanList.clear();
                                    mDistrictsBeanList.clear();

                                    mTypeBeanList.addAll(categoryBean.getData().getClassType());
                                    mProvincesList.addAll(categoryBean.getData().getCities().getProvinces());
                                }
                            }
                        }
                    }
                });
    }

    public void updateOrderList(boolean locationSuccess) {
        this.locationSuccess = locationSuccess;
        this.cityName = getDefaultCity();
        // A fix that comes before the view is made is loaded by the view's first setTabView(0).
        if (home_rcv == null) {
            return;
        }
        // The location flag and city are stored first, so the delayed request reads the updated
        // values. The LocationSuccessEvent posted with a first fix may have loaded page 1 since.
        home_rcv.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Loads only when nothing is in flight and no non-empty page has arrived since the
                // last reset, so the fix never appends a second page to a list that already shows
                // results.
                if (!isRequest && page == 1) {
                    doGetOrderList();
                }
            }
        }, 300);
    }

    /**
     * 获取订单列表
     */
    private void doGetOrderList() {
        // A pending refresh clears the list first, even when the location check below then stops
        // the request.
        if (isRefresh) {
            isRefresh = false;
            mDatas.clear();
            mHomeAdapter.notifyDataSetChanged();
        }

        // Without a reported fix and without coordinates there is nothing to send; the call
        // returns with isRequest still false, so a later trigger can load.
        if (!locationSuccess && WireManApp.locationLatLng == null) {
            return;
        }

        // Set before sending so the scroll listener and updateOrderList skip starting another
        // request; every completion callback clears it.
        isRequest = true;
        // The query carries the three filters, the current coordinates, the page, the page size of
        // 10 and the city name.
        HttpX.get(Config.URL_GET_HOME_ORDER_LIST)
                .params("modelId", classStr)
                .params("distance", range)
                .params("sort", sort)
                .params("lng", WireManApp.locationLatLng.longitude)
                .params("lat", WireManApp.locationLatLng.latitude)
                .params("page", page)
                .params("limit", limit)
                .params("city", cityName)
                .execute(new SimpleCommonCallback<OrderListBean>(this) {

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(OrderListBean orderListBean, Call call, Response response) {
                        dissmissLoadingDialog();

                        isRequest = false;
                        // Pull to refresh is re-enabled only if the app bar is fully open,
                        // matching the offset listener.
                        if (mVerticalOffset >= 0) {
                            swipeLayout.setEnabled(true);
                        } else {
                            swipeLayout.setEnabled(false);
                        }
                        swipeLayout.setRefreshing(false);
                        mHomeAdapter.loadMoreComplete();
                        if (orderListBean != null) {
                            if (orderListBean.getStatus() == 200) {
                                if (orderListBean.getData() != null) {
                                    // A non-empty page is appended and page advances; an empty or
                                    // missing list ends paging by clearing isHaveMore and leaves
                                    // page as it was. With limit 10, a page of 3 orders still
                                    // advances page, and the next scroll to the end asks again.
                                    if (orderListBean.getData().getOrders() != null && !orderListBean.getData().getOrders().isEmpty()) {
                                        mDatas.addAll(orderListBean.getData().getOrders());
                                        mHomeAdapter.notifyDataSetChanged();
                                        page++;
                                        isHaveMore = true;
                                    } else {
                                        isHaveMore = false;
                                    }

                                    // The empty view follows the list size after the append, so a
                                    // reload that returns nothing shows it; a non-200 status
                                    // leaves it as it was.
                                    if (mDatas.size() > 0) {
                                        emptyOrderLinear.setVisibility(View.GONE);
                                    } else {
                                        emptyOrderLinear.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onAfter(@Nullable OrderListBean orderListBean, @Nullable Exception e) {
                        super.onAfter(orderListBean, e);
                        isRequest = false;
                        if (mVerticalOffset >= 0) {
                            swipeLayout.setEnabled(true);
                        } else {
                            swipeLayout.setEnabled(false);
                        }
                        swipeLayout.setRefreshing(false);
                        mHomeAdapter.loadMoreComplete();
                    }

                    // A failure keeps the current items; the empty view shows only if nothing is
                    // loaded, and page is unchanged so the next attempt asks for the same page.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        dissmissLoadingDialog();

                        LogUtils.e(TAG_LOG, "e=>" + e.toString());
                        if (mDatas.size() > 0) {
                            emptyOrderLinear.setVisibility(View.GONE);
                        } else {
                            emptyOrderLinear.setVisibility(View.VISIBLE);
                        }

                        super.onError(call, response, e);

                        isRequest = false;
                        if (mVerticalOffset >= 0) {
                            swipeLayout.setEnabled(true);
                        } else {
                            swipeLayout.setEnabled(false);
                        }
                        swipeLayout.setRefreshing(false);
                        mHomeAdapter.loadMoreComplete();
                    }
                });
    }

    /**
     * Loads the completed-work broadcast; on status 200 with at least one entry it gives the
     * entries to the rolling view and starts it rolling.
     */
    private void doGetWorkOrder() {
        HttpX.get(Config.URL_ORDER_BROADCAST)
                .execute(new SimpleCommonCallback<BroadCastBean>(this) {

                    @Override
                    public void onSuccess(BroadCastBean broadCastBean, Call call, Response response) {
                        if (broadCastBean != null) {
                            if (broadCastBean.getStatus() == 200) {
                                if (broadCastBean.getData() != null && !broadCastBean.getData().isEmpty()) {
                                    try {
                                        verticalRollingView.setDataSetAdapter(new DataSetAdapter<BroadCastBean.ParamBean>(broadCastBean.getData()) {
                                            @Override
                                            protected String text(BroadCastBean.ParamBean paramBean) {
                                                // Each entry becomes one line from its name and
                                                // total fee; the HTML is parsed with Html.fromHtml
                                                // and returned as a String.
                                                return Html.fromHtml(paramBean.getName() + "完成工单，获得<font color=\"#FF4141\">" + paramBean.getTotal_fee() + "</font>元的收入").toString();
                                            }

                                        });
                                        verticalRollingView.run();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 获取广告位
     */
    private void doGetAds() {
        // Loads banner ads; on status 200 with at least one entry it installs the Glide loader,
        // the images and a 3000 ms slide delay, then starts the banner. Otherwise the banner is
        // left untouched.
        HttpX.get(Config.URL_GET_HOME_ADS)
                .execute(new SimpleCommonCallback<AdsBean>(this) {

                    @Override
                    public void onSuccess(AdsBean adsBean, Call call, Response response) {
                        if (adsBean != null) {
                            List<AdsBean.ParamBean> list = adsBean.getData();
                            if (adsBean.getStatus() == 200) {
                                if (list != null && list.size() > 0) {
                                    banner.setImageLoader(new AdsGlideImageLoader());

                                    banner.setImages(list);
                                    banner.setDelayTime(3000);
                                    banner.start();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Banner autoplay runs only while the fragment is started, paired with the stop in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    /**
     * 设置TAB显示
     */
    private void setTabView(int position) {
        // Resets all four tabs to the unselected style (#999999, size 14, up arrow) before the
        // chosen one is highlighted.
        all_tv.setTextColor(Color.parseColor("#999999"));
        category_tv.setTextColor(Color.parseColor("#999999"));
        filter_tv.setTextColor(Color.parseColor("#999999"));
        sort_tv.setTextColor(Color.parseColor("#999999"));

        all_tv.setTextSize(14);
        category_tv.setTextSize(14);
        filter_tv.setTextSize(14);
        sort_tv.setTextSize(14);

        // Moves the indicator to the chosen quarter: on a 1080 px screen, position 2 gives a left
        // margin of 540 px.
        mLayoutParams.setMargins(ScreenUtils.getScreenWidth(mActivity) * position / 4, 0, 0, 0);
        indicator_view.setLayoutParams(mLayoutParams);

        category_iv.setBackgroundResource(R.mipmap.home_tab_up_icon);
        filter_iv.setBackgroundResource(R.mipmap.home_tab_up_icon);
        sort_iv.setBackgroundResource(R.mipmap.home_tab_up_icon);

        switch (position) {
            // The all tab clears every filter (checked flags, category, distance, sort, province,
            // city and district), restores the location city, then reloads page 1 with the list
            // cleared.
            case 0:
                all_tv.setTextColor(Color.parseColor("#333333"));

                all_tv.setTextSize(16);
                for (int i = 0; i < mTypeBeanList.size(); i++) {
                    mTypeBeanList.get(i).setChecked(false);
                }
                classStr = "";

                for (int i = 0; i < mRangeBeanList.size(); i++) {
                    mRangeBeanList.get(i).setChecked(false);
                }
                range = "";

                for (int i = 0; i < mSortBeanList.size(); i++) {
                    mSortBeanList.get(i).setChecked(false);
                }
                sort = "";

                province_id = "";
                mCitiesBeanList.clear();
                // The city and district adapters exist only after the distance popup has opened
                // once.
                if (mCityAdapter != null) {
                    mCityAdapter.notifyDataSetChanged();
                }
                city_id = "";
                cityName = getDefaultCity();

                mDistrictsBeanList.clear();
                if (mDistrictsAdapter != null) {
                    mDistrictsAdapter.notifyDataSetChanged();
                }
                district_id = "";

                isRefresh = true;
                page = 1;
                doGetOrderList();
                break;
            // Tabs 1 to 3 only highlight and open their popup; the query changes when an item
            // inside the popup is picked.
            case 1:
                category_iv.setBackgroundResource(R.mipmap.home_tab_down_icon);
                category_tv.setTextColor(Color.parseColor("#333333"));

                category_tv.setTextSize(16);

                showCategoryList();
                break;
            case 2:
                filter_iv.setBackgroundResource(R.mipmap.home_tab_down_icon);
                filter_tv.setTextColor(Color.parseColor("#333333"));

                filter_tv.setTextSize(16);

                showRangePop();
                break;
            case 3:
                sort_iv.setBackgroundResource(R.mipmap.home_tab_down_icon);
                sort_tv.setTextColor(Color.parseColor("#333333"));

                sort_tv.setTextSize(16);

                showSortPop();
                break;
        }
    }

    /**
     * 分类列表
     */
    private void showCategoryList() {
        // Built once on first open; the same window and its listeners are reused for later opens.
        if (mCategoryPopWindow == null) {
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_category_list, null);
            ListView category_lv = (ListView) contentView.findViewById(R.id.category_lv);
            CategoryAdapter categoryAdapter = new CategoryAdapter(mActivity, R.layout.item_home_category, mTypeBeanList);
            category_lv.setAdapter(categoryAdapter);

            // The popup repeats the tab row with its own indicator placed on the category slot, a
            // quarter of the screen in.
            View indicator_view = contentView.findViewById(R.id.indicator_view);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mActivity) / 4, LinearLayout.LayoutParams.MATCH_PARENT);
            mLayoutParams.setMargins(ScreenUtils.getScreenWidth(mActivity) * 1 / 4, 0, 0, 0);
            indicator_view.setLayoutParams(mLayoutParams);

            // Tab clicks inside the popup dismiss it and switch to that tab; tapping the category
            // tab again only closes it.
            contentView.findViewById(R.id.all_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCategoryPopWindow.dissmiss();
                    setTabView(0);
                }
            });
            contentView.findViewById(R.id.category_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCategoryPopWindow.dissmiss();
                }
            });
            contentView.findViewById(R.id.filter_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCategoryPopWindow.dissmiss();
                    setTabView(2);
                }
            });
            contentView.findViewById(R.id.sort_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCategoryPopWindow.dissmiss();
                    setTabView(3);
                }
            });

            mCategoryPopWindow = new CustomPopWindow.PopupWindowBuilder(mActivity)
                    .setView(contentView)
                    .size(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)//明确设置宽高
                    .create();

            // A category pick becomes the only checked entry, sets classStr to its id and reloads
            // page 1; the distance, sort and city filters are kept.
            category_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mCategoryPopWindow.dissmiss();
                    for (int i = 0; i < mTypeBeanList.size(); i++) {
                        mTypeBeanList.get(i).setChecked(false);
                    }
                    mTypeBeanList.get(position).setChecked(true);
                    classStr = mTypeBeanList.get(position).getId();
                    isRefresh = true;
                    page = 1;
                    doGetOrderList();
                }
            });
        }

        // Shown below the fragment's own indicator view, shifted up by 43 dp.
        mCategoryPopWindow.showAsDropDown(indicator_view, 0, -ScreenUtils.dp2px(mActivity, 43));

    }

    /**
     * 距离
     */
    private void showRangePop() {
        // Distance popup with two panels, a province/city picker and the distance options. It is
        // built once, and building it also creates the city and district adapters used by
        // setTabView(0).
        if (mRangePopWindow == null) {
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_category_list_new, null);
            mRangePopWindow = new CustomPopWindow.PopupWindowBuilder(mActivity)
                    .setView(contentView)
                    .size(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)//明确设置宽高
                    .create();

            final TextView city_sort = (TextView) contentView.findViewById(R.id.city_sort);
            final TextView rang_sort = (TextView) contentView.findViewById(R.id.rang_sort);
            final LinearLayout city_ll = (LinearLayout) contentView.findViewById(R.id.city_ll);
            final LinearLayout sort_ll = (LinearLayout) contentView.findViewById(R.id.sort_ll);

            ListView category_lv = (ListView) contentView.findViewById(R.id.category_lv);
            RangeAdapter categoryAdapter = new RangeAdapter(mActivity, R.layout.item_home_category, mRangeBeanList);
            category_lv.setAdapter(categoryAdapter);

            ListView province_lv = (ListView) contentView.findViewById(R.id.province_lv);
            ListView cities_lv = (ListView) contentView.findViewById(R.id.cities_lv);
            ListView districts_lv = (ListView) contentView.findViewById(R.id.districts_lv);

            ProvinceAdapter provinceAdapter = new ProvinceAdapter(mActivity, R.layout.item_home_category, mProvincesList);
            province_lv.setAdapter(provinceAdapter);
            mCityAdapter = new CityAdapter(mActivity, R.layout.item_home_category, mCitiesBeanList);
            cities_lv.setAdapter(mCityAdapter);
            mDistrictsAdapter = new DistrictsAdapter(mActivity, R.layout.item_home_category, mDistrictsBeanList);
            districts_lv.setAdapter(mDistrictsAdapter);

            // Picking a province checks only it and refills the city list with cities whose
            // parentId matches its id, clearing the districts; it does not reload orders.
            // Provinces exist only after doGetOrderFilter stored its response, so
            // mIndexCategoryBean is set by then.
            province_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    for (int i = 0; i < mProvincesList.size(); i++) {
                        mProvincesList.get(i).setChecked(false);
                    }
                    mProvincesList.get(position).setChecked(true);
                    province_id = mProvincesList.get(position).getId();

                    mCitiesBeanList.clear();
                    for (int i = 0; i < mIndexCategoryBean.getData().getCities().getCities().size(); i++) {
                        if (TextUtils.equals(province_id, mIndexCategoryBean.getData().getCities().getCities().get(i).getParentId())) {
                            mCitiesBeanList.add(mIndexCategoryBean.getData().getCities().getCities().get(i));
                        }
                    }
                    mCityAdapter.notifyDataSetChanged();

                    mDistrictsBeanList.clear();
                    mDistrictsAdapter.notifyDataSetChanged();
                }
            });
            // Picking a city closes the popup and reloads page 1 with that city's name as the
            // query city; the chosen distance is kept.
            cities_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mRangePopWindow.dissmiss();
                    for (int i = 0; i < mCitiesBeanList.size(); i++) {
                        mCitiesBeanList.get(i).setChecked(false);
                    }
                    mCitiesBeanList.get(position).setChecked(true);
                    city_id = mCitiesBeanList.get(position).getName();
                    cityName = mCitiesBeanList.get(position).getName();
                    isRefresh = true;
                    page = 1;
                    doGetOrderList();
                }
            });

            // Picking a distance sets range to its value and clears any province or city pick, so
            // the query falls back to the location city before reloading page 1.
            category_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mRangePopWindow.dissmiss();
                    for (int i = 0; i < mRangeBeanList.size(); i++) {
                        mRangeBeanList.get(i).setChecked(false);
                    }
                    mRangeBeanList.get(position).setChecked(true);
                    range = mRangeBeanList.get(position).getValue();
                    isRefresh = true;
                    page = 1;

                    province_id = "";
                    mCitiesBeanList.clear();
                    mCityAdapter.notifyDataSetChanged();
                    city_id = "";
                    cityName = getDefaultCity();
                    mDistrictsBeanList.clear();
                    mDistrictsAdapter.notifyDataSetChanged();
                    district_id = "";
                    doGetOrderList();
                }
            });

            // Opens on the city panel; the two header labels switch which panel is visible and
            // which label carries the line color.
            city_sort.setBackgroundResource(R.color.line);
            rang_sort.setBackgroundResource(R.color.transparent);
            city_ll.setVisibility(View.VISIBLE);
            sort_ll.setVisibility(View.GONE);
            city_sort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    city_sort.setBackgroundResource(R.color.line);
                    rang_sort.setBackgroundResource(R.color.transparent);
                    city_ll.setVisibility(View.VISIBLE);
                    sort_ll.setVisibility(View.GONE);
                }
            });
            rang_sort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    city_sort.setBackgroundResource(R.color.transparent);
                    rang_sort.setBackgroundResource(R.color.line);
                    city_ll.setVisibility(View.GONE);
                    sort_ll.setVisibility(View.VISIBLE);
                }
            });

            // Indicator on the third slot, half the screen in.
            View indicator_view = contentView.findViewById(R.id.indicator_view);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mActivity) / 4, LinearLayout.LayoutParams.MATCH_PARENT);
            mLayoutParams.setMargins(ScreenUtils.getScreenWidth(mActivity) * 2 / 4, 0, 0, 0);
            indicator_view.setLayoutParams(mLayoutParams);

            contentView.findViewById(R.id.all_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mRangePopWindow.dissmiss();
                    setTabView(0);
                }
            });
            contentView.findViewById(R.id.category_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mRangePopWindow.dissmiss();
                    setTabView(1);
                }
            });
            // The filter tab only closes its own popup. The sort tab here uses sort_ll_top because
            // sort_ll names the distance panel in this layout.
            contentView.findViewById(R.id.filter_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mRangePopWindow.dissmiss();
                }
            });
            contentView.findViewById(R.id.sort_ll_top).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mRangePopWindow.dissmiss();
                    setTabView(3);
                }
            });
        }

        mRangePopWindow.showAsDropDown(indicator_view, 0, -ScreenUtils.dp2px(mActivity, 43));

    }

    /**
     * 排序
     */
    private void showSortPop() {
        // Sort popup, built once: picking an entry sets sort to its value and reloads page 1,
        // keeping the other filters.
        if (mSortPopWindow == null) {
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_category_list_sort, null);
            ListView category_lv = (ListView) contentView.findViewById(R.id.category_lv);
            SortAdapter categoryAdapter = new SortAdapter(mActivity, R.layout.item_home_category, mSortBeanList);
            category_lv.setAdapter(categoryAdapter);

            View indicator_view = contentView.findViewById(R.id.indicator_view);
            // Indicator on the fourth slot, three quarters of the screen in.
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mActivity) / 4, LinearLayout.LayoutParams.MATCH_PARENT);
            mLayoutParams.setMargins(ScreenUtils.getScreenWidth(mActivity) * 3 / 4, 0, 0, 0);
            indicator_view.setLayoutParams(mLayoutParams);

            contentView.findViewById(R.id.all_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSortPopWindow.dissmiss();
                    setTabView(0);
                }
            });
            contentView.findViewById(R.id.category_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSortPopWindow.dissmiss();
                    setTabView(1);
                }
            });
            contentView.findViewById(R.id.filter_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSortPopWindow.dissmiss();
                    setTabView(2);
                }
            });
            contentView.findViewById(R.id.sort_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSortPopWindow.dissmiss();
                }
            });

            mSortPopWindow = new CustomPopWindow.PopupWindowBuilder(mActivity)
                    .setView(contentView)
                    .size(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)//明确设置宽高
                    .create();

            category_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mSortPopWindow.dissmiss();
                    for (int i = 0; i < mSortBeanList.size(); i++) {
                        mSortBeanList.get(i).setChecked(false);
                    }
                    mSortBeanList.get(position).setChecked(true);
                    sort = mSortBeanList.get(position).getValue();
                    isRefresh = true;
                    page = 1;
                    doGetOrderList();
                }
            });
        }

        mSortPopWindow.showAsDropDown(indicator_view, 0, -ScreenUtils.dp2px(mActivity, 43));
    }

    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        doGetOrderList();
    }

    /**
     * Left empty: the adapter's load-more callback loads nothing, and paging comes from the scroll
     * listener.
     */
    @Override
    public void onLoadMoreRequested() {

    }

    /**
     * Accepts an order by posting its number with type 1. On status 200 it shows a toast, reloads
     * page 1 and opens the order's detail; any other status shows the server's info message.
     * orderId is only forwarded to the detail screen.
     */
    private void doAcceptOrder(final String orderNo, final String orderId) {
        HttpX.post(Config.URL_ACCEPT_ORDER)
                .params("orderNo", orderNo)
                .params("type", 1)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                        dissmissLoadingDialog();
                        if (grabOrderBean != null) {
                            if (grabOrderBean.getStatus() == 200) {
                                showToast("抢单成功");
                                page = 1;
                                isRefresh = true;
                                doGetOrderList();

                                Bundle bundle = new Bundle();
                                bundle.putString("order_no", orderNo);
                                bundle.putString("order_id", orderId);
                                go(OrderDetailActivity.class, bundle);
                            } else {
                                showToast(grabOrderBean.getInfo());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Only the loading dialog is closed on failure; the list is left as it
                        // was.
                        super.onError(call, response, e);
                        dissmissLoadingDialog();
                    }
                });
    }


    /**
     * Bus handler for a location fix: reloads page 1 with the list cleared, since coordinates may
     * now be available.
     */
    public void onEventMainThread(LocationSuccessEvent event) {
        isRefresh = true;
        page = 1;
        doGetOrderList();
    }

    /**
     * Bus handler for a successful grab: reloads page 1 so the list reflects the change.
     */
    public void onEventMainThread(GrabOrderSuccessEvent event) {
        isRefresh = true;
        page = 1;
        doGetOrderList();
    }
}
