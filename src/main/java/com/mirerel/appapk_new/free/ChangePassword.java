/*
 * Lets the signed-in user set a new password by typing it twice. validateAndSave trims and checks
 * both fields; on success it replaces the value of the session profile and saves that profile with
 * a UserActionTask, handing the previous value to ChangePasswordCallback. The options menu reuses
 * the detail menu, hides eleven of its items and handles only home, help and feedback.
 */
package com.mirerel.appapk_new.free;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.DataHelper;
import com.mirerel.appapk_new.free.gestor.FollowState;
import com.mirerel.appapk_new.free.gestor.IntentFactory;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.appapk_new.free.tasks.UserActionTask;
import com.mirerel.appapk_new.free.common.AdFragment;
import com.mirerel.ui.FeedbackSender;

public class ChangePassword extends Activity {

    // UI references.
    EditText passwordField;
    /**
     * Both fields are bound in onCreate, which must run before validateAndSave reads them.
     */
    private EditText confirmField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.logClass(ChangePassword.class);

        setContentView(R.layout.activity_change_password);

        // Setup the progress indicator
        setProgressBarIndeterminateVisibility(false);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Set up the password form.
        passwordField = (EditText) findViewById(R.id.password);
        confirmField = (EditText) findViewById(R.id.confirm_password);

        findViewById(R.id.btnChangePassword).setOnClickListener(new ChangePasswordClickListener(this));
        ((TextView) findViewById(R.id.btngepassword_link)).setOnClickListener(new GetPasswordClickListener(this));

        // Added only on first creation; after a recreate the fragment manager already holds it.
        if (savedInstanceState == null) {
            AdFragment.addAdFragment(getFragmentManager());
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean handled = false;
        switch (id) {
            case android.R.id.home:
                finish();
                handled = true;
                break;

            case R.id.action_help:
                startActivity(IntentFactory.helpIntent());
                handled = true;
                break;


            case R.id.action_comment:
                FeedbackSender.sendFeedback(this);
                handled = true;
                break;

        }
        if (!handled) {
            return super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_search)
                .setVisible(false);
        menu.findItem(R.id.action_playstore)
                .setVisible(false);
        menu.findItem(R.id.action_read)
                .setVisible(false);
        menu.findItem(R.id.action_unread)
                .setVisible(false);
        menu.findItem(R.id.action_follow)
                .setVisible(false);
        menu.findItem(R.id.action_unfollow)
                .setVisible(false);
        menu.findItem(R.id.action_tweet)
                .setVisible(false);
        menu.findItem(R.id.action_shared)
                .setVisible(false);
        menu.findItem(R.id.action_informationapp)
                .setVisible(false);
        menu.findItem(R.id.action_mycomment)
                .setVisible(false);
        menu.findItem(R.id.action_resetpassword)
                .setVisible(false);

        return true;
    }


    /**
     * Every check runs even after one fails, so each bad field gets its error, and an empty
     * password may have its required error replaced by the next check on the same field. Trimming
     * makes " abc " equal "abc"; e.g. "abc" against "abd", with "abc" passing isValidUsername,
     * fails only the match and focuses the confirm field.
     */
    final void validateAndSave() {

        // Store values at the time of the save attempt.
        String password = passwordField.getText().toString().trim();
        String confirm = confirmField.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password.
        if (TextUtils.isEmpty(password)) {
            passwordField.setError(getString(R.string.error_field_required));
            focusView = passwordField;
            cancel = true;
        }


        // Check that the password is valid.
        if (!DataHelper.isValidUsername(password)) {
            passwordField.setError(getString(R.string.error_invalid_password));
            focusView = passwordField;
            cancel = true;
        }

        // Check that both entries match.
        if (!password.equals(confirm)) {
            confirmField.setError(getString(R.string.error_incorrect_confirmpassword));
            focusView = confirmField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; focus the last field that failed.
            focusView.requestFocus();
        } else {
            // The profile is changed in place before the save runs; the save asks its token with the
            // stored password. The previous password goes to ChangePasswordCallback along with it.
            String oldPswd = Session.getCurrentUser().getProfile().value;
            Session.getCurrentUser().getProfile().value = password;
            new UserActionTask(FollowState.SAVE, new ChangePasswordCallback(this, oldPswd))
                    .execute(Session.getCurrentUser().getProfile());
        }
    }


}
