/*
 * Checks that HttpX.fullUrl puts relative paths after Config.BASE_URL and returns absolute URLs,
 * configured or external, unchanged.
 */
package com.sollerio.greencar.http2;

import com.sollerio.greencar.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HttpXTest {

    @Test
    public void relativePathsGoUnderTheBaseUrlAndFullUrlsStayAsTheyAre() {
        assertEquals(Config.BASE_URL + "Login/login", HttpX.fullUrl("Login/login"));
        assertEquals(Config.URL_USER_LOGIN, HttpX.fullUrl(Config.URL_USER_LOGIN));
        assertEquals("https://pay.example/x", HttpX.fullUrl("https://pay.example/x"));
    }
}
