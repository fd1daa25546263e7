package org.andengine.b;

/** Stand-in for the engine's sound and music managers: only their master volume. */
public class AudioManager {
	public float volume = 1f;

	public void a(float volume) {
		this.volume = volume;
	}
}
