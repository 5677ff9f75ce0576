/*
 * Drives the points, membership, promotion and feedback screens reached from the second tab of
 * MainActivity: each test logs in its own user, clicks through the screens, waits for the
 * asynchronous answers with waitUntil and then checks both the screen and the server's own record.
 * Points and feedback are read back from the server with post or server.feedbackOf, so a screen
 * that looks right but sent nothing still fails. Dialogs, toasts, started activities and WebView
 * URLs are read through Robolectric shadows.
 */
package com.yh.xcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.yh.xcy.config.Constants;
import com.yh.xcy.find.IntegralDetailActivity;
import com.yh.xcy.find.MemberIntegralActivity;
import com.yh.xcy.find.MemberServiceActivity;
import com.yh.xcy.find.PuishActivity;
import com.yh.xcy.find.SuggsetionBackActivity;
import com.yh.xcy.index.BannerDetailActivity;
import com.yh.xcy.user.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;

/** 发现 tab: points (sign-in, product detail, redeem), VIP, promotion page, feedback. */
public class FindTest extends AppTestBase {

    /** MainActivity on the 发现 tab. */
    private static MainActivity findTab() {
        // Starts MainActivity with no intent, then clicks child 1 of tab_layout; the tab order in
        // that layout decides which screen this lands on.
        MainActivity main = start(MainActivity.class, null);
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        return main;
    }

    /**
     * Works for any TextView subclass; an id bound to another view type throws ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Posts user_id to the Integral endpoint and returns the data object, from which the tests
     * read score and is_sign.
     */
    private static JsonObject points(String userId) {
        return JsonParser.parseString(post(Constants.Integral, "user_id", userId)).getAsJsonObject().getAsJsonObject("data");
    }

    @Test
    public void signInOnceThenRedeemAProductFromItsDetail() {
        String id = loginAs("13900150001", "123456");
        // The product grid fills asynchronously, so the test waits for a known product before
        // reading the count, which starts at 0 for a fresh user.
        MainActivity main = findTab();
        main.findViewById(R.id.find_ll_integral).performClick();
        MemberIntegralActivity list = next(main, MemberIntegralActivity.class);
        waitUntil("products", () -> texts(list.getWindow().getDecorView()).contains("洗车券"));
        assertEquals("0", text(list, R.id.member_intergral_num));

        TextView sign = list.findViewById(R.id.member_intergral_sign);
        // One sign-in takes the score from 0 to 10 and the day count to 1, and leaves the button
        // disabled so it cannot be pressed twice.
        sign.performClick();
        waitUntil("signed in", () -> text(list, R.id.member_intergral_num).equals("10"));
        assertEquals("已签到", sign.getText().toString());
        assertEquals("1", text(list, R.id.member_intergral_day));
        assertFalse(sign.isClickable());

        ((GridView) list.findViewById(R.id.member_intergral_gv)).performItemClick(null, 3, 3);
        // Grid position 3, passed as both position and id, is expected to be the product checked
        // below, so the test depends on the order in which the server lists products.
        IntegralDetailActivity detail = next(list, IntegralDetailActivity.class);
        waitUntil("detail", () -> text(detail, R.id.integral_detail_name).equals("洗车券"));
        // The cost of 10 equals the 10 points just earned, so a successful redeem must leave
        // exactly 0.
        assertEquals("10积分", text(detail, R.id.integral_detail_jifen));
        assertEquals("价值30元", text(detail, R.id.integral_detail_price));
        assertTrue(text(detail, R.id.integral_detail_content).contains("洗车"));

        detail.findViewById(R.id.integral_detail_ok).performClick();
        // The OK click shows the order dialog synchronously, so the latest dialog is the one to
        // fill.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_buygoods_name)).setText("张三");
        ((EditText) dialog.findViewById(R.id.dialog_buygoods_tel)).setText("1390015");
        ((EditText) dialog.findViewById(R.id.dialog_buygoods_address)).setText("成都市高新区天府大道1号");
        // Name and address are valid here, so the only reason for refusal is the seven-digit
        // phone.
        dialog.findViewById(R.id.dialog_buygoods_ok).performClick();
        // 电话不对：对话框留着，不发请求
        assertEquals("电话号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.dialog_buygoods_tel)).setText("13900150001");
        // With a full phone number the request goes out; after the success toast the server must
        // show 10 - 10 = 0 points and still one sign-in.
        dialog.findViewById(R.id.dialog_buygoods_ok).performClick();
        waitUntil("redeemed", () -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject now = points(id);
        assertEquals(0, now.get("score").getAsInt());
        assertEquals(1, now.get("is_sign").getAsInt());

        // 当天再进积分页：已签到，不能再签
        MemberIntegralActivity again = start(MemberIntegralActivity.class, new Intent());
        // A new activity reloads its state from the server, proving that the signed-in flag and
        // the score of 0 were stored and not only shown.
        waitUntil("reloaded", () -> text(again, R.id.member_intergral_sign).equals("已签到"));
        assertFalse(again.findViewById(R.id.member_intergral_sign).isClickable());
        assertEquals("0", text(again, R.id.member_intergral_num));
    }

    @Test
    public void redeemWithoutEnoughPointsKeepsTheScore() {
        String id = loginAs("13900150002", "123456");
        // Product 1 costs 100 points while this new user has 0, so the server must refuse and the
        // score stays 0.
        IntegralDetailActivity detail = start(IntegralDetailActivity.class, new Intent().putExtra("pro_id", "1"));
        waitUntil("detail", () -> text(detail, R.id.integral_detail_jifen).equals("100积分"));
        detail.findViewById(R.id.integral_detail_ok).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_buygoods_name)).setText("李四");
        ((EditText) dialog.findViewById(R.id.dialog_buygoods_tel)).setText("13900150002");
        ((EditText) dialog.findViewById(R.id.dialog_buygoods_address)).setText("成都市武侯区");
        dialog.findViewById(R.id.dialog_buygoods_ok).performClick();
        waitUntil("refused", () -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, points(id).get("score").getAsInt());
    }

    @Test
    public void becomeMemberOpensPaymentAndStaysUnpaidWithoutBalance() {
        String id = loginAs("13900150003", "123456");
        MainActivity main = findTab();
        main.findViewById(R.id.find_ll_member).performClick();
        MemberServiceActivity vip = next(main, MemberServiceActivity.class);
        WebView page = vip.findViewById(R.id.member_ser_wv);
        // The agreement page loads asynchronously; the URL is passed as the assertion message so a
        // wrong page is named in the failure.
        waitUntil("agreement", () -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("agreement_6"));

        vip.findViewById(R.id.member_torecharge).performClick();
        // The payment screen starts only after an answer; peeking leaves the queued intent in
        // place for next to take.
        waitUntil("payment screen", () -> shadowOf(vip).peekNextStartedActivity() != null);
        PayActivity pay = next(vip, PayActivity.class);
        assertEquals("998.00", text(pay, R.id.pay_tv_money));
        // 默认用余额付，余额是 0
        pay.findViewById(R.id.index_dialog_ok).performClick();
        // String.valueOf turns a missing toast into the text null, so the check returns false
        // instead of throwing before any toast exists.
        waitUntil("answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("余额不足"));
        JsonObject info = JsonParser.parseString(post(Constants.Userinfo, "user_id", id)).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonObject("userinfo");
        // Balance 0 against a price of 998.00 must leave the user's vip field at 0 on the server.
        assertEquals("0", info.get("vip").getAsString());
    }

    @Test
    public void promotionPageAndCallButton() {
        MainActivity main = findTab();
        // The call button uses the service phone, so the test waits until it has been fetched and
        // is no longer empty.
        waitUntil("service phone", () -> !com.yh.xcy.message.chat.head.PrefUtils.getServicePhone().equals(""));
        main.findViewById(R.id.find_ll_push).performClick();
        PuishActivity push = next(main, PuishActivity.class);
        WebView page = push.findViewById(R.id.push_wv);
        waitUntil("page", () -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("agreement_5"));
        push.findViewById(R.id.push_call).performClick();
        // The call click only opens the dialer with a tel URI; ACTION_DIAL places no call.
        Intent dial = shadowOf(push).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
    }

    @Test
    public void feedbackWithPicturesFromTheHelpPage() throws IOException {
        String id = loginAs("13900150004", "123456");
        // Both pictures must exist before the picker is built, since the picker returns what is
        // found in the cache directory.
        picture("a.png");
        picture("b.png");
        // Type 4 opens the help page that holds the feedback entry find_ll5; the url extra is
        // empty.
        BannerDetailActivity help = start(BannerDetailActivity.class,
                new Intent().putExtra("url", "").putExtra("tile", "常见问题").putExtra("type", "4"));
        help.findViewById(R.id.find_ll5).performClick();
        SuggsetionBackActivity back = next(help, SuggsetionBackActivity.class);
        ((GridView) back.findViewById(R.id.suggestion_gv)).performItemClick(null, 0, 0);
        // Clicking grid item 0 starts the picker; that intent is used to build and create the
        // picker, and the picker's result code and data are fed back to the feedback screen.
        Intent pick = shadowOf(back).getNextStartedActivity();
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, pick).create().get();
        shadowOf(back).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ((TextView) back.findViewById(R.id.suggestion_content)).setText("报价页面打开有点慢");
        ((TextView) back.findViewById(R.id.suggestion_phone)).setText("13900150004");
        back.findViewById(R.id.suggestion_commit).performClick();
        // The screen finishes itself after a successful send, so isFinishing marks that the
        // request has been answered.
        waitUntil("sent", back::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        JsonObject sent = feedback(id);
        assertEquals("报价页面打开有点慢", sent.get("contents").getAsString());
        assertEquals("13900150004", sent.get("tel").getAsString());
        // Each picture must have been uploaded and stored as a path under Uploads; the whole
        // record is printed if not.
        assertTrue(sent.toString(), sent.get("pic1").getAsString().startsWith("/xcy_web/Uploads/"));
        assertTrue(sent.toString(), sent.get("pic2").getAsString().startsWith("/xcy_web/Uploads/"));
    }

    @Test
    public void feedbackWithoutPictureIsSent() {
        String id = loginAs("13900150005", "123456");
        SuggsetionBackActivity back = start(SuggsetionBackActivity.class, new Intent());
        ((TextView) back.findViewById(R.id.suggestion_content)).setText("希望增加二手车");
        ((TextView) back.findViewById(R.id.suggestion_phone)).setText("13900150005");
        back.findViewById(R.id.suggestion_commit).performClick();
        waitUntil("sent", back::isFinishing);
        JsonObject sent = feedback(id);
        assertEquals("希望增加二手车", sent.get("contents").getAsString());
        // Without pictures the record still has pic1, sent as an empty string.
        assertEquals("", sent.get("pic1").getAsString());
    }

    private static JsonObject feedback(String userId) {
        // Exactly one stored feedback is required, so a double submit fails here with the whole
        // array as message.
        JsonArray all = JsonParser.parseString(server.feedbackOf(userId)).getAsJsonArray();
        assertEquals(all.toString(), 1, all.size());
        return all.get(0).getAsJsonObject();
    }

    /** A picture in the app's cache dir, where the gallery stand-in finds pictures. */
    private static void picture(String name) throws IOException {
        // FileOutputStream truncates an existing file of the same name, and try-with-resources
        // closes the stream even when write fails; the bytes are a fixed base64 PNG.
        File dir = org.robolectric.RuntimeEnvironment.getApplication().getCacheDir();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        }
    }
}
