package org.andengine.b.c;

/** Stand-in for the engine's options: orientation, resolution policy, camera, audio, wake lock and flags. */
public class c {
	public final f orientation;
	public final org.andengine.b.c.a.b policy;
	public final org.andengine.b.a.a_2 camera;
	public final Flag f = new Flag(), h = new Flag();
	public final Audio g = new Audio();
	public i i_3;

	public c(f orientation, org.andengine.b.c.a.b policy, org.andengine.b.a.a_2 camera) {
		this.orientation = orientation;
		this.policy = policy;
		this.camera = camera;
	}

	public static class Flag {
		public boolean a;
	}

	/** Sound (a) and music (b). */
	public static class Audio {
		public final Flag a = new Flag(), b = new Flag();
	}
}
