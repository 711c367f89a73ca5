/*
 * Starts a feedback route from an activity. When the feedback package is installed, it binds that
 * package's bug report service with a ScreenCaptureConnection over the activity's window.
 * Otherwise it starts an email intent to about_mail_value, with a subject that describes the app
 * and the device. Failures inside the try are logged rather than thrown.
 */
package com.mirerel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.mirerel.appapk_new.free.R;
import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.c.AppLogger;

public class FeedbackSender {

    /**
     * Any failure, including a missing package, counts as not installed and is logged.
     */
    private static boolean isPackageInstalled(String packageName) {
        // This starts true and is cleared only by an exception: a normal return from
        // getPackageInfo means the package exists.
        boolean found = true;
        final PackageManager packageManager = AppController.getContext().getPackageManager();

        try {
            // The returned info is discarded; only whether the call throws matters.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

        } catch (Exception e) {
            AppLogger.logException(FeedbackSender.class, e);
            found = false;
        }

        return found;
    }

    public static void sendFeedback(Activity activity) {

        // This is logged before the try, so it happens even when no feedback route works.
        AppController.logObjectMessage(activity, "SendFeedBack");

        try {
            // Without the feedback package, an email intent is sent. Otherwise the bug report
            // service is bound, and it receives a screenshot once connected.
            if (!isPackageInstalled("com.google.android.feedback")) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);

                emailIntent.setType("plain/text");
                // FLAG_ACTIVITY_NEW_TASK starts the mail app in a task of its own.
                emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // EXTRA_EMAIL takes an array; here it holds one address.
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getText(R.string.about_mail_value).toString()});
                // Subject holds the app label, version name, manufacturer, device, model and API
                // level.
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, AppController.getContext().getApplicationInfo()
                        .loadLabel(AppController.getContext().getPackageManager()).toString() +
                        "(" + AppController.getContext().getPackageManager().getPackageInfo(
                        AppController.getContext().getApplicationInfo().packageName, 0).versionName + ") Contact Form" +
                        " | Device: " + Build.MANUFACTURER + " " + Build.DEVICE + "(" + Build.MODEL + ") API: " + Build.VERSION.SDK_INT);

                // With label L, version name V, manufacturer M, device D, model X and API level N,
                // the subject reads "L(V) Contact Form | Device: M D(X) API: N".
                activity.startActivity(emailIntent);
            } else {
                // setPackage limits the BUG_REPORT intent to the feedback package, and
                // BIND_AUTO_CREATE creates the service if it is not running.
                activity.bindService(new Intent("android.intent.action.BUG_REPORT").setPackage("com.google.android.feedback"), new ScreenCaptureConnection(activity.getWindow()), Context.BIND_AUTO_CREATE);
            }
        } catch (Exception ex) {
            // Also catches a missing email handler or a failed bind, which are only logged.
            AppLogger.logException(FeedbackSender.class, ex);
        }
    }
}
