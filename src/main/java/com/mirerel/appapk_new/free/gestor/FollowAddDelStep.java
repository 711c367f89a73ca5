/*
 * Declares four step constants, ADD and three DEL variants, without behavior.
 */
package com.mirerel.appapk_new.free.gestor;

public enum FollowAddDelStep {

	ADD, DEL_PRE_UNDO, DEL_UNDO, DEL_DO
}
