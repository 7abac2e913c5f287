package com.google.android.gms.ads;

import android.location.Location;

/**
 * Stand-in for Google's mobile-ads request, which no package registry serves. It only holds what
 * the builder was given; nothing is ever sent.
 */
public final class AdRequest {
	public static final int GENDER_FEMALE = 2;

	private final int gender;
	private final Location location;

	private AdRequest(Builder builder) {
		gender = builder.gender;
		location = builder.location;
	}

	public static final class Builder {
		private int gender;
		private Location location;

		public Builder setGender(int gender) {
			this.gender = gender;
			return this;
		}

		public Builder setLocation(Location location) {
			this.location = location;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
