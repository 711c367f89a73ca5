package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ads library, which can't be had for this build. An empty view: it loads
 * nothing, does no network and never calls its listener.
 */
public class AdView extends View {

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
