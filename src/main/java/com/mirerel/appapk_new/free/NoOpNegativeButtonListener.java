/*
 * Negative-button listener whose only effect is the dialog's own automatic dismissal.
 */
package com.mirerel.appapk_new.free;

import android.content.DialogInterface;

/**
 * Dialog button handler with an empty body. A click runs no code.
 */
final class NoOpNegativeButtonListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
