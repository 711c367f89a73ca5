/*
 * Declares ten action constants with no fields or behavior of their own.
 */
package com.mirerel.appapk_new.free.gestor;

public enum ActionType {

	UNFOLLOW, 
	UNFOLLOW_DO,
	UNFOLLOW_PRE_UNDO, 
	UNFOLLOW_UNDO,
	FOLLOW, 
	SAVE, 
	LEIDA_NOVEDAD, 
	LEIDA, 
	NOLEIDA, 
	ALLLEIDA
}
