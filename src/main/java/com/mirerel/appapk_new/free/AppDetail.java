/*
 * Shows one followed app, picked by the "ID" intent extra, and lets the signed-in user edit its
 * installed and public flags or act on it from the menu. onCreate builds the views and listeners,
 * then loadApp fills the fields from AppWrapper.findById and starts loader 0, whose comment cursor
 * reaches bindComments through onLoadFinished. The changed flag is shared by loadApp, saveChanges
 * and finish: finish saves checkbox edits and returns the flag as the "reloadContext" extra with
 * result code 200. onActivityResult reads the same extra from the dialog this screen starts and
 * restarts the loader when it is true. Without a current session the activity closes at once and
 * sets no result.
 */
package com.mirerel.appapk_new.free;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirerel.appapk_new.free.adapters.SocialCursorAdapter;
import com.mirerel.appapk_new.free.gestor.ActionType;
import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.AppCursorLoader;
import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.appapk_new.free.gestor.AppImageLoader;
import com.mirerel.appapk_new.free.gestor.AppPreferences;
import com.mirerel.appapk_new.free.gestor.DataHelper;
import com.mirerel.appapk_new.free.gestor.IntentFactory;
import com.mirerel.appapk_new.free.model.AppWrapper;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.appapk_new.free.tasks.SocialActionTask;
import com.mirerel.appapk_new.free.common.AdFragment;
import com.mirerel.appapk_new.free.common.SelectableCursorAdapter;
import com.mirerel.b.MessageException;
import com.mirerel.ui.FeedbackSender;

public class AppDetail extends Activity implements LoaderManager.LoaderCallbacks {

    /**
     * Set by loadApp and saveChanges when the record changes on this screen; finish sends it back
     * as "reloadContext".
     */
    boolean changed = false;
    /**
     * Loaded by loadApp from appId; saveChanges, the options menu and its actions all read it.
     */
    AppWrapper app;
    private String appId;
    Handler handler = new AppDetailHandler(this);
    /**
     * Created in onCreate before loadApp starts the loader, so onLoadFinished and onLoaderReset
     * find it set.
     */
    SelectableCursorAdapter commentAdapter;

    float density;

    /**
     * Fills every field of the layout from the app found by appId, so appId must be set before
     * this runs.
     */
    private void loadApp() {
        app = AppWrapper.findById(appId);
        // Loader id 0 is the only loader here; initLoader reuses an existing loader with that id,
        // and otherwise onCreateLoader builds one from appId.
        getLoaderManager().initLoader(0, null, this);
        AppImageLoader.loadImageOptional(true, app.getIcon(), (ImageView) this.findViewById(R.id.imgApp));
        ((TextView) this.findViewById(R.id.textAppName))
                .setText(app.getName());
        ((TextView) this.findViewById(R.id.textDeveloper))
                .setText(app.getEmptyText());
        ((TextView) this.findViewById(R.id.textVersion)).setText(app.getVersion());
        ((TextView) this.findViewById(R.id.textRequiere))
                .setText(app.getRequires());
        ((TextView) this.findViewById(R.id.textTamanio)).setText(app.getSize());
        ((TextView) this.findViewById(R.id.textPrice))
                .setText(app.getPrice());
        ((CheckBox) this.findViewById(R.id.chkInstalada)).setChecked(app
                .isInstalled());
        ((CheckBox) this.findViewById(R.id.chkPublica)).setChecked(app
                .isPublic());
        ((TextView) this.findViewById(R.id.textUltimaNovedad))
                .setText(app.getMarketUpdate());
        // A pending update tints both the latest-news field and the news detail light blue.
        if (app.isUpdatePending()) {
            ((TextView) this.findViewById(R.id.textUltimaNovedad))
                    .setTextColor(getResources().getColor(android.R.color.holo_blue_light));
            ((TextView) this.findViewById(R.id.textNovedadDetalle))
                    .setTextColor(getResources().getColor(android.R.color.holo_blue_light));
        }
        // A pending new comment tints the comment text light green.
        if (app.isNewPending()) {
            ((TextView) this.findViewById(R.id.textComentarioDetalle))
                    .setTextColor(getResources().getColor(android.R.color.holo_green_light));
        }
        ((TextView) this.findViewById(R.id.textCategoria)).setText(app
                .getCategory());
        ((TextView) this.findViewById(R.id.textInstalaciones)).setText(app
                .getInstalls());
        ((RatingBar) this.findViewById(R.id.ratingBar)).setRating(app
                .getScore());
        ((RatingBar) this.findViewById(R.id.ratingBar)).setEnabled(false);

        ((TextView) this.findViewById(R.id.textDescripcionDetalle))
                .setText(Html.fromHtml(app.getDescription()));
        ((TextView) this.findViewById(R.id.textComentarioDetalle))
                .setText(Html.fromHtml(app.getComment()));
        ((TextView) this.findViewById(R.id.textNovedadDetalle))
                .setText(Html.fromHtml(app.getNews()));

        // Lengths are of the raw HTML string, not the rendered text, so markup counts toward the
        // 100; shorter text wraps its content and hides the expand icon, and length 0 shows the
        // empty-text string centred in grey instead.
        if (app.getDescription().length() < 100) {
            ((TextView) this.findViewById(R.id.textDescripcionDetalle))
                    .getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            findViewById(R.id.imgMoreDescripcion).setVisibility(View.GONE);
            if (app.getDescription().length() == 0) {
                ((TextView) this.findViewById(R.id.textDescripcionDetalle)).setTextColor(getResources().getColor(R.color.middle_grey));
                ((TextView) this.findViewById(R.id.textDescripcionDetalle)).setText(R.string.emptytext);
                ((TextView) this.findViewById(R.id.textDescripcionDetalle)).setGravity(Gravity.CENTER);
            }
        }
        // Same rule for the comment; an empty comment shows the empty-comments string.
        if (app.getComment().length() < 100) {
            ((TextView) this.findViewById(R.id.textComentarioDetalle))
                    .getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            findViewById(R.id.imgMoreComentario).setVisibility(View.GONE);
            if (app.getComment().length() == 0) {
                ((TextView) this.findViewById(R.id.textComentarioDetalle)).setTextColor(getResources().getColor(R.color.middle_grey));
                ((TextView) this.findViewById(R.id.textComentarioDetalle)).setText(R.string.emptycomments);
                ((TextView) this.findViewById(R.id.textComentarioDetalle)).setGravity(Gravity.CENTER);
            }
        }
        // Same rule for the news text.
        if (app.getNews().length() < 100) {
            ((TextView) this.findViewById(R.id.textNovedadDetalle))
                    .getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            findViewById(R.id.imgMoreNovedad).setVisibility(View.GONE);
            if (app.getNews().length() == 0) {
                ((TextView) this.findViewById(R.id.textNovedadDetalle)).setTextColor(getResources().getColor(R.color.middle_grey));
                ((TextView) this.findViewById(R.id.textNovedadDetalle)).setText(R.string.emptytext);
                ((TextView) this.findViewById(R.id.textNovedadDetalle)).setGravity(Gravity.CENTER);
            }
        }

        // Starts fetching fresh data for this app; AppDetailCallback receives the outcome for this
        // activity.
        DataHelper.startAppFetch(app, new AppDetailCallback(this));

        // Opening the detail consumes its update marks: the local state is reset, changed tells
        // the caller to refresh, and LEIDA_NOVEDAD is sent for the record.
        if (app.hasUpdates()) {
            changed = true;
            app.resetState();
            new SocialActionTask(ActionType.LEIDA_NOVEDAD).execute(app.getRecord());
        }

    }

    /**
     * Saves only when the record has non-empty appInfo and a checkbox differs from the model; e.g.
     * installed true in the model but unchecked on screen sets installed false, sets public to its
     * checkbox, sets changed and sends SAVE, with errors going to AppDetailErrorListener.
     */
    private void saveChanges() {
        if (app != null && app.getRecord() != null && !app.getRecord().appInfo.isEmpty()) {
            if (app.isInstalled() != ((CheckBox) this
                    .findViewById(R.id.chkInstalada)).isChecked()
                    || app.isPublic() != ((CheckBox) this
                    .findViewById(R.id.chkPublica)).isChecked()) {
                app.setInstalled(((CheckBox) this
                        .findViewById(R.id.chkInstalada)).isChecked());
                app.setPublic(((CheckBox) this.findViewById(R.id.chkPublica))
                        .isChecked());
                changed = true;
                new SocialActionTask(ActionType.SAVE,
                        new AppDetailErrorListener(this)).execute(app
                        .getRecord());
            }
        }
    }


    /**
     * With zero rows the expand and my-comments icons become invisible and the empty text shows;
     * the expand icon shows collapse while the list is visible and expand otherwise.
     */
    public void bindComments(Loader c, Cursor cursor) {
        commentAdapter.swapCursor(cursor);
        findViewById(R.id.imgMoreComentarioAppNews).setVisibility(commentAdapter.getCount() == 0 ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.imgGetComentarioAppNews).setVisibility(commentAdapter.getCount() == 0 ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.textEmptyListComments).setVisibility(commentAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        ((ImageView) findViewById(R.id.imgMoreComentarioAppNews)).setImageResource(findViewById(R.id.lstCommentDetalle).getVisibility() == View.VISIBLE ? R.drawable.ic_action_collapse : R.drawable.ic_action_expand);
    }


    /**
     * Back presses and the home item both end here, so checkbox edits are saved and changed is
     * returned with code 200 before closing; without a session nothing is saved and no result is
     * set.
     */
    @Override
    public void finish() {
        if (Session.hasCurrentUser()) {
            saveChanges();
            Intent i = new Intent();
            i.putExtra("reloadContext", changed);
            setResult(200, i);
        }
        super.finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked; hasExtra is tested first, so the true default only
        // applies if the extra holds some other type.
        if (data != null && resultCode == 200) {
            if (data.hasExtra("reloadContext")) {
                if (data.getBooleanExtra("reloadContext", true)) {
                    getLoaderManager().restartLoader(0, null, this);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return stops the rest of onCreate, so no views are built; finish saves nothing here
        // because its own session check also fails.
        if (!Session.hasCurrentUser()) {
            finish();
            return;
        } else {
            AppController.logClass(AppDetail.class);
        }
        // requestWindowFeature must be called before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_app_detail);

        setProgressBarIndeterminateVisibility(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        commentAdapter = new SocialCursorAdapter(getBaseContext());
        commentAdapter.setLayoutResId(R.layout.item_social_by_app);
        ListView commentView = (ListView) findViewById(R.id.lstCommentDetalle);
        commentView.setAdapter(commentAdapter);
        commentView.setOnTouchListener(new TouchListener(this));
        commentView.setOnItemClickListener(new AppDetailSocialItemClickListener(this));

        // Added only on first creation; after a recreate the restored fragment manager already
        // holds what was added before.
        if (savedInstanceState == null) {
            AdFragment.addAdFragment(getFragmentManager());
        }

        density = getResources().getDisplayMetrics().density;

        findViewById(R.id.imgMoreComentario).setOnClickListener(new AppDetailCommentToggleListener(this));
        findViewById(R.id.imgMoreComentarioAppNews).setOnClickListener(new AppDetailCommentVisibilityListener(this));
        findViewById(R.id.imgMoreDescripcion).setOnClickListener(new AppDetailDescriptionToggleListener(this));
        findViewById(R.id.imgMoreNovedad).setOnClickListener(new AppDetailNewsToggleListener(this));

        findViewById(R.id.imgAddComentarioAppNews).setOnClickListener(new AppDetailDialogClickListener(this));
        findViewById(R.id.imgGetComentarioAppNews).setOnClickListener(new AppDetailMySocialClickListener(this));

        ((ListView) findViewById(R.id.lstCommentDetalle)).setEmptyView(findViewById(android.R.id.empty));
        ((TextView) findViewById(android.R.id.empty)).setTextColor(getResources().getColor(R.color.middle_grey));

        // Falls back to "0" when the intent carries no "ID" extra; loadApp and the loader then
        // look up that id.
        appId = "0";
        Intent intent = getIntent();
        if (intent.hasExtra("ID")) {
            appId = intent.getStringExtra("ID");
        }
        // Stores the current time; onStart refreshes it and onStop writes 0, so the stored value
        // is nonzero from creation until the screen stops.
        AppPreferences.saveAppLive(System.currentTimeMillis());

        loadApp();
    }


    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Called for id 0 by initLoader or restartLoader, each time using the current appId.
        return AppCursorLoader.newFallbackLoader(this, appId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }

    @Override
    public void onLoadFinished(Loader c, Object data) {
        // The callbacks are raw-typed, so the loader's result arrives as Object and is cast to
        // Cursor.
        bindComments(c, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader c) {
        // Lets go of the cursor the loader is about to invalidate.
        commentAdapter.swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // An item without a title is logged as "BACK".
        final String mnuLabel = item.getTitle() == null ? "BACK"
                : item.getTitle().toString();
        AppController.logClassMessage(AppDetail.class, mnuLabel);
        int id = item.getItemId();
        boolean handled = false;
        switch (id) {
            case android.R.id.home:
                finish();
                handled = true;
                break;

            case R.id.action_playstore:
                try {
                    startActivity(IntentFactory.playStoreIntent(app
                            .getNamespace()));
                } catch (Exception e) {
                    AppHelper.showErrorToast(e);
                }
                handled = true;
                break;
            // The model is marked unread locally before NOLEIDA is sent; AppDetailUnreadCallback
            // handles the outcome.
            case R.id.action_unread:
                app.markAsUnread();
                new SocialActionTask(ActionType.NOLEIDA, new AppDetailUnreadCallback(this)).execute(app.getRecord());
                handled = true;
                break;
            case R.id.action_comment:
                FeedbackSender.sendFeedback(this);
                handled = true;
                break;
            case R.id.action_tweet:
                // Dialog type 2 matches no case in Dialog.onCreate, so it shows the comment
                // fragment; param3 and param4 carry the app name and id, and request code 200
                // brings the result back to onActivityResult.
                Intent i = new Intent(this, Dialog.class);
                i.putExtra("DIALOG_TYPE", 2);
                i.putExtra("param3", app.getName());
                i.putExtra("param4", app.getId());
                startActivityForResult(i, 200);
                handled = true;
                break;
            case R.id.action_informationapp:
                try {
                    AppHelper.openAppSettings(this, app.getNamespace());
                } catch (MessageException e) {
                    AppHelper.showErrorToast(e);
                }
                handled = true;
                break;
            case R.id.action_unfollow:
                new SocialActionTask(ActionType.UNFOLLOW, new AppDetailUnfollowCallback(this)).execute(app.getRecord());
                handled = true;
                break;
            case R.id.action_shared:
                // Dialog.showMessage passes name and namespace on to AppHelper.shareApp with last
                // argument 0.
                Dialog.showMessage(this, app
                        .getName(), app.getNamespace());
                handled = true;
                break;

            case R.id.action_help:
                startActivity(IntentFactory.helpIntent());
                handled = true;
                break;


        }
        // Ids not handled above go to the superclass so default menu handling still applies.
        if (!handled) {
            return super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The detail menu is shared, so items that don't apply here are hidden; app settings shows
        // only for an installed app, which needs app already loaded.
        menu.findItem(R.id.action_search)
                .setVisible(false);
        menu.findItem(R.id.action_mycomment)
                .setVisible(false);
        menu.findItem(R.id.action_follow)
                .setVisible(false);
        menu.findItem(R.id.action_read)
                .setVisible(false);
        menu.findItem(R.id.action_unread)
                .setVisible(true);

        menu.findItem(R.id.action_informationapp)
                .setVisible(app.isInstalled());

        return true;

    }


    @Override
    protected void onStart() {
        super.onStart();
        AppPreferences.saveAppLive(System.currentTimeMillis());
    }

    @Override
    protected void onStop() {
        // Writes 0 once the screen is no longer visible, ending the span started in onCreate and
        // onStart.
        AppPreferences.saveAppLive(0);
        super.onStop();
    }


}
