package org.andengine.b.b;

/** Stand-in for the engine's update handler: called on every tick with the seconds passed. */
public interface UpdateHandler {
	void onUpdate(float seconds);
}
