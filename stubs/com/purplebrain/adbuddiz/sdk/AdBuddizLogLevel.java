package com.purplebrain.adbuddiz.sdk;

/**
 * Stand-in for the AdBuddiz SDK's log levels, which no package registry serves.
 */
public enum AdBuddizLogLevel {
	Info
}
