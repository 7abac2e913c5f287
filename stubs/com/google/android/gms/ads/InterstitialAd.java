package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google's mobile-ads interstitial, which no package registry serves. No ad is ever
 * served: loading never completes, so it never reports loaded and show() has nothing to show.
 */
public final class InterstitialAd {
	private String adUnitId;
	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
