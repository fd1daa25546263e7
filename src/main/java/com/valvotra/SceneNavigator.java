package com.valvotra;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Prepares an interstitial ad when the activity starts and shows it when asked.
 */
public class SceneNavigator {
	
	private final GameActivity activity;
	final InterstitialAd interstitial;
	
	public SceneNavigator(GameActivity activity)
	{
		this.activity = activity;
		interstitial = new InterstitialAd(activity);
		interstitial.loadAd();
	}
	
	public void showAd()
	{
		// Ads are views: they must be shown on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				interstitial.show();
			}
		});
	}
}
