/*
 * Only the layout-inflation constructor exists; the library's AdView can also be made from a
 * Context alone and given its ad size and unit id in code, none of which is here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ads library, which can't be had for this build. An empty view that takes no
 * room: it loads nothing, does no network and never calls its listener.
 */
public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest) {
	}

	public void setAdListener(AdListener adListener) {
	}

	public void destroy() {
	}

	public void pause() {
	}

	public void resume() {
	}
}
