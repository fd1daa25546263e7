package com.valvotra.scene;

import android.content.Context;
import android.view.KeyEvent;

import com.valvotra.GameActivity;

import org.andengine.c.Text;

/**
 * The world menu, driven by keys: left and right pick a world, centre or Enter plays it when it is
 * open, Menu buys it when it is locked.
 */
public class MenuScene extends BaseScene implements GameManager.PauseHandler, GameManager.PurchaseHandler {
	
	// Request code of the purchase flow, as the billing helper sees it in onActivityResult
	private static final int PURCHASE_REQUEST = 10001;
	
	public final Text text = new Text();
	private int world = 1;
	
	MenuScene()
	{
		GameManager manager = GameManager.getInstance();
		
		manager.activity.setLikeButtonVisible(true);
		manager.pauseHandler = this;
		manager.purchaseHandler = this;
		
		if (!manager.isOfflineMode)
			manager.apiClient.connect();
		
		onPurchaseComplete();
	}
	
	// World 1 is always open; world n opens with "world_unlocked(n-1)" in the "levels" prefs.
	private boolean isOpen(int n)
	{
		return n == 1 || GameManager.getInstance().activity.getSharedPreferences("levels", Context.MODE_PRIVATE)
				.getBoolean("world_unlocked" + (n - 1), false);
	}
	
	@Override
	public void back()
	{
		GameManager.getInstance().activity.finish();
	}
	
	@Override
	public void onKey(int keyCode, KeyEvent event)
	{
		GameManager manager = GameManager.getInstance();
		GameActivity activity = manager.activity;
		
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && world > 1)
		{
			world--;
		}
		else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && world < 4)
		{
			world++;
		}
		else if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && isOpen(world))
		{
			activity.setLikeButtonVisible(false);
			manager.pauseHandler = null;
			manager.purchaseHandler = null;
			SceneManager.getInstance().createGameScene();
			return;
		}
		else if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			if (isOpen(world))
				activity.showWorldUnlockedAlert();
			else if (!manager.isOfflineMode)
				activity.billingHelper.launchPurchaseFlow(activity, "unlock_world_" + world, PURCHASE_REQUEST, activity.purchaseListener);
		}
		
		onPurchaseComplete();
	}
	
	// The network may have come back while the activity was paused
	@Override
	public void resume()
	{
		GameManager.getInstance().activity.setLikeButtonVisible(true);
	}
	
	@Override
	public void onPurchaseComplete()
	{
		text.setText("World " + world + (isOpen(world) ? "" : " (locked)"));
	}
}
