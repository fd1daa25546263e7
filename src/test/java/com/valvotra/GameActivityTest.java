/*
 * Robolectric tests that drive GameActivity through its lifecycle, keys and billing callbacks,
 * then check the scene singletons, stored preferences, views and what the stub libraries recorded.
 * The helpers stack: start builds the activity, menu also waits out the splash, and level also
 * presses centre to enter world 1. Stub answers arrive as main-looper posts, so most steps call
 * idle before asserting. The @Before method puts shared statics back so that one test's purchases
 * or handlers do not leak into the next.
 */
package com.valvotra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import billing.BillingHelper;
import billing.IabResult;

import com.facebook.share.a.b;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusOneButton;
import com.valvotra.scene.GameManager;
import com.valvotra.scene.GameScene;
import com.valvotra.scene.MenuScene;
import com.valvotra.scene.SceneManager;
import com.valvotra.world.R;

import java.security.Permission;
import java.time.Duration;

import org.andengine.b.b_2;
import org.andengine.b.c.c;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	/**
	 * immersive() ANDs the decor view's flags with this mask, so it equals IMMERSIVE only while
	 * all three flags are set.
	 */
	private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_FULLSCREEN;

	private final GameManager manager = GameManager.getInstance();
	private ActivityController<GameActivity> controller;
	private GameActivity activity;

	@Before
	public void reset() {
		// The singletons outlive each test here, as they would a process.
		manager.isOfflineMode = false;
		manager.gameScene = null;
		manager.paused = false;
		manager.pauseHandler = null;
		manager.purchaseHandler = null;
		manager.apiClient = null;
		// paid is static in the billing stub, so SKUs marked as owned here would otherwise appear
		// in the next test's inventory.
		BillingHelper.paid.clear();
	}

	private GameActivity start() {
		// setup() takes the activity through create, start and resume; the controller is kept so
		// tests can pause, stop, restart or destroy it later.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		return activity = controller.get();
	}

	private MenuScene menu() {
		start();
		idle(2);
		// The menu replaces the splash only after two simulated seconds, which is why the cast
		// comes after idle(2).
		return (MenuScene) SceneManager.getInstance().currentScene;
	}

	private GameScene level() {
		menu();
		// World 1 needs no unlock, so centre starts a level here, and the scene to test is the one
		// SceneManager stored in GameManager.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		return manager.gameScene;
	}

	private static void idle(int seconds) {
		// idleFor moves the paused main looper's clock forward and runs every post due by then;
		// idle(0) runs only those already due, such as stub callbacks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private boolean key(int keyCode) {
		// Keys go through the activity's onKeyDown so its routing to the current scene is covered;
		// its return value is passed back for tests that check it.
		return activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	private SharedPreferences prefs(String name) {
		return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private void buy(String sku) {
		// A SKU in paid makes the stub's purchase flow succeed, and without it the flow is
		// refused; idle(0) then delivers the posted result to the activity's listener.
		BillingHelper.paid.add(sku);
		activity.billingHelper.launchPurchaseFlow(activity, sku, 1, activity.purchaseListener);
		idle(0);
	}

	private static String dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert dialog has been shown since the last reset.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	private int immersive() {
		return activity.getWindow().getDecorView().getSystemUiVisibility() & IMMERSIVE;
	}

	@Test
	public void startSendsOneScreenHitAndQueriesInventory() {
		// Owning remove_ads when the inventory is queried is what makes isPremium true.
		BillingHelper.paid.add("remove_ads");
		start();
		// With a second activity built, the count of one checks that it adds no further screen
		// hit.
		Robolectric.buildActivity(GameActivity.class).setup();
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
		assertEquals(1, analytics.hits.size());
		assertEquals("MainActivity", analytics.hits.get(0).get("&cd"));
		assertTrue(activity.isPremium);
		assertEquals(IMMERSIVE, immersive());
	}

	@Test
	public void engineIsBuiltFromLandscapeOptions() {
		start();
		assertTrue(manager.engine instanceof b_2);
		c options = manager.engine.options;
		assertEquals(org.andengine.b.c.f.LANDSCAPE_FIXED, options.orientation);
		assertSame(manager.camera, options.camera);
		assertFalse(manager.camera.enabled);
		assertEquals(org.andengine.b.c.i.SCREEN_ON, options.i_3);
		assertTrue(options.g.a.a && options.g.b.a && options.f.a && options.h.a);
	}

	@Test
	public void screenHoldsRenderViewAndHiddenButtons() {
		start();
		assertSame(activity.getApplicationContext(), com.facebook.l.applicationContext);
		assertSame(activity, com.facebook.a.a_2.activated);
		// The content view's first child holds the render view at index 0 and, at index 1, the
		// like container, which stays GONE until the menu shows it.
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(root.getChildAt(0) instanceof org.andengine.opengl.e.e);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, root.getChildAt(0).getLayoutParams().width);
		ViewGroup likeContainer = (ViewGroup) root.getChildAt(1);
		assertEquals(View.GONE, likeContainer.getVisibility());
		ViewGroup buttons = (ViewGroup) likeContainer.getChildAt(0);
		assertTrue(buttons.getChildAt(0) instanceof PlusOneButton);
		assertTrue(buttons.getChildAt(1) instanceof LikeButtonView);
		assertEquals(activity.getString(R.string.facebook_like_button_url), ((b) buttons.getChildAt(1)).objectId);
	}

	@Test
	public void offlineScreenHasNoPlusOneAndNoBilling() {
		manager.isOfflineMode = true;
		start();
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup buttons = (ViewGroup) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
		assertEquals(1, buttons.getChildCount());
		assertNull(activity.billingHelper);
		assertNull(manager.apiClient);
		// In offline mode this activity result must not reach the Facebook callback manager
		// either.
		activity.onActivityResult(9001, Activity.RESULT_OK, null);
		assertTrue(activity.callbackManager.requestCodes.isEmpty());
	}

	@Test
	public void splashTurnsIntoMenuAfterTwoSeconds() {
		start();
		assertSame(activity, manager.activity);
		assertSame(SceneManager.getInstance().currentScene, manager.engine.scene);
		assertFalse(SceneManager.getInstance().currentScene instanceof MenuScene);
		idle(2);
		assertTrue(SceneManager.getInstance().currentScene instanceof MenuScene);
		assertSame(SceneManager.getInstance().currentScene, manager.engine.scene);
		assertFalse(ShadowLog.getLogsForTag("FPS").isEmpty());
	}

	@Test
	public void inventoryRestoresWorldsAndConsumesCoins() {
		// Owning unlock_world_n stores world_unlocked(n-1) in both preference files: world 2 gives
		// world_unlocked1 and world 4 gives world_unlocked3, while world_unlocked2 stays false
		// because world 3 was not bought. Coin packs are consumed and leave paid; unlock SKUs
		// stay.
		BillingHelper.paid.add("unlock_world_2");
		BillingHelper.paid.add("unlock_world_4");
		BillingHelper.paid.add("buy_200_coins");
		BillingHelper.paid.add("star");
		start();
		for (String prefs : new String[] {"in_app_billing_prefs", "levels"}) {
			assertTrue(prefs(prefs).getBoolean("world_unlocked1", false));
			assertFalse(prefs(prefs).getBoolean("world_unlocked2", false));
			assertTrue(prefs(prefs).getBoolean("world_unlocked3", false));
		}
		assertFalse(activity.isPremium);
		assertFalse(BillingHelper.paid.contains("buy_200_coins") || BillingHelper.paid.contains("star"));
		assertTrue(BillingHelper.paid.contains("unlock_world_2"));
	}

	@Test
	public void failedQueryGoesToShowError() {
		start();
		// Response 7 is turned into the owned-item message shown in an alert.
		activity.inventoryListener.onQueryInventoryFinished(new IabResult(7, "Item Already Owned"), null);
		idle(0);
		assertEquals("You have already purchased this item.", dialog());
	}

	@Test
	public void coinPacksCreditStoreAndLiveLevel() {
		start();
		prefs("play_games").edit().putInt("coinsCollectedGP", 300).commit();
		idle(2);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(300, manager.gameScene.coins);
		String[] skus = {"buy_200_coins", "mushroom", "flower", "star"};
		// Each pack adds its amount to the stored and live counts: 300 + 200 = 500, then 1500,
		// 6500 and 16500, and the HUD shows the last.
		int[] amounts = {200, 1000, 5000, 10000};
		int total = 300;
		for (int n = 0; n < skus.length; n++) {
			buy(skus[n]);
			total += amounts[n];
			assertEquals(total, prefs("play_games").getInt("coinsCollectedGP", 0));
			assertEquals(total, manager.gameScene.coins);
			assertFalse(BillingHelper.paid.contains(skus[n]));
		}
		assertEquals("Coins: " + total, manager.gameScene.hud.getText());
		// This Back only pauses the level; a purchase while paused raises the stored total to
		// 21500 but leaves the level's count at 16500.
		key(KeyEvent.KEYCODE_BACK);
		buy("flower");
		assertEquals(total + 5000, prefs("play_games").getInt("coinsCollectedGP", 0));
		assertEquals(total, manager.gameScene.coins);
	}

	@Test
	public void otherPurchasesSetPremiumConsumeAndUnlock() {
		MenuScene menu = menu();
		buy("remove_ads");
		// remove_ads sets premium without showing any dialog.
		assertTrue(activity.isPremium);
		assertNull(dialog());
		buy("show_hidden_blocks");
		assertFalse(BillingHelper.paid.contains("show_hidden_blocks"));
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		// Two rights move the menu from world 1 to world 3, which starts locked; buying it stores
		// world_unlocked2 and the purchase handler refreshes the text.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("World 3 (locked)", menu.text.getText());
		buy("unlock_world_3");
		assertTrue(prefs("in_app_billing_prefs").getBoolean("world_unlocked2", false));
		assertEquals("World 3", menu.text.getText());
	}

	@Test
	public void alertsShowForOpenWorldsButNotForRefusedPurchases() {
		MenuScene menu = menu();
		// On an open world Menu shows the already-unlocked alert; on locked world 2, whose SKU is
		// not in paid, the refused purchase shows nothing and the world stays locked.
		key(KeyEvent.KEYCODE_MENU);
		idle(0);
		assertEquals("You have already unlocked this world.", dialog());
		ShadowAlertDialog.reset();
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_MENU);
		idle(0);
		assertNull(dialog());
		assertEquals("World 2 (locked)", menu.text.getText());
	}

	@Test
	public void menuBuysLockedWorld() {
		MenuScene menu = menu();
		BillingHelper.paid.add("unlock_world_4");
		// Four rights stop at world 4, the menu's upper limit, whose purchase succeeds because its
		// SKU is in paid.
		for (int n = 0; n < 4; n++) {
			key(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		key(KeyEvent.KEYCODE_MENU);
		idle(0);
		assertTrue(prefs("levels").getBoolean("world_unlocked3", false));
		assertEquals("World 4", menu.text.getText());
		// Even the purchase flow's own request code 10001 is handed on to the Facebook callback
		// manager, and it is the only code recorded.
		activity.onActivityResult(10001, Activity.RESULT_OK, null);
		assertEquals(java.util.List.of(10001), activity.callbackManager.requestCodes);
	}

	@Test
	public void menuPlaysOpenWorldsAndBackFinishes() {
		menu();
		// World 2 is still locked, so Enter keeps the menu; back on world 1 it starts a level and
		// counts one play. The three Backs pause, leave for the menu, then finish the activity.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_ENTER);
		assertTrue(SceneManager.getInstance().currentScene instanceof MenuScene);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_ENTER);
		assertTrue(SceneManager.getInstance().currentScene instanceof GameScene);
		assertEquals(1, prefs("play_games").getInt("timesPlayedGP", 0));
		key(KeyEvent.KEYCODE_BACK);
		key(KeyEvent.KEYCODE_BACK);
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void likeButtonsShowOnlyWithNetwork() {
		menu();
		View likeContainer = (View) activity.likeButton.getParent().getParent();
		assertEquals(View.VISIBLE, likeContainer.getVisibility());
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		idle(0);
		assertEquals(View.GONE, likeContainer.getVisibility());
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, asking to show the like buttons leaves them hidden.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		activity.setLikeButtonVisible(true);
		idle(0);
		assertEquals(View.GONE, likeContainer.getVisibility());
	}

	@Test
	public void leavingLevelShowsAdUnlessPremium() {
		GameScene level = level();
		// Back is handled by pausing the level, and onKeyDown reports false for it; any other key,
		// here space, resumes.
		assertFalse(key(KeyEvent.KEYCODE_BACK));
		assertTrue(manager.paused && level.ignoreUpdate);
		key(KeyEvent.KEYCODE_SPACE);
		assertFalse(manager.paused || level.ignoreUpdate);
		key(KeyEvent.KEYCODE_BACK);
		key(KeyEvent.KEYCODE_BACK);
		idle(0);
		assertTrue(level.flags.finished);
		assertTrue(SceneManager.getInstance().currentScene instanceof MenuScene);
		assertEquals(1, activity.sceneNavigator.interstitial.shows);
		// Premium players get no ad, so the show count stays at one.
		activity.isPremium = true;
		activity.showAd();
		idle(0);
		assertEquals(1, activity.sceneNavigator.interstitial.shows);
	}

	@Test
	public void startAndStopReportAnalyticsAndBuildApiClient() {
		start();
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
		assertTrue(analytics.running.contains(activity));
		assertTrue(manager.apiClient.apis.contains(Plus.API) && manager.apiClient.apis.contains(Games.API));
		assertNotNull(activity.sceneNavigator);
		idle(2);
		GoogleApiClient client = manager.apiClient;
		// Stopping removes the activity from analytics and disconnects its client; restart builds
		// a new client, which is connected once the posted connect runs.
		controller.pause().stop();
		assertFalse(analytics.running.contains(activity));
		assertFalse(client.isConnected());
		controller.restart();
		idle(0);
		assertNotSame(client, manager.apiClient);
		assertTrue(manager.apiClient.isConnected());
	}

	@Test
	public void playGamesSubmitsPlaysAndRetriesConnections() {
		start();
		prefs("play_games").edit().putInt("timesPlayedGP", 7).commit();
		idle(2);
		assertTrue(manager.apiClient.isConnected());
		assertEquals(Long.valueOf(7), Games.Leaderboards.scores.get(activity.getString(R.string.leaderboard_times_played)));
		// The first failure shows the 'Other error' alert; the test expects no alert for a second
		// failure.
		activity.onConnectionFailed(null);
		idle(0);
		assertEquals("Other error", dialog());
		ShadowAlertDialog.reset();
		activity.onConnectionFailed(null);
		idle(0);
		assertNull(dialog());
		int connects = manager.apiClient.connects;
		// Together the suspension and the two 9001 results make two more connect() calls, and both
		// results also reach the Facebook callback manager.
		activity.onConnectionSuspended(1);
		activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
		activity.onActivityResult(9001, Activity.RESULT_OK, null);
		assertEquals(connects + 2, manager.apiClient.connects);
		assertEquals(2, activity.callbackManager.requestCodes.size());
	}

	@Test
	public void resumeRestoresVolumesAndUnpausedLevel() {
		GameScene level = level();
		assertEquals(0.25f, manager.engine.d().volume, 0);
		assertEquals(1f, manager.engine.c().volume, 0);
		assertEquals("https://play.google.com/store/apps/details?id=com.valvotra.world",
				((PlusOneButton) ((ViewGroup) activity.likeButton.getParent()).getChildAt(0)).url);
		// The stored sound_music of 0.5 is the volume expected after the next resume; pausing the
		// activity zeroes both volumes and pauses the level.
		prefs("sound").edit().putFloat("sound_music", 0.5f).commit();
		controller.pause();
		assertEquals(0f, manager.engine.d().volume + manager.engine.c().volume, 0);
		assertTrue(level.ignoreUpdate);
		controller.resume();
		assertEquals(0.5f, manager.engine.d().volume, 0);
		assertFalse(level.ignoreUpdate);
		// After the player's own pause, an activity pause and resume must leave the level paused.
		key(KeyEvent.KEYCODE_BACK);
		controller.pause().resume();
		assertTrue(level.ignoreUpdate);
		// Once this second Back has left the level, it ends up unpaused even after a further
		// activity pause.
		key(KeyEvent.KEYCODE_BACK);
		controller.pause().resume();
		controller.pause();
		assertFalse(level.ignoreUpdate);
	}

	@Test
	public void resumeRechecksMenuLikeButtons() {
		menu();
		View likeContainer = (View) activity.likeButton.getParent().getParent();
		controller.pause();
		likeContainer.setVisibility(View.GONE);
		controller.resume();
		idle(0);
		assertEquals(View.VISIBLE, likeContainer.getVisibility());
		assertEquals(IMMERSIVE, immersive());
	}

	@Test
	@SuppressWarnings("removal")
	public void destroyDisposesBillingBeforeExit() {
		start();
		BillingHelper helper = activity.billingHelper;
		// The activity is expected to call System.exit while being destroyed; this manager turns
		// that exit into a SecurityException so the test can check the billing helper was disposed
		// and dropped first. checkPermission is emptied so no other check is refused, and finally
		// removes the manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			controller.pause().stop().destroy();
			fail("the process should exit");
		} catch (SecurityException e) {
			assertTrue(helper.disposed);
			assertNull(activity.billingHelper);
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void immersiveComesBackOnFocusAndVisibilityChange() {
		start();
		View decor = activity.getWindow().getDecorView();
		decor.setSystemUiVisibility(0);
		// Regaining focus and a system UI visibility change must each bring the immersive flags
		// back.
		activity.onWindowFocusChanged(true);
		assertEquals(IMMERSIVE, immersive());
		decor.setSystemUiVisibility(0);
		decor.dispatchSystemUiVisibilityChanged(0);
		assertEquals(IMMERSIVE, immersive());
	}
}
