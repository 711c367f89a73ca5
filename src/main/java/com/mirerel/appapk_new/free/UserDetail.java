/*
 * Activity showing one user's profile, looked up by the login passed in the ID extra. It has three
 * tabs for apps, social posts and users, each a list with its own adapter and click handlers.
 * onCreate builds the tabs and adapters first and then loads the user, whose profile is pushed
 * into each adapter. A reloadContext flag, raised when a child activity returns it, is passed back
 * to the caller when this activity finishes. onStart and onStop record in AppPreferences whether
 * the screen is live.
 */
package com.mirerel.appapk_new.free;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.mirerel.appapk_new.free.adapters.FeedAdapter;
import com.mirerel.appapk_new.free.adapters.TimelineAdapter;
import com.mirerel.appapk_new.free.adapters.UserListAdapter;
import com.mirerel.appapk_new.free.common.AdFragment;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.appapk_new.free.model.UserView;
import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.AppImageLoader;
import com.mirerel.appapk_new.free.gestor.AppPreferences;
import com.mirerel.appapk_new.free.gestor.DataHelper;
import com.mirerel.appapk_new.free.gestor.IntentFactory;
import com.mirerel.ui.FeedbackSender;

public class UserDetail extends FragmentActivity {

    private TabHost tabHost;
    /**
     * Null until loadUser runs; setupViews runs first and hands this null to the adapters.
     */
    UserView user;
    /**
     * Only ever set to true, by onActivityResult; finish returns it to the caller, so a reload
     * requested deeper down reaches it.
     */
    boolean reloadContext = false;
    Handler handler = new UserDetailHandler(this);

    FeedAdapter appListAdapter;
    private ListView appListView;

    TimelineAdapter socialListAdapter;
    private ListView socialListView;

    UserListAdapter userListAdapter;
    private ListView userListView;
    /**
     * Login used by loadUser; "0" when the intent has no ID extra.
     */
    private String userId;

    /***
     * Method....: setupViews
     * Overrides.:
     */
    private void setupViews(){
        tabHost = (TabHost) findViewById(R.id.tabHost);
        // A TabHost used outside a TabActivity needs setup() before any tab is added.
        tabHost.setup();

        TabHost.TabSpec spec1 = tabHost.newTabSpec(getString(R.string.nav_spinner_app));
        TabHost.TabSpec spec2 = tabHost.newTabSpec(getString(R.string.nav_spinner_social));
        TabHost.TabSpec spec3 = tabHost.newTabSpec(getString(R.string.nav_spinner_user));

        spec1.setIndicator(this.getResources().getString(R.string.nav_spinner_app));
        spec1.setContent(R.id.tab1);
        spec2.setIndicator(this.getResources().getString(R.string.nav_spinner_social));
        spec2.setContent(R.id.tab2);
        spec3.setIndicator(this.getResources().getString(R.string.nav_spinner_user));
        spec3.setContent(R.id.tab3);
        // Tabs are added in the order user, social, app, so child 0 of the tab widget is the user
        // tab and the user tab opens first.
        tabHost.addTab(spec3);
        tabHost.addTab(spec2);
        tabHost.addTab(spec1);

        // Turns off the default all-caps titles; indexes 0 to 2 exist because exactly three tabs
        // were added above.
        TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        tv.setAllCaps(false);
        tv = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        tv.setAllCaps(false);
        tv = (TextView) tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
        tv.setAllCaps(false);

        // Each adapter is given the still-null user here; loadUser sets the real profile on all
        // three.
        appListAdapter = new FeedAdapter(this, true);
        appListAdapter.setProfile(user);
        appListView = (ListView) findViewById(R.id.app);
        appListView.setAdapter(appListAdapter);
        appListView.setEmptyView(findViewById(R.id.emptyApp));
        // Row clicks go to UserAppItemDialogListener, while actions inside an item go to
        // UserGetAppCallback through setItemListener.
        appListView.setOnItemClickListener(new UserAppItemDialogListener(this));
        appListAdapter.setItemListener(new UserGetAppCallback(this));

        socialListAdapter = new TimelineAdapter(this, true);
        socialListAdapter.setProfile(user);
        socialListView = (ListView) findViewById(R.id.social);
        socialListView.setAdapter(socialListAdapter);
        socialListView.setOnItemClickListener(new UserTweetItemClickListener(this));
        socialListView.setEmptyView(findViewById(R.id.emptySocial));
        socialListAdapter.setItemListener(new UserSocialCallback(this));

        userListAdapter = new UserListAdapter(this, true);
        userListAdapter.setProfile(user);
        userListView = (ListView) findViewById(R.id.user);
        userListView.setAdapter(userListAdapter);
        userListView.setEmptyView(findViewById(R.id.emptyUser));
        userListView.setOnItemClickListener(new UserItemDialogListener(this));
        userListAdapter.setItemListener(new UserGetUserCallback(this));
    }

    /***
     * Method....: loadUser
     * Overrides.:
     */
    private void loadUser(){

        // Needs setupViews to have run, since the three adapters are used right after.
        user= UserView.findByLogin(userId);

        appListAdapter.setProfile(user);
        socialListAdapter.setProfile(user);
        userListAdapter.setProfile(user);

        // Only the social tab gets items here, the direct tweets loaded for this user; the app and
        // user tabs only receive the profile.
        socialListAdapter.setItems(DataHelper.loadDirectTweets(user));

        // In the header, textAlias shows the name and textName shows the login.
        AppImageLoader.loadUserImageOptional(true, user.getAvatar(), (ImageView) findViewById(R.id.imgUser));
        ((TextView) findViewById(R.id.textAlias)).setText(user.getName());
        ((TextView) findViewById(R.id.textName)).setText(user.getLogin());
        ((TextView) findViewById(R.id.textMail)).setText(user.getEmail());
        ((TextView) findViewById(R.id.textTwitter)).setText(user.getTwitter());
    }

    /***
     * Method....: finish
     * Parameters: (none)
     * Returns...: void
     * Overrides.: android.app.Activity
     */
    @Override
    public void finish() {
        // Result code 200 carries reloadContext, the same code and extra that onActivityResult
        // checks in results from child activities.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("reloadContext", reloadContext);
        setResult(200, returnIntent);
        super.finish();
    }

    /***
     * Method....: onActivityResult
     * Returns...: void
     * Overrides.: android.app.Activity
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three checks must pass to raise the flag; a result without the extra, with false, or
        // with another code leaves it as it was.
        if (null!=data)
            if ((resultCode == 200) && (data.hasExtra("reloadContext")) && (data.getBooleanExtra("reloadContext", true))){
                reloadContext = true;
            }

    }

    /***
     * (non-Javadoc)
     * Method....: onCreate
     * Overrides.: android.app.Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no current user the activity closes before any layout is set, and finish returns
        // reloadContext as false.
        if (!Session.hasCurrentUser()){this.finish(); return;}
        // Acciones iniciales:
        AppController.logClass(UserDetail.class);
        // requestWindowFeature must come before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_user_detail);
        setProgressBarIndeterminateVisibility(false);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        // config banner(ad)
        if (savedInstanceState  == null){
            // Only on first creation; after a recreation the fragment manager restores the ad
            // fragment, and adding it again would give two.
            AdFragment.addAdFragment(getFragmentManager());
        }

        // setupViews must run before loadUser, which writes into the adapters that setupViews
        // creates.
        this.setupViews();

        userId = "0";
        Intent intent = getIntent();
        if(intent.hasExtra("ID"))
            userId = intent.getStringExtra("ID");

        this.loadUser();
    }

    /***
     * (non-Javadoc)
     * Method....: onCreateOptionsMenu
     * Overrides.: android.app.Activity
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }

    /***
     * (non-Javadoc)
     * Method....: onOptionsItemSelected
     * Overrides.: android.app.Activity
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retorno = false;

        // Fallback label for logging when the item has no title.
        String title = "BACK";
        if (item.getTitle()!=null)
            title=item.getTitle().toString();
        AppController.logClassMessage(UserDetail.class, title);
        switch (item.getItemId()) {
            // Respond to the action bar's UP/"Home" button
            case android.R.id.home:
                this.finish();
                retorno= true;
                break;
            case R.id.action_comment:
                FeedbackSender.sendFeedback(this);
                retorno= true;
                break;
            case R.id.action_help:
                startActivity(IntentFactory.helpIntent());
                retorno= true;
                break;
            case R.id.action_tweet:
                // Opens Dialog type 2 with this user's login and id; its result arrives in
                // onActivityResult, which can raise reloadContext.
                Intent intentRedirect = new Intent(UserDetail.this, Dialog.class);
                intentRedirect.putExtra("DIALOG_TYPE", 2);
                intentRedirect.putExtra("param1", user.getLogin());
                intentRedirect.putExtra("param5", user.getId());
                startActivityForResult(intentRedirect, 200);
                retorno= true;
                break;
            case R.id.action_unfollow:
                // Asks for confirmation with the user's name formatted into the message; only the
                // confirm button has a listener, UserUnfollowListener.
                Dialog.createTitledTextDialog(this, R.string.title_activity_dialog, String.format(getText(R.string.lblalertunfolllouser).toString(), user.getName()),  new UserUnfollowListener(this), null).show();
                retorno= true;
                break;
            case R.id.action_shared:
                Dialog.showNotice(this, this.user.getName());
                retorno= true;
                break;
            default:
                retorno= super.onOptionsItemSelected(item);
                break;
        }
        return retorno;
    }

    /***
     * (non-Javadoc)
     * Method....: onPrepareOptionsMenu
     * Overrides.: android.app.Activity
     */
    @Override
    public boolean onPrepareOptionsMenu (Menu menu){
        (menu.findItem(R.id.action_search)).setVisible(false);
        (menu.findItem(R.id.action_playstore)).setVisible(false);
        (menu.findItem(R.id.action_read)).setVisible(false);
        (menu.findItem(R.id.action_unread)).setVisible(false);
        (menu.findItem(R.id.action_follow)).setVisible(false);
        (menu.findItem(R.id.action_mycomment)).setVisible(false);
        (menu.findItem(R.id.action_informationapp)).setVisible(false);
        // Items of the shared menu_detail that do not apply to a user page are hidden above;
        // returning true lets the menu be shown.
        return true;
    }


    /***
     * (non-Javadoc)
     * Method....: onStart
     * Overrides.: android.app.Activity
     */
    @Override
    protected void onStart() {
        super.onStart();
        // onStart stores the current time and onStop stores 0, so a non-zero value in
        // AppPreferences marks this screen as started.
        long millis = System.currentTimeMillis();
        AppPreferences.saveAppLive(millis);
    }

    /***
     * (non-Javadoc)
     * Method....: onStop
     * Overrides.: android.app.Activity
     */
    @Override
    protected void onStop() {
        AppPreferences.saveAppLive(0L);
        super.onStop();
    }
}
