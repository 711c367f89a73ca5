package com.mirerel.appapk_new.free.common;

import com.google.android.gms.ads.AdListener;
import com.mirerel.appapk_new.free.gestor.AppPreferences;

/**
 * Only onAdOpened() does anything: it increments the stored ad click count.
 */
class AdFragmentListener extends AdListener {

	final AdFragment fragment;
	AdFragmentListener(AdFragment f){
		super();
		fragment = f;
	}
	@Override
	public void onAdClosed() {
	}
	@Override
	public void onAdFailedToLoad(int reason) {
	}
	@Override
	public void onAdOpened() {
		AppPreferences.incrementAdClickCount();
	}
}
