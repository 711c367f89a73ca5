package com.mirerel.appapk_new.free.gestor;

/**
 * Licencia que indica qué funciones estarán activas o no
 */
public enum LicenseType {
	/**
	 * Shown code checks only FULL. Every other value behaves as not full.
	 */
	FREE, FREE_10, FREE_20, FULL
}
