/*
 * Draws each home-screen widget from the gesture_app_widget layout: the button image follows
 * whether gestures are enabled in preferences, and taps on the icon and on the button send
 * broadcasts carrying the widget id. onUpdate calls updateWidget for each id, and updateWidget is
 * static so one widget can be redrawn without a provider instance.
 */
package com.mirerel.appapk_new.free;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.mirerel.appapk_new.free.gestor.AppPreferences;
import com.mirerel.c.AppLogger;

public class GestureAppWidget extends AppWidgetProvider {


    @Override
    public void onEnabled(Context context) {
    }


    @Override
    public void onDisabled(Context context) {
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            GestureAppWidget.updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    public static void updateWidget(Context context, AppWidgetManager appWM, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.gesture_app_widget);
        // A failure while setting up the views is only logged; the widget is still updated with
        // whatever had been set.
        try {
            views.setImageViewResource(R.id.imageButton, AppPreferences.isEnabledGesture() ? R.drawable.shake_on : R.drawable.shake_off);
            Intent intent = new Intent();
            intent.setAction("com.mirerel.intent.action.APP_UP_WIDGET");
            intent.putExtra("appWidgetId", appWidgetId);
            // Both PendingIntents use the widget id as request code, so each widget keeps its own
            // pair. Their actions differ, so they stay separate.
            views.setOnClickPendingIntent(R.id.icon, PendingIntent.getBroadcast(
                    context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            intent = new Intent();
            intent.setAction("com.mirerel.intent.action.UPDATE_WIDGET");
            intent.putExtra("appWidgetId", appWidgetId);
            views.setOnClickPendingIntent(
                    R.id.imageButton,
                    PendingIntent.getBroadcast(context, appWidgetId, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT));

        } catch (Exception e) {
            AppLogger.logException(GestureAppWidget.class, e);
        }
        appWM.updateAppWidget(appWidgetId, views);
    }
}
