/*
 * Sign-in activity. onCreate wires the sign-in, demo and forgot-password buttons to listener
 * classes and starts LoadAccountsTask; showEmailSuggestions offers account names as dropdown
 * suggestions in the email field. attemptLogin validates the inputs and runs at most one
 * LoginTask, and showProgress drives the two fade listeners.
 */
package com.mirerel.appapk_new.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.DataHelper;

import java.util.List;

/**
 * Sign-in screen. When it closes, it returns result code 100 and the userCreated flag under the
 * extra "userCreate".
 */
public class Login extends Activity {

    /**
     * attemptLogin does nothing while this is non-null, so repeated taps cannot start a second
     * LoginTask.
     */
    LoginTask authTask = null;
    boolean userCreated = false;

    // UI references.
    AutoCompleteTextView emailView;
    EditText passwordView;
    View progressView;
    View mLoginFormView;
    Handler handler = new LoginMessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.logClass(Login.class);

        setContentView(R.layout.activity_login);

        // Set up the login form.
        emailView = (AutoCompleteTextView) findViewById(R.id.email);
        passwordView = (EditText) findViewById(R.id.password);
        mLoginFormView = findViewById(R.id.login_form);
        progressView = findViewById(R.id.login_progress);

        findViewById(R.id.sign_in_button).setOnClickListener(new LoginButtonListener(this));
        findViewById(R.id.demo_button).setOnClickListener(new DemoLoginListener(this));
        findViewById(R.id.forgot_password_link).setOnClickListener(new ForgotPasswordListener(this));

        new LoadAccountsTask(this).execute();
    }

    /**
     * Inputs are trimmed. On a failed check the field shows its error and no login runs.
     */
    void attemptLogin() {
        if (authTask != null) {
            return;
        }

        String login = emailView.getText().toString().trim();
        String password = passwordView.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;

        // Password is checked before login, so when both fail the focus lands on the login field,
        // whose check runs last.
        if (TextUtils.isEmpty(password)) {
            passwordView.setError(getString(R.string.error_field_required));
            focusView = passwordView;
            cancel = true;
        }

        if (TextUtils.isEmpty(login)) {
            emailView.setError(getString(R.string.error_field_required));
            focusView = emailView;
            cancel = true;
        } else if (!DataHelper.isValidAccount(login)) {
            emailView.setError(getString(R.string.error_invalid_account));
            focusView = emailView;
            cancel = true;
        }

        // cancel is true only where a check also set focusView, so focusView is never null here.
        if (cancel) {
            focusView.requestFocus();
        } else {
            showProgress(true);
            // authTask is assigned before execute, so a click during the task hits the guard at
            // the top.
            authTask = new LoginTask(this, login, password);
            authTask.execute((Void) null);
        }
    }

    /**
     * Fades between the login form and the progress view.
     */
    void showProgress(boolean show) {
        // Both views are made visible so each fade can be seen, and the listeners set the final
        // state. With show true, progress fades to alpha 1 and the form to 0, then the form
        // becomes GONE.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        progressView.setVisibility(View.VISIBLE);
        progressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
                .setListener(new ProgressViewFadeListener(this, show));

        mLoginFormView.setVisibility(View.VISIBLE);
        mLoginFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
                .setListener(new LoginFormFadeListener(this, show));
    }

    void showEmailSuggestions(List accountNames) {
        // Replaces any earlier adapter, so only the latest list is offered.
        emailView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, accountNames));
    }

    @Override
    public void finish() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("userCreate", userCreated);
        // Code 100 is set whether or not a user was created; callers tell the two cases apart by
        // the extra.
        setResult(100, returnIntent);
        super.finish();
    }
}
