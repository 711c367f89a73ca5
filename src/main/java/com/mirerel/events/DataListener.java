package com.mirerel.events;

/**
 * Adds nothing to Callback; it is another name for the same five methods.
 */
public interface DataListener extends Callback {

}
