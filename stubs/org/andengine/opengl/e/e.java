package org.andengine.opengl.e;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/** Stand-in for the engine's render view: it renders nothing, it only keeps the engine it is given. */
public class e extends View {
	public org.andengine.b.a_2 engine;

	public e(Context context) {
		super(context);
	}

	public void a(org.andengine.b.a_2 engine, Activity activity) {
		this.engine = engine;
	}
}
