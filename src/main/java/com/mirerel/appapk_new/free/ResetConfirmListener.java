/*
 * On confirmation, clears the caches through DataHelper, sets userCreated on the Settings activity
 * and finishes it; the host activity must be a Settings instance.
 */
package com.mirerel.appapk_new.free;

import android.content.DialogInterface;

import com.mirerel.appapk_new.free.gestor.DataHelper;

class ResetConfirmListener implements DialogInterface.OnClickListener {

	final ResetClickListener parent;

	ResetConfirmListener(ResetClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		DataHelper.clearCaches(parent.fragment.getActivity());

		((Settings) parent.fragment.getActivity()).userCreated = true;
		parent.fragment.getActivity().finish();
	}
}
