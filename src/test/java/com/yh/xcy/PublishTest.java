/*
 * Publishes buy requests (ordinary and bidding) and cars for sale through the real forms, then
 * checks the toasts, the pay screen and what the server's list and detail endpoints return. Each
 * picker helper clicks a form row and opens the launched picker from started(), which pops the
 * application's next started intent, so helpers must run in launch order. The car and colour
 * pickers end by giving their outgoing intent to form.newIntent, so the form gets the choice in
 * onNewIntent. Area, list and grid choices are made inside dialogs or views of the form itself.
 * Choosers are usable only after field shows a non-empty idCard, meaning the profile has loaded.
 */
package com.yh.xcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.yh.xcy.config.Constants;
import com.yh.xcy.index.CarNameActivity;
import com.yh.xcy.index.ChexiActivity;
import com.yh.xcy.index.IndexZYActivity;
import com.yh.xcy.index.PublishActivity;
import com.yh.xcy.index.PublishJJXCActivity;
import com.yh.xcy.index.PublishMMZYActivity;
import com.yh.xcy.index.PublishZYActivity;
import com.yh.xcy.user.PayActivity;
import com.yh.xcy.user.UserInfoActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.yh.xcy.index.PublishPTXCActivity;
import com.yh.xcy.index.SelectCarColor2Activity;
import com.yh.xcy.index.SelectCarColorActivity;
import com.yh.xcy.quickslidbar.SelectCarTypeActivity;
import com.yh.xcy.utils.DailogInputCorlor;
import com.yh.xcy.utils.ListSelectDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;

/** Publishing car requests and cars for sale, with the car, colour and area pickers they use. */
public class PublishTest extends AppTestBase {

    @Test
    public void ordinaryRequestIsPublishedThroughThePickers() {
        String userId = loginAs("13900110001", "abc123");
        // The controller is kept so the chooser can be paused and resumed after certification.
        ActivityController<PublishActivity> open = Robolectric.buildActivity(PublishActivity.class, new Intent()).setup();
        PublishActivity chooser = open.get();
        // 未实名：提示并转去个人资料；实名后回来（onResume 重新取资料）才能发布
        chooser.findViewById(R.id.public_pt).performClick();
        // Without real-name verification the chooser shows this toast and starts UserInfoActivity.
        assertEquals("请先实名认证", ShadowToast.getTextOfLatestToast());
        assertEquals(UserInfoActivity.class.getName(), started().getComponent().getClassName());
        // Certification happens on the server only. The pause and resume makes the chooser fetch
        // the profile again, and the wait holds until idCard is filled.
        certify(userId);
        open.pause().resume();
        waitUntil("profile", () -> !"".equals(field(chooser, "idCard")));
        chooser.findViewById(R.id.public_pt).performClick();
        ActivityController<PublishPTXCActivity> form = open(PublishPTXCActivity.class, started());
        Activity a = form.get();

        pickCar(form, "奥迪", "奥迪A4L", "2024款 40 TFSI 时尚动感型");
        assertEquals("2024款 40 TFSI 时尚动感型", text(a, R.id.publish_ptxc_carinfo));
        pickColour(form, R.id.publish_ptxc_ll_face, "白色", "米白");
        assertEquals("白色/米白", text(a, R.id.publish_ptxc_face));

        // 漏选上牌地址：提示，不提交
        a.findViewById(R.id.title_more_tv).performClick();
        // Submitting without a licence-plate area is refused with a toast and nothing is sent.
        assertEquals("请先选择上牌地址", ShadowToast.getTextOfLatestToast());

        pickArea(a, R.id.publish_ptxc_ll_address_sp, "锦江区");
        pickFromList(a, R.id.publish_ptxc_ll_time_out, "7天");
        pickFromList(a, R.id.publish_ptxc_ll_time_tc, "3-7天");
        pickFromList(a, R.id.publish_ptxc_ll_status, "准户比价，拿出诚意");
        ((EditText) a.findViewById(R.id.publish_ptxc_remark)).setText("全款");
        a.findViewById(R.id.title_more_tv).performClick();
        waitUntil("published", a::isFinishing);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());

        // type "1" lists ordinary requests, so the new trim must appear in the public list.
        assertTrue(post(Constants.HostAddress + "Car/buyinfo_lists", "type", "1").contains("2024款 40 TFSI 时尚动感型"));
        String mine = post(Constants.My_XC, "user_id", userId, "type", "1");
        assertTrue(mine, mine.contains("2024款 40 TFSI 时尚动感型") && mine.contains("白色(外)"));
        // The lazy .*? stops at the first "id" value and the greedy tail drops the rest, so id is
        // the first id in the response. If the pattern does not match, replaceAll returns the
        // whole response unchanged.
        String id = mine.replaceAll("(?s).*?\"id\":\"([^\"]+)\".*", "$1");
        String detail = post(Constants.CarDetail_Buy, "buyinfo_id", id);
        // The detail must hold the full area path, the interior colour with its suffix, the
        // pick-up area id and the chosen status text.
        assertTrue(detail, detail.contains("\"license_address\":\"四川省成都市锦江区\"") && detail.contains("\"nei_color\":\"米白(内)\"")
                && detail.contains("\"get_address_id\":\"322\"") && detail.contains("准户比价"));
    }


    @Test
    public void biddingRequestAsksForItsDeposit() {
        String userId = verifiedUser("13900110002");
        PublishActivity chooser = start(PublishActivity.class, new Intent());
        // The profile must be loaded before the bidding button leads to the form.
        waitUntil("profile", () -> !"".equals(field(chooser, "idCard")));
        chooser.findViewById(R.id.public_jj).performClick();
        ActivityController<PublishJJXCActivity> form = open(PublishJJXCActivity.class, started());
        Activity a = form.get();
        pickCar(form, "奥迪", "奥迪A4L", "2024款 40 TFSI 时尚动感型");
        // Picking the trim fills in the deposit and the guide price, 32.18万 (321800 yuan).
        assertEquals("定金:5000", text(a, R.id.publish_jjxc_text_cyj));
        assertEquals("32.18万元", text(a, R.id.publish_jjxc_original_price));
        pickColour(form, R.id.publish_jjxc_ll_face, "黑色", "棕色");
        pickArea(a, R.id.publish_jjxc_ll_address_sp, "武侯区");
        pickFromList(a, R.id.publish_jjxc_ll_time_out, "2天");
        pickFromList(a, R.id.publish_jjxc_ll_time_production, "3个月以内");
        pickFromList(a, R.id.publish_jjxc_ll_time_tc, "1-3天");
        pickFromList(a, R.id.publish_jjxc_ll_fpyq, "不限");
        pickFromList(a, R.id.publish_jjxc_ll_pzyj, "7天后");

        // 没选报价方式：提示（原先在提交时 parseDouble("") 崩溃）
        a.findViewById(R.id.title_more_tv).performClick();
        assertEquals("请先选择一种报价方式", ShadowToast.getTextOfLatestToast());

        // Grid position 1 makes money_yh a yuan discount: 321800 − 8000 = 313800.00, which the
        // server later stores as final_price 31.38 (万).
        pickGrid((GridView) a.findViewById(R.id.publish_jjxc_gv), 1);
        ((EditText) a.findViewById(R.id.publish_jjxc_money_yh)).setText("8000");
        assertEquals("313800.00", text(a, R.id.publish_jjxc_except_price));
        a.findViewById(R.id.title_more_tv).performClick();
        waitUntil("deposit asked", () -> "请支付定金".equals(ShadowToast.getTextOfLatestToast()));
        Intent payIntent = started();
        // ISALL is "NO" for this deposit payment.
        assertEquals("NO", payIntent.getStringExtra("ISALL"));
        ActivityController<PayActivity> payScreen = open(PayActivity.class, payIntent);
        PayActivity pay = payScreen.get();
        assertEquals("5000.00", text(pay, R.id.pay_tv_money));

        String mine = post(Constants.My_XC, "user_id", userId, "type", "2");
        // The request is already saved with deposit 0 before any payment.
        assertTrue(mine, mine.contains("\"final_price\":\"31.38\"") && mine.contains("\"deposit\":0"));
        // 余额为 0：余额支付被拒，定金仍未付，寻车不公开
        pay.findViewById(R.id.index_dialog_iv_yue).performClick();
        pay.findViewById(R.id.index_dialog_ok).performClick();
        // String.valueOf turns a missing toast into "null", so the condition is false and throws
        // nothing while no toast exists yet.
        waitUntil("refused", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("余额不足"));
        // The type-2 public list must not show the unpaid request's 31.38.
        assertTrue(!post(Constants.HostAddress + "Car/buyinfo_lists", "type", "2").contains("31.38"));

        // 不付就离开：发布页设的去向随之作废，之后开会员付清只关掉支付页，不转去发布页
        pay.findViewById(R.id.title_back).performClick();
        // Destroying the pay screen ends it; the VIP payment below then checks that no redirect
        // survives.
        payScreen.pause().stop().destroy();
        PayTest.balance(userId, "1000");
        PayActivity vip = PayTest.payScreen(OrderTest.data(post(Constants.become_member, "user_id", userId)), 0).get();
        PayTest.payWith(vip, 0);
        waitUntil("paid", vip::isFinishing);
        // A null means the VIP pay screen started no activity when it finished.
        assertEquals(null, shadowOf(vip).getNextStartedActivity());
    }

    @Test
    public void merchantPublishesCarForSaleWithPhotos() throws IOException {
        String userId = loginAs("13900110003", "abc123");
        // The certification_level call with company details makes the user a merchant on the
        // server. The second login follows that change.
        post(Constants.HostAddress + "User/certification_level", "user_id", userId, "company_name", "蓉城车行",
                "licence_pic", "/l.jpg", "truename", "李四", "idcard", "510104199001011234", "pic1", "/a.jpg", "pic2", "/b.jpg");
        loginAs("13900110003", "abc123");
        IndexZYActivity list = start(IndexZYActivity.class, new Intent());
        list.findViewById(R.id.isc_publish).performClick();
        PublishZYActivity chooser = open(PublishZYActivity.class, started()).get();
        waitUntil("profile", () -> !"".equals(field(chooser, "idCard")));
        chooser.findViewById(R.id.public_mmzy).performClick();
        ActivityController<PublishMMZYActivity> form = open(PublishMMZYActivity.class, started());
        Activity a = form.get();

        // These bytes go into both cache files and are later compared byte for byte with the image
        // the server serves.
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        for (String name : new String[]{"front.jpg", "side.jpg"}) {
            // try-with-resources closes each file before the picker reads the cache directory.
            try (FileOutputStream out = new FileOutputStream(new File(a.getCacheDir(), name))) {
                out.write(photo);
            }
        }
        a.findViewById(R.id.publish_mmzy_add_pic).performClick();
        Intent pickIntent = started();
        ImageGridActivity picker = open(ImageGridActivity.class, pickIntent).get();
        // The image picker's result is handed to the form by hand, as PickerTest's back does.
        shadowOf(a).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        pickCar(form, "奥迪", "奥迪A4L", "2024款 45 TFSI quattro 臻选动感型");
        pickColour(form, R.id.publish_mmzy_ll_face, "蓝色", "米色");
        pickFromList(a, R.id.publish_mmzy_ll_status, "现货");
        pickFromList(a, R.id.publish_mmzy_ll_time_tc, "1-3天");
        pickFromList(a, R.id.publish_mmzy_ll_time_product, "3个月以内");
        pickFromList(a, R.id.publish_mmzy_ll_outtime, "7天");
        pickArea(a, R.id.publish_mmzy_ll_address_car, "武侯区");
        pickGrid((GridView) a.findViewById(R.id.publish_mmzy_gv), 3);
        ((EditText) a.findViewById(R.id.publish_mmzy_area)).setText("四川");
        // 直接报价还没填：先要报价
        a.findViewById(R.id.title_more_tv).performClick();
        // A direct-price mode with the price still empty is refused before anything is sent.
        assertEquals("请先输入报价", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.publish_mmzy_money_yh)).setText("0");
        ((Switch) a.findViewById(R.id.publish_mmzy_isaddextras)).setChecked(true);
        ((EditText) a.findViewById(R.id.publish_mmzy_money_add)).setText("3000");
        ((EditText) a.findViewById(R.id.publish_mmzy_add_content)).setText("脚垫");
        // Lays the tree out again after the extras switch and its fields change, before the next
        // submit.
        layout(a.getWindow().getDecorView());
        // 报价 0：服务器拒绝；改了报价再发，照片重新上传一次后照样提交
        a.findViewById(R.id.title_more_tv).performClick();
        waitUntil("refused", () -> "请输入报价".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) a.findViewById(R.id.publish_mmzy_money_yh)).setText("380000");
        a.findViewById(R.id.title_more_tv).performClick();
        waitUntil("margin asked", () -> "请支付保证金".equals(ShadowToast.getTextOfLatestToast()));
        Intent payIntent = started();
        // The margin amount arrives as the string "2000.00".
        assertEquals("2000.00", payIntent.getStringExtra("amount"));
        // 余额付清保证金：回到发布页
        PayTest.balance(userId, "2000");
        // The pay screen opens only after the 2000 top-up, so the balance it loads covers the
        // margin.
        PayActivity pay = open(PayActivity.class, payIntent).get();
        waitUntil("balance", () -> text(pay, R.id.pay_tv_yue).length() > 0);
        // No method is clicked, so the screen's default selection pays; a finished screen proves
        // it was the balance.
        pay.findViewById(R.id.index_dialog_ok).performClick();
        waitUntil("paid", pay::isFinishing);
        // After the margin is paid, PublishActivity is started.
        assertEquals(PublishActivity.class.getName(), started().getComponent().getClassName());

        String mine = post(Constants.My_ZY_WOFB, "user_id", userId);
        String id = mine.replaceAll("(?s).*?\"id\":\"([^\"]+)\".*", "$1");
        String detail = post(Constants.CarDetail_Sale, "saleinfo_id", id);
        // 直接报价 38 万，指导价 39.68 万：优惠 16800 元；车辆位置随车源保存
        assertTrue(detail, detail.contains("\"youhui\":\"16800.0\"") && detail.contains("\"car_address\":\"322002\"")
                && detail.contains("\"final_price\":38.0") && detail.contains("蓝色(外)"));
        // The greedy leading .* makes this capture the contents of the last "pics" array. Quotes
        // are stripped and the contents split on commas, so exactly two paths mean each photo is
        // stored once despite the second submit.
        String pics = detail.replaceAll("(?s).*\"pics\":\\[([^\\]]*)\\].*", "$1");
        String[] paths = pics.replace("\"", "").split(",");
        assertEquals(pics, 2, paths.length);
        // The first stored path, appended to Constants.Image, must serve the same bytes that were
        // written.
        try (InputStream in = new URL(Constants.Image + paths[0]).openStream()) {
            assertTrue(Arrays.equals(photo, in.readAllBytes()));
        }
    }

    @Test
    public void ordinaryCarForSaleNeedsNoMargin() {
        String userId = verifiedUser("13900110004");
        PublishZYActivity chooser = start(PublishZYActivity.class, new Intent());
        waitUntil("profile", () -> !"".equals(field(chooser, "idCard")));
        chooser.findViewById(R.id.public_ptzy).performClick();
        ActivityController<PublishMMZYActivity> form = open(PublishMMZYActivity.class, started());
        Activity a = form.get();
        // For the ordinary car the time_tc row is hidden, so pickFromList is never called on it.
        assertEquals(View.GONE, a.findViewById(R.id.publish_mmzy_ll_time_tc).getVisibility());
        pickCar(form, "丰田", "凯美瑞", "2024款 2.0G 豪华版");
        // 没选颜色：提示（原先在提交时 substring(0, -1) 崩溃）
        a.findViewById(R.id.title_more_tv).performClick();
        // Submitting without a colour is refused with a toast.
        assertEquals("请先选择车颜色", ShadowToast.getTextOfLatestToast());
        pickColour(form, R.id.publish_mmzy_ll_face, "银色", "米色");
        pickFromList(a, R.id.publish_mmzy_ll_status, "期货");
        pickFromList(a, R.id.publish_mmzy_ll_outtime, "3天");
        // Grid position 0 with money_yh "5" gives the expected price 189810.00. The server then
        // lists youhui_type "1", youhui "5" and final_price 18.98.
        pickGrid((GridView) a.findViewById(R.id.publish_mmzy_gv), 0);
        ((EditText) a.findViewById(R.id.publish_mmzy_money_yh)).setText("5");
        assertEquals("189810.00", text(a, R.id.publish_mmzy_except_price));
        ((EditText) a.findViewById(R.id.publish_mmzy_area)).setText("全国");
        a.findViewById(R.id.title_more_tv).performClick();
        waitUntil("published", a::isFinishing);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        String listed = post(Constants.HostAddress + "Car/saleinfo_lists", "type", "1");
        assertTrue(listed, listed.contains("\"youhui_type\":\"1\",\"youhui\":\"5\"") && listed.contains("2024款 2.0G 豪华版")
                && listed.contains("\"final_price\":18.98") && listed.contains("\"user_id\":\"" + userId + "\""));
    }

    // ------------------------------------------------------------------ helpers

    /** Registered, logged in through the app, and real-name verified on the server. */
    static String verifiedUser(String phone) {
        String userId = loginAs(phone, "abc123");
        certify(userId);
        return userId;
    }

    /**
     * Only the server records the certification. Callers then wait on idCard instead of reading
     * this response.
     */
    static void certify(String userId) {
        post(Constants.HostAddress + "User/certification", "user_id", userId, "truename", "张三",
                "idcard", "510104199001011234", "address", "成都", "pic1", "/a.jpg", "pic2", "/b.jpg");
    }

    /**
     * Each call consumes one intent from the application's queue and fails when nothing was
     * started.
     */
    static Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        return intent;
    }

    static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        // Fails fast when the intent targets another class. An intent with no component throws a
        // NullPointerException here.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * getDeclaredField looks only at the runtime class itself. A field declared in a superclass
     * gives NoSuchFieldException, rethrown as RuntimeException.
     */
    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Lays the view tree out, then clicks the view showing exactly this text. */
    static void clickText(View root, String text) {
        layout(root);
        View v = find(root, text);
        assertTrue("no \"" + text + "\" in " + texts(root), v != null);
        v.performClick();
        // Idling the main looper runs the work the click posted before the caller looks for a
        // started intent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The width is exactly 1080 and the height may grow to 20000, so rows far down long lists get
     * laid out and find can reach them.
     */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    /**
     * Depth-first in child order; returns the first TextView whose whole text matches, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The form's car row, then brand, series and trim, handed back to the form as Android would (singleTask). */
    static void pickCar(ActivityController<? extends Activity> form, String brand, String series, String trim) {
        // carRow chooses which row opens the car picker for this form.
        form.get().findViewById(carRow(form.get())).performClick();
        SelectCarTypeActivity types = open(SelectCarTypeActivity.class, started()).get();
        waitUntil("brands", () -> texts(types.getWindow().getDecorView()).contains(brand));
        clickText(types.getWindow().getDecorView(), brand);
        ChexiActivity chexi = open(ChexiActivity.class, started()).get();
        waitUntil("series", () -> texts(chexi.getWindow().getDecorView()).contains(series));
        clickText(chexi.getWindow().getDecorView(), series);
        CarNameActivity names = open(CarNameActivity.class, started()).get();
        waitUntil("trims", () -> texts(names.getWindow().getDecorView()).contains(trim));
        clickText(names.getWindow().getDecorView(), trim);
        Intent back = started();
        // The trim list must send the choice back to this form's own class.
        assertEquals(form.get().getClass().getName(), back.getComponent().getClassName());
        form.newIntent(back);
    }

    /**
     * PublishPTXCActivity is matched by type and PublishJJXCActivity by simple name. Every other
     * form falls through to the mmzy row.
     */
    private static int carRow(Activity form) {
        return form instanceof PublishPTXCActivity ? R.id.publish_ptxc_ll_carinfo
                : form.getClass().getSimpleName().equals("PublishJJXCActivity") ? R.id.publish_jjxc_ll_carinfo
                : R.id.publish_mmzy_ll_carinfo;
    }

    /** Exterior from the list; interior typed into the custom-colour dialog when not offered. */
    static void pickColour(ActivityController<? extends Activity> form, int row, String outside, String inside) {
        form.get().findViewById(row).performClick();
        SelectCarColorActivity first = open(SelectCarColorActivity.class, started()).get();
        clickText(first.getWindow().getDecorView(), outside);
        SelectCarColor2Activity second = open(SelectCarColor2Activity.class, started()).get();
        // The interior is clicked directly only when a view with that exact text exists; otherwise
        // it is typed as a custom colour.
        if (find(second.getWindow().getDecorView(), inside) != null) {
            clickText(second.getWindow().getDecorView(), inside);
        } else {
            clickText(second.getWindow().getDecorView(), "自定义颜色");
            // DailogInputCorlor.dialog is the static dialog that the custom-colour click opened.
            View dialog = DailogInputCorlor.dialog.getWindow().getDecorView();
            ((EditText) dialog.findViewById(R.id.dialog_color_et)).setText(inside);
            dialog.findViewById(R.id.dialog_color_ok).performClick();
        }
        // The intent started after the interior choice goes to the form, which picks up both
        // colours.
        form.newIntent(started());
    }

    /** Opens the area dialog from the row and picks the area by name once the server has sent the list. */
    static void pickArea(Activity a, int row, String name) {
        a.findViewById(row).performClick();
        // The list comes from the server, so the helper waits until the latest dialog exists and
        // is showing.
        waitUntil("areas", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Each item's string form must equal the name exactly. With no match, no item is
            // clicked and the AssertionError below is thrown.
            if (name.equals(String.valueOf(items.getItem(i)))) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no area " + name);
    }

    /** Opens a ListSelectDialog from the row and taps the choice. */
    static void pickFromList(Activity a, int row, String choice) {
        a.findViewById(row).performClick();
        // ListSelectDialog.dialogView is the static view of the dialog that the row click opened.
        clickText(ListSelectDialog.dialogView, choice);
    }

    /** Taps a cell of a pricing grid. */
    static void pickGrid(GridView grid, int position) {
        // The position doubles as the item id, and the grid passes both to its item-click
        // listener.
        grid.performItemClick(grid, position, position);
    }
}
