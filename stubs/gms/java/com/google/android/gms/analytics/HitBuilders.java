/*
 * build() returns an empty map each time, whereas the library's screen-view builder already puts
 * the screenview hit type into the map it builds.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics library, which can't be had for this build. Builds empty hits.
 */
public class HitBuilders {

	public static class ScreenViewBuilder {

		public Map<String, String> build() {
			return new HashMap<String, String>();
		}
	}
}
