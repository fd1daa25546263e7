/*
 * Keeps the paused flag in GameManager, where the menu and activity also read it, and changes it
 * in step with the scene's own pause() and resume(). Leaving a level marks flags.finished, builds
 * a fresh menu scene, then asks the activity for an ad.
 */
package com.valvotra.scene;

import android.content.Context;
import android.view.KeyEvent;

import org.andengine.c.Text;

/**
 * A level. Back pauses it; Back again leaves for the menu, any other key plays on.
 */
public class GameScene extends BaseScene {
	
	public int coins;
	public boolean inTransition = false;
	public final Flags flags = new Flags();
	public final Text hud = new Text();
	
	GameScene()
	{
		// Needs GameManager.initialize to have run, since the saved coin count is read through the
		// shared activity; a missing key gives 0.
		coins = GameManager.getInstance().activity.getSharedPreferences("play_games", Context.MODE_PRIVATE).getInt("coinsCollectedGP", 0);
		updateHud();
	}
	
	public void updateHud()
	{
		hud.setText("Coins: " + coins);
	}
	
	public void pause()
	{
		ignoreUpdate = true;
	}
	
	public void resume()
	{
		ignoreUpdate = false;
	}
	
	@Override
	public void back()
	{
		GameManager manager = GameManager.getInstance();
		
		if (!manager.paused)
		{
			manager.paused = true;
			pause();
			return;
		}
		
		manager.paused = false;
		flags.finished = true;
		SceneManager.getInstance().createMenuScene();
		manager.activity.showAd();
	}
	
	@Override
	public void onKey(int keyCode, KeyEvent event)
	{
		if (GameManager.getInstance().paused)
		{
			GameManager.getInstance().paused = false;
			resume();
		}
	}
	
	public static class Flags
	{
		public boolean finished = false;
	}
}
