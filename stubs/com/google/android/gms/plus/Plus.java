package com.google.android.gms.plus;

/** Stand-in for Google+: its API and sign-in scope. */
public final class Plus {
	public static final String API = "Plus.API";
	public static final String SCOPE_PLUS_LOGIN = "plus.login";
}
