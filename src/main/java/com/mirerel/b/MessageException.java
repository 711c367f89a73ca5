/*
 * Checked exception carrying an error key; its message is ErrorMessages' text for that key, while
 * getKey returns the raw key.
 */
package com.mirerel.b;

public class MessageException extends Exception {
	private String key = "";
	
	public MessageException(String key) {
		super(ErrorMessages.instance.getMessage(key));
		this.key = key;
	}
	
	public MessageException(String key, Exception ex) {
		super(ErrorMessages.instance.getMessage(key), ex);
		this.key = key;
	}
	
	public String getKey() {
		return key;
	}
}
