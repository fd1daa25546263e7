package org.andengine.c;

/** Stand-in for the engine's scene: the engine updates it on each tick unless it ignores updates. */
public class Scene {
	public boolean ignoreUpdate;

	public void onUpdate(float seconds) {
	}
}
