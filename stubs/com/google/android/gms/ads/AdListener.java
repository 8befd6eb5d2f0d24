/*
 * Stand-in for the Mobile Ads SDK's AdListener, which no registry here serves: the callbacks that
 * InterstitialAd calls, empty until overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
