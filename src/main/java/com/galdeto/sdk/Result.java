/*
 * Outcome value passed to IResult: success carries data with a null msg, failure carries msg with
 * null data.
 */
package com.galdeto.sdk;

import org.json.JSONObject;

public class Result {
	
	/**
	 * The private constructor forces use of the two factories.
	 */
	private Result(){}
	
	public boolean suc;
	public String msg;
	public JSONObject data;
	
	public static Result MakeSuccess(JSONObject data){
		Result r = new Result();
		r.suc = true;
		r.msg = null;
		r.data = data;
		return r;
	}
	
	public static Result MakeFailed(String msg){
		Result r = new Result();
		r.suc = false;
		r.msg = msg;
		r.data = null;
		return r;
	}
}
