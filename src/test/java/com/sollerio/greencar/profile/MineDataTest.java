/*
 * Drives the My data screen under Robolectric against the in-process backend and checks that each
 * edit reaches the screen, the server's user record and LoginUserBean. The edits covered are
 * avatar, sex, region, nickname and phone. Every test starts from mineData, which logs in, opens
 * the profile tab, gives the server a known nickname and waits until the screen shows it, so later
 * steps run on a profile already loaded from the server. Requests answer asynchronously, so each
 * edit is confirmed by waiting for the app's success toast before the server or the bean is read.
 * The field main is filled by mineData and reused by tests that return to the profile tab.
 */
package com.sollerio.greencar.profile;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollerio.greencar.App;
import com.sollerio.greencar.Backend;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.MainActivity;
import com.sollerio.greencar.activity.mine.data.ChangePhoneActivity;
import com.sollerio.greencar.activity.mine.data.EditNameActivity;
import com.sollerio.greencar.activity.mine.data.MineDataActivity;
import com.sollerio.greencar.activity.mine.set.AccountSafeActivity;
import com.sollerio.greencar.activity.mine.set.SetMainActivity;
import com.sollerio.greencar.bean.AddressBean;
import com.sollerio.greencar.bean.LoginUserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineDataTest {

    /**
     * Set only by mineData, so it is null until a test has called it.
     */
    private MainActivity main;

    /** My data, opened from the drawer's avatar once the profile has loaded from the server. */
    private MineDataActivity mineData() throws InterruptedException {
        main = Profile.mainOnProfileTab();
        // Written on the server before the screen opens, so a match at the wait below proves that
        // the name shown came from the server answer.
        user().addProperty("nickname", "张工");
        App.click(main, R.id.drag_image);
        // Profile.next passes over any other intents the drawer queued, such as a permission
        // request, and opens the first MineDataActivity.
        MineDataActivity mine = Profile.next(main, MineDataActivity.class);
        App.waitFor("the profile", () -> text(mine, R.id.mine_name).equals("张工"));
        return mine;
    }

    /**
     * The server's record for the logged-in sample user; the tests both change it and read the
     * results of the app's requests from it.
     */
    private static JsonObject user() {
        return Backend.server.find("users", "id", "1");
    }

    /**
     * Assumes the id names a TextView in the activity's layout; any other view type fails the
     * cast.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileLoadsAndANewAvatarReachesTheProfileTab() throws Exception {
        MineDataActivity mine = mineData();
        assertEquals("男", text(mine, R.id.mine_sex_tv));
        assertEquals("13800000001", text(mine, R.id.mine_phone));
        assertEquals("浙江省 杭州市 西湖区", text(mine, R.id.mine_city));

        // Tapping the portrait row opens the gallery, which pickPicture then answers with its
        // single picture.
        App.click(mine, R.id.mine_portrait_layout);
        Profile.pickPicture(mine);
        App.waitForToast("更新成功");
        // The server keeps the URL of the uploaded picture, and the same URL must have been copied
        // into the login bean.
        String url = user().get("headPic").getAsString();
        assertTrue(url, url.contains("/img/"));
        assertEquals(url, LoginUserBean.getInstance().getHeadPic());
        ImageView tabAvatar = Profile.profileTab(main).getView().findViewById(R.id.user_header);
        // the picture comes through Picasso, which hands its results over in timed batches
        App.waitFor("the tab's new avatar", () -> {
            App.idle(100);
            // A bitmap 30 wide is the 40 by 30 test picture after the picker's crop, so any other
            // drawable or size keeps the wait going.
            return tabAvatar.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) tabAvatar.getDrawable()).getBitmap().getWidth() == 30;
        });
    }

    @Test
    public void theSexIsSet() throws Exception {
        MineDataActivity mine = mineData();
        App.click(mine, R.id.mine_sex_layout);
        Profile.chooseInSheet("女");
        App.waitForToast("更新成功");
        assertEquals("女", text(mine, R.id.mine_sex_tv));
        // The sheet's second row is saved as the code "2", both on the server and in the bean.
        assertEquals("2", user().get("sex").getAsString());
        assertEquals("2", LoginUserBean.getInstance().getSex());
    }

    /** The picker's wheels: province, then the cities of the province, then the districts of the city. */
    private static List<String> wheel(Dialog picker, int id) {
        ListView wheel = picker.findViewById(id);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < wheel.getCount(); i++) {
            // Every adapter item is cast to AddressBean, and names keep adapter order; an empty
            // wheel gives an empty list.
            names.add(((AddressBean) wheel.getItemAtPosition(i)).getName());
        }
        return names;
    }

    private static void pick(Dialog picker, int id, String name) {
        ListView wheel = picker.findViewById(id);
        // The name must be on that wheel, because the position passed comes from indexOf on the
        // wheel's current names.
        wheel.performItemClick(null, wheel(picker, id).indexOf(name), 0);
    }

    @Test
    public void theRegionIsPickedOnThreeWheelsThatAgree() throws Exception {
        MineDataActivity mine = mineData();
        App.click(mine, R.id.mine_city_layout);
        // The picker appears only after the region data has come from the server, so the test
        // waits for a showing dialog rather than checking at once.
        App.waitFor("the region picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        // On opening, the city and district wheels hold the children of the first province and of
        // its first city.
        assertEquals(Arrays.asList("浙江省", "江苏省", "广东省"), wheel(picker, R.id.address_picker_province));
        assertEquals(Arrays.asList("杭州市", "宁波市"), wheel(picker, R.id.address_picker_city));
        assertEquals(Arrays.asList("上城区", "西湖区"), wheel(picker, R.id.address_picker_district));

        pick(picker, R.id.address_picker_province, "江苏省");
        // The district wheel is the last to refill after a province change, so once it holds a
        // district of the new first city, the city wheel is already up to date.
        App.waitFor("the districts of Nanjing", () -> wheel(picker, R.id.address_picker_district).contains("玄武区"));
        assertEquals(Arrays.asList("南京市", "苏州市"), wheel(picker, R.id.address_picker_city));
        pick(picker, R.id.address_picker_city, "苏州市");
        App.waitFor("the districts of Suzhou", () -> wheel(picker, R.id.address_picker_district).contains("姑苏区"));
        assertEquals(Arrays.asList("吴中区", "姑苏区"), wheel(picker, R.id.address_picker_district));
        pick(picker, R.id.address_picker_district, "姑苏区");

        picker.findViewById(R.id.address_picker_confirm).performClick();
        App.waitForToast("更新成功");
        assertFalse(picker.isShowing());
        assertEquals("江苏省 苏州市 姑苏区", text(mine, R.id.mine_city));
        assertEquals("江苏省", user().get("province").getAsString());
        assertEquals("苏州市", user().get("city").getAsString());
        assertEquals("姑苏区", user().get("district").getAsString());
        // The region id the app sends for the picked district is stored under city_id.
        assertEquals("320508", user().get("city_id").getAsString());
    }

    @Test
    public void aSecondTapWhileTheRegionsLoadShowsThePickerOnceTheyHave() throws Exception {
        MineDataActivity mine = mineData();
        App.click(mine, R.id.mine_city_layout);
        // Sleeps in steps of 10 ms, for at most 3000 steps or about 30 s, while the main looper
        // has nothing queued; it stops as soon as the provinces answer has been posted.
        for (int i = 0; i < 3000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // the provinces come in, and their cities wait at the server while the row is tapped again
        synchronized (Backend.server) {
            // While the server's monitor is held, idling delivers the provinces, and the request
            // for their cities cannot be answered until the block ends, so the second tap lands
            // during that request.
            App.idle(0);
            App.click(mine, R.id.mine_city_layout);
        }
        App.waitFor("the region picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Districts of the first city show only once the cities and districts have both loaded,
        // which proves that the picker waited for them.
        assertEquals(Arrays.asList("上城区", "西湖区"), wheel(ShadowDialog.getLatestDialog(), R.id.address_picker_district));
    }

    @Test
    public void theNicknameIsEditedAndAnEmptyOneRefused() throws Exception {
        MineDataActivity mine = mineData();
        App.click(mine, R.id.mine_name_layout);
        EditNameActivity edit = Profile.next(mine, EditNameActivity.class);
        // A nickname of only spaces counts as empty, so the save is refused and the edit screen
        // stays open.
        App.type(edit, R.id.editname_phonenum_et, "  ");
        App.click(edit, R.id.base_right);
        App.waitForToast("昵称不能为空");
        assertFalse(edit.isFinishing());

        App.type(edit, R.id.editname_phonenum_et, "小张");
        App.click(edit, R.id.base_right);
        App.waitFor("the saved name", edit::isFinishing);
        // Robolectric does not return activity results by itself, so RESULT_OK is handed back with
        // the intent MineDataActivity started for a result; the new name appears only after that.
        shadowOf(mine).receiveResult(shadowOf(mine).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("小张", text(mine, R.id.mine_name));
        assertEquals("小张", user().get("nickname").getAsString());
    }

    @Test
    public void thePhoneIsChangedWithACodeAndAccountSafetyShowsTheNewOne() throws Exception {
        MineDataActivity mine = mineData();
        App.click(mine, R.id.mine_phone_layout);
        Profile.chooseInSheet("修改绑定手机");
        ChangePhoneActivity change = Profile.next(mine, ChangePhoneActivity.class);
        App.type(change, R.id.changephone_phonenum_et, "13900000002");
        App.click(change, R.id.changephone_validatenum_send);
        App.waitForToast("发送成功");
        String code = Backend.server.smsCode("13900000002");

        // Chooses whichever of the two codes differs from the one the server sent, so the check
        // fails on every run.
        App.type(change, R.id.changephone_validatenum_et, code.equals("0000") ? "1111" : "0000");
        App.click(change, R.id.textView13);
        App.waitForToast("验证码错误");
        // A refused code leaves the bound phone unchanged on the server.
        assertEquals("13800000001", user().get("tel").getAsString());

        App.click(change, R.id.changephone_validatenum_send);
        App.waitForToast("发送成功");
        // The second send issues a fresh code, so it is read from the server again instead of
        // reusing the first one.
        App.type(change, R.id.changephone_validatenum_et, Backend.server.smsCode("13900000002"));
        App.click(change, R.id.textView13);
        App.waitFor("the new phone", change::isFinishing);
        assertEquals("13900000002", user().get("tel").getAsString());
        // The login name follows the new phone number.
        assertEquals("13900000002", LoginUserBean.getInstance().getLoginName());

        App.click(Profile.profileTab(main).getView().findViewById(R.id.set_linear));
        SetMainActivity settings = Profile.next(main, SetMainActivity.class);
        App.click(settings, R.id.account_safe_set_llt);
        AccountSafeActivity safe = Profile.next(settings, AccountSafeActivity.class);
        // Account safety masks the middle four digits and keeps the first three and the last four.
        assertEquals("139****0002", text(safe, R.id.binding_phone_txt));
    }
}
