package org.andengine.f.a;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.io.IOException;

import org.andengine.opengl.BufferManager;

/**
 * Stand-in for the engine's base game activity. onCreate builds the options, the engine and the
 * content view; the first onResume runs resources, scene and populate; the engine then ticks on
 * the main looper while the activity is resumed.
 */
public abstract class b extends Activity implements org.andengine.f.a_2 {
	protected org.andengine.b.a_2 i_3;
	protected org.andengine.opengl.e.e j;
	private final BufferManager bufferManager = new BufferManager();
	private boolean created;

	public abstract org.andengine.b.a_2 a(org.andengine.b.c.c options);

	protected abstract void d();

	public BufferManager j() {
		return bufferManager;
	}

	public static FrameLayout.LayoutParams m() {
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		i_3 = a(a());
		d();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (created) {
			i_3.start();
			return;
		}
		created = true;
		a_3 resources = () -> step(() -> a(scene -> {
			i_3.a(scene);
			c populated = () -> i_3.start();
			step(() -> a(populated));
		}));
		step(() -> a(resources));
	}

	@Override
	protected void onPause() {
		super.onPause();
		i_3.stop();
	}

	private interface Step {
		void run() throws IOException;
	}

	private static void step(Step step) {
		try {
			step.run();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
