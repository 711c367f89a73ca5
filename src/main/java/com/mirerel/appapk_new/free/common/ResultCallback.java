/*
 * Two-method callback: onResult gets the result object and onError gets an error message.
 */
package com.mirerel.appapk_new.free.common;

public interface ResultCallback {

    public void onResult(Object o);
    public void onError(String message);

}
