/*
 * Keeps one shared instance and, for each TrackerType, one lazily created Google Analytics
 * Tracker. The Context from the first getInstance call is kept, and contexts passed later are
 * ignored.
 */
package com.mirerel.appapk_new.free.common;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AnalyticsTrackers {

    private HashMap trackers = new HashMap();
    private static AnalyticsTrackers instance = null;

    private Context context;

    private AnalyticsTrackers( Context context ) {
        this.context = context;
    }

    public static AnalyticsTrackers getInstance( Context context ) {
        if( instance == null ) {
            instance = new AnalyticsTrackers( context );
        }
        return instance;
    }

    public synchronized Tracker getTracker(TrackerType trackerId) {
        // A type's first request creates and caches a tracker, and later requests return the
        // cached one. Every type uses the same property id.
        if( !trackers.containsKey( trackerId ) ) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            Tracker t = analytics.newTracker("UA-XXXXXXXX-X");

            trackers.put( trackerId, t );
        }
        return (Tracker)trackers.get( trackerId );
    }
}
