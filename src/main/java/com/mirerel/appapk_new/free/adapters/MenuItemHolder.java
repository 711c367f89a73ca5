/*
 * Caches the icon and title views of a recycled menu row.
 */
package com.mirerel.appapk_new.free.adapters;

import android.widget.ImageView;
import android.widget.TextView;

public class MenuItemHolder {

    ImageView icon;
    TextView title;

}
