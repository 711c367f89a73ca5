package com.mirerel.appapk_new.free.common;

import com.google.android.gms.ads.a_2;
import com.mirerel.appapk_new.free.gestor.AppPreferences2;

/**
 * Only d() does anything: it increments the stored ad click count.
 */
class AdFragmentListener extends a_2 {

	final AdFragment fragment;
	AdFragmentListener(AdFragment f){
		super();
		fragment = f;
	}
	@Override
	public void a() {
	}
	@Override
	public void a(int reason) {
	}
	@Override
	public void d() {
		AppPreferences2.incrementAdClickCount();
	}
}
