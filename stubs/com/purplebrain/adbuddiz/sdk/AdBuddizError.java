package com.purplebrain.adbuddiz.sdk;

/**
 * Stand-in for the AdBuddiz SDK's error kinds, which no package registry serves.
 */
public enum AdBuddizError {
	NO_MORE_AVAILABLE_ADS
}
