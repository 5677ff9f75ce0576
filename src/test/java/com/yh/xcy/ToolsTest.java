/*
 * Checks the utilities every screen relies on. The request helper's callback and tag are checked
 * for a good answer and for a refused connection. The number, suffix, phone and ID checks are
 * covered, along with the logged-out pref defaults. The last test checks that BaseFragment loads
 * its data only on its first visible showing. The request test waits for the background answer by
 * polling a field that the callback writes.
 */
package com.yh.xcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.loopj.android.http.RequestParams;
import com.yh.xcy.baseframe.BaseFragment;
import com.yh.xcy.config.Constants;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.utils.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;

/** The rules that every job rests on: the request round trip, number and phone formats, prefs, lazy loading. */
public class ToolsTest extends AppTestBase {

    /**
     * The four fields hold what the request callback last received, so the test thread can read
     * them after waitUntil returns.
     */
    private String url;
    /**
     * -1 means no answer has arrived yet; every real answer sets a status of 0 or more, which ends
     * the wait.
     */
    private int status = -1;
    private String body;
    private int tag;

    @Test
    public void requestRoundTripHandsBackTheSameUrlAndCatchesCallbackErrors() {
        Tools.sendPostAsk(Constants.Phone, new RequestParams(), (u, s, b, t) -> {
            url = u;
            status = s;
            body = b;
            tag = t;
            // The callback throws after recording its values; the test passes only if Tools
            // catches this and the later assertions still run.
            throw new IllegalStateException("a callback that throws must not break the app");
        }, 7);
        waitUntil("kefu_tel answer", () -> status != -1);
        // assertSame, not assertEquals: the callback gets back the very string object that was
        // passed in, not a copy.
        assertSame(Constants.Phone, url);
        assertEquals(200, status);
        assertTrue(body, body.contains("kefu_tel"));
        // The tag 7 given to sendPostAsk comes back unchanged as the callback's last argument.
        assertEquals(7, tag);

        status = -1;
        // Port 1 on the loopback address refuses the connection, so this request always fails.
        Tools.sendGetAsk("http://127.0.0.1:1/nothing", new RequestParams(), (u, s, b, t) -> {
            status = s;
            body = b;
        }, 0);
        waitUntil("failed request", () -> status != -1);
        // A failed request reports status 0 with an empty body, not null.
        assertEquals(0, status);
        assertEquals("", body);
    }

    @Test
    public void formatsAndChecks() {
        Locale given = Locale.getDefault();
        // Under the German locale, a default format would write a decimal comma; the expected
        // "1234.50" shows that formDouble always uses a dot and two decimals.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("1234.50", Tools.formDouble(1234.5));
        } finally {
            Locale.setDefault(given);
        }
        // 11.875 rounds up to two decimals, giving "11.88".
        assertEquals("11.88", Tools.formDouble(11.875));
        // The suffix starts at the last dot, so the dot in the directory "a.b" is ignored and
        // ".jpg" keeps its dot.
        assertEquals(".jpg", Tools.getFileSuffix("/sdcard/a.b/c.jpg"));

        // A mobile number is 11 digits starting with 1: the 10-digit one fails, and so does the
        // one starting with 2.
        assertTrue(Tools.isMobileNO("13800138000"));
        assertFalse(Tools.isMobileNO("1380013800"));
        assertFalse(Tools.isMobileNO("23800138000"));
        // Both the 18-character form, here ending in X, and the 15-digit form pass; a 16-digit
        // string fails.
        assertTrue(Tools.isIdentity("11010519491231002X"));
        assertTrue(Tools.isIdentity("110105491231002"));
        assertFalse(Tools.isIdentity("1101051949123100"));
    }

    @Test
    public void prefsDefaultToLoggedOut() {
        // With nobody logged in, the user id is an empty string, not null.
        assertEquals("", PrefUtils.getUserId());
        assertFalse(PrefUtils.isLogin());
        assertFalse(PrefUtils.getChatRecordState());
    }

    /**
     * A fragment that counts its fetchData calls, so the test can see how often BaseFragment's
     * lazy load runs.
     */
    public static class CountingFragment extends BaseFragment {
        int fetched;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(getActivity());
        }

        @Override
        public void fetchData() {
            fetched++;
        }
    }

    @Test
    public void baseFragmentFetchesOnceWhenShownAndVisible() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CountingFragment fragment = new CountingFragment();
        // Hidden before it is added, so adding it alone must not load anything.
        fragment.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(0, fragment.fetched);
        // The first switch to visible loads once; hiding it and showing it again leaves the count
        // at 1.
        fragment.setUserVisibleHint(true);
        fragment.setUserVisibleHint(false);
        fragment.setUserVisibleHint(true);
        assertEquals(1, fragment.fetched);
    }
}
