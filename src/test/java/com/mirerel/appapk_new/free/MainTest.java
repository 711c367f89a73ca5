package com.mirerel.appapk_new.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(Start.Host.class)
public class MainTest {

    @Test
    public void launcherOpensMainAndLoginWithoutSession() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity main = Start.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        assertEquals(Main.class, main.getClass());
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Login.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(100, login.requestCode);
    }
}
