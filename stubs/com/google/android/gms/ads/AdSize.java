package com.google.android.gms.ads;

/**
 * Stand-in for Google's mobile-ads banner size, which no package registry serves.
 */
public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
