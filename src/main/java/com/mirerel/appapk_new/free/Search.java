/*
 * Activity showing search results in a ListView backed by FeedAdapter, with SearchTaskListener as
 * the adapter's item listener and SearchHandler bound to this activity. The query is read once in
 * onCreate, and the reloadContext flag is reported back in finish().
 */
package com.mirerel.appapk_new.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.ListView;

import com.mirerel.appapk_new.free.adapters.FeedAdapter;
import com.mirerel.appapk_new.free.common.AdFragment;
import com.mirerel.appapk_new.free.gestor.AppController;

/**
 * Searches apps by the "query" extra. The adapter's seeded "more" row runs the first search when
 * it is bound. On finish it returns result 200 with "reloadContext" set when an app was followed.
 */
public class Search extends Activity {

    FeedAdapter adapter;
    Handler handler = new SearchHandler(this);
    String query;
    /**
     * Starts false each time the activity is created; finish() sends it whatever its value.
     */
    boolean reloadContext = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.logClass(Search.class);
        setContentView(R.layout.activity_search);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Read before the adapter is created, so it is set by the time the first search row is
        // bound.
        query = getIntent().getStringExtra("query");

        adapter = new FeedAdapter(this, true);
        adapter.setItemListener(new SearchTaskListener(this));
        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(android.R.id.empty));

        // Only on first creation; a recreated activity gets the ad fragment back.
        if (savedInstanceState == null) {
            AdFragment.addAdFragment(getFragmentManager());
        }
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
        returnIntent.putExtra("reloadContext", reloadContext);
        // Result 200 is set on every close, including the Up button, which goes through finish().
        setResult(200, returnIntent);
        super.finish();
    }
}
