/*
 * Hosts three item lists (app, social and user) in a pager, switched through the action bar's list
 * navigation, with a left drawer whose entries change with the selected tab. Drawer taps are
 * dispatched by each entry's icon resource to dialogs, settings, feedback, help or the profile
 * screen. Child activities are started with request codes 100 or 200, and onActivityResult uses
 * their result code plus boolean extras to reload lists, retitle the app tab and refresh the
 * drawer header. Launch intents can carry a tab to open and a comment to post; onCreate and
 * onNewIntent store these in fields, and onResume acts on them once and resets them. List
 * fragments are found through tags registered with setFragmentTag.
 */
package com.mirerel.appapk_new.free;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.mirerel.appapk_new.free.adapters.MenuAdapter;
import com.mirerel.appapk_new.free.adapters.TitleNavigationAdapter;
import com.mirerel.appapk_new.free.common.AdFragment;
import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.appapk_new.free.gestor.AppImageLoader;
import com.mirerel.appapk_new.free.gestor.AppPreferences;
import com.mirerel.appapk_new.free.gestor.IntentFactory;
import com.mirerel.appapk_new.free.model.AppWrapper;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.c.Strings;
import com.mirerel.ui.FeedbackSender;
import com.mirerel.ui.CustomViewPager;
import com.mirerel.ui.DrawerItem;
import com.mirerel.ui.NavigationItem;

import java.util.ArrayList;

public class Main extends Activity implements ActionBar.OnNavigationListener, ItemListListener {   
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * One adapter per tab; onNavigationItemSelected swaps which one the drawer list shows.
     */
    private MenuAdapter appAdapter;
    private MenuAdapter userAdapter;
    private MenuAdapter socialAdapter;

    /**
     * Raw lists of DrawerItem, cast on read; onDrawerItemSelected indexes them by position, so
     * their order must match the entries the adapters display.
     */
    private ArrayList appItems;
    private ArrayList userItems;
    private ArrayList socialItems;

    /**
     * Index 0 is the app tab's title, which gets a bracketed filter label when the filter
     * preference is not the default.
     */
    private ArrayList navItems;
    private TitleNavigationAdapter navAdapter;
    /**
     * Tags filled in by setFragmentTag for pager positions 0, 1 and 2; until a tab registers, its
     * tag stays null.
     */
    private String appTag;
    private String socialTag;
    private String userTag;
    
    private View headerView;
    
    
    /**
     * 1 asks onResume to open the app tab, 2 the social tab; any other value leaves the tab
     * unchanged.
     */
    private int notificationPosition = 0;
  	/**
  	 * 0 means no pending comment; 1 and 10 make showCommentDialog treat commentText as an app name
  	 * or an app namespace respectively.
  	 */
  	private int commentType = 0;
  	private String commentText = "";
    /**
     * Set by onNewIntent so that the tab switch in the following onResume forces a reload instead
     * of an expiry check; cleared at the end of onResume.
     */
    private boolean pendingRefresh = false;
    
    /**
     * Opens the comment dialog (DIALOG_TYPE 2) and always passes the identifier or resolved app
     * name as param3 and the comment type as param6; param4 is added only when an app is resolved.
     */
    private void showCommentDialog(String identifier) {
        Intent data;

        // Only types 1 and 10 with a non-empty identifier try to resolve an app; for example type
        // 10 with a namespace string goes through findByNamespace, while type 1 looks the text up
        // by name.
        if ((commentType == 1 || commentType == 10) && !identifier.equals(Strings.EMPTY)) {
            AppWrapper appItem;

            if (commentType == 1) {
                appItem = AppWrapper.findByName(identifier);
            } else {
                appItem = AppWrapper.findByNamespace(identifier);
            }

            if (appItem != null) {
                data = new Intent(this, Dialog.class);
                data.putExtra("DIALOG_TYPE", 2);
                data.putExtra("param3", appItem.getName());
                data.putExtra("param4", appItem.getId());
                data.putExtra("param6", String.valueOf(commentType));
                startActivityForResult(data, 200);
            } else {
                data = new Intent(this, Dialog.class);
                data.putExtra("DIALOG_TYPE", 2);
                data.putExtra("param3", identifier);
                data.putExtra("param6", String.valueOf(commentType));
                startActivityForResult(data, 200);
            }
        } else {
            data = new Intent(this, Dialog.class);
            data.putExtra("DIALOG_TYPE", 2);
            data.putExtra("param3", identifier);
            data.putExtra("param6", String.valueOf(commentType));
            startActivityForResult(data, 200);
        }
    }

    /**
     * Resolves the tapped row to an icon resource from the list of the tab currently selected in
     * the action bar (0 app, 1 social, anything else user), then switches on that icon. Because
     * the social and user lists hold the same icons, their entries trigger the same actions.
     */
    final void onDrawerItemSelected(int position) {
        int drawableId;

        // Drawer entries are identified by their icon resource; -1 is the header
        if (position == -1) {
            drawableId = position;
        } else if (getActionBar().getSelectedNavigationIndex() == 0) {
            drawableId = ((DrawerItem) appItems.get(position)).getIconRes();
        } else if (getActionBar().getSelectedNavigationIndex() == 1) {
            drawableId = ((DrawerItem) socialItems.get(position)).getIconRes();
        } else {
            drawableId = ((DrawerItem) userItems.get(position)).getIconRes();
        }

        Intent intent = null;

        // Icons map to dialog types: new 4, grid 0, sort 1, chat 2, add person 3; -1 opens the
        // profile. Every Dialog and Settings launch uses request code 200, so its result comes
        // back through onActivityResult.
        switch (drawableId) {
            case R.drawable.ic_action_view_as_grid:
                intent = new Intent(Main.this, Dialog.class);
                intent.putExtra("DIALOG_TYPE", 0);
                startActivityForResult(intent, 200);
                break;
            case R.drawable.ic_action_sort_by_size:
                intent = new Intent(Main.this, Dialog.class);
                intent.putExtra("DIALOG_TYPE", 1);
                startActivityForResult(intent, 200);
                break;
            case R.drawable.ic_action_new:
                intent = new Intent(Main.this, Dialog.class);
                intent.putExtra("DIALOG_TYPE", 4);
                startActivityForResult(intent, 200);
                break;
            case R.drawable.ic_action_chat:
                intent = new Intent(Main.this, Dialog.class);
                intent.putExtra("DIALOG_TYPE", 2);
                startActivityForResult(intent, 200);
                break;
            case R.drawable.ic_action_add_person:
                intent = new Intent(Main.this, Dialog.class);
                intent.putExtra("DIALOG_TYPE", 3);
                startActivityForResult(intent, 200);
                break;
            case R.drawable.ic_action_email:
                FeedbackSender.sendFeedback(Main.this);
                break;
            case R.drawable.ic_action_settings:
                intent = new Intent(Main.this, Settings.class);
                startActivityForResult(intent, 200);
                break;
            case R.drawable.ic_action_read:
                // Marking all as read requires a signed-in user; otherwise an error is shown and
                // the early return leaves the drawer open and the row unchecked.
                if (Session.hasCurrentUser()) {
                    Dialog.buildAlertDialog(Main.this, getText(R.string.menu_mark_read).toString(), getText(R.string.lblmarkallread).toString(), new MarkAllReadConfirmListener(this), null).show();
                } else {
                    AppHelper.showMessageRes(R.string.ERROR_CREAR_SESSION);
                    return;
                }
                break;
            case R.drawable.ic_action_help:
                startActivity(IntentFactory.helpIntent());
                break;
            case -1:
                intent = new Intent(Main.this, ProfileDetail.class);
                startActivityForResult(intent, 200);
                break;
            default:
                AppHelper.showMessageRes(R.string.ERROR_EXCEPTION_UNDEFINED);
                break;
        }

        // Reached by every branch except the signed-out mark-read case.
        drawerList.setItemChecked(position, true);
        drawerLayout.closeDrawer(drawerList);
    }

    /**
     * Builds the three drawer lists, the header, the tab titles, the drawer toggle and the pager.
     * The string arrays must hold at least five app entries, two social, two user and three
     * generic ones, or the indexing throws.
     */
    private void setupViews() {
        String[] generic = getResources().getStringArray(R.array.menu_left_generic);
        String[] app = getResources().getStringArray(R.array.menu_left_app);
        String[] social = getResources().getStringArray(R.array.menu_left_social);
        String[] user = getResources().getStringArray(R.array.menu_left_user);

        drawerList = (ListView) findViewById(R.id.left_drawer);

        appItems = new ArrayList();

        // Row order here is the position order onDrawerItemSelected reads; a reorder changes which
        // icon a tap resolves to only if the lists and adapters stay in step.
        appItems.add(new DrawerItem(app[0], R.drawable.ic_action_new));
        appItems.add(new DrawerItem(app[1], R.drawable.ic_action_view_as_grid));
        appItems.add(new DrawerItem(app[2], R.drawable.ic_action_sort_by_size));
        appItems.add(new DrawerItem(app[3], R.drawable.ic_action_chat));
        appItems.add(new DrawerItem(app[4], R.drawable.ic_action_read));
        appItems.add(new DrawerItem(generic[0], R.drawable.ic_action_settings));
        appItems.add(new DrawerItem(generic[1], R.drawable.ic_action_email));
        appItems.add(new DrawerItem(generic[2], R.drawable.ic_action_help));

        userItems = new ArrayList();

        userItems.add(new DrawerItem(user[0], R.drawable.ic_action_add_person));
        userItems.add(new DrawerItem(user[1], R.drawable.ic_action_chat));
        userItems.add(new DrawerItem(generic[0], R.drawable.ic_action_settings));
        userItems.add(new DrawerItem(generic[1], R.drawable.ic_action_email));
        userItems.add(new DrawerItem(generic[2], R.drawable.ic_action_help));

        socialItems = new ArrayList();

        socialItems.add(new DrawerItem(social[0], R.drawable.ic_action_add_person));
        socialItems.add(new DrawerItem(social[1], R.drawable.ic_action_chat));
        socialItems.add(new DrawerItem(generic[0], R.drawable.ic_action_settings));
        socialItems.add(new DrawerItem(generic[1], R.drawable.ic_action_email));
        socialItems.add(new DrawerItem(generic[2], R.drawable.ic_action_help));
       
        appAdapter = new MenuAdapter(this, appItems);
        userAdapter = new MenuAdapter(this, userItems);
        socialAdapter = new MenuAdapter(this, socialItems);

        // The header is added before setAdapter; on older platform releases a ListView rejects a
        // header added after its adapter.
        headerView = getLayoutInflater().inflate(R.layout.frgheader, null);
        drawerList.addHeaderView(headerView);
        drawerList.setAdapter(appAdapter);
        drawerList.setOnItemClickListener(new MainItemClickListener(this));
       
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // Title order must match pager positions and the tag slots in getFragmentTag: 0 app, 1
        // social, 2 user.
        navItems = new ArrayList<NavigationItem>();

        navItems.add(new NavigationItem(getResources().getString(R.string.nav_spinner_app), R.drawable.app));
        navItems.add(new NavigationItem(getResources().getString(R.string.nav_spinner_social), R.drawable.social));
        navItems.add(new NavigationItem(getResources().getString(R.string.nav_spinner_user), R.drawable.user));

        navAdapter = new TitleNavigationAdapter(getApplicationContext(), navItems);

        // The toggle is also registered as the drawer listener, so opening and closing update the
        // action bar icon.
        drawerToggle = new MainDrawerToggle(this, this, drawerLayout, R.drawable.apptheme_ic_navigation_drawer, R.string.drawer_open, R.string.drawer_close);

        drawerLayout.setDrawerListener(drawerToggle);
        
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(this, getFragmentManager());

        viewPager = (CustomViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new MainPageChangeListener(this));

        AppController.logClassMessage(Main.class, "App");
        viewPager.setDisablePager(false);
    }
    
	/**
	 * Positions outside 0 to 2 give null.
	 */
	public String getFragmentTag(int position) {
        switch (position) {
            case 0:
                return appTag;
            case 1:
                return socialTag;
            case 2:
                return userTag;
        }
        return null;
	}

	@Override
	public void reloadAllLists() {
		  searchQuery = "";

	      ItemListFragment itemFragment = (ItemListFragment) getFragmentManager().findFragmentByTag(getFragmentTag(0));

	      if (itemFragment != null) {
	          itemFragment.applySearchQuery(searchQuery);
	      }

	      ItemListFragment itemSocialFragment = (ItemListFragment) getFragmentManager().findFragmentByTag(getFragmentTag(1));

	      if (itemSocialFragment != null) {
	          itemSocialFragment.startRefresh();
	      }
	      
	      ItemListFragment itemUserFragment = (ItemListFragment) getFragmentManager().findFragmentByTag(getFragmentTag(2));

	      if (itemUserFragment != null) {
	          itemUserFragment.applySearchQuery(searchQuery);
	      }
	     
	}
	
	public void setFragmentTag(int position, String tag) {
        switch (position) {
            case 0:
                appTag = tag;
                break;
            case 1:
                socialTag = tag;
                break;
            case 2:
                userTag = tag;
                break;
        }
	}

	@Override
	public void openItemDetail(String itemId, int listType) {
        Intent i;

        switch (listType) {
            case 0:
                i = new Intent(this, AppDetail.class);
                break;
            case 1:
                i = new Intent(this, SocialDetail.class);
                break;
            case 2:
                i = new Intent(this, UserDetail.class);
                break;
            default:
                AppHelper.showShortToast("ERROR_UNDEFINED");
                return;
        }

        i.putExtra("ID", itemId);
        startActivityForResult(i, 200);
		
	}

	@Override
	public void onSelectionModeChanged(boolean selecting) {
        // Pager swiping is disabled while selecting is true.
        viewPager.setDisablePager(selecting);
		
	}

	@Override
	public void clearSearch() {
        // Only the tab currently shown in the pager is refiltered; the other tabs keep whatever
        // they last displayed.
        searchQuery = "";
        ItemListFragment itemListFragment = (ItemListFragment)getFragmentManager().findFragmentByTag(getFragmentTag(viewPager.getCurrentItem()));
        if (itemListFragment != null) {
            itemListFragment.applySearchQuery(searchQuery);
        }
		
	}
   
 
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
        // Branches on the result code, not the request code, and each block needs its extra
        // present and true; hasExtra is checked first, so the default of getBooleanExtra never
        // applies. Blocks are independent: a 200 result carrying both reloadView and reloadContext
        // runs both blocks, and the current tab reapplies the query twice.
        if (data != null) {
            if (resultCode == 200 && data.hasExtra("reloadView") && data.getBooleanExtra("reloadView", true)) {
                searchQuery = "";
                ItemListFragment f = (ItemListFragment)getFragmentManager().findFragmentByTag(getFragmentTag(viewPager.getCurrentItem()));
                if(f!=null)
                	f.applySearchQuery(searchQuery);
                // Recomputed on every reload so the app tab title tracks the filter preference,
                // for example gaining or losing the bracketed filter label after Settings returns.
                if (!AppPreferences.isFilterDefault()) {
                    ((NavigationItem)navItems.get(0)).setTitle(String.format("%s [%s]", getString(R.string.nav_spinner_app), getString(R.string.filter)));
                } else {
                    ((NavigationItem)navItems.get(0)).setTitle(getString(R.string.nav_spinner_app));
                }

                // Needed so the action bar spinner redraws the changed title.
                navAdapter.notifyDataSetChanged();
            }
           
            // Same reload as reloadAllLists, plus the title update and the header. The header is
            // filled only when a user exists; it is not hidden here when none does.
            if (resultCode == 200 && data.hasExtra("reloadContext") && data.getBooleanExtra("reloadContext", true)) {
                searchQuery = "";

                ItemListFragment itemFragment = (ItemListFragment)getFragmentManager().findFragmentByTag(getFragmentTag(0));

                if (itemFragment != null) {
                    itemFragment.applySearchQuery(searchQuery);
                }

                ItemListFragment itemSocialFragment = (ItemListFragment)getFragmentManager().findFragmentByTag(getFragmentTag(1));

                if (itemSocialFragment != null) {
                    itemSocialFragment.startRefresh();
                }

                ItemListFragment itemUserFragment = (ItemListFragment)getFragmentManager().findFragmentByTag(getFragmentTag(2));
               
                if (itemUserFragment != null) {
                    itemUserFragment.applySearchQuery(searchQuery);
                }
               
                if (!AppPreferences.isFilterDefault()) {
                    ((NavigationItem)navItems.get(0)).setTitle(String.format("%s [%s]", getString(R.string.nav_spinner_app), getString(R.string.filter)));
                } else {
                    ((NavigationItem)navItems.get(0)).setTitle(getString(R.string.nav_spinner_app));
                }

                navAdapter.notifyDataSetChanged();
                
                if (Session.hasCurrentUser()) {
                    headerView.findViewById(R.id.imgHeaderMenuLeft).setVisibility(View.VISIBLE);
                    headerView.findViewById(R.id.textName).setVisibility(View.VISIBLE);
                    headerView.findViewById(R.id.textAlias).setVisibility(View.VISIBLE);
                    ((TextView)headerView.findViewById(R.id.textName)).setText(Session.getCurrentUser().getName());
                    ((TextView)headerView.findViewById(R.id.textAlias)).setText(Session.getCurrentUser().getLogin());
                    AppImageLoader.loadUserImageOptional(true, Session.getCurrentUser().getAvatar(), (ImageView)headerView.findViewById(R.id.imgHeaderMenuLeft));
                } 
            }
            // Result 100 with userCreate: all three tabs, including social, reapply the empty
            // query rather than refreshing. The header is shown and filled, and Dialog type 5 is
            // started, when a session exists; otherwise the header is hidden.
            if (resultCode == 100 && data.hasExtra("userCreate") && data.getBooleanExtra("userCreate", true)) {
                searchQuery = "";

                ItemListFragment itemFragment = (ItemListFragment)getFragmentManager().findFragmentByTag(getFragmentTag(0));

                if (itemFragment != null) {
                    itemFragment.applySearchQuery(searchQuery);
                }

                ItemListFragment itemSocialFragment = (ItemListFragment)getFragmentManager().findFragmentByTag(getFragmentTag(1));

                if (itemSocialFragment != null) {
                    itemSocialFragment.applySearchQuery(searchQuery);
                }

                ItemListFragment itemUserFragment = (ItemListFragment)getFragmentManager().findFragmentByTag(getFragmentTag(2));
              
                if (itemUserFragment != null) {
                    itemUserFragment.applySearchQuery(searchQuery);
                }
                
                if (Session.hasCurrentUser()) {
                    headerView.findViewById(R.id.imgHeaderMenuLeft).setVisibility(View.VISIBLE);
                    headerView.findViewById(R.id.textName).setVisibility(View.VISIBLE);
                    headerView.findViewById(R.id.textAlias).setVisibility(View.VISIBLE);
                    ((TextView) headerView.findViewById(R.id.textName)).setText(Session.getCurrentUser().getName());
                    ((TextView) headerView.findViewById(R.id.textAlias)).setText(Session.getCurrentUser().getLogin());
                    AppImageLoader.loadUserImageOptional(true, Session.getCurrentUser().getAvatar(), (ImageView) headerView.findViewById(R.id.imgHeaderMenuLeft));
                    Dialog.startDialogActivity(this, 5);
                } else {
                    headerView.findViewById(R.id.imgHeaderMenuLeft).setVisibility(View.GONE);
                    headerView.findViewById(R.id.textName).setVisibility(View.GONE);
                    headerView.findViewById(R.id.textAlias).setVisibility(View.GONE);
                }
                // Rebuilds the menu so onPrepareOptionsMenu swaps login and profile for the new
                // session state.
                invalidateOptionsMenu();
            } 
        }
    }

	  @Override
	  public void onConfigurationChanged(Configuration newConfig) {
	      super.onConfigurationChanged(newConfig);
	      // Forwarded so the drawer indicator adapts to the new configuration.
	      drawerToggle.onConfigurationChanged(newConfig);
	  }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records the current time as the app's live marker; onStart and onNewIntent do the same,
        // and onStop writes 0.
        AppPreferences.saveAppLive(System.currentTimeMillis());

        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        
        setContentView(R.layout.activity_main);

        setProgressBarIndeterminateVisibility(false);

        setupViews();

        actionBar = getActionBar();
        
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        actionBar.setListNavigationCallbacks(navAdapter, this);

        baseContext = getBaseContext();
        
        if (!AppPreferences.isFilterDefault()) {
            ((NavigationItem)navItems.get(0)).setTitle(String.format("%s [%s]", getString(R.string.nav_spinner_app), getString(R.string.filter)));
        }

        // Only on a fresh start; after a restore the fragment manager brings back the existing ad
        // fragment, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            AdFragment.addAdFragment(getFragmentManager());
        }

        // Created here because onCreateOptionsMenu installs this same instance as the search
        // action view and sets hints on it later.
        searchView = new SearchView(this);
        final Intent intent = getIntent();

        // Only stored here; onResume, which runs after onCreate, acts on them and then clears
        // them.
        if (intent.hasExtra("NOTIFICACION")) {
            notificationPosition = intent.getIntExtra("NOTIFICACION", 0);
        }

        if (intent.hasExtra("TYPE_COMMENT")) {
            commentType = intent.getIntExtra("TYPE_COMMENT", 0);
            commentText = intent.getStringExtra("TEXT_COMMENT");
        }

        if (Session.hasCurrentUser()) {
            headerView.findViewById(R.id.imgHeaderMenuLeft).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.textName).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.textAlias).setVisibility(View.VISIBLE);
            ((TextView) headerView.findViewById(R.id.textName)).setText(Session.getCurrentUser().getName());
            ((TextView) headerView.findViewById(R.id.textAlias)).setText(Session.getCurrentUser().getLogin());
            AppImageLoader.loadUserImageOptional(true, Session.getCurrentUser().getAvatar(), (ImageView) headerView.findViewById(R.id.imgHeaderMenuLeft));
        } else {
            headerView.findViewById(R.id.imgHeaderMenuLeft).setVisibility(View.GONE);
            headerView.findViewById(R.id.textName).setVisibility(View.GONE);
            headerView.findViewById(R.id.textAlias).setVisibility(View.GONE);
            // With no session the login screen opens with request code 100, whose userCreate
            // result fills the header in onActivityResult.
            startActivityForResult(new Intent(this, Login.class), 100);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {        
        getMenuInflater().inflate(R.menu.main, menu);
        // The shared SearchView becomes the search item's action view; the expand and query
        // listeners are given this activity.
        menu.findItem(R.id.action_search).setActionView(searchView);
        menu.findItem(R.id.action_search).setOnActionExpandListener(new SearchExpandListener(this));
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        String className = itemPosition == 0 ? "App" : itemPosition == 1 ? "Social" : "User";
        String searchHint;
        MenuAdapter menuAdapter;
        AppController.logClassMessage(Main.class, className);
        ItemListFragment itemListFragment;
        if (itemPosition == 0) {
            searchHint = getResources().getString(R.string.search_hint);
            menuAdapter = appAdapter;
        } else if (itemPosition == 1) {
            searchHint = getResources().getString(R.string.search_social_hint);
            menuAdapter = socialAdapter;
        if (!pendingRefresh) {
                itemListFragment = (ItemListFragment)getFragmentManager().findFragmentByTag(getFragmentTag(itemPosition));

                if (itemListFragment != null) {
                    itemListFragment.refreshIfExpired();
                }
            }
        } else {
            searchHint = getResources().getString(R.string.search_user_hint);
            menuAdapter = userAdapter;
        }

        // After onNewIntent, the chosen tab is forced to reload: the app tab scrolls to the top
        // and reapplies the query, and the other tabs run a full refresh. For example, a
        // notification value of 2 makes onResume call this with position 1, so the social list
        // refreshes and the expiry check is skipped.
        if (pendingRefresh) {
            itemListFragment = (ItemListFragment)getFragmentManager().findFragmentByTag(getFragmentTag(itemPosition));

            if (itemListFragment != null) {
                if (itemPosition == 0) {
                    itemListFragment.scrollToTop = true;
                    itemListFragment.applySearchQuery(searchQuery);
                } else {
                    itemListFragment.startRefresh();
                }
            }
        }
        
        searchView.setQueryHint(searchHint);
        drawerList.setAdapter(menuAdapter);
        // Moves the pager directly; the action bar's selected navigation index is not changed
        // here.
        viewPager.setCurrentItem(itemPosition);
        return true;
    }
    
    @Override
	  protected void onNewIntent(Intent intent) {
	      super.onNewIntent(intent);

	      AppPreferences.saveAppLive(System.currentTimeMillis());
	      pendingRefresh = true;
	      notificationPosition = 0;
	      commentType = 0;
	      
	      if (intent.hasExtra("NOTIFICACION")) {
	          notificationPosition = intent.getIntExtra("NOTIFICACION", 0);
	      }

	      if (intent.hasExtra("TYPE_COMMENT")) {
	          commentType = intent.getIntExtra("TYPE_COMMENT", 0);
	          commentText = intent.getStringExtra("TEXT_COMMENT");
	      }
	  }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Lets the drawer toggle handle the home icon first; if it consumes the tap, no menu item
    	// is matched.
    	if(drawerToggle.onOptionsItemSelected(item))
    	    return true;
        boolean isConsumed;
        ItemListFragment itemListFragment;
        Intent intent;

        switch (item.getItemId()) {
        case R.id.action_search:
            isConsumed = true;
            break;
        case R.id.action_refresh:
            isConsumed = true;
            itemListFragment = (ItemListFragment)getFragmentManager().findFragmentByTag(getFragmentTag(viewPager.getCurrentItem()));
            itemListFragment.startRefresh();
            break;
        case R.id.action_login:
            isConsumed = true;
            intent = new Intent(this, Login.class);
            startActivityForResult(intent, 100);
            break;
        case R.id.action_profile:
            isConsumed = true;
            intent = new Intent(this, ProfileDetail.class);
            startActivityForResult(intent, 200);
            break;
        case R.id.action_comment:
            isConsumed = true;
            FeedbackSender.sendFeedback(this);
            break;
        case R.id.action_help:
            startActivity(IntentFactory.helpIntent());
            isConsumed = true;
            break;
        default:
            AppHelper.showShortToast("ERROR_UNDEFINED");
            // Unknown items show a toast and then go to the default handling, whose return value
            // is passed through.
            isConsumed = super.onOptionsItemSelected(item);
        }

        return isConsumed;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the indicator with the drawer state after any restore has completed.
        drawerToggle.syncState();
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {	
        ItemListFragment itemListFragment = (ItemListFragment)getFragmentManager().findFragmentByTag(getFragmentTag(viewPager.getCurrentItem()));
        // Search is hidden when drawerLayout.isDrawerOpen(drawerList) is true, when no user is signed in, or
        // while the current tab is refreshing.
        boolean search = drawerLayout.isDrawerOpen(drawerList) || !Session.hasCurrentUser() || itemListFragment != null && itemListFragment.isRefreshing();
        menu.findItem(R.id.action_search).setVisible(!search);
        // Profile and login are mutually exclusive, decided by whether a session exists.
        menu.findItem(R.id.action_profile).setVisible(Session.hasCurrentUser());
        menu.findItem(R.id.action_login).setVisible(!Session.hasCurrentUser());
        // Refresh is enabled only when the current tab's fragment is found, is idle and a user is
        // signed in.
        menu.findItem(R.id.action_refresh).setEnabled(itemListFragment != null && !itemListFragment.isRefreshing() && Session.hasCurrentUser());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {   
            if (notificationPosition == 1) { 
                AppController.logClassMessage(Main.class, "onResume_TAB_NEWS_POSICION");
                onNavigationItemSelected(0, 0);
            } else if (notificationPosition == 2) {
                AppController.logClassMessage(Main.class, "onResume_TAB_SOCIAL_POSICION");
                onNavigationItemSelected(1, 0);
                searchQuery = "";
            }
          
            if (commentType != 0) {
                AppController.logClassMessage(Main.class, "onResume_ADD_COMMENT");
                showCommentDialog(commentText);
            }

            pendingRefresh = false;
            commentType = 0;
            commentText = "";
            notificationPosition = 0;
        } catch (Exception e) {
            AppHelper.showErrorToast(e);
            finish();
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        AppPreferences.saveAppLive(System.currentTimeMillis());
    }
    
    @Override
    protected void onStop() {	
        // Written before super.onStop.
        AppPreferences.saveAppLive(0);
        super.onStop();
    }
    
    /**
     * The current search text; every reload path sets it to an empty string and passes it to
     * applySearchQuery.
     */
    CustomViewPager viewPager;
    ActionBar actionBar;
    String searchQuery;
    private SearchView searchView;
    private Context baseContext;
}
