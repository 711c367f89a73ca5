/*
 * Starts the crop activity picked in a chooser dialog: the clicked position indexes resolveList,
 * and that DrawerItem's intent is launched for result under the stored request code.
 */
package com.mirerel.appapk_new.free;

import android.content.DialogInterface;

import com.mirerel.appapk_new.free.model.DrawerItem;

import java.util.ArrayList;

class ChooserClickListener implements DialogInterface.OnClickListener {

	final ProfileEditFragment fragment;
	final ArrayList resolveList;
	final int requestCode;

	ChooserClickListener(ProfileEditFragment fragment, ArrayList resolveList,
			int requestCode) {
		this.fragment = fragment;
		this.resolveList = resolveList;
		this.requestCode = requestCode;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		fragment.startActivityForResult(((DrawerItem) resolveList.get(item)).intent,
				requestCode);
	}
}
