/*
 * Robolectric tests that drive the account screens against the stub server: tabs that require a
 * login, LoginActivity's input checks, registration and password reset through RegistActivity and
 * RegistSurePwdActivity, IsLoginService polling, and password change plus logout. Accounts are
 * prepared straight on the server with post, reading each SMS code back through
 * StubServer.lastCode. Every test uses its own phone numbers, because the server is shared by the
 * whole test run. Screens are chained with next, which builds the activity the previous one
 * started. waitUntil idles the main looper while the server answers on other threads, and service
 * polls are advanced by idling the looper ten seconds at a time.
 */
package com.yh.xcy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMClient;
import com.yh.xcy.config.Constants;
import com.yh.xcy.loginreg.LoginActivity;
import com.yh.xcy.loginreg.RegistActivity;
import com.yh.xcy.loginreg.RegistSurePwdActivity;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.service.IsLoginService;
import com.yh.xcy.user.ChangePwdActivity;
import com.yh.xcy.user.UserSettingActivity;
import com.yh.xcy.utils.UserInfoTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import stubserver.StubServer;

/** Account jobs: tabs that need a login, login, registration, forgotten password, the login service, logout. */
public class AccountTest extends AppTestBase {

    // ------------------------------------------------------------------ helpers

    private static void register(String phone, String pwd) {
        // The code request has to come first, so that StubServer.lastCode(phone) has a code to
        // send as validate_code.
        post(Constants.Get_Vercode, "tel", phone, "type", "1");
        post(Constants.Regist, "username", phone, "userpass", pwd, "repassword", pwd, "device_type", "2",
                "validate_code", StubServer.lastCode(phone));
    }

    private static JsonObject data(String answer) {
        // Every server answer wraps its payload in a data object; this returns that object.
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data");
    }

    private static String serverLogin(String phone, String pwd) {
        // Logs in on the server without the app and returns the server's message, e.g. "登录成功" or
        // "账号或密码错误".
        return data(post(Constants.Login, "username", phone, "userpass", pwd, "device_id", "998abc",
                "device_type", "2")).get("message").getAsString();
    }

    private static void fillLogin(LoginActivity login, String phone, String pwd) {
        ((EditText) login.findViewById(R.id.login_et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_et_pwd)).setText(pwd);
        // Local checks run synchronously inside the click, so a refusal toast can be read right
        // away; only a passing form reaches the server.
        login.findViewById(R.id.login_ok).performClick();
    }

    private static void waitToast(String text) {
        // Only the latest toast is compared, so if that toast already has the text before the
        // action, the wait returns at once.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Tabs are indexed from left to right among the tab layout's children; the tests click tabs 2
     * and 3, which need a login.
     */
    private static void clickTab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(index).performClick();
    }

    /** The service's next poll, 10 s on as the service's handler counts them. */
    private static void tenSecondsLater() {
        // idleFor advances the main looper's clock and runs every message that falls due within
        // those ten seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private static Dialog updatePrompt() {
        // A dialog counts as the update prompt only while it shows and its decor view holds the
        // update text.
        waitUntil("update prompt", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("更新内容太多"));
        return ShadowDialog.getLatestDialog();
    }

    /** LoginActivity's link (新用户 / 忘记密码) → RegistActivity: the server's SMS code requested and checked. */
    private static RegistSurePwdActivity codeScreens(int link, String title, String phone) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // link is R.id.login_newuser or R.id.login_forgetpwd; both open RegistActivity, and title
        // tells which mode it was opened in.
        login.findViewById(link).performClick();
        RegistActivity regist = next(login, RegistActivity.class);
        assertTrue(texts(regist.getWindow().getDecorView()).contains(title));
        ((EditText) regist.findViewById(R.id.regist_et_phone)).setText(phone);
        // Tapping the timer sends the code request; waiting for its toast comes before the code is
        // read back from the server.
        regist.findViewById(R.id.regist_tv_timer).performClick();
        waitToast("已经发送验证码请求");
        ((EditText) regist.findViewById(R.id.regist_et_vercode)).setText(StubServer.lastCode(phone));
        regist.findViewById(R.id.regist_tv_next).performClick();
        // The screen finishes only after the code passes the check, so finishing is the sign that
        // it was accepted.
        waitUntil("code checked", regist::isFinishing);
        return next(regist, RegistSurePwdActivity.class);
    }

    /** Password twice → the server's answer → LoginActivity, where the password is tried. */
    private static void surePasswordThenLogin(RegistSurePwdActivity sure, String phone, String pwd) {
        ((EditText) sure.findViewById(R.id.reg_et_pwd1)).setText(pwd);
        ((EditText) sure.findViewById(R.id.reg_et_pwd2)).setText(pwd);
        // The commit sends both passwords to the server; on success the screen toasts 成功, finishes
        // and starts LoginActivity.
        sure.findViewById(R.id.login_tv_commit).performClick();
        waitUntil("password saved", sure::isFinishing);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        LoginActivity login = next(sure, LoginActivity.class);
        fillLogin(login, phone, pwd);
        // isLogin turns true once the app has stored the login answer.
        waitUntil("login", PrefUtils::isLogin);
    }

    // ------------------------------------------------------------------ jobs 2, 3

    @Test
    public void tabsNeedLoginAndLoginReturnsToMainScreen() {
        register("13900090301", "pass301");
        MainActivity main = start(MainActivity.class, null);
        // Without a login, tab 2 finishes MainActivity and starts LoginActivity instead.
        clickTab(main, 2);
        assertTrue(main.isFinishing());
        assertTrue(texts(next(main, LoginActivity.class).getWindow().getDecorView()).contains("手机登录"));

        MainActivity main2 = start(MainActivity.class, null);
        clickTab(main2, 3);
        LoginActivity login = next(main2, LoginActivity.class);
        // Clearing started services first makes getNextStartedService below return the service
        // that this login starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        fillLogin(login, "13900090301", "pass301");
        // Login is complete only when the preferences say logged in and LoginActivity has
        // finished.
        waitUntil("login", () -> PrefUtils.isLogin() && login.isFinishing());
        String id = PrefUtils.getUserId();
        assertEquals(id, new UserInfoTool(login, false).getUserId());
        assertEquals("13900090301", new UserInfoTool(login, false).getMobile());
        // The chat account is the user id prefixed with "xcy"; the chat login finishes
        // asynchronously, so it is waited for.
        waitUntil("chat login", () -> ("xcy" + id).equals(EMClient.getInstance().getCurrentUser()));
        assertEquals("400-800-1234", PrefUtils.getServicePhone());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(IsLoginService.class.getName(), service.getComponent().getClassName());
        // After login, LoginActivity starts a MainActivity that shows the home list.
        assertTrue(texts(next(login, MainActivity.class).getWindow().getDecorView()).contains("最新车源"));
        // the server keeps the device the account logged in from
        assertEquals("998abc", data(post(Constants.isLoginService, "user_id", id)).get("device_id").getAsString());
    }

    @Test
    public void loginRefusesBadPhoneAndWrongPassword() {
        register("13900090302", "pass302");
        LoginActivity login = start(LoginActivity.class, new Intent());
        // The empty phone and the 10-digit phone are refused locally, so their toasts are checked
        // without waiting.
        fillLogin(login, "", "pass302");
        assertEquals("不能留空", ShadowToast.getTextOfLatestToast());
        fillLogin(login, "1390009030", "pass302");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        // A well-formed phone with a wrong password reaches the server, whose refusal arrives
        // asynchronously; the screen stays open.
        fillLogin(login, "13900090302", "wrong302");
        waitToast("账号或密码错误");
        assertFalse(PrefUtils.isLogin());
        assertFalse(login.isFinishing());
    }

    // ------------------------------------------------------------------ jobs 4, 5

    @Test
    public void registrationCreatesAccountThatLogsIn() {
        RegistSurePwdActivity sure = codeScreens(R.id.login_newuser, "注册", "13900090401");
        surePasswordThenLogin(sure, "13900090401", "pass401");
        // The stored user name masks digits 4 to 7: "13900090401" becomes "139****0401".
        assertEquals("139****0401", PrefUtils.getUserName());
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() {
        register("13900090501", "old501");
        RegistSurePwdActivity sure = codeScreens(R.id.login_forgetpwd, "找回密码", "13900090501");
        surePasswordThenLogin(sure, "13900090501", "new501");
        // After the reset, the server refuses the old password.
        assertEquals("账号或密码错误", serverLogin("13900090501", "old501"));
    }

    @Test
    public void surePasswordScreenChecksLengthAndRepeat() {
        // Built directly with the extras RegistActivity would pass; the server never issued this
        // vercode.
        RegistSurePwdActivity sure = Robolectric.buildActivity(RegistSurePwdActivity.class,
                new Intent().putExtra("mobile", "13900090502").putExtra("vercode", "123456")).setup().get();
        EditText p1 = sure.findViewById(R.id.reg_et_pwd1), p2 = sure.findViewById(R.id.reg_et_pwd2);
        // Five characters are refused locally; the later "123456" pair passes every local check
        // and reaches the server.
        p1.setText("12345");
        p2.setText("12345");
        sure.findViewById(R.id.login_tv_commit).performClick();
        assertEquals("密码长度必须大于6", ShadowToast.getTextOfLatestToast());
        // The length check comes before the equality check: "1234567" and "123456" both pass
        // length and are refused as unequal.
        p2.setText("123456");
        p1.setText("1234567");
        sure.findViewById(R.id.login_tv_commit).performClick();
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        // a code the server never sent is refused by the server
        p1.setText("123456");
        sure.findViewById(R.id.login_tv_commit).performClick();
        waitToast("验证码错误");
        assertFalse(sure.isFinishing());
    }

    // ------------------------------------------------------------------ job 6

    @Test
    public void servicePollNotifiesThenShowsRedDot() {
        // The buyer logs in through the app; the second user is registered, logged in and made a
        // merchant only on the server.
        String buyer = loginAs("13900090601", "pass601");
        register("13900090602", "pass602");
        String shop = data(post(Constants.Login, "username", "13900090602", "userpass", "pass602", "device_id", "x",
                "device_type", "2")).getAsJsonObject("user_info").get("id").getAsString();
        // RZSJ makes the second user a merchant, and the merchant's quote on the buyer's request
        // is what the next poll reports.
        post(Constants.RZSJ, "user_id", shop, "company_name", "车行", "licence_pic", "/l.png", "truename", "王五",
                "idcard", "110101199001011234", "pic1", "/1.png", "pic2", "/2.png");
        post(Constants.Commit_PTXC, "user_id", buyer, "car_version", "车型", "license_address", "北京",
                "get_address", "北京");
        String buyId = data(post(Constants.My_XC, "user_id", buyer)).getAsJsonArray("lists").get(0)
                .getAsJsonObject().get("id").getAsString();
        assertEquals("报价成功", data(post(Constants.WYBJ_pt, "user_id", shop, "buyinfo_id", buyId, "price", "12"))
                .get("message").getAsString());

        // the user turned notifications on, then left the main screen
        PrefUtils.setChatRecordSwitch(true);
        // Building and then destroying a MainActivity means no main screen is alive when the
        // service polls.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        left.pause().stop().destroy();
        // onStartCommand is called by hand, because Robolectric does not run a started service on
        // its own.
        loginService.onStartCommand(new Intent(), 0, 1);
        tenSecondsLater();
        // getIs_xunche(0) becomes 1 once a poll has seen the quote.
        waitUntil("poll", () -> PrefUtils.getIs_xunche(0) == 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 112 is the id this notification is posted under.
        Notification n = shadowOf(nm).getNotification(112);
        assertNotNull(n);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notificationManager_xunche),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's PendingIntent wraps an Intent whose isNotification extra is checked
        // here.
        assertEquals("serviceNotificationManager",
                shadowOf(n.contentIntent).getSavedIntent().getStringExtra("isNotification"));

        // A fresh main screen starts without the dot; the poll ten seconds later shows it.
        MainActivity main = start(MainActivity.class, null);
        View red = main.findViewById(R.id.main_image_red);
        assertTrue(red.getVisibility() != View.VISIBLE);
        tenSecondsLater();
        waitUntil("red dot", () -> red.getVisibility() == View.VISIBLE);
    }

    @Test
    public void servicePollPromptsUpdateAndEndsWhenLoggedInElsewhere() throws Exception {
        loginAs("13900090603", "pass603");
        MainActivity main = start(MainActivity.class, null);
        // setReportedVersion(2) makes the server report a newer version, so the service's next
        // poll shows the update prompt.
        server.setReportedVersion(2);
        try {
            loginService.onStartCommand(new Intent(), 0, 1);
            tenSecondsLater();
            Dialog prompt = updatePrompt();
            // Cancel only dismisses this dialog; the next main screen prompts again on its own
            // poll.
            prompt.findViewById(R.id.dialog_update_app_textcancel).performClick();
            assertFalse(prompt.isShowing());

            // 立即更新 on the next main screen: the server's update package is written to xunche.apk and, the
            // device's package manager knowing that archive as this app signed alike, its install is started
            File apk = new File(Environment.getExternalStorageDirectory(), "xunche.apk");
            // The value given to Signature only has to be equal for the installed package and for
            // the archive at xunche.apk.
            ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
            Signature[] signed = {new Signature("c0ffee")};
            pm.getInternalMutablePackageInfo("com.yh.xcy").signatures = signed;
            PackageInfo archive = new PackageInfo();
            archive.packageName = "com.yh.xcy";
            archive.signatures = signed;
            pm.setPackageArchiveInfo(apk.getPath(), archive);
            start(MainActivity.class, null);
            // Clearing started activities makes the next one caught the install intent rather than
            // anything the new MainActivity started.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            tenSecondsLater();
            updatePrompt().findViewById(R.id.dialog_update_app_textOk).performClick();
            waitUntil("install started", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals(Uri.fromFile(apk), install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The written xunche.apk must equal target/resources.ap_ byte for byte, which is what
            // the server sends as the update package.
            assertArrayEquals(Files.readAllBytes(Paths.get("target/resources.ap_")), Files.readAllBytes(apk.toPath()));
        } finally {
            // Reset even when an assertion fails, because every later test shares this server.
            server.setReportedVersion(1);
        }
        // the same account logs in on another phone
        post(Constants.Login, "username", "13900090603", "userpass", "pass603", "device_id", "another-phone",
                "device_type", "2");
        // The login from another device_id replaces the device the server keeps, so this poll
        // finds a different device and reports it.
        tenSecondsLater();
        waitToast("你的账号在其他地方登陆！");
        // The service stops itself and clears isOpen, while the main screen stays open.
        assertFalse(IsLoginService.isOpen);
        assertFalse(main.isFinishing());
    }

    // ------------------------------------------------------------------ job 7

    @Test
    public void changePasswordThenLogout() {
        loginAs("13900090701", "pass701");
        UserSettingActivity settings = start(UserSettingActivity.class, new Intent());
        settings.findViewById(R.id.setting_change_pwd).performClick();
        ChangePwdActivity change = next(settings, ChangePwdActivity.class);
        ((EditText) change.findViewById(R.id.change_pwd_old)).setText("pass701");
        // the change-password screen has no length rule: a short password is taken
        ((EditText) change.findViewById(R.id.change_pwd1)).setText("n701");
        ((EditText) change.findViewById(R.id.change_pwd2)).setText("n701");
        // title_more_tv is the submit button in this screen's title bar.
        change.findViewById(R.id.title_more_tv).performClick();
        waitUntil("password changed", change::isFinishing);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        // The server now refuses the old password and accepts the four-character one.
        assertEquals("账号或密码错误", serverLogin("13900090701", "pass701"));
        assertEquals("登录成功", serverLogin("13900090701", "n701"));

        // Logout clears preferences, the chat login and the service within the click, so the
        // checks follow without waiting.
        settings.findViewById(R.id.setting_exit).performClick();
        assertFalse(PrefUtils.isLogin());
        assertEquals("", new UserInfoTool(settings, false).getUserId());
        assertEquals(null, EMClient.getInstance().getCurrentUser());
        assertFalse(IsLoginService.isOpen);
        assertTrue(settings.isFinishing());
        next(settings, LoginActivity.class);
        // logged out, the user is sent to login again
        MainActivity main = start(MainActivity.class, null);
        // Tab 3 sends a logged-out user to LoginActivity again.
        clickTab(main, 3);
        next(main, LoginActivity.class);
    }
}
