package com.facebook.a;

import android.content.Context;

/** Stand-in for Facebook's app events logger: it keeps the context whose app was activated. */
public final class a_2 {
	public static Context activated;

	public static void a(Context context) {
		activated = context;
	}
}
