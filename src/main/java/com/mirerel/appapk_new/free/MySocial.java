/*
 * Activity listing tweets from loader 0, shown by SocialCursorAdapter in a modal multi-select
 * list. Deletion has two steps: deleteSelected sends DEL_PRE_UNDO for each selected tweet and
 * fades an undo bar for 3.5 seconds, and the fade's end action, SocialDeleteDoRunnable, sends
 * DEL_DO. The undo button, that runnable and its callback all work through undoBar and the
 * activity's loader.
 */
package com.mirerel.appapk_new.free;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import com.mirerel.appapk_new.free.adapters.SocialCursorAdapter;
import com.mirerel.appapk_new.free.common.AdFragment;
import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.AppCursorLoader;
import com.mirerel.appapk_new.free.gestor.FollowAddDelStep;
import com.mirerel.appapk_new.free.gestor.MultiQueryCursorLoader;
import com.mirerel.appapk_new.free.model.AppWrapper;
import com.mirerel.appapk_new.free.model.TweetItem;
import com.mirerel.appapk_new.free.tasks.TwitterShareTask;

/**
 * The current user's own tweets, loaded by loader 0; with the "APP" extra only those about that
 * app. Selected tweets are deleted with an undo bar. On finish it returns result 200 with
 * "reloadContext".
 */
public class MySocial extends Activity implements LoaderManager.LoaderCallbacks {

    /**
     * Its visibility is the pending-delete state: SocialDeleteDoRunnable sends DEL_DO only while
     * the bar is not GONE.
     */
    View undoBar;
    SocialCursorAdapter adapter;
    AbsListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.logClass(MySocial.class);
        setContentView(R.layout.activity_my_social);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        undoBar = findViewById(R.id.undobar);
        undoBar.setVisibility(View.GONE);
        findViewById(R.id.undobar_button).setOnClickListener(new SocialDeleteUndoClickListener(this));

        adapter = new SocialCursorAdapter(this);
        listView = (AbsListView) findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(android.R.id.empty));
        // Modal multi-choice opens an action mode on long press; deleteSelected reads the
        // selection from the adapter.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new SocialMultiChoiceListener(this));
        listView.setOnItemClickListener(new SocialItemClickListener(this));

        // Only on first creation; a recreated activity gets the ad fragment back.
        if (savedInstanceState == null) {
            AdFragment.addAdFragment(getFragmentManager());
        }

        // Id 0 is the one SocialDeleteDoCallback restarts, and this activity serves as the loader
        // callbacks.
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Sends DEL_PRE_UNDO for every selected tweet, then shows the undo bar; when it has faded,
     * SocialDeleteDoRunnable sends DEL_DO unless undo was pressed.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    void deleteSelected(ActionMode mode, MenuItem item) {
        SparseBooleanArray checked = adapter.getSelectedItems();
        // Walks the selected positions from last to first and skips false entries; with {2:true,
        // 5:false, 7:true} it sends DEL_PRE_UNDO for 7, then 2.
        for (int i = checked.size() - 1; i >= 0; i--) {
            if (checked.valueAt(i)) {
                // Each tweet gets its own task, with the id read from the adapter's cursor at that
                // position.
                new TwitterShareTask(FollowAddDelStep.DEL_PRE_UNDO, new SocialLoadCallback(this))
                        .execute(TweetItem.fromCursorAt(adapter, checked.keyAt(i)).itemId);
            }
        }
        // The action mode closes only after every id has been read.
        mode.finish();

        // Opacity is reset to 1 on each delete, then fades to 0.4 over 3500 ms before the end
        // action runs.
        undoBar.setVisibility(View.VISIBLE);
        undoBar.setAlpha(1.0f);
        undoBar.animate().
                alpha(0.4f).
                setDuration(3500L).
                withEndAction(new SocialDeleteDoRunnable(this));
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        AppCursorLoader loader = AppCursorLoader.newMultiQueryLoader(this);
        // The app id must be known to AppWrapper.findById, since its result is used without a null
        // check.
        if (getIntent().hasExtra("APP")) {
            ((MultiQueryCursorLoader) loader).setTerm(AppWrapper.findById(getIntent().getStringExtra("APP")).getName());
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Runs again after each restartLoader(0, ...), which is how the refresh after a delete
        // reaches the list.
        adapter.swapCursor((Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        adapter.swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("reloadContext", true);
        // Reports reloadContext true on every close, even when nothing was deleted.
        setResult(200, returnIntent);
        super.finish();
    }
}
