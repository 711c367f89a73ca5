/*
 * Shares a post, or steps a pending "twitter" deletion, in the background and reports progress to
 * an optional Callback. The ADD step posts the public text, title, link and imageUrl fields, so
 * these must be set before execute. The DEL_* steps mark or sync the pending state. Callback calls
 * follow the same order as the other tasks: onComplete first, then onResult("0"), then onMessage
 * on error or onFailure(0, "").
 */
package com.mirerel.appapk_new.free.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.mirerel.appapk_new.free.R;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.appapk_new.free.model.UserProfile;
import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.appapk_new.free.gestor.AppSyncManager;
import com.mirerel.appapk_new.free.gestor.FollowAddDelStep;
import com.mirerel.appapk_new.free.gestor.SyncManager;
import com.mirerel.events.Callback;

public class TwitterShareTask extends AsyncTask<String, Integer, Integer> 
{
	private Exception error = null;
	private FollowAddDelStep action;
	
	public Callback callback;
	public int mode = 1;	
	/**
	 * Public and returned by doInBackground unchanged unless a caller assigns it before execute.
	 */
	public int result = 0;
	
	public String text;
	public String title;
	public String link;
	public String imageUrl;	
	
	public TwitterShareTask(FollowAddDelStep action, Callback callback){
		this.action = action;
		this.callback = callback;		
	}	
	
	@Override
	protected Integer doInBackground(String... params) 
	{
		try 
		{
			AppController.logClassMessage(TwitterShareTask.class, action.toString());
			
			Context context = Session.getContext();		
			UserProfile user = Session.getCurrentUser().getProfile();							
		
			// The published 0 reaches the callback as the string "0".
			publishProgress(0);
			
			if(action == FollowAddDelStep.ADD)			
				AppSyncManager.postAppRequest(context, user, text, title, link, imageUrl);

			if(action == FollowAddDelStep.DEL_DO)
				SyncManager.markPending("twitter", 1); 

			// params[0] is read only in this step; a missing argument is caught below as an error.
			if(action == FollowAddDelStep.DEL_PRE_UNDO)
				SyncManager.syncPending("twitter", 0, params[0]);

			if(action == FollowAddDelStep.DEL_UNDO)
				SyncManager.markPending("twitter", -1);
		}
		catch(Exception ex)
		{
			this.error = ex;
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(Integer value) 
	{
		this.showResult(value);
	}
	
	protected void showResult(Integer result) 
	{
		if(callback != null)
		{
			if(this.error != null)
				callback.onMessage(this.error.getMessage());
			else
			{
				if(action == FollowAddDelStep.ADD)			
					AppHelper.showMessageRes(R.string.social_compartiradd);
				
				// Called on every error-free run, whatever the action was.
				callback.onFailure(0, "");				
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
