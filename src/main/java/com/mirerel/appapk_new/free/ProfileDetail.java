/*
 * Activity hosting the profile editor. onCreate resets the static reloadContext flag and sets up
 * the indeterminate title-bar progress. The options menu offers only password change and log-off,
 * and log-off goes through a confirmation dialog wired to LogOffClickListener. finish() sets its
 * own result only when userCreated is false.
 */
package com.mirerel.appapk_new.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.mirerel.appapk_new.free.gestor.AppController;

/**
 * Edits the signed-in user's profile (ProfileEditFragment in the layout). When it closes, it
 * returns result code 200 and reloadContext, unless log-off already set result 100.
 */
public class ProfileDetail extends Activity {

    /**
     * Set by SaveClickListener; sent back under the extra "reloadContext" in finish().
     */
    static boolean reloadContext = false;
    /**
     * Set by LogOffClickListener, which sets result 100 itself.
     */
    boolean userCreated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.logClass(ProfileDetail.class);
        // reloadContext is static and outlives instances; clearing it here keeps a save from an
        // earlier visit from being reported again.
        reloadContext = false;
        // Window features must be requested before setContentView, otherwise Android throws.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // The layout holds ProfileEditFragment, which adds the ad into simple_fragment.
        setContentView(R.layout.activity_profile_detail);
        // The spinner stays hidden until something turns it on; the feature requested above lets
        // this call take effect.
        setProgressBarIndeterminateVisibility(false);

        // The Up arrow arrives as android.R.id.home in onOptionsItemSelected, which calls
        // finish().
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void finish() {
        // setResult is skipped after log-off, so result 100 is not overwritten with 200.
        if (!userCreated) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("reloadContext", reloadContext);
            setResult(200, returnIntent);
        }
        super.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        // True shows the menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items not handled below fall through to the Activity default.
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
            // Opens ChangePassword on top of this screen, which stays open.
            case R.id.action_resetpassword:
                startActivity(new Intent(this, ChangePassword.class));
                handled = true;
                break;
            case R.id.action_logoff:
                // Log-off is left to LogOffClickListener, which runs from the confirm dialog built
                // here.
                Dialog.createConfirmDialog(this, R.string.lbllogoff_title, R.string.lbllogoff_question, new LogOffClickListener(this)).show();
                handled = true;
                break;
        }
        if (!handled) {
            return super.onOptionsItemSelected(item);
        }
        // Always true here, since the unhandled case returned above.
        return handled;
    }

    /**
     * Only reset password and log-off are shown from the shared menu_detail.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Every item must exist in menu_detail, because findItem returning null would throw on
        // setVisible.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_playstore).setVisible(false);
        menu.findItem(R.id.action_read).setVisible(false);
        menu.findItem(R.id.action_unread).setVisible(false);
        menu.findItem(R.id.action_follow).setVisible(false);
        menu.findItem(R.id.action_unfollow).setVisible(false);
        menu.findItem(R.id.action_tweet).setVisible(false);
        menu.findItem(R.id.action_shared).setVisible(false);
        menu.findItem(R.id.action_informationapp).setVisible(false);
        menu.findItem(R.id.action_mycomment).setVisible(false);
        menu.findItem(R.id.action_comment).setVisible(false);
        menu.findItem(R.id.action_help).setVisible(false);
        menu.findItem(R.id.action_resetpassword).setVisible(true);
        menu.findItem(R.id.action_logoff).setVisible(true);
        return true;
    }
}
