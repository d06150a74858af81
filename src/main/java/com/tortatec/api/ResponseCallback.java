/*
 * Receives each parsed reply, or null, with the caller's request id.
 */
package com.tortatec.api;

public interface ResponseCallback {
	public void onResponse(ApiResponse response, int id);
}
