package com.google.b.a.a;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/** Stand-in for the games sign-in helper: no resolution can start here, so it shows the error text. */
public final class a_2 {
	public static boolean a(Activity activity, GoogleApiClient client, ConnectionResult result, String errorText) {
		new AlertDialog.Builder(activity).setMessage(errorText).setNeutralButton("OK", null).create().show();
		return false;
	}
}
