/*
 * Registers Robolectric shadows for TabHost and its TabSpec that replace no methods, so the
 * framework's own tab code runs in tests.
 */
package com.galdetix.ui;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run their own code: Robolectric's own shadows keep tabs in a list
 * and never show their content, so tabs whose content is an activity (NavigationTabActivity)
 * never start it.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

    /**
     * Needs no body: declaring it is enough to displace Robolectric's own TabSpec shadow.
     */
    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }
}
