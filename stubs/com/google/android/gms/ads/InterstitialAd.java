/*
 * Stand-in for the Mobile Ads SDK's InterstitialAd, which no registry here serves; no ad service
 * is reached. loadAd finishes later on the main thread, marks the ad loaded and tells the
 * listener; show only logs that the interstitial of its unit id was shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	static final String TAG = "InterstitialAd";
	Handler handler = new Handler(Looper.getMainLooper());
	String adUnitId;
	AdListener adListener;
	boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Log.i(TAG, "Interstitial shown: " + adUnitId);
	}
}
