package com.welravel.skymovies;

/**
 * Provides build settings
 * <ul>
 * <li>isProd indicates this is a production build 
 * </ul>
 */
public class AppConfig {

	/**
	 * Compares two equal literals, so isProd is always true.
	 */
	public static final boolean isProd = "prod".equals("prod");

}
