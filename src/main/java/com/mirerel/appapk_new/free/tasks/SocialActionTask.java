/*
 * Runs one app-related social action off the UI thread and reports its stages to an optional
 * Callback. onPreExecute calls onComplete before the work starts. doInBackground publishes the
 * first record's extraInfo, which reaches onResult, then dispatches on the ActionType to
 * AppSyncManager or SyncManager. onPostExecute then calls onMessage with the caught exception's
 * message, or onFailure with the result and the action name. Cancellation calls onMessage with the
 * undefined-error string instead.
 */
package com.mirerel.appapk_new.free.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.mirerel.appapk_new.free.R;
import com.mirerel.appapk_new.free.model.AppRecord;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.appapk_new.free.model.UserProfile;
import com.mirerel.appapk_new.free.gestor.ActionType;
import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.appapk_new.free.gestor.AppSyncManager;
import com.mirerel.appapk_new.free.gestor.SyncManager;
import com.mirerel.events.Callback;
import com.mirerel.c.Strings;

public class SocialActionTask extends AsyncTask<AppRecord, String, Integer> 
{
	/**
	 * Set on the background thread and read in onPostExecute to choose between onMessage and
	 * onFailure.
	 */
	private Exception error = null;
	
	private ActionType action;
	private Callback callback;
	
	public SocialActionTask(ActionType action){
		this(action, null);
	}
	
	public SocialActionTask(ActionType action, Callback callback){
		this.action = action;
		this.callback = callback;		
	}	
	
	@Override
	protected Integer doInBackground(AppRecord... params) 
	{
		// Never changed, so the callback always receives 0.
		int result = 0;
		
		try 
		{
			AppController.logClassMessage(SocialActionTask.class, action.toString());
			
			Context context = Session.getContext();
			UserProfile user = Session.getCurrentUser().getProfile();				
	
			// With no params, an empty string is published instead of indexing params[0].
			publishProgress(params.length > 0 ? params[0].extraInfo : Strings.EMPTY);
			
			switch(action)
			{
				case FOLLOW:
					AppSyncManager.registerAppAndGetId(context, null, user, params[0], false, Strings.EMPTY); 
					break;
				case UNFOLLOW:
					AppSyncManager.unfollowApp(context, null, user, params[0]);
					break;					
				// SAVE and NOLEIDA make the same call.
				case SAVE:
					AppSyncManager.saveAppWithCode(context, null, user, params[0], Strings.EMPTY);
					break;
				case NOLEIDA:
					AppSyncManager.saveAppWithCode(context, null, user, params[0], Strings.EMPTY);
					break;
				case LEIDA_NOVEDAD:
					AppSyncManager.saveAppOnly(context, null, user, params[0]);
					break;
				case LEIDA:
					AppSyncManager.saveAppSilently(context, null, user, params[0]);
					break;	
				case ALLLEIDA:
					AppSyncManager.syncPendingApps();
					break;
					
				// The UNFOLLOW_* cases only touch the pending state stored under the "app" key:
				// sync with the record id, or mark it -1 or 1.
				case UNFOLLOW_PRE_UNDO:
					SyncManager.syncPending("app", 0, params[0].id); 
					break;
				case UNFOLLOW_UNDO:
					SyncManager.markPending("app", -1);
					break;
				case UNFOLLOW_DO:
					SyncManager.markPending("app", 1);
					break; 	
			}
		}
		catch(Exception ex)
		{
			this.error = ex;
		}
		
		return result;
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
				// The confirmation message is shown only for a FOLLOW that raised no error.
				if(action == ActionType.FOLLOW)
					AppHelper.showMessageRes(R.string.app_compartiradd);
				
				callback.onFailure(result.intValue(), action.toString());
			}
		}		
	}	
	
	@Override
	protected void onProgressUpdate(String... values) 
	{
		this.reportProgress(values);
	}	
	
	protected void reportProgress(String... values) 
	{
		if(callback != null)
			callback.onResult(values[0]);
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
