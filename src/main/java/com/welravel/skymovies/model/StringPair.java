package com.welravel.skymovies.model;

/**
 * A simple pair of strings.
 */
public class StringPair {
	
	/**
	 * Public mutable fields with no equals or hashCode, so pairs compare by identity.
	 */
	public String key;
	public String value;
	
	public StringPair(String key, String value) {
		this.key = key;
		this.value = value;
	}

}
