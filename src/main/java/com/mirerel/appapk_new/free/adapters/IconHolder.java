/*
 * Holds the icon view cached as a tag on recycled grid cells.
 */
package com.mirerel.appapk_new.free.adapters;

import android.widget.ImageView;

class IconHolder {

	ImageView icon;
	
}
