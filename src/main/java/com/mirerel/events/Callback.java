/*
 * Lists the five events a listener gets: completion, error, result, failure and message.
 */
package com.mirerel.events;

public interface Callback {
    public abstract void onComplete();

    public abstract void onError(int position, String label);

    public abstract void onResult(String key);

    public abstract void onFailure(int result, String action);

    public abstract void onMessage(String message);
}
