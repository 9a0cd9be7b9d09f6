/*
 * Receives the pay type picked in PayView, or 0 when the panel is dismissed.
 */
package com.galdeto.sdk;

public interface IPayTypeChoose {
	public void onChoose(int type);
}
