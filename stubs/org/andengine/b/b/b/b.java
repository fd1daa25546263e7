package org.andengine.b.b.b;

import org.andengine.b.b.UpdateHandler;

/** Stand-in for the engine's timer: calls its callback once the given seconds have passed, again each time if it resets. */
public class b implements UpdateHandler {
	private final float seconds;
	private final boolean autoReset;
	private final a_2 callback;
	private float elapsed;
	private boolean done;

	public b(float seconds, boolean autoReset, a_2 callback) {
		this.seconds = seconds;
		this.autoReset = autoReset;
		this.callback = callback;
	}

	@Override
	public void onUpdate(float passed) {
		if (done) {
			return;
		}
		elapsed += passed;
		if (elapsed >= seconds) {
			elapsed -= seconds;
			done = !autoReset;
			callback.a(this);
		}
	}
}
