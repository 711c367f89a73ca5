/*
 * Both methods ignore their argument; the library's tracker keeps the screen name and attaches it
 * to the hits it later sends.
 */
package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in for the analytics library, which can't be had for this build. Sends nothing.
 */
public class Tracker {

	Tracker() {
	}

	public void setScreenName(String screenName) {
	}

	public void send(Map<String, String> params) {
	}
}
