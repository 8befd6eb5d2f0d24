/*
 * Stand-in for the Mobile Ads SDK's AdRequest, which no registry here serves. It carries nothing:
 * DrawingView only builds one and hands it to InterstitialAd.loadAd.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
