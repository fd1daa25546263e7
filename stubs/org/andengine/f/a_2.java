package org.andengine.f;

import java.io.IOException;

/** Stand-in for the engine's game interface: the steps a game activity runs, and their callbacks. */
public interface a_2 {
	org.andengine.b.c.c a();

	void a(a_3 callback) throws IOException;

	void a(b callback) throws IOException;

	void a(c callback) throws IOException;

	/** Resources are loaded. */
	interface a_3 {
		void a();
	}

	/** The scene is made. */
	interface b {
		void a(org.andengine.c.Scene scene);
	}

	/** The scene is populated. */
	interface c {
		void a();
	}
}
