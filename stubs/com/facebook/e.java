package com.facebook;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Facebook's callback manager: no Facebook activity runs here, so it keeps the request codes it is given. */
public class e {
	public final List<Integer> requestCodes = new ArrayList<>();

	public void a(int requestCode, int resultCode, Intent data) {
		requestCodes.add(requestCode);
	}

	/** Makes callback managers. */
	public static class a_2 {
		public static e a() {
			return new e();
		}
	}
}
