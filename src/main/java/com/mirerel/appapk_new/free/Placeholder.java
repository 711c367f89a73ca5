/*
 * Empty final class with no members or behavior.
 */
package com.mirerel.appapk_new.free;

public final class Placeholder {

}
