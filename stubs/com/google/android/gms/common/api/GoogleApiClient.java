/*
 * Fakes the client: connecting never fails and completes later on the main looper.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Google API client: no service is reached; connect() reports connected on the main looper. */
public class GoogleApiClient {
	public final List<String> apis = new ArrayList<>();
	private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
	private boolean connected;
	public int connects;

	/**
	 * Repeats onConnected even when already connected, unlike the real client, which ignores
	 * connect() while connected or connecting.
	 */
	public void connect() {
		connects++;
		new Handler(Looper.getMainLooper()).post(() -> {
			connected = true;
			for (ConnectionCallbacks callback : callbacks) {
				callback.onConnected(null);
			}
		});
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient client = new GoogleApiClient();

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			client.callbacks.add(callback);
			return this;
		}

		/** connect() never fails here, so the listener is never called. */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public Builder addApi(String api) {
			client.apis.add(api);
			return this;
		}

		public Builder addScope(String scope) {
			client.apis.add(scope);
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}
}
