package com.mirerel.appapk_new.free;

/**
 * Callbacks for a run that can start, report progress, be cancelled or finish.
 */
public interface LoginCallback {
	void onCancel();
	void onFinished(boolean PInitialLoad);
	void onStart2();
	void onProgress(String ammount, int PValue)  ;
}
