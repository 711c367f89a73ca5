/*
 * Exposes three UserView variant values as constants, the last offset by three.
 */
package com.mirerel.appapk_new.free.gestor;

import com.mirerel.appapk_new.free.model.UserView;

public interface IntCodes {
	int defaultVariant = UserView.VARIANT_DEFAULT;
	int smallVariant = UserView.VARIANT_SMALL;
	int shiftedLargeVariant = UserView.VARIANT_LARGE + 3;
}
