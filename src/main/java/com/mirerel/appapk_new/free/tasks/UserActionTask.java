/*
 * Runs a user-related follow action or a profile save in the background for the signed-in user.
 * Callers may attach up to three image Uris with the setters before execute. The SAVE branch
 * updates the user token, uploads each attached image, and invalidates the cached main avatar. The
 * Callback sees onComplete first, then onResult("0"), then onMessage on error or onFailure(0,
 * action name) on success; cancellation sends the undefined-error text.
 */
package com.mirerel.appapk_new.free.tasks;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.mirerel.appapk_new.free.R;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.appapk_new.free.model.UserProfile;
import com.mirerel.appapk_new.free.gestor.AppConfig;
import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.appapk_new.free.gestor.AppImageLoader;
import com.mirerel.appapk_new.free.gestor.AppSyncManager;
import com.mirerel.appapk_new.free.gestor.FollowState;
import com.mirerel.appapk_new.free.gestor.SyncManager;
import com.mirerel.events.Callback;

public class UserActionTask extends AsyncTask<UserProfile, Integer, Integer> 
{
	private Exception error = null;
	private FollowState action;
	private Callback callback;

	/**
	 * These stay null unless a setter is called, and a null Uri skips its upload.
	 */
	private Uri mainImageUri = null;
	private Uri secondImageUri = null;
	private Uri thirdImageUri = null;

	public UserActionTask(FollowState action, Callback callback){
		this.action = action;
		this.callback = callback;
	}

	@Override
	protected Integer doInBackground(UserProfile... params) 
	{
		// Stays 0; neither callback path uses it.
		int result = 0;

		try 
		{
			AppController.logClassMessage(UserActionTask.class, action.toString());

			Context context = Session.getContext();
			UserProfile user = Session.getCurrentUser().getProfile();

			publishProgress(0);

			switch(action)
			{
				case FOLLOW:
					AppSyncManager.followUser(context, null, user, params[0]);
					break;
				case UNFOLLOW:
					AppSyncManager.unfollowUser(context, null, user, params[0]);
					break;
				case SAVE:
					AppSyncManager.updateUserToken(context, null, user);

					// Files are named from user.key: the main image as "<key>.png", then
					// "<key>.1.png" and "<key>._1.png".
					if (mainImageUri != null)
						AppHelper.uploadImage(user, mainImageUri.getPath(), AppConfig.userDir, user.key + ".png");

					if (secondImageUri != null)
						AppHelper.uploadImage(user, secondImageUri.getPath(), AppConfig.userDir, user.key + ".1.png");

					if (thirdImageUri != null)
						AppHelper.uploadImage(user, thirdImageUri.getPath(), AppConfig.userDir, user.key + "._1.png");

					// Only the "<key>.png" entry is invalidated, even when just the second or
					// third image changed.
					if(mainImageUri != null || secondImageUri != null || thirdImageUri != null)
						AppImageLoader.invalidateUserImage(user.key + ".png");
						
					break;

				// These cases act on the pending state stored under the "user" key, using the
				// target profile's id for the sync.
				case UNFOLLOW_PRE_UNDO:
					SyncManager.syncPending("user", 0, params[0].id); 
					break;
				case UNFOLLOW_UNDO:
					SyncManager.markPending("user", -1);
					break;
				case UNFOLLOW_DO:
					SyncManager.markPending("user", 1);  
					break;
			}
		}
		catch(Exception ex)
		{
			this.error = ex;
		}

		return result;
	}

	/**
	 * Must be called before execute, since doInBackground reads the field on the worker thread.
	 */
	public void setMainImage (Uri imageUri)
	{
		mainImageUri = imageUri;
	}

	public void setSecondImage (Uri imageUri)
	{
		secondImageUri = imageUri;
	}

	public void setThirdImage (Uri imageUri)
	{
		thirdImageUri = imageUri;
	}

	@Override
	protected void onPostExecute(Integer result) 
	{
		this.showResult(result);		
	}

	protected void showResult(Integer result) 
	{
		if(callback != null)
		{
			if(this.error != null)
				callback.onMessage(this.error.getMessage());			
			else
			{
				// The confirmation toast appears only after an error-free FOLLOW.
				if(action == FollowState.FOLLOW)
					AppHelper.showMessageRes(R.string.user_compartiradd);

				callback.onFailure(0, action.toString());
			}
		}		
	}	

	@Override
	protected void onProgressUpdate(Integer... values) 
	{
		this.reportProgress(values);
	}	

	protected void reportProgress(Integer... values) 
	{
		if(callback != null)
			callback.onResult(String.valueOf(values[0]));			
	}	

	@Override
	protected void onCancelled() 
	{
		if(callback != null)		
			callback.onMessage(Session.getContext().getText(R.string.ERROR_EXCEPTION_UNDEFINED).toString());
	}	

	@Override
	protected void onPreExecute() 
	{
		if(callback != null)		
			callback.onComplete();
	}
}
