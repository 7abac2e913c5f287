package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

/**
 * Stand-in for the AdBuddiz SDK, which no package registry serves. No ad is ever cached or
 * served: showAd tells the delegate that there is none to show.
 */
public final class AdBuddiz {
	private static AdBuddizDelegate delegate;

	private AdBuddiz() {
	}

	public static void setLogLevel(AdBuddizLogLevel level) {
	}

	public static void setPublisherKey(String publisherKey) {
	}

	public static void setDelegate(AdBuddizDelegate adBuddizDelegate) {
		delegate = adBuddizDelegate;
	}

	public static void cacheAds(Activity activity) {
	}

	public static void showAd(Activity activity) {
		if (delegate != null) {
			delegate.didFailToShowAd(AdBuddizError.NO_MORE_AVAILABLE_ADS);
		}
	}
}
