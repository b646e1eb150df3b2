/*
 * Holds the integer Gson reads from the JSON key success, with a plain getter and setter.
 */
package com.jaldano.model;

import com.google.gson.annotations.SerializedName;

public class Result {

	@SerializedName("success")
	protected int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
