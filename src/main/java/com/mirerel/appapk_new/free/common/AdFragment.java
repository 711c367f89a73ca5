/*
 * Shows a banner ad in the R.id.simple_fragment container unless the license is FULL.
 * addAdFragment builds the fragment through newInstance. onCreateView inflates the layout, loads
 * one ad and attaches a listener that counts ad opens. The pause, resume and destroy callbacks are
 * passed on to the AdView.
 */
package com.mirerel.appapk_new.free.common;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.mirerel.appapk_new.free.R;
import com.mirerel.appapk_new.free.gestor.AppConfig;
import com.mirerel.appapk_new.free.gestor.LicenseType;

public class AdFragment extends Fragment {

	private AdView adView;
	public static AdFragment newInstance(int someInt) {
		AdFragment myFragment = new AdFragment();

		Bundle args = new Bundle();
		args.putInt("num", someInt);
		myFragment.setArguments(args);

		return myFragment;
	}


	/**
	 * Adds a new fragment on each call when the license is not FULL. The commit is asynchronous,
	 * so the fragment appears when the transaction runs, not when this returns.
	 */
	public static void addAdFragment(FragmentManager fm){
		// Create new fragment and transaction
		if (AppConfig.currentLicense != LicenseType.FULL) {
			AdFragment newFragment = AdFragment.newInstance(1);
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(R.id.simple_fragment, newFragment);
			transaction.commit();
		}

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.frgaddmob,
				container, false);
		adView = (AdView)view.findViewById(R.id.adView);


		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		adView.setAdListener(new AdFragmentListener(this));
		return view;
	}
	@Override
	public void onDestroy() {
		// adView is set only in onCreateView, so these callbacks expect the view to have been
		// created first.
		adView.destroy();
		super.onDestroy();
	}
	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}
}
