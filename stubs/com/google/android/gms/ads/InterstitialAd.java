package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for an interstitial ad: no ad is fetched; it counts the times it is shown once loaded. */
public class InterstitialAd {
	private boolean loaded;
	public int shows;

	public InterstitialAd(Context context) {
	}

	public void loadAd() {
		loaded = true;
	}

	public void show() {
		if (loaded) {
			shows++;
		}
	}
}
