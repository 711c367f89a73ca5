package com.mirerel.appapk_new.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

@RunWith(Start.Host.class)
public class MainTest {

    @Test
    public void launcherOpensMainAndLoginWithoutSession() throws Exception {
        Activity main = Flow.launchMain();
        assertEquals(Main.class, main.getClass());
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Login.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(100, login.requestCode);
    }
}
