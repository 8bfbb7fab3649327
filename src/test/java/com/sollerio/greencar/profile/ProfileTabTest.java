/*
 * Checks the profile tab after login: it shows the sample user's name and phone, takes a new
 * avatar through the gallery and cropper, and its feedback and settings rows open their screens.
 */
package com.sollerio.greencar.profile;

import com.sollerio.greencar.App;
import com.sollerio.greencar.Backend;
import com.sollerio.greencar.R;
import com.sollerio.greencar.Screens;
import com.sollerio.greencar.activity.MainActivity;
import com.sollerio.greencar.activity.mine.help.HelpSubmitActivity;
import com.sollerio.greencar.activity.mine.set.SetMainActivity;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.fragment.SchoolFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {

    @Test
    public void theTabShowsTheUserAndTakesANewAvatar() throws Exception {
        MainActivity main = Profile.mainOnProfileTab();
        SchoolFragment tab = Profile.profileTab(main);
        // Screens.texts gathers the texts shown on the main screen, which must hold both the
        // user's name and phone.
        assertTrue(Screens.texts(main).containsAll(java.util.Arrays.asList("张师傅", "13800000001")));

        App.click(tab.getView().findViewById(R.id.user_header));
        Profile.pickPicture(main);
        App.waitForToast("更新成功");
        // The upload is checked on the server record and in the login bean, as in the My data
        // test.
        String url = Backend.server.find("users", "id", "1").get("headPic").getAsString();
        assertTrue(url, url.contains("/img/"));
        assertEquals(url, LoginUserBean.getInstance().getHeadPic());

        App.click(tab.getView().findViewById(R.id.feedback_linear));
        // Only the opening request is checked; the feedback screen is started but not driven
        // further.
        Profile.next(main, HelpSubmitActivity.class);
        App.click(tab.getView().findViewById(R.id.set_linear));
        Profile.next(main, SetMainActivity.class);
    }
}
