/*
 * Supported languages, each with a locale string and a two-letter code. Saved preferences store a
 * position in this list, so reordering the constants changes what saved values mean.
 */
package com.jaldano.utils;

/**
 * A Enumeration includes different languages of the Application
 */
public enum Language { 
	UK ("en_UK", "en"),
	
	FR ("fr_FR" ,"fr"),
	
	AR ("ar_AR", "ar");

	public String locale = "";
	public String code = "";
	
	private Language(String locale, String code) {
		this.locale = locale;
		this.code = code;
	}
	
	@Override
	public String toString(){
		return locale + " " + code;
	}
	
}
