/*
 * Hosts the game as an Android activity: it keeps the window in sticky immersive full screen, lays
 * a hidden column of social buttons over the render view, and restores and grants in-app
 * purchases. Billing runs as a chain of callbacks: onCreate creates the helper and starts setup, a
 * successful setup queries the inventory, inventoryListener restores owned items and consumes
 * leftover consumables, and purchaseListener grants each new purchase. A Play Games client is
 * rebuilt on each onStart and published through GameManager, while onResume and onPause resume,
 * pause and mute the running scene. When GameManager.isOfflineMode is true, billing and the Play
 * Games client are skipped.
 */
package com.valvotra;

import billing.BillingHelper;
import billing.IabResult;
import billing.Inventory;
import billing.Purchase;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.l;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusOneButton;
import com.valvotra.scene.GameManager;
import com.valvotra.scene.SceneManager;
import com.valvotra.world.R;

import java.io.IOException;
import java.security.MessageDigest;

import org.andengine.b.b_2;
import org.andengine.b.c.i;

public class GameActivity extends org.andengine.f.a.b implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	
	@Override
	public synchronized void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);

	    // IMMERSIVE_STICKY exists only from API 19 (KITKAT), so older devices keep their bars; the
	    // same six flags are set again in onResume and by the listener in onCreate, because the
	    // system can drop them when focus or visibility changes.
	    if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        getWindow().getDecorView().setSystemUiVisibility(
	        		View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
	        		| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	        		| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	        		| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	                | View.SYSTEM_UI_FLAG_FULLSCREEN);
	    }
	}
	
	/**
	 * Created in d() and given every activity result in onActivityResult, but only while
	 * billingHelper is not null.
	 */
	public com.facebook.e callbackManager;
	/**
	 * Static, so the tracker and its first screen hit are created once per process; a recreated
	 * activity reuses the existing tracker.
	 */
	private static Tracker analyticsTracker;
	/**
	 * Set from the inventory at startup or by a remove_ads purchase; while true, showAd does
	 * nothing.
	 */
	public boolean isPremium = false;
	/**
	 * True while a resolution started by onConnectionFailed is pending; cleared when request code
	 * 9001 comes back.
	 */
	private boolean resolvingError = false;
	private boolean signInRequested = false;
	/**
	 * Starts true so that the first connection failure gets resolved; onConnectionFailed clears
	 * it, after which only signInRequested can allow another attempt.
	 */
	private boolean shouldResolveOnFailure = true;
	/**
	 * Null in offline mode and after onDestroy; every billing listener checks for null first, so a
	 * callback arriving after disposal does nothing.
	 */
	public BillingHelper billingHelper;
	
	
	private static String appName;
	
	/**
	 * playGamesPrefs holds the coin total under coinsCollectedGP, and billingPrefs holds the world
	 * unlock flags.
	 */
	private SharedPreferences playGamesPrefs, billingPrefs;
	
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		appName = getString(R.string.app_name);
		
		playGamesPrefs = getSharedPreferences("play_games", MODE_PRIVATE);
		billingPrefs = getSharedPreferences("in_app_billing_prefs", MODE_PRIVATE);
		
		if (analyticsTracker == null)
		{
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			analyticsTracker = analytics.newTracker("XXXXX");
			analyticsTracker.enableAdvertisingIdCollection(true);
			analyticsTracker.enableAutoActivityTracking(true);
			analyticsTracker.setScreenName("MainActivity");
			analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
		
		// Reapplies the flags whenever the system changes UI visibility, for example when a swipe
		// brings the bars back, so they hide again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
					new View.OnSystemUiVisibilityChangeListener() {
						@Override
						public void onSystemUiVisibilityChange(int visibility) {
							getWindow().getDecorView().setSystemUiVisibility(
									View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_FULLSCREEN);
				        }
					  });
		}
		
		// Billing is set up only when online; otherwise billingHelper stays null and
		// onActivityResult ignores every result.
		if (!GameManager.getInstance().isOfflineMode)
		{
	    	String base64EncodedPublicKey =
	    			"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhi8qnwzO418YwXornz+vMp+95j"
	        		+ "xtqkeiU33t2v7RaVnur/EqGh1DieJiAO0kkt2bQkQw/A+XdLtMgqljEPdUZIDJuqv+"
	        		+ "RR0wZ5v1UBZ6O7tFeCHwVKpj4ivMgggHrVJ6MiqMlsIVL/NMuPFeIMDnv6fjGpOteN"
	        		+ "51RAIN3YVuXLXxx7W5KCU3pAmyC/sE6ZgC3QAeIKRd4WcglOwcbtmuzSjuyvwWEVFM"
	        		+ "k2jEI1qTP4nIQ2TUXmmdkJUafeHnhw69qmRIvvxNu31hfV8oiMVzYMTJfPaG589h1m"
	        		+ "SM17lzwgiBGcxcVRxgRqxRWhlcjxJVWKwdi5Fc6hd3EXQ/0U7M9wIDAQAB";
			
			// Sanity checks against unconfigured sample values
	        if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
	            throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
	        }
	        if (getPackageName().startsWith("com.example")) {
	            throw new RuntimeException("Please change the sample's package name! See README.");
	        }
	        
	        // Create the helper, passing it our context and the public key to verify signatures with
	        billingHelper = new BillingHelper(this, base64EncodedPublicKey);

	        billingHelper.enableDebugLogging(true);

	        // Start setup. This is asynchronous and the specified listener
	        // will be called once setup completes.
	        billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
	            @Override
	            public void onSetupFinished(IabResult result) {
	                if (!result.isSuccess()) {
	                    showError("Problem setting up in-app billing: " + result);
	                    return;
	                }

	                // Have we been disposed of in the meantime? If so, quit.
	                if (billingHelper == null) return;

	                // IAB is fully set up. Now, let's get an inventory of stuff we own.
	                billingHelper.queryInventoryAsync(inventoryListener);
	            }
	        });
		}
	}
	
	// Listener that's called when we finish querying the items and subscriptions we own
	BillingHelper.QueryInventoryFinishedListener inventoryListener = new BillingHelper.QueryInventoryFinishedListener() {
	    @Override
	    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	        // Have we been disposed of in the meantime? If so, quit.
	        if (billingHelper == null) return;

	        // Is it a failure?
	        if (result.isFailure()) {
	            showError("Failed to query inventory: " + result);
	            return;
	        }
	        
	        // A purchase still present in the inventory means the item is owned, so premium is
	        // restored on each launch without a new purchase.
	        Purchase removeAdsPurchase = inventory.getPurchase("remove_ads");
	        isPremium = (removeAdsPurchase != null);
	        
	        // World SKUs map to flags one number lower: unlock_world_2 sets world_unlocked1,
	        // unlock_world_3 sets world_unlocked2, unlock_world_4 sets world_unlocked3. Each flag
	        // is written to both billingPrefs and the levels prefs of GameManager's activity, and
	        // commit writes synchronously.
	        Purchase world2Purchase = inventory.getPurchase("unlock_world_2");
	        
	        if (world2Purchase != null)
	        {
	        	billingPrefs.edit().putBoolean("world_unlocked1", true).commit();
	        	GameManager.getInstance().activity.getSharedPreferences("levels", MODE_PRIVATE).edit().putBoolean("world_unlocked1", true).commit();
	        }
	        
	        Purchase world3Purchase = inventory.getPurchase("unlock_world_3");
	        
	        if (world3Purchase != null)
	        {
	        	billingPrefs.edit().putBoolean("world_unlocked2", true).commit();
	        	GameManager.getInstance().activity.getSharedPreferences("levels", MODE_PRIVATE).edit().putBoolean("world_unlocked2", true).commit();
	        }
	        
	        Purchase world4Purchase = inventory.getPurchase("unlock_world_4");
	        
	        if (world4Purchase != null)
	        {
	        	billingPrefs.edit().putBoolean("world_unlocked3", true).commit();
	        	GameManager.getInstance().activity.getSharedPreferences("levels", MODE_PRIVATE).edit().putBoolean("world_unlocked3", true).commit();
	        }

	        // Consume any consumable items that are still owned
	        Purchase coinsPurchase = inventory.getPurchase("buy_200_coins");
	        // Consumables still in the inventory are consumed so they can be bought again; this
	        // path adds no coins, and consumeListener ignores the result.
	        if (coinsPurchase != null) {
	            billingHelper.consumeAsync(coinsPurchase, consumeListener);
	        }
	        
	        Purchase flowerPurchase = inventory.getPurchase("flower");
	        if (flowerPurchase != null) {
	            billingHelper.consumeAsync(flowerPurchase, consumeListener);
	        }
	        
	        Purchase mushroomPurchase = inventory.getPurchase("mushroom");
	        if (mushroomPurchase != null) {
	            billingHelper.consumeAsync(mushroomPurchase, consumeListener);
	        }
	        
	        Purchase starPurchase = inventory.getPurchase("star");
	        if (starPurchase != null) {
	            billingHelper.consumeAsync(starPurchase, consumeListener);
	        }
	    }
	};
	
	@Override
	public final org.andengine.b.a_2 a(org.andengine.b.c.c options) {
		return new b_2(options);
	}
	
	@Override
	public final org.andengine.b.c.c a() {
		// Computes the signing key hashes; the result is not used
		try {
			for (Signature signature : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Base64.encodeToString(md.digest(), Base64.DEFAULT);
			}
		} catch (Exception e) {}
		
		// Kept in the camera field so that a later callback can pass this same instance to
		// GameManager.initialize.
		camera = new org.andengine.b.a.a_2();
		camera.a(false);
		
		org.andengine.b.c.c options = new org.andengine.b.c.c(org.andengine.b.c.f.LANDSCAPE_FIXED,
				new org.andengine.b.c.a.b(), camera);
		
		// An exception while setting these fields is ignored, and the options are returned with
		// whatever values were set before it.
		try {
			options.g.b.a = true;
			options.g.a.a = true;
			options.i_3 = i.SCREEN_ON;
			options.f.a = true;
			options.h.a = true;
		} catch (Exception e) {}
		
		return options;
	}
	
	// Dispose of the billing helper before the process exits
    @Override
    protected void onDestroy() {
        // Disposing and nulling the helper makes the null checks in the billing listeners return
        // early for any callback still pending.
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }       
        // Ends the whole process, which also discards the static analytics tracker and appName.
        System.exit(0);
        super.onDestroy();
    }
	
	@Override
	protected synchronized void onResume() {
		super.onResume();
		
		if (!GameManager.getInstance().isOfflineMode)
		{
			try {
				// Points the +1 button at this app's store page, with 9876 as the request code for
				// its activity result; an exception, for example when plusOneButton is null
				// because its construction failed in d(), is ignored.
				plusOneButton.initialize("https://play.google.com/store/apps/details?id=" + getPackageName(), 9876);
			} catch (Exception e) {}	
		}
				   
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
	        		| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	        		| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	        		| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	                | View.SYSTEM_UI_FLAG_FULLSCREEN);
		}

		// Stored levels default to 0.25 and 1 when absent; onPause passes 0 to the same two calls,
		// and this restores the saved values.
		SharedPreferences prefs = getSharedPreferences("sound", MODE_PRIVATE);
		
		try
		{
			i_3.d().a(prefs.getFloat("sound_music", 0.25f));
			i_3.c().a(prefs.getFloat("sound_effects", 1f));
		}
		catch (Exception e)
		{
			
		}
		
		// A scene with GameManager.paused set stays paused; only an unpaused scene is resumed
		// here.
		if (GameManager.getInstance().gameScene != null && !GameManager.getInstance().paused)
		{
			GameManager.getInstance().gameScene.resume();
		}
		
		// pauseHandler is resumed whatever the paused flag says.
		if (GameManager.getInstance().pauseHandler != null)
		{
			GameManager.getInstance().pauseHandler.resume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		try
		{
			i_3.d().a(0f);
			i_3.c().a(0f);
		}
		catch (Exception e)
		{
			
		}
		
		// A finished scene, or one in a transition (its own or GameManager's), is left running.
		if (GameManager.getInstance().gameScene != null && !GameManager.getInstance().gameScene.flags.finished
				&& !GameManager.getInstance().gameScene.inTransition && !GameManager.getInstance().transitioning)
		{
			GameManager.getInstance().gameScene.pause();
		}
	}
	
	@Override
	public final void a(org.andengine.f.a_2.a_3 pOnPopulateEngineOptionsCompleteCallback)
			throws IOException {
		// GameManager gets i_3, this activity, the camera built in a() and j() before the callback
		// reports that the options are populated, so later scenes can reach them.
		GameManager.initialize(i_3, this, camera, j());
		
		pOnPopulateEngineOptionsCompleteCallback.a();
	}
	
	/**
	 * Rebuilt in every onStart; showAd calls it, so showAd expects onStart to have run.
	 */
	public SceneNavigator sceneNavigator;
	
	@Override
	public final void a(org.andengine.f.a_2.b pOnCreateSceneCallback) throws IOException {
		// The splash scene comes first; the timer registered in the next a(...) overload swaps it
		// for the menu after two seconds.
		SceneManager.getInstance().createSplashScene(pOnCreateSceneCallback);
	}
	
	@Override
	public final void a(org.andengine.f.a_2.c pOnPopulateSceneCallback) throws IOException {
		i_3.a(new org.andengine.c.g.c());
		
		// Switch from the splash screen to the menu after two seconds
		i_3.a(new org.andengine.b.b.b.b(2.0F, false, new org.andengine.b.b.b.a_2() {
			@Override
			public void a(org.andengine.b.b.b.b timerHandler) {
				i_3.b(timerHandler);
				SceneManager.getInstance().createMenuScene();
			}
		}));
		
		pOnPopulateSceneCallback.a();
	}
	
	private FrameLayout likeContainer;
	
	com.facebook.share.a.b likeButton;
	
	private org.andengine.b.a.a_2 camera;

	private PlusOneButton plusOneButton;
	
	private GoogleApiClient apiClient;
	
	/**
	 * Set in onStop to whether the client was connected, and onStart connects the new client only
	 * then; it starts false, so the first onStart leaves the client unconnected.
	 */
	private boolean reconnectOnStart;
	
	@Override
	protected final void d() {
		l.a(getApplicationContext());
		
		callbackManager = com.facebook.e.a_2.a();
		
		com.facebook.a.a_2.a(this);
		
		j = new org.andengine.opengl.e.e(this);
		
		j.a(i_3, this);
		
		// The root FrameLayout holds j, sized with the params from m(), and over it a hidden
		// container with a vertical column: the +1 button (only when online and successfully
		// constructed) above the like button.
		FrameLayout.LayoutParams renderViewParams = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) org.andengine.f.a.b.m());
		FrameLayout rootLayout = new FrameLayout(this);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
        likeContainer = new FrameLayout(this);
        FrameLayout.LayoutParams likeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        likeParams.gravity = Gravity.LEFT;
        // Margins are given in dp and converted to pixels: at density 2.0 the container sits 30 px
        // from the left and 14 px from the top, and each button gets 16 px above it.
        likeParams.leftMargin = (int)(15 * metrics.density);
        likeParams.topMargin = (int)(7 * metrics.density);
        
        LinearLayout buttonLayout = new LinearLayout(this);
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        buttonLayout.setGravity(Gravity.LEFT);
        
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.LEFT;
        buttonParams.leftMargin = 0;
        buttonParams.topMargin = (int)(8 * metrics.density);
        
        likeContainer.addView(buttonLayout);
        
        likeButton = new LikeButtonView(this, this);
        likeButton.setLikeViewStyle(com.facebook.share.a.b.g.BUTTON);
        likeButton.setAuxiliaryViewPosition(com.facebook.share.a.b.a_2.INLINE);
        likeButton.a(GameActivity.this.getString(R.string.facebook_like_button_url), com.facebook.share.a.b.e.OPEN_GRAPH);
        
        // If construction throws, plusOneButton stays null and is not added to the column.
        try {
        	plusOneButton = new PlusOneButton(this);
        	plusOneButton.setSize(3);
        	plusOneButton.setAnnotation(1);
        } catch (Exception e) {}	
        
        if (!GameManager.getInstance().isOfflineMode && plusOneButton != null)
        	buttonLayout.addView(plusOneButton, buttonParams);

        buttonLayout.addView(likeButton, buttonParams);
        
		rootLayout.addView(j, renderViewParams);
        rootLayout.addView(likeContainer, likeParams);
        // Starts hidden; after this, only setLikeButtonVisible changes it.
        likeContainer.setVisibility(View.GONE);
		
		setContentView(rootLayout, params);
	}
	
	public final void setLikeButtonVisible(final boolean visible)
	{
		// Posted to the UI thread so callers can use it from any thread; showing also needs a
		// connected network, checked when the runnable runs, while hiding always takes effect.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (visible)
				{
					if (isNetworkConnected())
						likeContainer.setVisibility(View.VISIBLE);
				}
				else
				{
					if (likeContainer.getVisibility() != View.GONE)
						likeContainer.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Returns true only when an active network exists and is connected; no active network (null)
	 * gives false.
	 */
	public final boolean isNetworkConnected() {
	    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
	    if (activeInfo != null && activeInfo.isConnected()) {
	    	return true;
	    }
	    return false;
	}
	
	
	public final void showAd()
	{
		if (!isPremium)
			sceneNavigator.showAd();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		
		if (!GameManager.getInstance().isOfflineMode)
		{
			// A new client is built on every start and published through GameManager. It is
			// connected here only if the one before it was connected when the activity stopped.
			apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).addApi(Plus.API)
					.addScope(Plus.SCOPE_PLUS_LOGIN).addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
			
			// Other code reaches the client through GameManager, so it sees the new instance after
			// every start.
			GameManager.getInstance().apiClient = apiClient;
			
			if (reconnectOnStart)
				apiClient.connect();
		}
		
		sceneNavigator = new SceneNavigator(this);
	}

	@Override
	protected void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		
		// A connected client is let go here; onStart connects the one that replaces it.
		reconnectOnStart = apiClient != null && apiClient.isConnected();
		if (reconnectOnStart)
			apiClient.disconnect();
		
		super.onStop();
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// The first failure is resolved because shouldResolveOnFailure starts true; both flags are
		// then cleared, so later failures are ignored unless signInRequested is set again, and
		// resolvingError, taken from the call's return value, blocks any attempt until request
		// code 9001 returns.
		if (!resolvingError && (signInRequested || shouldResolveOnFailure)) {
			shouldResolveOnFailure = false;
			signInRequested = false;
			resolvingError = com.google.b.a.a.a_2.a(this, apiClient, result, "Other error");
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Returns early unless the current client reports that it is connected.
		if (!apiClient.isConnected())
		{
			return;
		}
		
		// Submits the locally stored play count (0 if never stored) to the times-played
		// leaderboard on each connection.
		SharedPreferences prefs = GameManager.getInstance().activity.getSharedPreferences("play_games", MODE_PRIVATE);
		
		Games.Leaderboards.submitScore(apiClient, getString(R.string.leaderboard_times_played), prefs.getInt("timesPlayedGP", 0));
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnects straight away with the same client.
		apiClient.connect();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back goes to the current scene's back() and every other key to its onKey; any exception,
		// such as having no current scene yet, is swallowed.
		try {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SceneManager.getInstance().currentScene.back();
		} else {
			SceneManager.getInstance().currentScene.onKey(keyCode, event);
		}
		} catch (Exception e)
		{
			
		}
		
		// Always returns false, so the key is never reported as consumed.
		return false;
	}
	
	@Override
	 public void onActivityResult(int requestCode, int responseCode,
	            Intent intent) {
		// Nothing is handled when billingHelper is null, as in offline mode: neither the sign-in
		// result nor callbackManager sees the result.
		if (billingHelper != null)
		{
	        // Pass on the activity result to the helper for handling
	        if (!billingHelper.handleActivityResult(requestCode, responseCode, intent)) {
	            // Not handled by the billing helper: 9001 is the sign-in request
	            if (requestCode == 9001) {
	            	// A successful sign-in clears both flags and connects; a cancelled one only
	            	// clears them.
	            	signInRequested = false;
	            	resolvingError = false;
	            	
	            	if (responseCode == RESULT_OK)
	            	{
	            		apiClient.connect();
	            	}
	            }
	            // Results the helper did not take go to the superclass, while callbackManager
	            // below receives every result, taken or not.
	            super.onActivityResult(requestCode, responseCode, intent);
	        }
	            
	        callbackManager.a(requestCode, responseCode, intent);
		}
	    }

	// Called when consumption is complete
    public BillingHelper.ConsumeFinishedListener consumeListener = new BillingHelper.ConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // Consumption results need no further handling
        }
    };
    
    /**
     * Adds an "Error: " prefix and routes through showAlreadyOwnedAlert, so an error opens a
     * dialog only when its text contains the already-owned code.
     */
    final void showError(final String msg) {
    	showAlreadyOwnedAlert("Error: " + msg);
    }
    
    final void showAlreadyOwnedAlert(final String msg) {
    	// Only messages containing "7:Item Already Owned" open a dialog, and the dialog text is
    	// fixed; any other message is dropped.
    	if (msg.contains("7:Item Already Owned"))
    	{
    		runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
					AlertDialog.Builder bld = new AlertDialog.Builder(GameActivity.this);
					bld.setMessage("You have already purchased this item.");
					bld.setNeutralButton("OK", null);
					bld.create().show();
    			}
    		});
    	}
    }
    
    /**
     * Unlike the alerts above, this one always shows, on the UI thread.
     */
    public final void showWorldUnlockedAlert() {
    	runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
	    		AlertDialog.Builder bld = new AlertDialog.Builder(GameActivity.this);
	    		bld.setMessage("You have already unlocked this world.");
	    		bld.setNeutralButton("OK", null);
	    		bld.create().show();
    		}
    	});
    }

    // Called when a purchase finishes
    public BillingHelper.PurchaseFinishedListener purchaseListener = new BillingHelper.PurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) return;

            // A failure stops here, before any SKU is granted or purchaseHandler is notified.
            if (result.isFailure()) {
                showError("Error purchasing: " + result);
                return;
            }

            // Each coin SKU adds to coinsCollectedGP and, when a game scene exists and is not
            // paused, to that scene's coins with a HUD refresh: buying star with 300 stored gives
            // 10300 (buy_200_coins adds 200, mushroom 1000, flower 5000); the purchase is then
            // consumed so it can be bought again.
            if (purchase.getSku().equals("buy_200_coins")) {
            	playGamesPrefs.edit().putInt("coinsCollectedGP", playGamesPrefs.getInt("coinsCollectedGP", 0) + 200).commit();
            	
            	if (GameManager.getInstance().gameScene != null && !GameManager.getInstance().paused) {
            		GameManager.getInstance().gameScene.coins += 200;
            		GameManager.getInstance().gameScene.updateHud();
            	}
                
                billingHelper.consumeAsync(purchase, consumeListener);  
                
            }
            else if (purchase.getSku().equals("flower"))
            {
            	playGamesPrefs.edit().putInt("coinsCollectedGP", playGamesPrefs.getInt("coinsCollectedGP", 0) + 5000).commit();
            	
            	if (GameManager.getInstance().gameScene != null && !GameManager.getInstance().paused) {
            		GameManager.getInstance().gameScene.coins += 5000;
            		GameManager.getInstance().gameScene.updateHud();
            	}
                
                billingHelper.consumeAsync(purchase, consumeListener);
            }
            else if (purchase.getSku().equals("remove_ads"))
            {
            	showAlreadyOwnedAlert("Thank you for upgrading to premium!");
            	// remove_ads is not consumed, so it stays in the inventory and inventoryListener
            	// restores isPremium on later launches.
            	isPremium = true;
            }
            else if (purchase.getSku().equals("show_hidden_blocks"))
            {
            	// This method grants nothing for show_hidden_blocks beyond consuming it.
            	billingHelper.consumeAsync(purchase, consumeListener);  
            }
            else if (purchase.getSku().equals("mushroom"))
            {
                billingHelper.consumeAsync(purchase, consumeListener); 
                playGamesPrefs.edit().putInt("coinsCollectedGP", playGamesPrefs.getInt("coinsCollectedGP", 0) + 1000).commit();
                
            	if (GameManager.getInstance().gameScene != null && !GameManager.getInstance().paused) {
            		GameManager.getInstance().gameScene.coins += 1000;
            		GameManager.getInstance().gameScene.updateHud();
            	}
            }            	
            else if (purchase.getSku().equals("star"))
            {
                playGamesPrefs.edit().putInt("coinsCollectedGP", playGamesPrefs.getInt("coinsCollectedGP", 0) + 10000).commit();
                
            	if (GameManager.getInstance().gameScene != null && !GameManager.getInstance().paused) {
            		GameManager.getInstance().gameScene.coins += 10000;
            		GameManager.getInstance().gameScene.updateHud();
            	}
                
                billingHelper.consumeAsync(purchase, consumeListener); 
            }
            
            else if (purchase.getSku().equals("unlock_world_2"))
            {
            	// World unlocks are not consumed, so inventoryListener rewrites the same flags on
            	// each launch, using the same one-lower mapping.
            	billingPrefs.edit().putBoolean("world_unlocked1", true).commit();
                GameManager.getInstance().activity.getSharedPreferences("levels", MODE_PRIVATE).edit().putBoolean("world_unlocked1", true).commit();
            }
            else if (purchase.getSku().equals("unlock_world_3"))
            {
            	billingPrefs.edit().putBoolean("world_unlocked2", true).commit();
            	GameManager.getInstance().activity.getSharedPreferences("levels", MODE_PRIVATE).edit().putBoolean("world_unlocked2", true).commit();
            }
            else if (purchase.getSku().equals("unlock_world_4"))
            {
            	billingPrefs.edit().putBoolean("world_unlocked3", true).commit();
            	GameManager.getInstance().activity.getSharedPreferences("levels", MODE_PRIVATE).edit().putBoolean("world_unlocked3", true).commit();
            }
            
            // Runs for every successful purchase, including SKUs that match no branch above.
            if (GameManager.getInstance().purchaseHandler != null)
            {
            	GameManager.getInstance().purchaseHandler.onPurchaseComplete();
            }
        }
    };

}
