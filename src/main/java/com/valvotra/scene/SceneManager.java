/*
 * Hands each new scene to the engine before recording it as currentScene, and builds a fresh scene
 * on every create call instead of reusing one.
 */
package com.valvotra.scene;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Makes the scenes, puts each on the engine and keeps it as the current scene.
 */
public class SceneManager {
	private static final SceneManager INSTANCE = new SceneManager();
	
	public BaseScene currentScene;
	
	public static SceneManager getInstance()
	{
		return INSTANCE;
	}
	
	public void createSplashScene(org.andengine.f.a_2.b pOnCreateSceneCallback)
	{
		pOnCreateSceneCallback.a(setScene(new BaseScene()));
	}
	
	public void createMenuScene()
	{
		setScene(new MenuScene());
	}
	
	public void createGameScene()
	{
		SharedPreferences prefs = GameManager.getInstance().activity.getSharedPreferences("play_games", Context.MODE_PRIVATE);
		// Each game start raises the stored play count by one, for example 6 becomes 7, and commit
		// writes it before the scene exists.
		prefs.edit().putInt("timesPlayedGP", prefs.getInt("timesPlayedGP", 0) + 1).commit();
		
		GameManager.getInstance().gameScene = new GameScene();
		setScene(GameManager.getInstance().gameScene);
	}
	
	private BaseScene setScene(BaseScene scene)
	{
		GameManager.getInstance().engine.a(scene);
		currentScene = scene;
		return scene;
	}
}
