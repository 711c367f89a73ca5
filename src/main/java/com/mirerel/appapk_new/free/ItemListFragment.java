package com.mirerel.appapk_new.free;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mirerel.appapk_new.free.adapters.AppListAdapter;
import com.mirerel.appapk_new.free.adapters.SocialCursorAdapter;
import com.mirerel.appapk_new.free.adapters.UserCursorAdapter;
import com.mirerel.appapk_new.free.gestor.ActionType;
import com.mirerel.appapk_new.free.gestor.AppCursorLoader;
import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.appapk_new.free.gestor.AppPreferences;
import com.mirerel.appapk_new.free.gestor.FollowState;
import com.mirerel.appapk_new.free.gestor.AppSyncManager;
import com.mirerel.appapk_new.free.common.SelectableCursorAdapter;
import com.mirerel.appapk_new.free.model.AppItem;
import com.mirerel.appapk_new.free.model.AppRecord;
import com.mirerel.appapk_new.free.model.AppWrapper;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.appapk_new.free.model.TweetItem;
import com.mirerel.appapk_new.free.model.UserProfile;
import com.mirerel.appapk_new.free.model.UserRow;
import com.mirerel.appapk_new.free.tasks.SocialActionTask;
import com.mirerel.appapk_new.free.tasks.UserActionTask;

public class ItemListFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        AbsListView.MultiChoiceModeListener,
        AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks {
    int listType;
    ItemListListener listener;
    private AbsListView listView;
    View undoBar;
    private SelectableCursorAdapter adapter;
    private View searchButton;
    private SwipeRefreshLayout swipeRefresh;
    private long lastRefreshTime = 0;
    boolean forceRefresh = false;
    public boolean scrollToTop = false;
    String query;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ItemListFragment.
     */
    public static ItemListFragment newInstance(int listType) {
        ItemListFragment fragment = new ItemListFragment();
        Bundle args = new Bundle();
        args.putInt("param1", listType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ItemListFragment() {
    }

    @Override
    public void onRefresh() {
        getActivity().setProgressBarIndeterminateVisibility(true);
        lastRefreshTime = System.currentTimeMillis();
        new LoadTask(this).execute();
    }

    public void onCursorLoaded(Loader loader, Cursor cursor) {
        adapter.swapCursor(cursor);
        if (listView != null) {
            ((TextView) listView.getEmptyView()).setText(Session.hasCurrentUser() ?
                    R.string.list_empty : R.string.list_empty_nosign);
        }

        if (listView != null && listView.getCount() != 0) {

            if (scrollToTop) {
                listView.setSelection(0);
                scrollToTop = false;
            }
        }
    }

    public void handleSelectedAction(ActionMode mode, MenuItem item) {
        if (AppSyncManager.isUserTest()) {
            mode.finish();
            AppHelper.showShortToast(getText(R.string.ERROR_UI_USERTEST).toString());
            return;
        }
        SparseBooleanArray checked = adapter.getSelectedItems();
        for (int i = checked.size() - 1; i >= 0; i--) {
            if (checked.valueAt(i)) {
                if (listType == 0) {
                    switch (item.getItemId()) {
                        case R.id.menu_unfollow:
                            new SocialActionTask(ActionType.UNFOLLOW_PRE_UNDO,
                                    new AppBatchUnfollowCallback(ItemListFragment.this))
                                    .execute(new AppRecord[]{AppWrapper.findById(AppItem.fromCursorAt(adapter, checked.keyAt(i)).itemId).getRecord()});
                            break;
                        case R.id.menu_read:
                            AppWrapper app = AppItem.lookupAt(adapter, checked.keyAt(i));
                            app.resetState();

                            new SocialActionTask(ActionType.LEIDA,
                                    new ReadCallback(ItemListFragment.this)).execute(new AppRecord[]{app.getRecord()});
                            break;
                        case R.id.menu_unread:
                            app = AppItem.lookupAt(adapter, checked.keyAt(i));
                            app.markAsUnread();
                            new SocialActionTask(ActionType.NOLEIDA,
                                    new UnreadCallback(ItemListFragment.this)).execute(new AppRecord[]{app.getRecord()});
                            break;
                        default:
                            break;
                    }
                }

                if (listType == 2) {
                    new UserActionTask(FollowState.UNFOLLOW_PRE_UNDO,
                            new UserBatchUnfollowCallback(ItemListFragment.this))
                            .execute(new UserProfile[]{UserRow.profileFromCursorAt(adapter, checked.keyAt(i))});
                }
            }
        }
        mode.finish();
        if (item.getItemId() == R.id.menu_unfollow) {
            showUndoBar();
        }
    }

    public void applySearchQuery(String query) {
        this.query = query;
        getLoaderManager().restartLoader(listType, null, this);
        setSearchButtonVisible(query != null && !query.isEmpty());
    }

    public void setSearchButtonVisible(boolean visible) {
        if (listType == 0 && searchButton != null) {
            if (visible) {
                searchButton.setVisibility(View.VISIBLE);
            } else {
                searchButton.setVisibility(View.GONE);
            }
        }
    }

    public void startRefresh() {
        if (!swipeRefresh.isRefreshing()) {
            lastRefreshTime = System.currentTimeMillis();
            forceRefresh = true;
            disableRefresh();
            showRefreshing();
            this.onRefresh();
        }
    }

    public void refreshIfExpired() {
        switch (listType) {
            case 0:
                break;
            case 1:
                if (!Session.hasCurrentUser()) {
                    break;
                }
                long now = System.currentTimeMillis();
                // Refresh automatically at most every four hours
                if (now - lastRefreshTime > 14400000L) {
                    lastRefreshTime = System.currentTimeMillis();
                    if (swipeRefresh.isEnabled() && !swipeRefresh.isRefreshing()) {
                        disableRefresh();
                        showRefreshing();
                        this.onRefresh();
                    }
                }
                break;
            case 2:
                break;
        }
    }

    public void showRefreshing() {
        swipeRefresh.setRefreshing(true);
    }

    public void hideRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    public void disableRefresh() {
        swipeRefresh.setEnabled(false);
    }

    public boolean isRefreshing() {
        return swipeRefresh.isRefreshing();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showUndoBar() {
        undoBar.setVisibility(View.VISIBLE);
        undoBar.setAlpha(1.0f);

        undoBar.animate().
                alpha(0.4f).
                setDuration(3500L).
                withEndAction(new UnfollowDoRunnable(this));
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        if (item.getItemId() != R.id.menu_shared) {
            Dialog.createTextDialog(getActivity(), R.string.title_activity_dialog,
                    String.format(getText(R.string.lblalertallelements).toString(), item.getTitle().toString()),
                    new ActionConfirmListener(ItemListFragment.this, mode, item)).show();
        } else {
            handleSelectedAction(mode, item);
        }
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ItemListListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View view) {
        undoBar.setVisibility(View.GONE);

        switch (listType) {
            case 0:
                new SocialActionTask(ActionType.UNFOLLOW_UNDO,
                        new AppUnfollowUndoCallback(ItemListFragment.this)).execute(new AppRecord[0]);
                break;
            case 2:
                new UserActionTask(FollowState.UNFOLLOW_UNDO,
                        new UserUnfollowUndoCallback(ItemListFragment.this)).execute(new UserProfile[0]);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            listType = getArguments().getInt("param1");
        }
        switch (listType) {
            case 0:
                adapter = new AppListAdapter(ItemListFragment.this.getActivity());
                break;
            case 1:
                adapter = new SocialCursorAdapter(ItemListFragment.this.getActivity());
                break;
            case 2:
                adapter = new UserCursorAdapter(ItemListFragment.this.getActivity());
                break;
        }
        ((Main)getActivity()).setFragmentTag(listType, this.getTag());

        getLoaderManager().initLoader(listType, null, this);
        adapter.setItemListener(
                new ListRowActionCallback(ItemListFragment.this));
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        MenuInflater inflater = actionMode.getMenuInflater();
        inflater.inflate(R.menu.menu_selected_item, menu);
        return true;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        AppCursorLoader loader = null;
        switch (listType) {
            case 0:
                loader = AppCursorLoader.newSearchLoader(
                        ItemListFragment.this.getActivity(),
                        AppPreferences.getSortApp(),
                        AppPreferences.getFilter(),
                        query);
                break;
            case 1:
                loader = AppCursorLoader.newTermLoader(
                        ItemListFragment.this.getActivity(),
                        query, lastRefreshTime == 0);
                break;
            case 2:
                loader = AppCursorLoader.newFilteredLoader(
                        ItemListFragment.this.getActivity(),
                        Session.getCurrentUser(), query);
                break;
        }
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item, container, false);

        searchButton = view.findViewById(R.id.btnsearch);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);

        swipeRefresh.setColorSchemeResources(R.color.azul, R.color.amarillo,
                R.color.azul, R.color.verde);

        swipeRefresh.setOnRefreshListener(this);

        undoBar = view.findViewById(R.id.undobar);
        undoBar.setVisibility(View.GONE);

        listView = (AbsListView) view.findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        if (listType != 1) {
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
            listView.setMultiChoiceModeListener(this);
        }
        listView.setOnScrollListener(this);

        view.findViewById(R.id.undobar_button).setOnClickListener(this);
        view.findViewById(R.id.btnbuscarappnews).setOnClickListener(new SearchClickListener(ItemListFragment.this));
        view.findViewById(R.id.btnbuscarplaystore).setOnClickListener(new PlayStoreClickListener(ItemListFragment.this));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.findViewById(R.id.fab).setOutlineProvider(new CircleOutlineProvider(
                    ItemListFragment.this));
            view.findViewById(R.id.fab).setClipToOutline(true);
            view.findViewById(R.id.fab).setOnClickListener(new AddButtonClickListener(ItemListFragment.this));
        }

        //If you want to get an empty message when the list is empty
        listView.setEmptyView(
                view.findViewById(android.R.id.empty));

        ((TextView)view.findViewById(android.R.id.empty)).setTextColor(getResources().getColor(R.color.middle_grey));
        return view;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        listener.onSelectionModeChanged(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode actionMode, int i, long l, boolean b) {
        final int checkedCount = listView.getCheckedItemCount();

        actionMode.setTitle(String.valueOf(checkedCount));
        adapter.toggleSelection(i);
        adapter.notifyDataSetChanged();
        listener.onSelectionModeChanged(true);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int i, long id) {
        if (listener != null) {
            String itemId = "";
            switch (listType) {
                case 0:
                    itemId = AppItem.fromCursorAt(adapter, i).itemId;
                    break;
                case 1:
                    itemId = TweetItem.fromCursorAt(adapter, i).itemId;
                    break;
                case 2:
                    itemId = UserRow.fromCursorAt(adapter, i).itemId;
                    break;
            }
            listener.openItemDetail(itemId, listType);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        adapter.swapCursor(null);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        switch (listType) {
            case 0:
                menu.findItem(R.id.menu_delete).setVisible(false);
                menu.findItem(R.id.menu_shared).setVisible(false);
                break;
            case 1:
                menu.findItem(R.id.menu_delete).setVisible(false);
                menu.findItem(R.id.menu_read).setVisible(false);
                menu.findItem(R.id.menu_unread).setVisible(false);
                menu.findItem(R.id.menu_shared).setVisible(false);
                break;
            case 2:
                menu.findItem(R.id.menu_delete).setVisible(false);
                menu.findItem(R.id.menu_read).setVisible(false);
                menu.findItem(R.id.menu_unread).setVisible(false);
                menu.findItem(R.id.menu_shared).setVisible(false);
                break;
        }
        return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
        int top = 0;
        if (firstVisible <= 0) {
            top = listView == null || listView.getChildCount() == 0 ? 0 :
                    listView.getChildAt(0).getTop();
        }

        swipeRefresh.setEnabled(top >= 0 && !swipeRefresh.isRefreshing());
        if (adapter.getSelectedCount() > 0) {
            disableRefresh();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

}
