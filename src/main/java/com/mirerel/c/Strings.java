/*
 * Shared empty-string value used as the default across these utilities.
 */
package com.mirerel.c;

public class Strings {
	public static String EMPTY = "";
}
