/*
 * Base class for the Robolectric tests. A static initializer starts one StubServer and sets the
 * xcy.server system property to its address. A @Before hook then checks that Constants picked that
 * address up, clears shared preferences and binds a fresh IsLoginService for each test. Subclasses
 * open screens with start and next, wait for asynchronous work with waitUntil, which idles the
 * main looper in a loop, post forms straight to the server with post, and read what a screen shows
 * with texts. The server is static, so its data lasts for the whole run and carries over from one
 * test to the next.
 */
package com.yh.xcy;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yh.xcy.config.Constants;
import com.yh.xcy.loginreg.LoginActivity;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.service.IsLoginService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app in Robolectric against the replacement server, which is started once on a free port of this
 * machine before Constants first reads the xcy.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    static {
        try {
            // Port 0 lets the server choose a free port; port() reports the port it chose.
            server = StubServer.start(0);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        // Set inside the static block so the property is in place before any test code first
        // touches Constants.
        System.setProperty("xcy.server", "http://127.0.0.1:" + server.port());
    }

    @Before
    public void pointedAtServer() {
        // The message shows the actual HostAddress when Constants was loaded before the property
        // was set.
        assertTrue(Constants.HostAddress, Constants.HostAddress.startsWith("http://127.0.0.1:" + server.port()));
        // PrefUtils keeps the first test's application: start each test logged out, as a new install would be
        PreferenceManager.getDefaultSharedPreferences(PrefUtils.mAppContext).edit().clear().commit();
        // 引导页只在第一次启动时出现：除了启动的测试，都从主界面开始
        PrefUtils.setIsLoad(false);
        // Robolectric creates no bound service by itself: hand MainActivity and UserFragment a real IsLoginService
        // as Android would
        Application app = RuntimeEnvironment.getApplication();
        // Each test gets a new service instance, whose binder is handed to bindService for the
        // IsLoginService component.
        loginService = Robolectric.buildService(IsLoginService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IsLoginService.class),
                loginService.onBind(new Intent(app, IsLoginService.class)));
    }

    /**
     * The current test's service; tests call onStartCommand on it to begin polling.
     */
    protected IsLoginService loginService;

    /** Idles the main looper until the condition holds, while the server answers on other threads. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The 15-second limit is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling before each check lets main-thread callbacks from finished requests run
            // first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The short sleep gives the server threads time to answer without busy-spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until no thread runs code of classes named with the prefix, then handles what they handed on. */
    public static void untilNoThreadRuns(String classPrefix) {
        // Scans every live thread's stack, and the wait ends only when no frame belongs to a class
        // whose name starts with the prefix.
        waitUntil(classPrefix + " done", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays
                .stream(t.getStackTrace()).anyMatch(e -> e.getClassName().startsWith(classPrefix))));
        // A final idle runs whatever those threads posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a form to the replacement server as the app would, and gives back its answer. */
    public static String post(String url, String... keysAndValues) {
        try {
            StringBuilder form = new StringBuilder();
            // Arguments come as key, value pairs: keys are appended as given and only values are
            // URL-encoded; an odd count throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            // Reading the input stream sends the request and waits for the answer; an error status
            // surfaces as IOException, which is rethrown as RuntimeException.
            return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A user registered on the server (the SMS code read back from it), then logged in through LoginActivity. */
    public static String loginAs(String phone, String password) {
        // Registration is skipped when the server already holds a code for the phone, so a second
        // call with the same phone reuses the existing account.
        if (StubServer.lastCode(phone) == null) {
            post(Constants.Get_Vercode, "tel", phone, "type", "1");
            post(Constants.Regist, "username", phone, "userpass", password, "repassword", password,
                    "device_type", "2", "validate_code", StubServer.lastCode(phone));
        }
        LoginActivity login = start(LoginActivity.class, new Intent().putExtra("isMain", true));
        ((EditText) login.findViewById(R.id.login_et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_et_pwd)).setText(password);
        login.findViewById(R.id.login_ok).performClick();
        waitUntil("login", () -> PrefUtils.isLogin() && login.isFinishing());
        // The id is the one the app stored from its own login answer.
        return PrefUtils.getUserId();
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity that the given one started last, created and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started from " + from, intent != null);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(cls.getName()));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Every visible text under the view, in order. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each text is followed by a space, so callers match with contains rather than equals.
            sb.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
