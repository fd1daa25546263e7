package org.andengine.b.a;

/** Stand-in for the engine's camera: nothing is drawn here, so it keeps only its flag. */
public class a_2 {
	public boolean enabled = true;

	public void a(boolean enabled) {
		this.enabled = enabled;
	}
}
