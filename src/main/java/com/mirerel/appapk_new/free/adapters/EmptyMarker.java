/*
 * Empty package-private class with no fields or methods.
 */
package com.mirerel.appapk_new.free.adapters;

class EmptyMarker {}
