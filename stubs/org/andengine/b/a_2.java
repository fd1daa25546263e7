/*
 * Unlike AndEngine's engine, which updates on its own thread, this stub runs every update on the
 * main looper, posting a fixed 16 ms tick after each one.
 */
package org.andengine.b;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import org.andengine.b.b.UpdateHandler;
import org.andengine.c.Scene;

/** Stand-in for the engine: while started it ticks its update handlers and its scene on the main looper. */
public class a_2 {
	private static final long TICK_MS = 16;

	public final org.andengine.b.c.c options;
	public Scene scene;
	private final List<UpdateHandler> handlers = new ArrayList<>();
	private final AudioManager sound = new AudioManager(), music = new AudioManager();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = this::tick;
	private long last;

	public a_2(org.andengine.b.c.c options) {
		this.options = options;
	}

	public void a(UpdateHandler updateHandler) {
		handlers.add(updateHandler);
	}

	public void b(UpdateHandler updateHandler) {
		handlers.remove(updateHandler);
	}

	public void a(Scene scene) {
		this.scene = scene;
	}

	public AudioManager c() {
		return sound;
	}

	public AudioManager d() {
		return music;
	}

	public void start() {
		stop();
		last = SystemClock.uptimeMillis();
		handler.postDelayed(tick, TICK_MS);
	}

	public void stop() {
		handler.removeCallbacks(tick);
	}

	private void tick() {
		long now = SystemClock.uptimeMillis();
		float seconds = (now - last) / 1000f;
		last = now;
		for (UpdateHandler updateHandler : new ArrayList<>(handlers)) {
			updateHandler.onUpdate(seconds);
		}
		if (scene != null && !scene.ignoreUpdate) {
			scene.onUpdate(seconds);
		}
		handler.postDelayed(tick, TICK_MS);
	}
}
