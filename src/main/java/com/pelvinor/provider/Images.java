/*
 * Holds one shared static array of image URLs, null until some code assigns it.
 */
package com.pelvinor.provider;

public class Images {
	public static String[] imageUrls;
}
