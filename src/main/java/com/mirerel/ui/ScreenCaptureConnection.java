package com.mirerel.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.view.View;
import android.view.Window;

import com.mirerel.c.AppLogger;

/**
 * Connection to the bug report service.
 * <br>
 * Sends a scaled screenshot of the window as soon as it has been connected.
 */
public class ScreenCaptureConnection implements ServiceConnection {

    /**
     * Bounding box for the screenshot sent to the service.
     */
    private static int maxWidth = 600;
    private static int maxHeight = 600;

    protected final Window window;

    public ScreenCaptureConnection(Window window) {
        this.window = window;
    }

    private Bitmap captureScreenshot() {
        try {
            View rootView = window.getDecorView().getRootView();
            rootView.setDrawingCacheEnabled(true);
            Bitmap bm = rootView.getDrawingCache();
            if (bm != null) {
                double h = bm.getHeight();
                double w = bm.getWidth();

                // Fits the bitmap inside the box, keeping its aspect ratio. For example, 1080x1920
                // gives min(0.556, 0.3125) = 0.3125, so 338x600. Smaller windows are scaled up.
                double newFactor = Math.min(maxWidth / w, maxHeight / h);

                w = (int) Math.round(w * newFactor);
                h = (int) Math.round(h * newFactor);

                return Bitmap.createScaledBitmap(bm, (int) w, (int) h, true);
            }
        } catch (Exception e) {
            AppLogger.logException(ScreenCaptureConnection.class, e);
        }
        // Null when there is no drawing cache or the capture throws.
        return null;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        final Parcel parcel = Parcel.obtain();
        try {
            Bitmap bitmap = captureScreenshot();
            if (bitmap != null) {
                bitmap.writeToParcel(parcel, 0);
            }

            // The call is made even without a bitmap, and then the parcel is empty.
            iBinder.transact(IBinder.FIRST_CALL_TRANSACTION, parcel, null, 0);
        } catch (Exception e) {
            AppLogger.logException(ScreenCaptureConnection.class, e);
        } finally {
            // The screenshot is sent once, so the parcel and the binding are released either way;
            // the window's context is the activity that bound the service.
            parcel.recycle();
            window.getContext().unbindService(this);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }
}
