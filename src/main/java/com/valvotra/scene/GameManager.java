package com.valvotra.scene;

import com.google.android.gms.common.api.GoogleApiClient;
import com.valvotra.GameActivity;

import org.andengine.opengl.BufferManager;

/**
 * Holds what the scenes share: the engine, the activity, the running game scene and the handlers
 * the activity calls on resume and after a purchase.
 */
public class GameManager {
	private static final GameManager INSTANCE = new GameManager();
	
	public boolean isOfflineMode = false;
	public org.andengine.b.a_2 engine;
	public GameActivity activity;
	public org.andengine.b.a.a_2 camera;
	public BufferManager vbom;
	public GameScene gameScene;
	// The player's own pause, as opposed to the one onPause makes
	public boolean paused = false;
	public boolean transitioning = false;
	public PauseHandler pauseHandler;
	public PurchaseHandler purchaseHandler;
	public GoogleApiClient apiClient;
	
	public static GameManager getInstance()
	{
		return INSTANCE;
	}
	
	public static void initialize(org.andengine.b.a_2 engine, GameActivity activity, org.andengine.b.a.a_2 camera, BufferManager vbom)
	{
		INSTANCE.engine = engine;
		INSTANCE.activity = activity;
		INSTANCE.camera = camera;
		INSTANCE.vbom = vbom;
	}
	
	public interface PauseHandler
	{
		void resume();
	}
	
	public interface PurchaseHandler
	{
		void onPurchaseComplete();
	}
}
