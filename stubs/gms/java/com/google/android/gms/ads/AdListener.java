package com.google.android.gms.ads;

/**
 * Stand-in for the ads library, which can't be had for this build. Callbacks do nothing; the
 * stand-in AdView never calls them.
 */
public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}
}
