/*
 * Turns error keys into user-facing text. The singleton loads a key-to-resource-id map once, and
 * getMessage looks the key up, falls back to the undefined-error string resource, and reads it
 * through a lazily fetched application Context. With no Context it returns the key in square
 * brackets, and any lookup failure yields an empty string.
 */
package com.mirerel.b;

import android.content.Context;

import com.mirerel.appapk_new.free.R;
import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.c.Strings;

import java.util.HashMap;

public final class ErrorMessages {

    private static HashMap resourceIds = new HashMap();
    private static Context context = null;
    /**
     * This must stay below resourceIds: static initializers run in text order, so declaring it
     * first would let the empty-map initializer overwrite the map the constructor loads.
     */
    public static ErrorMessages instance = new ErrorMessages();

    private ErrorMessages() {
        try {
            // If loading throws, the empty map remains and every key resolves to the
            // undefined-error text.
            resourceIds = AppHelper.errorMessageMap();
        } catch (Exception ex) {
        }
    }

    public String getMessage(String key) {
        if (context == null) {
            context = AppController.getContext();
        }
        Integer resourceId = R.string.ERROR_EXCEPTION_UNDEFINED;
        String msg = Strings.EMPTY;
        try {
            resourceId = (Integer) resourceIds.get(key);
            if (resourceId == null) {
                resourceId = R.string.ERROR_EXCEPTION_UNDEFINED;
            }
            msg = (context == null ? "[" + key + "]" : context.getString(resourceId));
        } catch (Exception ex) {
        }

        return msg;
    }
}
