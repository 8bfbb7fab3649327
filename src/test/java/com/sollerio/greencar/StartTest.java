/*
 * Starts the app from its launcher with no stored user, lets the first screen hand over, and
 * checks that it closes itself and opens phone login, showing the phone number hint.
 */
package com.sollerio.greencar;

import android.app.Activity;

import com.sollerio.greencar.activity.load.LoadByPhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Also the README's start command: it prints the screen the app lands on.
     */
    @Test
    public void launcherOpensPhoneLoginWhenNothingIsStored() {
        Activity start = App.launch();
        // Advances the main looper's clock, so work posted with a delay of up to 1500 ms runs.
        App.idle(1500);
        Activity login = App.next(start);
        Screens.print(login);
        assertTrue(start.isFinishing());
        assertEquals(LoadByPhoneActivity.class, login.getClass());
        // The field is empty, so Screens reports its hint in brackets.
        assertTrue(Screens.texts(login).contains("[请输入手机号]"));
    }
}
