/*
 * Fields shared by list rows, which AppItem and TweetItem fill.
 */
package com.mirerel.appapk_new.free.common;

public class BaseItem {
    public String label;
    public boolean isSystem = false;
    public String itemId;
    public boolean hasMajorUpdate = false;
    public boolean hasMinorUpdate = false;
}
