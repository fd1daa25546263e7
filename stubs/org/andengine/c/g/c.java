package org.andengine.c.g;

import android.util.Log;

import org.andengine.b.b.UpdateHandler;

/** Stand-in for the engine's FPS logger: logs the frame rate once a second. */
public class c implements UpdateHandler {
	private float elapsed;
	private int frames;

	@Override
	public void onUpdate(float seconds) {
		frames++;
		elapsed += seconds;
		if (elapsed >= 1f) {
			Log.d("FPS", frames / elapsed + " fps");
			frames = 0;
			elapsed = 0;
		}
	}
}
