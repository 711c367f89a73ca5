/*
 * Builds token, follow, tweet-list and add-tweet URLs for fixed profiles, extracts each p_key and
 * compares it with a fixed hash, after first pinning Md5Util's own output.
 */
package com.mirerel.appapk_new.free.gestor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirerel.appapk_new.free.Start;
import com.mirerel.appapk_new.free.model.UserProfile;
import com.mirerel.c.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The p_key of the worked examples in SERVER.md, as the app's own URL builders sign them. */
@RunWith(Start.Host.class)
public class WsSignerTest {

    /**
     * The leading .* is greedy, so the last p_key value wins; with no p_key the pattern does not
     * match and the whole URL comes back, so the assertion fails with the URL shown.
     */
    static String key(String url) {
        return url.replaceAll(".*[?&]p_key=([0-9a-f]*).*", "$1");
    }

    @Test
    public void signsAsTheWorkedExamples() {
        assertEquals("5eb65d433a752f20d1da4eb86c784c8a", Md5Util.md5("secret"));
        assertEquals("9b5df62980ee32ed75e167825ad35e00", Md5Util.md5("DEMO_PASSWORD"));

        UserProfile alice = new UserProfile("alice");
        alice.value = Md5Util.md5("secret");
        assertEquals("ead048e0cf107aba0d8449a736099ed4", key(SecurityWsUrls.getToken(alice)));
        UserProfile demo = new UserProfile("demo_user");
        demo.value = Md5Util.md5("DEMO_PASSWORD");
        assertEquals("27caebe489c21c69ed8a1c85dbdf4b0b", key(SecurityWsUrls.getToken(demo)));

        UserProfile user = new UserProfile();
        user.id = "5";
        user.token = "abc123";
        assertEquals("d824b58893fedaf81604cb1877c8b0f2", key(FrontendWsUrls.getUserFollow(user)));
        assertEquals("453247eca8607b1cf1bbd77c34f19c03", key(FrontendWsUrls.getTweets(user, "", "", "0")));
        String tweet = FrontendWsUrls.addTweet(user, "40", "", "hola mundo", "1");
        assertEquals("f0a342c5ea69c8a3748a7f22a9d1a4cf", key(tweet));
        // Also pins the query layout: the empty destination stays an empty value, the space
        // becomes '+', and the URL itself is the failure message.
        assertTrue(tweet, tweet.contains("p_codigoappdestino=40&p_codigousuariodestino=&p_tweet=hola+mundo&p_like=1&"));
    }
}
