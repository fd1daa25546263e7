package com.valvotra.scene;

import android.view.KeyEvent;

import org.andengine.c.Scene;

/**
 * A scene that takes the keys GameActivity hands on. The splash is a plain one: it ignores them.
 */
public class BaseScene extends Scene {
	
	public void back()
	{
	}
	
	public void onKey(int keyCode, KeyEvent event)
	{
	}
}
