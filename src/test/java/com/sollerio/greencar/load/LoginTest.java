package com.sollerio.greencar.load;

import android.app.Activity;

import com.sollerio.greencar.App;
import com.sollerio.greencar.R;
import com.sollerio.greencar.WireManApp;
import com.sollerio.greencar.activity.MainActivity;
import com.sollerio.greencar.bean.LoginUserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void passwordLoginStoresTheSessionAndTheNextStartOpensMain() {
        Activity start = App.launch();
        App.idle(1500);
        Activity login = App.next(start);
        App.type(login, R.id.login_phone, "13800000001");
        App.type(login, R.id.login_password, "123456");
        App.click(login, R.id.login);
        Activity main = App.waitForNext(login);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(LoginUserBean.getInstance().isLogin());
        assertEquals("13800000001", WireManApp.userBean.getTel());

        WireManApp.userBean = null;
        Activity again = App.launch();
        App.idle(1500);
        assertEquals(MainActivity.class, App.next(again).getClass());
    }
}
