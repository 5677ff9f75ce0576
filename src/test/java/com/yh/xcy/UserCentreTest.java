/*
 * Covers the 我的 tab and the screens reached from it. These are the profile and real-name
 * verification, merchant verification, settings, share, disputes, and the image and web pages.
 * Each test logs a user in, drives the activities by clicking their views and waiting for server
 * answers, then reads the result back from the server through userinfo or My_orders. Picking an
 * image works by letting the activity open ImageGridActivity, then handing that activity's result
 * back with backTo. The photos come from files that photos() writes into the cache dir. Orders are
 * built on the server alone, through serverUser and paidOrder, with payments confirmed on the stub
 * server.
 */
package com.yh.xcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.yh.xcy.bean.OrderInfo;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.SlideSwitch;
import com.yh.xcy.index.BannerDetailActivity;
import com.yh.xcy.index.RZSelectCarBrandActivity;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.user.Aboutctivity;
import com.yh.xcy.user.ChangeInfoActivity;
import com.yh.xcy.user.ChangePwdActivity;
import com.yh.xcy.user.LookImageActivity;
import com.yh.xcy.user.OrderActivity;
import com.yh.xcy.user.OrderDetailed;
import com.yh.xcy.user.SceneActivity;
import com.yh.xcy.user.UserInfoActivity;
import com.yh.xcy.user.UserQBActivity;
import com.yh.xcy.user.UserSettingActivity;
import com.yh.xcy.user.UserSharectivity;
import com.yh.xcy.user.UserUpActivity;
import com.yh.xcy.user.UserWQActivity;
import com.yh.xcy.user.WebViewActivity;
import com.yh.xcy.user.WeiquanActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** 我的 tab, profile, merchant verification, settings, share, disputes and the image screens. */
public class UserCentreTest extends AppTestBase {

    @Test
    public void userTabShowsNameVipAndDisputeDotAndOpensRows() {
        // The user becomes a VIP, and after the VIP payment is confirmed the VIP badge shows on
        // the tab.
        String uid = loginAs("13900140001", "pw1234");
        post(Constants.HostAddress + "User/vip", "user_id", uid);
        server.confirmOutsidePayment(server.lastPaymentNo(uid));
        JsonObject order = paidOrder(uid, "13900140091");
        // One paid order is put into dispute through My_adults, so the dispute count polled below
        // is 1.
        post(Constants.My_adults, "user_id", uid, "order_id", order.get("id").getAsString(), "adults", "手续不全",
                "contents", "没有合格证");
        MainActivity main = start(MainActivity.class, null);
        ((View) findText(main.getWindow().getDecorView(), "我的").getParent()).performClick();
        waitUntil("VIP badge", () -> main.findViewById(R.id.user_is_member).getVisibility() == View.VISIBLE);
        assertEquals(userinfo(uid).get("nickname").getAsString(), text(main, R.id.user_name));
        // the login service's poll brings the counts: one order in dispute
        loginService.onStartCommand(null, 0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        View dot = main.findViewById(R.id.user_image_wqz_red);
        waitUntil("dispute dot", () -> dot.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.user_ll_wweiquan).performClick();
        // Opening the dispute row hides the dot at once, before the dispute screen is shown.
        assertEquals(View.GONE, dot.getVisibility());
        assertStarted(main, UserWQActivity.class);
        main.findViewById(R.id.user_ll_notpay).performClick();
        // The unpaid-orders row opens OrderActivity with type "type_payment".
        assertEquals("type_payment", assertStarted(main, OrderActivity.class).getStringExtra("type"));
        main.findViewById(R.id.user_tv_wdqb).performClick();
        assertStarted(main, UserQBActivity.class);
    }

    /** ID photos picked first, then the avatar changed: the two ID photos must still be sent. */
    @Test
    public void profileNicknameAvatarAndRealNameVerification() throws Exception {
        String uid = loginAs("13900140002", "pw1234");
        // Writes photo0.jpg and photo1.jpg for the two ID photo picks below.
        photos(2);
        UserInfoActivity info = start(UserInfoActivity.class, null);
        waitUntil("profile", () -> "13900140002".equals(text(info, R.id.userinfo_tel)));

        info.findViewById(R.id.userinfo_ll_name).performClick();
        ChangeInfoActivity change = next(info, ChangeInfoActivity.class);
        ((EditText) change.findViewById(R.id.changeinfo_vaule)).setText("小明");
        change.findViewById(R.id.changeinfo_commit).performClick();
        waitUntil("nickname saved", change::isFinishing);
        // The nickname screen's result must be handed back before the profile shows the new name.
        backTo(info, change);
        assertEquals("小明", text(info, R.id.userinfo_name));
        assertEquals("小明", userinfo(uid).get("nickname").getAsString());
        UserSettingActivity settings = start(UserSettingActivity.class, null);
        settings.findViewById(R.id.setting_change_pwd).performClick();
        // The password screen reads the nickname saved above.
        assertEquals("小明", text(next(settings, ChangePwdActivity.class), R.id.change_name));

        // The ID photos are picked before the avatar; the real-name submit below must still send
        // both of them.
        info.findViewById(R.id.user_info_ll_pic).performClick();
        pick(info);
        info.findViewById(R.id.userinfo_head).performClick();
        pick(info);
        // The avatar is saved on its own as soon as it is picked, with no submit click.
        waitUntil("avatar saved", () -> userinfo(uid).get("headimage").getAsString().startsWith("/xcy_web/Uploads/2"));

        idFields(info, "11010119900307425X", "王小明");
        info.findViewById(R.id.title_more_tv).performClick();
        waitUntil("verified", info::isFinishing);
        JsonObject u = userinfo(uid);
        // After real-name verification the server holds member_type "3", and both ID photo paths
        // point into Uploads.
        assertEquals("3", u.get("member_type").getAsString());
        assertEquals("王小明", u.get("truename").getAsString());
        assertTrue(u.toString(), u.get("id_picture").getAsString().startsWith("/xcy_web/Uploads/")
                && u.get("id_picture2").getAsString().startsWith("/xcy_web/Uploads/"));

        // real-named, the user then sends the merchant verification, ID photos and all
        UserUpActivity up = merchantForm("13900140002");
        up.findViewById(R.id.title_more_tv).performClick();
        waitUntil("merchant submitted", up::isFinishing);
        assertEquals("提交成功待审核", ShadowToast.getTextOfLatestToast());
        assertEquals("2", userinfo(uid).get("member_type").getAsString());
    }

    @Test
    public void merchantVerificationThenBrandChangeOnly() throws Exception {
        String uid = loginAs("13900140003", "pw1234");
        photos(2);
        UserUpActivity up = merchantForm("13900140003");
        // merchantForm chose the single brand 奥迪, and the form shows it.
        assertEquals("奥迪", text(up, R.id.up_brand));
        up.findViewById(R.id.title_more_tv).performClick();
        waitUntil("submitted", up::isFinishing);
        assertEquals("提交成功待审核", ShadowToast.getTextOfLatestToast());
        JsonObject u = userinfo(uid);
        assertEquals("2", u.get("member_type").getAsString());
        // The business name, nature and brand are saved as company, company_nature and
        // company_type.
        assertEquals("明星车行|经销商|奥迪", u.get("company").getAsString() + "|"
                + u.get("company_nature").getAsString() + "|" + u.get("company_type").getAsString());
        assertTrue(u.toString(), u.get("licence_pic").getAsString().startsWith("/xcy_web/Uploads/"));

        UserUpActivity again = start(UserUpActivity.class, null);
        waitUntil("verified profile", () -> "明星车行".equals(text(again, R.id.up_business_name)));
        // Once verified, the form reopens with no submit text and a name field that cannot take
        // focus. Only the brands can still be changed.
        assertEquals("", text(again, R.id.title_more_tv));
        assertFalse(again.findViewById(R.id.up_business_name).isFocusable());
        chooseBrands(again, "奥迪", "宝马");
        // Two brands are saved joined by a slash, straight from the brand screen's result, with no
        // submit click on the form.
        waitUntil("brands changed", () -> "奥迪/宝马".equals(userinfo(uid).get("company_type").getAsString()));
    }

    /** An ID photo gone from the device fails to upload; picked again, the next submit goes through. */
    @Test
    public void verificationRetriedAfterAFailedPhotoUpload() throws Exception {
        String uid = loginAs("13900140012", "pw1234");
        photos(2);
        UserInfoActivity info = start(UserInfoActivity.class, null);
        waitUntil("profile", () -> "13900140012".equals(text(info, R.id.userinfo_tel)));
        info.findViewById(R.id.user_info_ll_pic).performClick();
        pick(info);
        // The second picked photo is deleted after the pick, so its upload fails while the first
        // one's succeeds.
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo1.jpg").delete();
        idFields(info, "110101199003074258", "赵六");
        info.findViewById(R.id.title_more_tv).performClick();
        // a cell hides its text once uploaded and shows 上传出错 when the upload failed
        View grid = info.findViewById(R.id.user_info_gv);
        // Uploaded cells hide their text, so the trimmed text of the whole grid equals the failure
        // label only when exactly the failed cell shows text.
        waitUntil("one upload failed", () -> texts(grid).trim().equals("上传出错"));
        // Taken before the new photos are written, so every upload from the retry gets a name with
        // a time at or after this value.
        long retried = System.currentTimeMillis();
        photos(2);
        info.findViewById(R.id.user_info_ll_pic).performClick();
        pick(info);
        info.findViewById(R.id.title_more_tv).performClick();
        waitUntil("verified", info::isFinishing);
        JsonObject u = userinfo(uid);
        assertEquals("3", u.get("member_type").getAsString());
        // Both ID photos must come from the retry, which means the retry uploads again instead of
        // keeping the first attempt's paths.
        assertUploadedSince(retried, u, "id_picture", "id_picture2");
    }

    /** Same for the merchant form: an ID photo fails once, the retry is submitted. */
    @Test
    public void merchantVerificationRetriedAfterAFailedPhotoUpload() throws Exception {
        String uid = loginAs("13900140013", "pw1234");
        photos(2);
        UserUpActivity up = merchantForm("13900140013");
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo1.jpg").delete();
        up.findViewById(R.id.title_more_tv).performClick();
        // The wait holds until three things are true: the toast reports the failure, one ID cell
        // shows the failure label, and the licence grid shows no text because its photo uploaded.
        waitUntil("ID photo upload failed", () -> "图片上传失败请重试".equals(ShadowToast.getTextOfLatestToast())
                && texts(up.findViewById(R.id.user_info_gv)).trim().equals("上传出错")
                && texts(up.findViewById(R.id.up_business_gv)).trim().isEmpty());
        long retried = System.currentTimeMillis();
        photos(2);
        up.findViewById(R.id.user_info_ll_pic).performClick();
        pick(up);
        up.findViewById(R.id.title_more_tv).performClick();
        waitUntil("submitted", up::isFinishing);
        JsonObject u = userinfo(uid);
        assertEquals("2", u.get("member_type").getAsString());
        // The licence photo, uploaded fine the first time, must also have been uploaded again by
        // the retry.
        assertUploadedSince(retried, u, "licence_pic", "id_picture", "id_picture2");
    }

    @Test
    public void settingsSwitchClearChatFaqAndAbout() {
        loginAs("13900140004", "pw1234");
        // Sending one message creates a conversation with the service account, so clearing the
        // chat has something to remove.
        String kefu = PrefUtils.getKefu("admin");
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("你好", kefu));
        assertNotNull(EMClient.getInstance().chatManager().getConversation(kefu));
        UserSettingActivity set = start(UserSettingActivity.class, null);
        boolean before = PrefUtils.getChatRecordState();
        ((SlideSwitch) set.findViewById(R.id.setting_new_message_notice_open)).performClick();
        assertEquals(!before, PrefUtils.getChatRecordState());

        set.findViewById(R.id.setting_delete_chat_record).performClick();
        // The chat is cleared only after the confirm button in the dialog is clicked.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_chongzhi_ok).performClick();
        assertNull(EMClient.getInstance().chatManager().getConversation(kefu));

        set.findViewById(R.id.setting_problem).performClick();
        // The FAQ row opens BannerDetailActivity with the page title under the extra key "tile".
        assertEquals("常见问题", assertStarted(set, BannerDetailActivity.class).getStringExtra("tile"));
        set.findViewById(R.id.setting_about_us).performClick();
        Aboutctivity about = next(set, Aboutctivity.class);
        // The about screen fetches the service phone itself, so the test waits for the text to
        // arrive.
        waitUntil("service phone", () -> "400-800-1234".equals(text(about, R.id.about_phone)));
        about.findViewById(R.id.about_ll_phone).performClick();
        Intent call = shadowOf(about).getNextStartedActivity();
        // Tapping the phone row opens the dialer with the number and does not place the call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());
    }

    @Test
    public void shareIsReportedToServer() {
        String uid = loginAs("13900140005", "pw1234");
        UserSharectivity share = start(UserSharectivity.class, null);
        share.findViewById(R.id.share_wx).performClick();
        // Each share button reports one share to the server, so the count goes 1, then 2.
        waitUntil("wechat share reported", () -> server.sharesOf(uid) == 1);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.share_sina).performClick();
        waitUntil("weibo share reported", () -> server.sharesOf(uid) == 2);
    }

    @Test
    public void complaintFromOrderDetailThenListedInDisputes() {
        String uid = loginAs("13900140007", "pw1234");
        JsonObject order = paidOrder(uid, "13900140097");
        String orderId = order.get("id").getAsString();
        OrderDetailed detail = start(OrderDetailed.class,
                new Intent().putExtra("ORDERINFO", new Gson().fromJson(order, OrderInfo.class)));
        detail.findViewById(R.id.title_more_tv).performClick();
        WeiquanActivity wq = next(detail, WeiquanActivity.class);
        GridView grid = (GridView) wq.findViewById(R.id.weiquan_gridview);
        // The complaint screen loads six issue options; the test picks the first and the fourth.
        waitUntil("issue options", () -> grid.getAdapter().getCount() == 6);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 3, 3);
        ((EditText) wq.findViewById(R.id.weiquan_etext_content)).setText("左前门有划痕");
        wq.findViewById(R.id.weiquan_text_sumbit).performClick();
        waitUntil("complaint filed", wq::isFinishing);
        assertEquals("维权提交成功", ShadowToast.getTextOfLatestToast());
        // After the complaint, the order is listed by My_orders under status 5.
        assertTrue(post(Constants.My_orders, "user_id", uid, "status", "5").contains("\"id\":\"" + orderId + "\""));

        UserWQActivity disputes = start(UserWQActivity.class, null);
        ListView list = (ListView) disputes.findViewById(R.id.user_wq_lv);
        waitUntil("dispute listed", () -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        // Tapping the dispute row opens the order detail with the same serialized order.
        OrderInfo opened = (OrderInfo) assertStarted(disputes, OrderDetailed.class).getSerializableExtra("ORDERINFO");
        assertEquals(orderId, opened.getId());
    }

    @Test
    public void imageGallerySceneAndNewsPage() {
        LookImageActivity look = start(LookImageActivity.class,
                new Intent().putExtra("pics", "/a.png|/b.png|/c.png").putExtra("position", 1));
        assertEquals("3/2", text(look, R.id.look_image_text));
        ((android.support.v4.view.ViewPager) look.findViewById(R.id.look_image_viewPager)).setCurrentItem(2);
        assertEquals("3/3", text(look, R.id.look_image_text));

        SceneActivity scene = start(SceneActivity.class,
                new Intent().putExtra("imageUrl", Constants.Image + "/xcy_web/Uploads/seed/brand_1.png"));
        // The progress view is hidden once the picture has loaded.
        waitUntil("picture loaded", () -> scene.findViewById(R.id.activity_scene_prog).getVisibility() == View.GONE);

        // The URL comes from the first entry in Ad/info_lists, so the page must load exactly what
        // the server lists.
        String url = JsonParser.parseString(post(Constants.HostAddress + "Ad/info_lists")).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("result").get(0).getAsJsonObject().get("url").getAsString();
        WebViewActivity web = start(WebViewActivity.class, new Intent().putExtra("url", url));
        assertEquals(url, shadowOf((android.webkit.WebView) web.findViewById(R.id.webview_detail)).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ helpers

    static String text(Activity a, int id) {
        // Reads the visible text of a TextView by id; it throws if the view is missing or is not a
        // TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Fetches the user's profile fresh from the server through Userinfo and returns the
     * data.userinfo object.
     */
    static JsonObject userinfo(String uid) {
        return JsonParser.parseString(post(Constants.Userinfo, "user_id", uid)).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonObject("userinfo");
    }

    static Intent assertStarted(Activity from, Class<?> cls) {
        // Takes the next started activity off the shadow's queue, so each call checks a different
        // start, in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The first visible TextView under root showing exactly this text, or null. */
    static TextView findText(View root, String s) {
        // A hidden view hides its whole subtree, so the search returns there without looking at
        // children.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && s.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Children are searched depth-first in index order, so with duplicate texts the first
            // one in layout order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) root).getChildAt(i), s);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Hands the finished child's result back to the activity that started it, as Android would. */
    static void backTo(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        // Runs the main looper until it is empty, so work posted from onActivityResult is done
        // before the caller reads views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Small pictures in the app's cache dir, where the picker stand-in finds them. */
    static void photos(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Each photo is an 8 by 8 JPEG written at quality 80.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            // photo0 is the newest and each later photo is one second older, so the files have
            // distinct modification times.
            f.setLastModified(System.currentTimeMillis() - 1000 * i);
        }
    }

    /** The picker the activity just opened answers; its result goes back to the activity. */
    static void pick(Activity from) {
        // next returns the picker the activity just opened; backTo then hands that picker's result
        // back to the activity.
        backTo(from, next(from, ImageGridActivity.class));
    }

    /** The server names an upload ..._<millis>.jpg: these pictures were all uploaded by the retry. */
    static void assertUploadedSince(long t, JsonObject u, String... keys) {
        for (String k : keys) {
            String path = u.get(k).getAsString();
            // The regex keeps the digits between the last '_' and the extension: "/x/a_12345.jpg"
            // gives 12345, which must not be earlier than t.
            assertTrue(k + " " + path, Long.parseLong(path.replaceAll(".*_(\\d+)\\.\\w+$", "$1")) >= t);
        }
    }

    /**
     * Fills the ID number and name fields and always sets the same address; it is used by both the
     * profile form and the merchant form.
     */
    static void idFields(Activity a, String idNumber, String name) {
        ((EditText) a.findViewById(R.id.userinfo_idfi)).setText(idNumber);
        ((EditText) a.findViewById(R.id.userinfo_idfi_name)).setText(name);
        ((EditText) a.findViewById(R.id.userinfo_address)).setText("北京市朝阳区");
    }

    /** The merchant form filled as a user does: name, nature, brand, licence photo, ID number and photos. */
    static UserUpActivity merchantForm(String phone) {
        UserUpActivity up = start(UserUpActivity.class, null);
        // Waits for the phone to show, meaning the profile has loaded, so the fields filled next
        // are not overwritten by it.
        waitUntil("profile", () -> phone.equals(text(up, R.id.up_phone)));
        ((EditText) up.findViewById(R.id.up_business_name)).setText("明星车行");
        up.findViewById(R.id.up_ll_business_type).performClick();
        // The nature list appears after the click, so the option is clicked only once its text is
        // visible.
        waitUntil("natures", () -> findText(up.getWindow().getDecorView(), "经销商") != null);
        findText(up.getWindow().getDecorView(), "经销商").performClick();
        chooseBrands(up, "奥迪");
        up.findViewById(R.id.up_ll_business_pic).performClick();
        pick(up);
        up.findViewById(R.id.user_info_ll_pic).performClick();
        pick(up);
        idFields(up, "110101199003074258", "李老板");
        return up;
    }

    /**
     * Opens the brand screen, clicks each named brand once it is shown, confirms with the title
     * button and hands the result back.
     */
    static void chooseBrands(Activity up, String... names) {
        up.findViewById(R.id.up_ll_brand).performClick();
        RZSelectCarBrandActivity brands = next(up, RZSelectCarBrandActivity.class);
        for (String name : names) {
            waitUntil("brand " + name, () -> findText(brands.getWindow().getDecorView(), name) != null);
            findText(brands.getWindow().getDecorView(), name).performClick();
        }
        brands.findViewById(R.id.title_more_tv).performClick();
        backTo(up, brands);
    }

    static JsonObject data(String answer) {
        // Parses an answer and returns its data object, as the server wraps its payloads.
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data");
    }

    /** A registered user's id, logged in on the server only (not in the app). */
    static String serverUser(String phone) {
        // Registers only when the stub server has no code on record for the phone; a second call
        // just logs in.
        if (stubserver.StubServer.lastCode(phone) == null) {
            post(Constants.Get_Vercode, "tel", phone, "type", "1");
            post(Constants.Regist, "username", phone, "userpass", "pw1234", "repassword", "pw1234",
                    "device_type", "2", "validate_code", stubserver.StubServer.lastCode(phone));
        }
        // Logs in with device id "other", so the app's own login stays untouched.
        return data(post(Constants.Login, "username", phone, "userpass", "pw1234", "device_id", "other"))
                .getAsJsonObject("user_info").get("id").getAsString();
    }

    /** A car another user sells, bought by the buyer with the deposit paid: the order as My_orders lists it. */
    static JsonObject paidOrder(String buyer, String sellerPhone) {
        String seller = serverUser(sellerPhone);
        // The seller lists a car with Commit_MMZY, and that listing's payment is confirmed so it
        // can be bought.
        server.confirmOutsidePayment(data(post(Constants.Commit_MMZY, "user_id", seller, "car_type", "奥迪",
                "car_brand", "奥迪A4L", "car_version", "2024款 40 TFSI 时尚动感型", "car_id", "10101", "car_color", "白色",
                "nei_color", "黑色", "price", "32.18", "final_price", "30", "validity", "7", "car_address", "110101"))
                .get("order_no").getAsString());
        // Takes the first entry of the seller's sale list as the car to buy.
        String sale = data(post(Constants.HostAddress + "User/my_saleinfo", "user_id", seller))
                .getAsJsonArray("lists").get(0).getAsJsonObject().get("id").getAsString();
        server.confirmOutsidePayment(data(post(Constants.Commit_Order, "user_id", buyer, "saleinfo_id", sale,
                "license_address", "110101", "get_address", "110101")).get("order_no").getAsString());
        // The buyer's first order with status 1 is returned, in the form My_orders lists it.
        return data(post(Constants.My_orders, "user_id", buyer, "status", "1")).getAsJsonArray("orders").get(0)
                .getAsJsonObject();
    }
}
