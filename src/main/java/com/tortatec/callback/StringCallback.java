/*
 * Callback interface that delivers a single String result.
 */
package com.tortatec.callback;

public interface StringCallback{
	public void onStringResult(String result);
}
