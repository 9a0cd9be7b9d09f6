/*
 * The single callback through which each Go2Play login and pay outcome arrives.
 */
package com.galdeto.sdk;

public interface IResult {
	public void onResult(Result r);
}
