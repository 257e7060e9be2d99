package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad SDK request, which is not served here: it carries nothing.
 */
public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
