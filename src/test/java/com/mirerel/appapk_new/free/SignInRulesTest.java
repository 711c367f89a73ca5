/*
 * Checks how the signed-in session keeps its server token and how server error codes become
 * user-facing messages. sessionUser puts a user on the shared manager, and noSession clears it
 * after every test. AppSyncManager.hasActiveUser and ServerApi are then called directly. errorKey
 * turns a call that must fail into the key of the MessageException it throws.
 */
package com.mirerel.appapk_new.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mirerel.appapk_new.free.gestor.AppConfig;
import com.mirerel.appapk_new.free.gestor.AppSyncManager;
import com.mirerel.appapk_new.free.gestor.FrontendWsUrls;
import com.mirerel.appapk_new.free.gestor.ServerApi;
import com.mirerel.appapk_new.free.model.UserProfile;
import com.mirerel.b.MessageException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(Start.Host.class)
public class SignInRulesTest {

    /**
     * Clears the user that sessionUser placed on the shared manager, so the next test does not
     * start with a session.
     */
    @After
    public void noSession() {
        AppConfig.getManager().currentUser = null;
    }

    /**
     * Signs in the fixed id 10 with a plain password and an empty token, so the next hasActiveUser
     * call has to fetch a token.
     */
    static UserProfile sessionUser(String password) {
        UserProfile user = new UserProfile("demo_user");
        user.id = "10";
        user.value = password;
        user.token = "";
        AppConfig.getManager().currentUser = user;
        return user;
    }

    /**
     * Returns the key of the MessageException the call throws. Any other exception type fails on
     * the cast, and a call that throws nothing fails the test.
     */
    static String errorKey(ThrowingRunnable call) {
        try {
            call.run();
        } catch (Exception ex) {
            return ((MessageException) ex).getKey();
        }
        fail("no error");
        // Never reached because fail throws, but the compiler still needs a return.
        return null;
    }

    interface ThrowingRunnable {
        void run() throws Exception;
    }

    @Test
    public void tokenIsRenewedWhenMissingOrOlderThan50MinutesAndDroppedAfterARejectedKey() throws Exception {
        UserProfile user = sessionUser("DEMO_PASSWORD");
        assertTrue(AppSyncManager.hasActiveUser());
        // Once hasActiveUser has run, the user's value is no longer the plain password but this
        // fixed string.
        assertEquals("9b3c16cab154d88ea4a0abe30566ffee", user.value);
        assertNotEquals("", user.token);

        user.token = "stale";
        // A token 49 minutes old is kept. The next step makes it 51 minutes old, which is past the
        // limit, so that check replaces it.
        user.timeLiveToken = System.currentTimeMillis() - 49 * 60000;
        AppSyncManager.hasActiveUser();
        assertEquals("stale", user.token);
        user.timeLiveToken -= 2 * 60000;
        AppSyncManager.hasActiveUser();
        assertNotEquals("stale", user.token);

        user.token = "stale";
        user.timeLiveToken = System.currentTimeMillis();
        // A rejected key raises ERROR_INVALIDKEY and empties the token. The following
        // hasActiveUser then fetches a new one, and the same request succeeds.
        assertEquals("ERROR_INVALIDKEY", errorKey(() -> ServerApi.sendForJson(FrontendWsUrls.getUserFollow(user))));
        assertEquals("", user.token);
        AppSyncManager.hasActiveUser();
        assertEquals("lucia", ServerApi.sendForJson(FrontendWsUrls.getUserFollow(user))
                .getJSONArray("collection").getJSONObject(0).getString("Login"));

        sessionUser("wrong");
        // With a wrong password the token request itself fails, with ERROR_TOKEN.
        assertEquals("ERROR_TOKEN", errorKey(AppSyncManager::hasActiveUser));
    }

    @Test
    public void errorCodesShowTheirTexts() throws Exception {
        // Pairs each server code with the string the user sees. The two key errors share the
        // connection text, and an unknown code falls back to the undefined-exception text.
        Object[][] cases = {
                {"ERROR_USER_NOTVALID", R.string.ERROR_USER_NOTVALID}, {"ERROR_USER_NOTFOUND", R.string.ERROR_USER_NOTFOUND},
                {"ERROR_APP_NOTFOUND", R.string.ERROR_APP_NOTFOUND}, {"ERROR_VALIDACION", R.string.ERROR_VALIDACION},
                {"ERROR_NOEXIST_OBJECT", R.string.ERROR_NOEXIST_OBJECT}, {"ERROR_INVALIDKEY", R.string.ERROR_HTTP_CONECTED},
                {"ERROR_TOKEN", R.string.ERROR_HTTP_CONECTED}, {"ERROR_UI_USERTEST", R.string.ERROR_UI_USERTEST},
                {"ERROR_APP_FREE", R.string.ERROR_APP_FREE}, {"ERROR_NOT_KNOWN", R.string.ERROR_EXCEPTION_UNDEFINED}};
        for (Object[] c : cases) {
            String code = (String) c[0];
            try {
                // parseJson reads the code from the first element's exception object and throws
                // it, so reaching fail means that code was not raised.
                ServerApi.parseJson("[{\"exception\":{\"Codigo\":\"" + code + "\"}}]");
                fail(code);
            } catch (MessageException ex) {
                assertEquals(code, ex.getKey());
                assertEquals(code, RuntimeEnvironment.getApplication().getString((Integer) c[1]), ex.getMessage());
            }
        }
        assertEquals("ERROR_FORMAT_OBJECT", errorKey(() -> ServerApi.parseJson(""))); // an empty reply
    }
}
