/*
 * Declares an empty public class with no fields or methods.
 */
package com.mirerel.appapk_new.free.common;

public class ProfileHelper {
}
