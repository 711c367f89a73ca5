/*
 * Builder has only build(), giving an empty request each time; the library's builder also accepts
 * targeting such as keywords.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the ads library, which can't be had for this build. Carries no data.
 */
public class AdRequest {

	AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
