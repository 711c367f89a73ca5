/*
 * Hosts one of several fragments in a dialog-styled activity, chosen by the int extra
 * "DIALOG_TYPE", and offers static helpers that build AlertDialogs or pass notices, messages,
 * errors and warnings to AppHelper.shareApp. onCreate copies the string extras param1 to param6
 * into the fragment's arguments. Every type except 7 needs a signed-in user; without one the
 * activity shows an error toast and closes. finish always returns result code 200 with the
 * "reloadContext" and "reloadView" flags, which can be set beforehand through the two setters.
 */
package com.mirerel.appapk_new.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.b.MessageException;

public class Dialog extends Activity {

    /**
     * Both start false and are returned by finish whatever path closes the activity.
     */
    private boolean reloadContext = false;
    private boolean reloadView = false;

    /**
     * The builders below all end in buildAlertDialog; resource ids are turned into strings on the
     * way, and a missing negative listener is passed as null.
     */
    public static AlertDialog createConfirmDialog(Context context, int title, int message, DialogInterface.OnClickListener positivePath) {
        return createResIdDialog(context, title, message, positivePath, null);
    }

    public static AlertDialog createResIdDialog(Context context, int title, int message, DialogInterface.OnClickListener positivePath,
                                                DialogInterface.OnClickListener negativePath) {
        return createTitledTextDialog(context, title, context.getString(message), positivePath, negativePath);
    }

    public static AlertDialog createTextDialog(Context context, int title, String message, DialogInterface.OnClickListener positivePath) {
        return createTitledTextDialog(context, title, message, positivePath, null);
    }

    public static AlertDialog createTitledTextDialog(Context context, int title, String message, DialogInterface.OnClickListener positivePath,
                                                     DialogInterface.OnClickListener negativePath) {
        return buildAlertDialog(context, context.getString(title), message, positivePath, negativePath);
    }

    /**
     * Null listeners are replaced with no-op ones, so both OK and Cancel always appear; the dialog
     * is only created, and the caller must show it.
     */
    public static AlertDialog buildAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener positivePath,
                                               DialogInterface.OnClickListener negativePath) {
        if (positivePath == null)
            positivePath = new NoOpDialogListener();
        if (negativePath == null)
            negativePath = new NoOpNegativeButtonListener();

        return new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                .setIcon(R.drawable.ic_action_warning).setTitle(title)
                .setMessage(message).setPositiveButton(android.R.string.ok, positivePath)
                .setNegativeButton(android.R.string.cancel, negativePath).create();
    }

    /**
     * Uses startActivity, so nothing from this Dialog's finish reaches the caller.
     */
    public static void startDialogActivity(Context context, int dialog) {
        context.startActivity(createDialogIntent(context, dialog));
    }

    /**
     * showNotice, showMessage, showError and showWarning differ only in the last argument to
     * AppHelper.shareApp, 1, 0, 2 and 3, and only showMessage passes a second text.
     */
    public static void showNotice(Context context, String message) {
        AppHelper.shareApp(context, message, null, 1);
    }

    public static void showMessage(Context context, String title, String message) {
        AppHelper.shareApp(context, title, message, 0);
    }

    public static Intent createDialogIntent(Context context, int dialog) {
        final Intent intent = new Intent(context, Dialog.class);
        intent.putExtra("DIALOG_TYPE", dialog);
        return intent;
    }

    public static void showError(Context context, String message) {
        AppHelper.shareApp(context, message, null, 2);
    }

    public static void showWarning(Context context, String message) {
        AppHelper.shareApp(context, message, null, 3);
    }

    public void setReloadContext(boolean reloadContext) {
        this.reloadContext = reloadContext;
    }


    public void setReloadView(boolean reloadView) {
        this.reloadView = reloadView;
    }

    /**
     * Even the closing after a failed session check in onCreate returns code 200 with both flags;
     * AppDetail.onActivityResult reads only reloadContext.
     */
    @Override
    public void finish() {
        Intent i = new Intent();
        i.putExtra("reloadContext", reloadContext);
        i.putExtra("reloadView", reloadView);
        setResult(200, i);
        super.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        Fragment fragment;
        // The title view may be absent, so its icon is set only when found; types 5 and 7 get the
        // launcher icon, every other type the warning icon.
        View title = findViewById(android.R.id.title);
        String class_name;

        if (title != null) {
            TextView tv = (TextView) title;
            tv.setCompoundDrawablePadding(10);
            switch (getIntent().getIntExtra("DIALOG_TYPE", 0)) {
                case 5:
                case 7:
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_launcher, 0, 0, 0);
                    break;
                default:
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_warning, 0, 0, 0);
                    break;
            }
        }

        findViewById(R.id.btnCancelar).setOnClickListener(new DialogCloseListener(this));

        try {

            // Only the about dialog can be shown without a session
            if (getIntent().getIntExtra("DIALOG_TYPE", 0) != 7) {
                if (!Session.hasCurrentUser()) {
                    // Thrown rather than returning, so the catch below shows the toast and
                    // finishes.
                    throw new MessageException("ERROR_CREAR_SESSION");
                }
            }

            // Types 1, 0, 3, 4, 5 and 7 have their own fragments; any other number, 2 and 6
            // included, gets the comment fragment.
            switch (getIntent().getIntExtra("DIALOG_TYPE", 0)) {
                case 1:
                    setTitle(R.string.sort);
                    fragment = new OrderFragment();
                    class_name = "Sort";
                    break;
                case 0:
                    setTitle(R.string.filter);
                    fragment = new FilterFragment();
                    class_name = "Filter";
                    break;
                case 3:
                    setTitle(R.string.menu_adduser);
                    fragment = new AddUserFragment();
                    class_name = "FollowUser";
                    break;
                case 4:
                    setTitle(R.string.menu_addapp);
                    fragment = new AddAppFragment();
                    class_name = "FollowApp";
                    break;
                case 5:
                    setTitle(R.string.welcome_title);
                    fragment = new WelcomeFragment();
                    class_name = "Welcome";
                    break;
                case 7:
                    setTitle(R.string.about_title);
                    fragment = new AboutFragment();
                    class_name = "About";
                    break;
                default:
                    setTitle(R.string.menu_addcomments);

                    fragment = new CommentFragment();
                    class_name = "Comment";

                    break;

            }
            // Class.toString adds a "class " prefix, so type 1 logs "class
            // com.mirerel.appapk_new.free.Dialog-Sort".
            AppController.trackScreen(Dialog.class.toString() + "-" + class_name);
            // getStringExtra gives null for an absent extra, and those nulls are stored in the
            // bundle as they are.
            final Bundle bundle = new Bundle();
            bundle.putString("param1", getIntent().getStringExtra("param1"));
            bundle.putString("param2", getIntent().getStringExtra("param2"));
            bundle.putString("param3", getIntent().getStringExtra("param3"));
            bundle.putString("param4", getIntent().getStringExtra("param4"));
            bundle.putString("param5", getIntent().getStringExtra("param5"));
            bundle.putString("param6", getIntent().getStringExtra("param6"));
            fragment.setArguments(bundle);
            // There is no savedInstanceState check, so after a recreate the fragment is replaced
            // by a new instance.
            getFragmentManager().beginTransaction().replace(R.id.frgContent, fragment).commit();
        } catch (MessageException e) {
            AppHelper.showErrorToast(e);
            finish();
        }
    }


}
