/*
 * Declares Robolectric shadows with no methods of their own, so calls on TabHost and
 * TabHost.TabSpec run the framework's real implementations.
 */
package com.pelsalix.didiketang;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import android.widget.TabHost;

/**
 * Lets TabHost and its TabSpec run their own code under Robolectric. The default ShadowTabHost looks its TabWidget up in the
 * activity and puts tab indicators into the host itself, so a TabHost inflated in a fragment (as in
 * VocationnalAndMicroShareSwitchFragment) has no TabWidget while the fragment builds its view.
 * Registered in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/**
	 * Also empty, so building a tab's indicator and content through TabSpec uses the real
	 * framework code as well.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
