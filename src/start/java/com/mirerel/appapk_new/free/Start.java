/*
 * Walks the app's launch chain under Robolectric. Starting from the launcher intent, it builds and
 * sets up each activity, idles it and prints its visible texts. It then follows the next intent
 * that screen started, until a screen starts none. The last screen's decor view is drawn into a
 * bitmap and saved as a PNG. Host is the runner the test classes share: before any test runs, it
 * starts a local replacement server once and publishes the server's URLs as system properties.
 */
package com.mirerel.appapk_new.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.pluginapi.config.GlobalConfigProvider;
import org.robolectric.util.inject.Injector;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import server.ReplacementServer;

/**
 * Starts the app as its host would: the replacement server, the Application, the manifest's launcher
 * activity and the activities it starts. Prints the texts on screen and writes target/start.png.
 * Run with: mvn -q -B test -Dtest=Start
 */
@RunWith(Start.Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Robolectric with the replacement server running on 127.0.0.1 and the app pointed at it. */
    public static class Host extends RobolectricTestRunner {
        /** The framework's own TabHost runs, as on a device, in everything this host runs. */
        private static final Injector INJECTOR = defaultInjector().bind(GlobalConfigProvider.class,
                () -> new Config.Builder().setShadows(RealTabHost.class, RealTabHost.Spec.class).build()).build();

        /**
         * Passing INJECTOR gives every class run by this runner the RealTabHost shadows through
         * the global config.
         */
        public Host(Class<?> testClass) throws InitializationError {
            super(testClass, INJECTOR);
            // Only the first runner finds the property unset and starts a server; later runners,
            // or a URL given on the command line, reuse the value already set.
            if (System.getProperty("wsBaseUrl") == null) {
                // The data path is relative, so the run must start from the project directory.
                ReplacementServer server = ReplacementServer.start(0, Paths.get("stubs/server/data"));
                System.setProperty("wsBaseUrl", server.baseUrl());
                System.setProperty("imagesBaseUrl", server.imagesUrl());
            }
        }
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity top = null;
        // Each pass launches the intent the previous screen started; top keeps the last screen
        // launched.
        while (intent != null) {
            top = launch(intent);
            System.out.println("Screen: " + top.getClass().getSimpleName());
            printTexts(top.getWindow().getDecorView());
            // Takes the intent this screen started, if any, as the next one to launch.
            intent = shadowOf(top).getNextStartedActivity();
        }
        View screen = top.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size; with GraphicsMode NATIVE, draw
        // renders real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality 100 has no effect; FileOutputStream throws if the
            // target directory does not exist.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static Activity launch(Intent intent) throws ClassNotFoundException {
        // Requires an explicit component, because getComponent() is null for an implicit intent;
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, postCreate, resume and visible, so the returned activity
        // is fully shown.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling the main looper runs the work posted during start-up before callers inspect the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void printTexts(View view) {
        // A GONE view and its whole subtree are skipped, while INVISIBLE views are still printed.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        // Empty texts are left out; subclasses such as Button count as TextView too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Recurses depth-first in child order, so a parent's text prints before its
            // children's.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
