/*
 * Receives the login type picked in LoginView, one of the Go2Play login codes.
 */
package com.galdeto.sdk;

public interface ILoginTypeChoose {
	public void onChoose(int type);
}
