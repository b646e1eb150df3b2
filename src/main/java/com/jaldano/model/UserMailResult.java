/*
 * Gson-mapped reply that adds an email field to the fields of Result. getEmail returns null when
 * the JSON has no email.
 */
package com.jaldano.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the add-watch-area call: the user's registered email, null when there is none.
 */
public class UserMailResult extends Result {

	@SerializedName("email")
	private String email;

	public String getEmail() {
		return email;
	}
}
