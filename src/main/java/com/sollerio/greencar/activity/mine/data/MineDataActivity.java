/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, phone and
 * province/city/district. The screen is first drawn from the cached LoginUserBean singleton, then
 * refreshed from My/getMemberInfo, which rewrites and saves that singleton and redraws. Nickname
 * and phone are edited in other screens and read back from LoginUserBean when they return
 * RESULT_OK. Sex, avatar and city are sent straight to the server. The avatar is uploaded first to
 * get a URL, and that URL is then set as the head picture. The address picker is built lazily from
 * three lists that a chain of Config/getAreas requests fills, and the wheel listener refills those
 * lists as the user scrolls.
 */
package com.sollerio.greencar.activity.mine.data;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.RxGalleryListener;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.activity.load.callback.HttpBaseBean2;
import com.sollerio.greencar.activity.load.callback.SimpleCallBack;
import com.sollerio.greencar.bean.AddressBean;
import com.sollerio.greencar.bean.AddressListBean;
import com.sollerio.greencar.bean.HttpBaseBean;
import com.sollerio.greencar.bean.ImgUploadBean;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.bean.UpdateSexBean;
import com.sollerio.greencar.event.UpdateHeadIcEvent;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.sollerio.greencar.view.addressPickerView.AddressPickerView;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.drabenia.customlibrary.view.CircleImageView;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.model.AspectRatio;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MineDataActivity extends BaseActivitySimpleHeader{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("个人资料");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_mine_data;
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

        // Draws cached values at once; getData then replaces them asynchronously and calls
        // initView again when the response arrives.
        initView();
        getData();
        // The lists are created here, before any click can be dispatched, because clickEvent reads
        // provinceList.size(). They are never reassigned afterwards, only cleared and refilled.
        provinceList = new ArrayList<>();
        cityList = new ArrayList<>();
        areaList = new ArrayList<>();

    }

    /**
     * Request codes that onActivityResult uses to tell which edit screen returned.
     */
    private static final int REQUEST_PHONE_NUM = 1;
    private static final int REQUEST_NAME = 2;

    /**
     * xUtils binds this method as the click listener of each listed layout, and the view id picks
     * the action.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.mine_portrait_layout, R.id.mine_sex_layout, R.id.mine_name_layout, R.id.mine_city_layout, R.id.mine_phone_layout,
            R.id.mine_city_layout})
    private void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.mine_portrait_layout:
                LogUtil.e("click layout");
                choosePhoto();
                break;
            case R.id.mine_name_layout:
                Intent intent = new Intent(this, EditNameActivity.class);
                startActivityForResult(intent, REQUEST_NAME);
                break;
            case R.id.mine_sex_layout:
                showSexPop();
                break;
            case R.id.mine_city_layout:
                // The first tap only starts loading; the picker is built once provinces, cities
                // and areas have all arrived, and a tap before then does nothing.
                if (provinceList.size() == 0) {
                    // Starts the chain: provinces, then the cities of the first province, then the
                    // areas of the first city. The last response calls showAddress.
                    getAddress(1, null);
                } else if (addressPickerView != null) {
                    // Restores the wheels to the positions last recorded by the wheel listener, so
                    // a reopened picker shows the previous choice.
                    addressPickerView.setWheel1CurrentItem(provincePosition);
                    addressPickerView.setWheel2CurrentItem(cityPosition);
                    addressPickerView.setWheel3CurrentItem(areaPosition);
                    LogUtil.e("province: " + provincePosition + " city: " + cityPosition + " ,areaposition: " + areaPosition);
                    showAddress();
                }
                break;
            case R.id.mine_phone_layout:
                showEditPhoneNum();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes are REQUEST_PHONE_NUM and REQUEST_NAME; the new value is read back from
        // LoginUserBean.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PHONE_NUM:
                    phoneTV.setText(LoginUserBean.getInstance().getTel());
                    break;
                case REQUEST_NAME:
                    nameTV.setText(LoginUserBean.getInstance().getNickname());
                    break;
            }
        }
    }

    @ViewInject(R.id.mine_portrait_iv)
    CircleImageView portraitIV;
    @ViewInject(R.id.mine_name)
    TextView nameTV;
    @ViewInject(R.id.mine_sex_tv)
    TextView sexTV;
    @ViewInject(R.id.mine_phone)
    TextView phoneTV;
    @ViewInject(R.id.mine_city)
    TextView cityTV;

    /**
     * Reads only from LoginUserBean, so it can be called again after any update to that singleton.
     */
    private void initView() {
        String headPic = LoginUserBean.getInstance().getHeadPic();
        LogUtil.e("headPic:　" + headPic);
        // With no head picture, Picasso is not called and the portrait keeps whatever the layout
        // gives it.
        if (!TextUtils.isEmpty(headPic)) {
            Picasso.with(this).load(LoginUserBean.getInstance().getHeadPic()).into(portraitIV);
        }
        nameTV.setText(LoginUserBean.getInstance().getNickname());
        // Sex must hold a decimal integer string, as getData and updateSex store it. Codes 0, 1
        // and 2 map to unknown, male and female. Any other code leaves sexTV unchanged.
        switch (Integer.valueOf(LoginUserBean.getInstance().getSex())) {
            case 0:
                sexTV.setText("未知");
                break;
            case 1:
                sexTV.setText("男");
                break;
            case 2:
                sexTV.setText("女");
                break;
        }
        phoneTV.setText(LoginUserBean.getInstance().getTel());
        // Joins the three address parts with single spaces, the same format the picker callback
        // writes.
        cityTV.setText(LoginUserBean.getInstance().getProvince()+" "+LoginUserBean.getInstance().getCity()+" "+LoginUserBean.getInstance().getDistrict());
    }

    /**
     * Offers only male and female, so a user cannot choose "unknown" here.
     */
    private void showSexPop() {
        final String[] data = new String[]{"男", "女"};//数据源
        final ActionSheetDialog dialog = new ActionSheetDialog(this, data, null);
        dialog.isTitleShow(false).show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The label changes at once, before the server answers. LoginUserBean is only
                // changed in updateSex's success branch.
                sexTV.setText(data[position]);
                // The position is shifted to the stored code: index 0 ("男") sends 1, index 1 ("女")
                // sends 2, matching the cases in initView.
                updateSex(position + 1);
            }
        });
    }

    /**
     * The sheet has one item, so any tap opens ChangePhoneActivity. Its result comes back under
     * REQUEST_PHONE_NUM.
     */
    private void showEditPhoneNum() {
        final String[] data = new String[]{"修改绑定手机"};//数据源
        final ActionSheetDialog dialog = new ActionSheetDialog(this, data, null);
        dialog.isTitleShow(false).show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                Intent intent = new Intent(MineDataActivity.this, ChangePhoneActivity.class);
                startActivityForResult(intent, REQUEST_PHONE_NUM);
            }
        });
    }

    /**
     * These back the picker's three wheels. provinceList is filled once; cityList holds the cities
     * of the chosen province and areaList the areas of the chosen city.
     */
    private List<AddressBean> provinceList;
    private List<AddressBean> cityList;
    private List<AddressBean> areaList;
    /**
     * Null until the first full address chain finishes. Code in the level-2 and level-3 refresh
     * branches calls it without a null check, so those branches run only after it exists.
     */
    AddressPickerView addressPickerView;

    /**
     * Builds the picker on first use and later only shows it again, so the builder and listeners
     * are set up once per activity.
     */
    private void showAddress() {
        if (addressPickerView != null) {
            addressPickerView.show();
        } else {
            addressPickerView = new AddressPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {

                    // The three option indices index the three lists directly, so the lists must
                    // match what the wheels currently display.
                    String str = provinceList.get(options1).getName()
                            + " " + cityList.get(option2).getName()
                            + " " + areaList.get(options3).getName();
                    LogUtil.e("selected : " + str);
                    cityTV.setText(str);
                    // The area id is kept in the field and sent as city_id, so the server stores
                    // the finest level chosen.
                    areaId = areaList.get(options3).getId();
                    updateCity(areaId);

                }
            })
                    .setOnWheelSelectListener(new AddressPickerView.OnWheelSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3) {
                            LogUtil.e("滚动到 第一级： " + options1 + " ,第二级： " + options2 + "  ，第三级： " + options3);
                            // Only the highest changed wheel triggers a load. A new province loads
                            // its cities, and that response goes on to load the first city's
                            // areas. A new city loads only its areas. A change on the area wheel
                            // needs no load. For example, moving the province wheel from 0 to 3
                            // calls getAddress(2, id of province 3) and skips the city check.
                            if (options1 != provincePosition) {
                                getAddress(2, provinceList.get(options1).getId());
                            } else {
                                if (cityPosition != options2) {
                                    getAddress(3, cityList.get(options2).getId());
                                } else {
                                    if (areaPosition != options3) {

                                    }
                                }
                            }
                            // Recorded after the loads are issued, so the comparisons above use
                            // the positions from the previous scroll.
                            provincePosition = options1;
                            cityPosition = options2;
                            areaPosition = options3;


                        }
                    })
                    .build();

            addressPickerView.setNPicker(provinceList, cityList, areaList);
            addressPickerView.show();
        }

    }

    /**
     * Last known wheel indices. They start at 0, matching the first province, city and area that
     * the initial chain loads.
     */
    private int provincePosition;
    private int cityPosition;
    private int areaPosition;

    String areaId;

    /**
     * level is what to load: 1 province, 2 city, 3 area. pid is the parent id, and null
     * asks for the top level.
     */
    private void getAddress(final int level, String pid) {
        switch (level) {
            case 1:
                LogUtil.e("请求省数据");
                break;
            case 2:
                LogUtil.e("请求市数据");
                break;
            case 3:
                LogUtil.e("请求地区数据");
                break;
        }
        // A null bean is ignored silently. A status other than 1 shows the server's info text.
        // Only status 1 changes the lists.
        SimpleCommonCallback<AddressListBean> callback = new SimpleCommonCallback<AddressListBean>(this) {

            @Override
            public void onSuccess(AddressListBean addressListBean, Call call, Response response) {
                if (addressListBean != null) {
                    if (addressListBean.getStatus() == 1) {
                        switch (level) {
                            case 1:
                                //省数据列表初始化
                                if (provinceList.size() == 0) {
                                    provinceList.clear();
                                    provinceList.addAll(addressListBean.getData().getParam());
                                    getAddress(2, provinceList.get(0).getId());
                                } else {
                                    // A second province load, from a tap made before the first
                                    // one arrived; a picker that exists is only refreshed.
                                    provinceList.clear();
                                    provinceList.addAll(addressListBean.getData().getParam());
                                    if (addressPickerView != null) {
                                        addressPickerView.notifyData();
                                    }
                                }
                                break;
                            case 2:
                                // An empty cityList means this is still the initial chain, so the
                                // first city's areas are loaded next and the picker is built at
                                // the end.
                                if (cityList.size() == 0) {
                                    cityList.clear();
                                    cityList.addAll(addressListBean.getData().getParam());
                                    getAddress(3, cityList.get(0).getId());
                                } else {
                                    cityList.clear();
                                    if (addressListBean.getData().getParam() != null) {
                                        cityList.addAll(addressListBean.getData().getParam());
                                        addressPickerView.setWheel2CurrentItem(0);
                                        addressPickerView.notifyData();
                                        getAddress(3, cityList.get(0).getId());//选中第一个市后，重新获取其下地区
                                    } else {
                                        LogUtil.e("获取到市信息未空");
                                        cityList.clear();
                                        areaList.clear();
                                        addressPickerView.notifyData();
                                    }
                                }

                                break;
                            case 3:
                                //城市改变时
                                if (areaList.size() == 0) {
                                    areaList.clear();
                                    areaList.addAll(addressListBean.getData().getParam());
                                    showAddress();
                                } else {
                                    areaList.clear();
                                    areaList.addAll(addressListBean.getData().getParam());
                                    addressPickerView.setWheel3CurrentItem(0);
                                    addressPickerView.notifyData();
                                }

                                break;
                        }

                    } else {
                        showToast(addressListBean.getInfo());
                    }
                }

            }
        };
        // Without a pid the request asks for the top level, which is how the province list is
        // fetched.
        if (pid == null) {
            HttpX.get("Config/getAreas").execute(callback);
        } else {
            GetRequest getRequest = HttpX.get("Config/getAreas").params("pid", pid);
            getRequest.execute(callback);
        }
    }


    /**
     * Opens the gallery for a single image, cropped to a 1:1 ratio and loaded with Picasso. The
     * subscription only logs the choice. The cropped file reaches cropAfter through the
     * process-wide listener set just below.
     */
    private void choosePhoto() {
        RxGalleryFinal
                .with(this)
                .image()
                .radio()
                .cropAspectRatioOptions(0, new AspectRatio("1:1", 100, 100))
                .crop()
                .imageLoader(ImageLoaderType.PICASSO)
                .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                    @Override
                    protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                        LogUtil.e("选择图片事件" + imageRadioResultEvent.toString());
                    }
                })
                .openGallery();
        RxGalleryListener.getInstance().setRadioImageCheckedListener(new IRadioImageCheckedListener() {
            @Override
            public void cropAfter(Object t) {
                LogUtil.e("裁剪图片成功");
                //更新了
                Picasso.with(MineDataActivity.this).load(new File(t.toString())).into(portraitIV);
                // t's string form is used as the cropped file's path, both for display and for the
                // upload.
                uploadimg(t.toString(), 0);
            }

            @Override
            public boolean isActivityFinish() {
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The gallery's listener is process-wide; cleared so it does not keep this screen.
        RxGalleryListener.getInstance().setRadioImageCheckedListener(null);
    }

    //获取个人资料
    private void getData() {
        // The profile response is read as a fastjson JSONObject, copied field by field into
        // LoginUserBean, saved, and then shown by initView.
        SimpleCommonCallback callback = new SimpleCallBack<HttpBaseBean2<JSONObject>>(this) {
            @Override
            protected void onSuccess(final HttpBaseBean2<JSONObject> bean) {
                JSONObject jsonObject = bean.getValidData();
                LogUtil.e("person info: " + jsonObject.getString("head_pic"));
                LoginUserBean.getInstance().setHeadPic(jsonObject.getString("head_pic"));
                LoginUserBean.getInstance().setName(jsonObject.getString("name"));
                LoginUserBean.getInstance().setTel(jsonObject.getString("tel"));
                LoginUserBean.getInstance().setCity_id(jsonObject.getString("city_id"));
                // Sex is stored as a string, e.g. 2 becomes "2", which initView parses back; a
                // missing sex is stored as "0", unknown.
                LoginUserBean.getInstance().setSex("" + jsonObject.getIntValue("sex"));
                // Concatenating with "" turns a missing nickname into the text "null" rather than
                // a null value.
                LoginUserBean.getInstance().setNickname("" + jsonObject.getString("nickname"));
                LoginUserBean.getInstance().setIs_auth(jsonObject.getString("is_auth"));
                LoginUserBean.getInstance().setIs_cert(jsonObject.getString("is_cert"));
                LoginUserBean.getInstance().setProvince(jsonObject.getString("province"));
                LoginUserBean.getInstance().setCity(jsonObject.getString("city"));
                LoginUserBean.getInstance().setDistrict(jsonObject.getString("district"));
                // Saved before the redraw so other screens that read the singleton see the same
                // data.
                LoginUserBean.getInstance().save();
                initView();
            }
        }.setShowProgress(true);
        HttpX.post("My/getMemberInfo").execute(callback);
    }

    //修改性别
    private void updateSex(final int value) {
        SimpleCommonCallback callback = new SimpleCommonCallback<UpdateSexBean>(this) {
            @Override
            public void onSuccess(UpdateSexBean updateSexBean, Call call, Response response) {
                if (updateSexBean != null) {
                    if (updateSexBean.getStatus() == 1) {
                        showToast("更新成功");
                        LoginUserBean.getInstance().setSex("" + value);
                        LoginUserBean.getInstance().save();
                    } else {
                        showToast(updateSexBean.getInfo());
                    }
                }
            }
        }.setShowProgress(true);
        PostRequest request = HttpX.post("My/setSex").params("sex", value);
        request.execute(callback);
    }

    /**
     * First step of an avatar change: the file is posted under "file". The raw response string is
     * parsed with Gson, and on status 1 the returned URL goes to updateImg.
     */
    protected void uploadimg(String path, final int type) {
        PostRequest request = HttpX.post("Upload/uploadImage")
                .params("file", new File(path));

        request.execute(new SimpleCommonCallback<String>(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.e("uploadimg", s.toString());
                // An anonymous TypeToken subclass keeps the generic type, so Gson builds
                // HttpBaseBean<ImgUploadBean> and not a raw map.
                HttpBaseBean<ImgUploadBean> baseBean = new Gson().fromJson(s.toString(),
                        new TypeToken<HttpBaseBean<ImgUploadBean>>() {
                        }.getType());
                if (baseBean.status == 1) {
                    // The URL sits at data.param.info.url in the upload response. It is passed on
                    // unchanged as head_pic.
                    updateImg(baseBean.data.param.info.url);
                } else {
                    showToast(baseBean.info);
                }
            }
        });
    }

    //修改头像
    private void updateImg(final String url) {
        LogUtil.e("set head pic : " + url);
        // UpdateSexBean is used here only for its status and info fields, the same as in updateSex
        // and updateCity.
        SimpleCommonCallback callback = new SimpleCommonCallback<UpdateSexBean>(this) {
            @Override
            public void onSuccess(UpdateSexBean updateSexBean, Call call, Response response) {
                if (updateSexBean != null) {
                    if (updateSexBean.getStatus() == 1) {
                        showToast("更新成功");
                        // Only the confirmed URL is stored, so a failed update leaves the cached
                        // head picture as before even though the new image is already shown.
                        LoginUserBean.getInstance().setHeadPic("" + url);
                        LoginUserBean.getInstance().save();
                        //发送更新头像广播
                        EventBus.getDefault().post(new UpdateHeadIcEvent());
                    } else {
                        showToast(updateSexBean.getInfo());
                    }
                    LogUtil.e("update img success : " + LoginUserBean.getInstance().getHeadPic());
                }
            }
        }.setShowProgress(true);
        PostRequest request = HttpX.post("My/setHeadPic").params("head_pic", url);
        request.execute(callback);
    }

    //更新所在城市
    private void updateCity(final String areaId) {
        SimpleCommonCallback callback = new SimpleCommonCallback<UpdateSexBean>(this) {
            @Override
            public void onSuccess(UpdateSexBean updateSexBean, Call call, Response response) {
                if (updateSexBean != null) {
                    if (updateSexBean.getStatus() == 1) {
                        showToast("更新成功");
                    } else {
                        showToast(updateSexBean.getInfo());
                    }
                }
            }
        }.setShowProgress(true);
        // The chosen area id is sent under the name city_id.
        PostRequest request = HttpX.post("My/setCity").params("city_id", areaId);
        request.execute(callback);
    }

}
