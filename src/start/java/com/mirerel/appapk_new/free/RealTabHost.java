/*
 * Declares empty Robolectric shadows for TabHost and TabSpec, so no shadow method replaces
 * framework code and the real TabHost logic runs.
 */
package com.mirerel.appapk_new.free;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tabs in a list of its own and never fills the TabWidget
 * (UserDetail reads its tab titles there). These empty shadows let the framework's TabHost run;
 * Start.Host applies them to everything it runs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
