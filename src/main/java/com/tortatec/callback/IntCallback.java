/*
 * Callback interface that delivers a single int result, named id.
 */
package com.tortatec.callback;

public interface IntCallback{
	public void onIntResult(int id);
}
