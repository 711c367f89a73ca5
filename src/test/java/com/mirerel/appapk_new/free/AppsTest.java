/*
 * Drives the app's screens end to end against the replacement server. It covers catalogue search
 * and follow, adding installed apps, the share target, refreshing the App tab, the detail screen,
 * unfollowing, and the tab's sort, filter and search. Static helpers locate the App tab's fragment
 * and list in Main, bind rows through the adapter, and wait for background loaders with Flow
 * before asserting. Flow.admin posts server-side news or update events for a login, which the next
 * refresh brings in. The row colours GREEN, BLUE and PLAIN mark an unread update, unread news and
 * the read state. AppsRulesTest reuses several of these helpers.
 */
package com.mirerel.appapk_new.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.preference.Preference;
import android.text.SpannedString;
import android.os.Handler;
import android.os.Looper;
import android.view.ActionMode;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;

import com.mirerel.appapk_new.free.gestor.FrontendWsUrls;
import com.mirerel.appapk_new.free.gestor.ServerApi;
import com.mirerel.appapk_new.free.model.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(Start.Host.class)
public class AppsTest {

    /**
     * The App tab is the fragment tagged for position 0; the cast fails if a fragment of another
     * type sits there.
     */
    static ItemListFragment tab(Main main) {
        return (ItemListFragment) main.getFragmentManager().findFragmentByTag(main.getFragmentTag(0));
    }

    static ListView list(Main main) {
        // Needs the fragment's view to exist, so the tab must already have been created.
        return tab(main).getView().findViewById(android.R.id.list);
    }

    /**
     * Binds a fresh view for row i with no convertView, so it reflects the adapter's current data
     * even before layout. Binding can also trigger adapter work, such as asking for the next page.
     */
    static View row(ListView l, int i) {
        return l.getAdapter().getView(i, null, l);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Waits for the list to show the expected rows (the loaders run in the background). */
    static void assertRows(ListView l, String... expected) {
        // Whether the wait succeeds or throws, the finally assertion reports the expected rows
        // against the actual ones.
        try {
            Flow.waitUntil(() -> names(l).equals(List.of(expected)));
        } finally {
            assertEquals(List.of(expected), names(l));
        }
    }

    static List<String> names(ListView l) {
        // Idles first, so that loader results posted to the main looper reach the adapter before
        // the rows are counted.
        Flow.idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) out.add(text(row(l, i), R.id.appname));
        return out;
    }

    /** Picks a drawer entry (0 is the header) and opens the screen it starts. */
    static <T extends Activity> T drawer(Main main, int position, Class<T> type) throws Exception {
        shadowOf((ListView) main.findViewById(R.id.left_drawer)).performItemClick(position);
        // A null type only performs the click, for entries that open no activity.
        return type == null ? null : Flow.open(main, type);
    }

    @Test
    public void catalogueSearch() throws Exception {
        Main main = Flow.signIn("apps_search", "pw");
        // Drawer entry 1 opens the Dialog used for the catalogue search.
        Dialog dialog = drawer(main, 1, Dialog.class);
        ((AutoCompleteTextView) dialog.findViewById(R.id.editObject)).setText("a");
        dialog.findViewById(R.id.btnOk).performClick();
        Search search = Flow.open(dialog, Search.class);
        ListView l = search.findViewById(android.R.id.list);
        ListAdapter a = l.getAdapter();
        row(l, 0); // the seeded "more" row asks for the first page
        Flow.waitUntil(() -> a.getCount() == 21); // 20 of 22 or more matches (apps other tests registered match too)
        // Row 20 is the more row, shown through background_item_refresh.
        assertEquals(View.VISIBLE, row(l, 20).findViewById(R.id.background_item_refresh).getVisibility());
        Flow.waitUntil(() -> a.getCount() > 21); // binding it asked for the next page
        assertEquals(View.VISIBLE, row(l, a.getCount() - 1).findViewById(R.id.background_item).getVisibility());

        int toasts = ShadowToast.shownToastCount();
        // Follows the first result; the count taken just before lets the wait detect the new
        // toast.
        row(l, 0).findViewById(R.id.btnunfollow).performClick();
        Flow.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("The app was added to your list.", ShadowToast.getTextOfLatestToast());
        String followed = text(row(l, 0), R.id.appname);
        // follows returns the server's JSON text, so the followed name appears as a "Nombre"
        // field.
        assertTrue(follows("apps_search").contains("\"Nombre\":\"" + followed + "\""));

        // Back to Main: the Dialog asked Search to hand its result on to Main, which reloads its tabs.
        shadowOf(search).clickMenuItem(android.R.id.home);
        assertTrue((search.getIntent().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        Flow.deliver(main, search);
        // Main now lists only the app just followed, because this login follows nothing else.
        assertRows(list(main), followed);
    }

    @Test
    public void addInstalledApps() throws Exception {
        Main main = Flow.signIn("apps_installed", "pw");
        PackageInfo metronome = new PackageInfo();
        metronome.packageName = "io.tempo.metronome";
        metronome.versionName = "1.0";
        // Installing a package in the shadow package manager lets the app's scan find it next to
        // the app itself.
        shadowOf(main.getPackageManager()).installPackage(metronome);
        // Drawer entry 6 opens Settings.
        Settings settings = drawer(main, 6, Settings.class);
        ListView prefs = settings.findViewById(android.R.id.list);
        int at = 0;
        while (!"btnAddApp".equals(((Preference) prefs.getAdapter().getItem(at)).getKey())) at++;
        shadowOf(prefs).performItemClick(at);
        // Accepts the alert the preference raised, which starts the scan.
        confirm();
        Flow.waitUntil(() -> !settings.progressDialog.isShowing());
        assertSame(settings.progressDialog, ShadowDialog.getLatestDialog()); // shown while the scan ran
        assertEquals("Installed apps added [2]", ShadowToast.getTextOfLatestToast()); // this app and the metronome
        assertTrue(follows("apps_installed").contains("\"Nombre\":\"Metronome\",\"IsPublic\":true,\"IsInstalled\":true"));
        settings.finish();
        Flow.deliver(main, settings);
        // Once the result is delivered, Main reloads and the new app appears among its rows.
        Flow.waitUntil(() -> names(list(main)).contains("Metronome"));
    }

    @Test
    public void shareTarget() throws Exception {
        Main main = Flow.signIn("apps_share", "pw");
        // The last comes as styled text (a CharSequence extra), as some senders share it.
        for (CharSequence text : new CharSequence[] {"https://play.google.com/store/apps/details?id=io.parkly.parking", "net.gardenplan.app", new SpannedString("com.stargazer.sky")}) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
            // Resolves the ACTION_SEND handler the manifest declares, so this line fails if the
            // app declares none.
            ActivityInfo target = main.getPackageManager().resolveActivity(send, 0).activityInfo;
            int toasts = ShadowToast.shownToastCount();
            // The share activity finishes at once; the follow runs in the background and reports
            // through a toast.
            assertTrue(Start.launch(send.setClassName(target.packageName, target.name)).isFinishing());
            Flow.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("The app was added to your list.", ShadowToast.getTextOfLatestToast());
        }
        String follows = follows("apps_share");
        // The server names each shared package, showing that all three forms were parsed: a Play
        // Store URL, a bare package name and styled text.
        assertTrue(follows.contains("\"Parkly\"") && follows.contains("\"Garden Planner\"") && follows.contains("\"Stargazer Sky Map\""));
    }

    @Test
    public void appTabRefresh() throws Exception {
        Main main = Flow.signIn("apps_refresh", "pw");
        ListView l = list(main);
        // Server events for this login give app 41 news and app 43 an update; the refresh menu
        // item pulls both in.
        Flow.admin("event?login=apps_refresh&app=41&news=true");
        Flow.admin("event?login=apps_refresh&app=43&update=true");
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        assertRows(l, "Kite Weather", "Quiet Calculator");
        assertEquals(BLUE, color(row(l, 0), R.id.requiere)); // news
        assertEquals(GREEN, color(row(l, 1), R.id.descripcion)); // update
        assertEquals(PLAIN, color(row(l, 1), R.id.requiere));

        Flow.admin("event?login=apps_refresh&app=44&news=true");
        assertTrue(tab(main).getView().findViewById(R.id.swipe_refresh_widget).isEnabled()); // the list can be pulled
        tab(main).onRefresh(); // what the pulled SwipeRefreshLayout calls
        // A count of 3 shows the news on app 44 arrived; only its index is checked, not the full
        // order.
        Flow.waitUntil(() -> l.getAdapter().getCount() == 3);
        assertEquals("Grainfield Recipes", names(l).get(1));
    }

    /** The apps the account follows, as the server lists them to it. */
    static String follows(String login) throws Exception {
        UserProfile me = Flow.account(login, "pw");
        // Returns the collection array as JSON text, so callers can match fragments such as
        // "Nombre":"…".
        return ServerApi.sendForJson(FrontendWsUrls.getAppFollow(me, "en")).getJSONArray("collection").toString();
    }

    /** Signs in a fresh login whose news on the given app comes in by the App tab's refresh. */
    static Main withApp(String login, int app) throws Exception {
        Main main = Flow.signIn(login, "pw");
        // The event gives the fresh login news on one app, so after the refresh the tab holds
        // exactly that row.
        Flow.admin("event?news=true&login=" + login + "&app=" + app);
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        // The login follows nothing else, so a count of 1 means the news has arrived.
        Flow.waitUntil(() -> list(main).getAdapter().getCount() == 1);
        return main;
    }

    static AppDetail openDetail(Main main) throws Exception {
        // Clicks row 0, and Flow.open waits for the AppDetail that the click starts.
        shadowOf(list(main)).performItemClick(0);
        return Flow.open(main, AppDetail.class);
    }

    static void leave(Main main, AppDetail detail) {
        // AppDetail finishes on its own after home or unfollow, and only then is its result
        // delivered to Main.
        Flow.waitUntil(detail::isFinishing);
        Flow.deliver(main, detail);
    }

    static void refresh(Main main) {
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        // Waits on the fragment's refreshing flag rather than on a row count, so the wait also
        // ends for refreshes that change no rows.
        Flow.waitUntil(() -> !tab(main).isRefreshing());
    }

    static int color(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    /**
     * ARGB values as getCurrentTextColor returns them: GREEN for an unread update, BLUE for unread
     * news, opaque black when read.
     */
    static final int GREEN = 0xFF99CC00, BLUE = 0xFF33B5E5, PLAIN = 0xFF000000;

    @Test
    public void appDetail() throws Exception {
        // Open Atlas is app 42 on the server, and its unread news shows in BLUE before the detail
        // is opened.
        Main main = withApp("apps_detail", 42);
        assertEquals(BLUE, color(row(list(main), 0), R.id.requiere));
        AppDetail detail = openDetail(main);
        assertEquals("Open Atlas", text(detail.getWindow().getDecorView(), R.id.textAppName));
        assertEquals("Travel & Local", text(detail.getWindow().getDecorView(), R.id.textCategoria));
        ListView comments = detail.findViewById(R.id.lstCommentDetalle);
        // Comments load in the background; endsWith leaves room for any text placed before the
        // comment body.
        Flow.waitUntil(() -> comments.getAdapter().getCount() == 1);
        assertTrue(text(row(comments, 0), R.id.descripcion).endsWith("Offline maps saved my trip in the mountains."));

        View news = detail.findViewById(R.id.textNovedadDetalle);
        // Keeps the collapsed height, so the second tap can be checked to restore it exactly.
        int collapsed = news.getLayoutParams().height;
        detail.findViewById(R.id.imgMoreNovedad).performClick();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, news.getLayoutParams().height);
        detail.findViewById(R.id.imgMoreNovedad).performClick();
        assertEquals(collapsed, news.getLayoutParams().height);
        // Only the news text has a more control here; the description's control is GONE.
        assertEquals(View.GONE, detail.findViewById(R.id.imgMoreDescripcion).getVisibility());

        shadowOf(detail).clickMenuItem(R.id.action_shared);
        assertEquals("Have a look at the app Open Atlas (org.openatlas.maps).\nGet AppApk: http://homepage.example/",
                shadowOf(detail).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(detail).clickMenuItem(R.id.action_playstore);
        assertEquals("market://details?id=org.openatlas.maps", shadowOf(detail).getNextStartedActivity().getDataString());

        ((CheckBox) detail.findViewById(R.id.chkInstalada)).setChecked(true);
        ((CheckBox) detail.findViewById(R.id.chkPublica)).setChecked(true);
        // Home leaves the detail; the checkbox changes then show on the server after a refresh.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        leave(main, detail);
        refresh(main);
        // Viewing the detail cleared the unread news, so IsNovedadNoRead is false and the row
        // turns PLAIN.
        assertTrue(follows("apps_detail").contains("\"IsPublic\":true,\"IsInstalled\":true,\"IsNovedadNoRead\":false"));
        assertEquals(PLAIN, color(row(list(main), 0), R.id.requiere));

        PackageInfo installed = new PackageInfo();
        installed.packageName = "org.openatlas.maps";
        // With the package now installed, the information item opens its settings page through a
        // package: URI.
        shadowOf(detail.getPackageManager()).installPackage(installed);
        detail = openDetail(main);
        shadowOf(detail).clickMenuItem(R.id.action_informationapp);
        assertEquals("package:org.openatlas.maps", shadowOf(detail).getNextStartedActivity().getDataString());
        // After action_unread, the row's description shows GREEN again on return.
        shadowOf(detail).clickMenuItem(R.id.action_unread);
        leave(main, detail);
        assertEquals(GREEN, color(row(list(main), 0), R.id.descripcion));
    }

    static void confirm() {
        // Clicks the positive button of the latest alert, then idles so the work it starts runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle();
    }

    /** Selects the first row in the list's action mode, picks unfollow, confirms and may tap undo on the bar. */
    static void batchUnfollow(Main main, boolean undo) {
        list(main).setItemChecked(0, true);
        // The ListView keeps its ActionMode in the private field mChoiceActionMode, so reflection
        // reads it.
        ActionMode mode = ReflectionHelpers.getField(list(main), "mChoiceActionMode");
        // Calls the fragment's action-mode callback directly, as a tap on the unfollow item would.
        tab(main).onActionItemClicked(mode, mode.getMenu().findItem(R.id.menu_unfollow));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View bar = tab(main).getView().findViewById(R.id.undobar);
        if (undo) { // the tap comes while the bar shows, before it has faded out
            // The posted tap runs at the next idle, right after the confirm work has shown the
            // bar.
            new Handler(Looper.getMainLooper()).post(() -> {
                assertEquals(View.VISIBLE, bar.getVisibility());
                bar.findViewById(R.id.undobar_button).performClick();
            });
        }
        Flow.idle();
    }

    @Test
    public void unfollowAndMarkRead() throws Exception {
        Main main = withApp("apps_unfollow", 41);
        Flow.admin("event?login=apps_unfollow&app=43&news=true");
        Flow.admin("event?login=apps_unfollow&app=44&update=true");
        refresh(main);
        ListView l = list(main);
        assertRows(l, "Kite Weather", "Quiet Calculator", "Grainfield Recipes");
        assertEquals(GREEN, color(row(l, 2), R.id.descripcion));
        // Drawer entry 5 opens no screen; it raises a mark-all-read alert, which confirm()
        // accepts.
        drawer(main, 5, null);
        confirm();
        // Marking everything read reorders the list, moving Grainfield Recipes to the top.
        Flow.waitUntil(() -> names(l).get(0).equals("Grainfield Recipes"));
        assertEquals(PLAIN, color(row(l, 0), R.id.descripcion));
        assertEquals(PLAIN, color(row(l, 1), R.id.requiere));
        refresh(main);
        assertFalse(follows("apps_unfollow").contains("NoRead\":true"));

        AppDetail detail = openDetail(main);
        // Unfollowing from the detail removes Grainfield both from the list and on the server.
        shadowOf(detail).clickMenuItem(R.id.action_unfollow);
        leave(main, detail);
        assertRows(l, "Kite Weather", "Quiet Calculator");
        assertFalse(follows("apps_unfollow").contains("Grainfield"));

        batchUnfollow(main, true);
        // Waits beyond the undo bar's life, so a late unfollow would show; the rows must stay
        // unchanged.
        Thread.sleep(1000);
        Flow.idle();
        assertRows(l, "Kite Weather", "Quiet Calculator");

        batchUnfollow(main, false); // the undo bar fades out: the unfollow is done
        // Without undo, the first row, Kite Weather, is unfollowed once the bar is gone.
        Flow.waitUntil(() -> names(l).equals(List.of("Quiet Calculator")));
        assertFalse(follows("apps_unfollow").contains("Kite Weather"));
    }

    @Test
    public void appTab() throws Exception {
        Main main = Flow.signIn("demo_user", "DEMO_PASSWORD");
        ListView l = list(main);
        // demo_user's seeded apps, in the tab's default order.
        assertRows(l, "Bright Notes", "Luma Camera", "Open Atlas");
        assertEquals("Productivity", text(row(l, 0), R.id.categoria));

        // The search action view filters the tab as the query changes, and clearing the query
        // restores the full list.
        SearchView search = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("luma", false);
        assertRows(l, "Luma Camera");
        search.setQuery("", false);

        // Drawer entry 3 opens the sort Dialog; position 0 with ascending unchecked yields the
        // name-descending order asserted below.
        Dialog sort = drawer(main, 3, Dialog.class);
        ((Spinner) sort.findViewById(R.id.spiCategoria)).setSelection(0);
        ((CheckBox) sort.findViewById(R.id.chkasc)).setChecked(false);
        sort.findViewById(R.id.btnOk).performClick();
        Flow.deliver(main, sort);
        assertRows(l, "Open Atlas", "Luma Camera", "Bright Notes");

        // Entry 2 opens the filter Dialog, where the category is picked by its label, Photography.
        Dialog filter = drawer(main, 2, Dialog.class);
        Spinner category = filter.findViewById(R.id.spiCategoria);
        category.setSelection(((ArrayAdapter) category.getAdapter()).getPosition("Photography"));
        filter.findViewById(R.id.btnOk).performClick();
        Flow.deliver(main, filter);
        assertRows(l, "Luma Camera");
        // An active filter adds "[Filter]" to the screen title.
        assertEquals("Apps [Filter]", text(main.getWindow().getDecorView(), R.id.txtTitle));
    }
}
