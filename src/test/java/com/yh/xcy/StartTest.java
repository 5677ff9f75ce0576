/*
 * Drives a first launch from the launcher icon through the app's guide pages and into the main
 * screen. The guide flag is set first, and the launcher start hands off to the guide activity. The
 * test pages to the last guide page and clicks its picture, which closes the guide and clears the
 * flag. It then waits on the main screen until the home tab is drawn and the service phone has
 * come back from the server. Each screen's text is printed along the way.
 */
package com.yh.xcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.user.LoadBarndActivity;

import org.junit.Test;

/**
 * Start: the app as the launcher opens it on a new install — the server's guide pages, then the main screen with
 * its four tabs and the home tab. Prints what each screen shows (README's start command runs this test).
 */
public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsGuideThenMainScreen() {
        // Marks this as a first start; with the flag set, the launch below goes to the guide
        // instead of staying on the main screen.
        PrefUtils.setIsLoad(true);
        MainActivity first = start(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // MainActivity finishes at once instead of showing itself, and the started activity it
        // leaves behind is the guide.
        assertTrue(first.isFinishing());
        LoadBarndActivity guide = next(first, LoadBarndActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.loadbrand_viewpager);
        // The pager's adapter and first page are filled in after start, so reading them before
        // this wait would find no pages.
        waitUntil("guide pages", () -> pager.getAdapter() != null && pager.getChildCount() > 0);
        System.out.println("SCREEN (guide): " + texts(guide.getWindow().getDecorView()));
        // The guide has three pages, indexes 0 to 2, and the first one carries the swipe hint.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(texts(pager).contains("左滑继续"));

        // the last page's picture is the way out
        pager.setCurrentItem(2, false);
        waitUntil("last page", () -> pager.getChildCount() > 0);
        // The last page's view is taken from the adapter's fragment at index 2, the page just
        // selected, not from the pager's children.
        android.view.View last = ((android.support.v4.app.Fragment) ((android.support.v4.app.FragmentPagerAdapter)
                pager.getAdapter()).getItem(2)).getView();
        assertTrue(!texts(last).contains("左滑继续"));
        last.findViewById(R.id.firstload_image).performClick();
        assertTrue(guide.isFinishing());
        // the guide shows once
        assertTrue(!PrefUtils.getIsLoad());

        MainActivity main = next(guide, MainActivity.class);
        // The service phone comes back from a request MainActivity sends at start, so the wait
        // covers both the drawn tab and that answer.
        waitUntil("home tab and service phone", () -> texts(main.getWindow().getDecorView()).contains("最新车源")
                && !PrefUtils.getServicePhone().isEmpty());
        String shown = texts(main.getWindow().getDecorView());
        System.out.println("SCREEN: " + shown);
        assertTrue(shown, shown.contains("首页") && shown.contains("发现") && shown.contains("消息") && shown.contains("我的"));
        // Home/kefu_tel, asked by MainActivity at start
        assertEquals("400-800-1234", PrefUtils.getServicePhone());
    }
}
