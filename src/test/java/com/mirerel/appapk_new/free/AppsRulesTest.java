/*
 * Checks the app's list rules against the replacement server's seeded data. It covers the sort
 * orders and filters of the local app query, the paged catalogue search with its trailing "more"
 * row, and the limit on followed apps under the free licence. query and filter build and read the
 * inputs to AppDatabase.queryApps. followFirst drives the Search screen to follow the top result
 * and returns the toast it shows. Each test signs in first, since the queries and the limit act on
 * the session's user.
 */
package com.mirerel.appapk_new.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.mirerel.appapk_new.free.gestor.AppDatabase;
import com.mirerel.appapk_new.free.gestor.AppPreferences;
import com.mirerel.appapk_new.free.gestor.AppSyncManager;
import com.mirerel.appapk_new.free.model.AppRecord;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.appapk_new.free.model.UserProfile;
import com.mirerel.appapk_new.free.service.Add_App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@RunWith(Start.Host.class)
public class AppsRulesTest {

    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Collects the name column in cursor order, so the list comparisons below also check the sort;
     * the cursor is closed after reading.
     */
    List<String> query(int order, String filter, String like) {
        Cursor c = AppDatabase.queryApps(context, order, filter, like);
        List<String> names = new ArrayList<>();
        while (c.moveToNext()) names.add(c.getString(c.getColumnIndex("name")));
        c.close();
        return names;
    }

    /**
     * All four keys are always present in the string; an empty value leaves that criterion unset,
     * as the all-empty filter returning every app shows.
     */
    static String filter(String category, String price, String score, String isPublic) {
        return String.format("{categoria:\"%s\",precio:\"%s\",puntuacion:\"%s\",publica:\"%s\"}", category, price, score, isPublic);
    }

    @Test
    public void filterAndSortQueries() throws Exception {
        Flow.signIn("demo_user", "DEMO_PASSWORD");
        String all = filter("", "", "", "");
        // Order 1 sorts by name ascending and -1 by name descending; the three seeded apps give
        // each order a distinct list.
        assertEquals(List.of("Bright Notes", "Luma Camera", "Open Atlas"), query(1, all, null));
        assertEquals(List.of("Open Atlas", "Luma Camera", "Bright Notes"), query(-1, all, null));
        assertEquals(List.of("Bright Notes", "Open Atlas", "Luma Camera"), query(-2, all, null)); // installed first
        assertEquals(List.of("Open Atlas", "Bright Notes", "Luma Camera"), query(-4, all, null)); // best rated first
        assertEquals(List.of("Bright Notes", "Luma Camera", "Open Atlas"), query(-5, all, null)); // latest news first
        // A publica value of "0" keeps the non-public app, and "1" keeps the public ones.
        assertEquals(List.of("Luma Camera"), query(1, filter("", "", "", "0"), null));
        assertEquals(List.of("Bright Notes", "Open Atlas"), query(1, filter("", "", "", "1"), null));
        assertEquals(List.of("Open Atlas"), query(1, filter("Travel & Local", "", "", ""), null));
        // The score is written with a decimal comma; combined with the Free price, it leaves only
        // Bright Notes.
        assertEquals(List.of("Bright Notes"), query(1, filter("", "Free", "4,3", ""), null));
        // The like argument matches more than the name: "maps" finds Open Atlas, whose name lacks
        // the word.
        assertEquals(List.of("Open Atlas"), query(1, all, "maps"));
        // The apostrophe in "it's" yields an empty result rather than an error.
        assertEquals(List.of(), query(1, all, "it's"));

        AppPreferences.saveFilter("", "", "", "0"); // the filter dialog shows a stored "no" as "no"
        // Start.launch builds and idles the dialog activity, so its spinners already hold the
        // saved filter when read.
        Dialog dialog = (Dialog) Start.launch(Dialog.createDialogIntent(context, 0));
        assertEquals(1, ((Spinner) dialog.findViewById(R.id.spiPublica)).getSelectedItemPosition());
    }

    @Test
    public void pagingRows() throws Exception {
        Flow.signIn("demo_user", "DEMO_PASSWORD");
        UserProfile me = Session.getCurrentUser().getProfile();
        // a "more" row (id "", name = the last Orden) follows a page of 9 or more
        Vector<AppRecord> page = AppSyncManager.searchAppsPage(context, me, " a", 0);
        // Query " a" has at least 20 matches, so 20 apps plus the more row make 21 entries.
        assertEquals(21, page.size());
        assertEquals("", page.get(20).id);
        // The more row's name carries the offset of the next page, here "20", which the next call
        // passes back as its start.
        assertEquals("20", page.get(20).name);
        // From offset 20 only one match remains, and no more row follows such a short page.
        assertEquals(1, AppSyncManager.searchAppsPage(context, me, " a", 20).size());
        page = AppSyncManager.searchAppsPage(context, me, "or ", 0);
        // "or " has exactly 9 matches, so a more row named "9" still follows; asking from 9 then
        // yields nothing.
        assertEquals(10, page.size());
        assertEquals("9", page.get(9).name);
        assertEquals(0, AppSyncManager.searchAppsPage(context, me, "or ", 9).size());
        page = AppSyncManager.searchAppsPage(context, me, "es ", 0);
        // "es " has 8 matches, below the 9 that trigger a more row, so the last entry is a real
        // app with a non-empty id.
        assertEquals(8, page.size());
        assertFalse(page.lastElement().id.isEmpty());
    }

    /** Searches the catalogue, follows the first result and returns the toast. */
    static String followFirst(String query) throws Exception {
        // Sends the query straight to Search as ACTION_SEARCH with the QUERY extra, as the system
        // search dialog would.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), Search.class)
                .setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
        ListView list = Start.launch(search).findViewById(android.R.id.list);
        AppsTest.row(list, 0); // the seeded "more" row asks for the results
        // Waits until row 0 has become a loaded result showing background_item, instead of the
        // seeded more row.
        Flow.waitUntil(() -> AppsTest.row(list, 0).findViewById(R.id.background_item).getVisibility() == View.VISIBLE);
        // The count is taken before the click, so the wait ends on the toast this click produces
        // rather than on an earlier one.
        int toasts = ShadowToast.shownToastCount();
        // On a search result, btnunfollow follows the app, as the expected toast shows.
        AppsTest.row(list, 0).findViewById(R.id.btnunfollow).performClick();
        Flow.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void freeFollowLimit() throws Exception {
        Flow.signIn("rules_limit", "pw");
        AppDatabase db = AppDatabase.open(context, false);
        for (int i = 0; i < 49; i++) // 49 followed apps: the 50th is the last a free licence may follow
            db.addUserApp(Session.getCurrentUser().getProfile(), AppRecord.withId("9" + i));
        db.close();
        // Kite is the 50th follow and still fits; Tiny would be the 51st, so it gets the limit
        // message.
        assertEquals("The app was added to your list.", followFirst("Kite"));
        String limit = "You have reached the number of apps the free version can follow.";
        assertEquals(limit, followFirst("Tiny"));
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "net.habitarc.tracker");
        int toasts = ShadowToast.shownToastCount();
        // Sharing a package name to Add_App runs into the same limit as the search path.
        Start.launch(send.setClass(context, Add_App.class));
        Flow.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(limit, ShadowToast.getTextOfLatestToast());
        // follows reads the server's list, which confirms that neither refused app reached the
        // server.
        String follows = AppsTest.follows("rules_limit");
        assertTrue(follows.contains("Kite Weather"));
        assertFalse(follows.contains("Tiny") || follows.contains("Habit"));
    }
}
