package com.mirerel.appapk_new.free.common;

/**
 * Cache keys for AnalyticsTrackers; each value gets its own tracker.
 */
public enum TrackerType{
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER
}
