/*
 * Plain data holder for a title, an icon and an Intent, without behaviour.
 */
package com.mirerel.appapk_new.free.model;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class DrawerItem {
    public CharSequence title;
    public Drawable icon;
    public Intent intent;
}
