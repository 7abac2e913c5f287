package com.google.android.gms.ads;

/**
 * Stand-in for Google's mobile-ads listener, which no package registry serves. The stand-in
 * interstitial never calls it, since no ad is ever served.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
