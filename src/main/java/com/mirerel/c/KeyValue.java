/*
 * Mutable pair of public strings, both null until assigned.
 */
package com.mirerel.c;

public class KeyValue {
	public KeyValue() {
	}
	public String key;
	public String value;

}
