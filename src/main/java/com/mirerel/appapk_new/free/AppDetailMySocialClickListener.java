/*
 * Opens MySocial for the app shown in AppDetail, passing its id under "APP", with request code 200
 * so the result returns to AppDetail.
 */
package com.mirerel.appapk_new.free;

import android.content.Intent;
import android.view.View;

class AppDetailMySocialClickListener implements
		View.OnClickListener {

	final AppDetail appDetail;

	AppDetailMySocialClickListener(final AppDetail detail) {
		this.appDetail = detail;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this.appDetail, MySocial.class);
		intent.putExtra("APP", this.appDetail.app.getId());
		this.appDetail.startActivityForResult(intent, 200);
	}
}
