package com.yh.xcy;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Start: the launcher activity shows its tabs and the home tab. */
public class StartTest extends AppTestBase {

    @Test
    public void mainActivityShowsTabs() {
        MainActivity main = start(MainActivity.class, null);
        waitUntil("home tab", () -> texts(main.getWindow().getDecorView()).contains("首页"));
        String shown = texts(main.getWindow().getDecorView());
        System.out.println("SCREEN: " + shown);
        assertTrue(shown, shown.contains("发现") && shown.contains("消息") && shown.contains("我的"));
    }
}
