package com.mirerel.appapk_new.free;

import android.os.AsyncTask;

import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.appapk_new.free.gestor.AppSyncManager;
import com.mirerel.appapk_new.free.gestor.SyncManager;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.c.AppLogger;

class LoadTask
        extends AsyncTask<Void, Void, Boolean> {
    final ItemListFragment fragment;
    private Exception error = null;

    LoadTask(ItemListFragment fragment) {
        this.fragment = fragment;
    }

    protected Boolean loadData(Void... genericParam) {
        boolean success = false;
        try {
            Thread.sleep(250L);
            switch (fragment.listType) {
                case 0:
                    return AppSyncManager.syncAppsAndCheck(fragment.getActivity(), null,
                            Session.getCurrentUser().getProfile(), true, fragment.forceRefresh);
                default:
                    break;
            }
        } catch (Exception e) {
            this.error = e;
            return success;
        }
        try {
            // Other list types pull the feed in pages of up to three rounds
            for (int j = 0; j < 3; j++) {
                int appsCount = SyncManager.syncUserFeed(null, fragment.forceRefresh).size();
                if (appsCount < 10) {
                    if (!success && appsCount > 0) success = true;
                    break;
                } else {
                    success = true;
                    this.updateProgress(genericParam);
                }
            }
            success = true;
            if (fragment.listType == 2) {
                AppSyncManager.syncUserOnce(fragment.getActivity(), null,
                        Session.getCurrentUser().getProfile(), true, fragment.forceRefresh);
            }
        } catch (Exception e) {
            this.error = e;
        }
        return success;
    }

    protected void updateProgress(Void... genericParam) {

    }

    protected void handleResult(Boolean success) {
        super.onPostExecute(success);
        try {
            fragment.getActivity().setProgressBarIndeterminateVisibility(false);
            fragment.hideRefreshing();
            if (success) {
                fragment.scrollToTop = true;
                fragment.applySearchQuery(null);
            }
            if (error != null && fragment.forceRefresh) {
                AppHelper.showErrorToast(error);
            }
        } catch (Exception e) {
            AppLogger.logException(ItemListFragment.class, e);
        } finally {
            fragment.forceRefresh = false;
        }
    }

    @Override
    protected Boolean doInBackground(Void... genericParam) {
        return loadData(genericParam);
    }

    @Override
    protected void onCancelled() {
        try {
            fragment.getActivity().setProgressBarIndeterminateVisibility(false);
            fragment.hideRefreshing();
        } catch (Exception e) {
            AppLogger.logException(ItemListFragment.class, e);
        } finally {
            fragment.forceRefresh = false;
        }
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        handleResult(success);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        updateProgress(values);
    }


}
