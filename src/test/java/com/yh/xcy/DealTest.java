/*
 * Drives three buyer–merchant deals end to end through real activities under Robolectric, against
 * the test server that `server` gives access to. Each test first seeds accounts and listings by
 * posting straight to the app's endpoints. It then sets the acting user with loginAs and works the
 * screens, and finally reads the server's lists back through post and data to check the outcome.
 * Deposits are settled with server.confirmOutsidePayment, which marks a payment as made outside
 * the app. The static helpers at the end hold the shared seeding and widget steps; because loginAs
 * sets who the next started screen acts for, the order of logins matters.
 */
package com.yh.xcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yh.xcy.config.Constants;
import com.yh.xcy.index.CarDetailActivity;
import com.yh.xcy.index.JJBJActivity;
import com.yh.xcy.index.JJXCDetailActivity;
import com.yh.xcy.index.PTBJActivity;
import com.yh.xcy.index.PTXCDetailActivity;
import com.yh.xcy.index.SureOrderActivity;
import com.yh.xcy.index.WYJJActivity;
import com.yh.xcy.user.OrderActivity;
import com.yh.xcy.user.PayActivity;
import com.yh.xcy.utils.ListSelectDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Deals between a buyer and a merchant: bids, quotes and a car order. */
public class DealTest extends AppTestBase {

    /**
     * Every account in these tests shares this password, so loginAs can switch between them
     * freely.
     */
    static final String PWD = "abc123";
    /**
     * Car version sent with every listing; tests wait for it on detail screens to know the
     * server's reply has been bound, and check it on the resulting orders.
     */
    static final String VERSION = "2024款 40 TFSI 时尚动感型";

    /** A bid on a bidding request, paid, then accepted by the request's owner: an order awaits the deposit. */
    @Test
    public void merchantBidsAndOwnerAcceptsIt() {
        // The owner publishes while logged in; merchant() then logs the seller in, so the detail
        // screen below is opened as the seller.
        String owner = loginAs("13900120001", PWD);
        String buyId = publishBuy(owner, "2");
        String seller = merchant("13900120002", "诚信车行");

        JJXCDetailActivity detail = start(JJXCDetailActivity.class, new Intent().putExtra("buyinfo_id", buyId));
        // Waiting for the version shows the detail reply has been bound before the bid button is
        // used.
        waitUntil("request detail", () -> texts(detail.getWindow().getDecorView()).contains(VERSION));
        detail.findViewById(R.id.xcdetail_ll_bj).performClick();
        WYJJActivity bid = next(detail, WYJJActivity.class);
        ListView conditions = bid.findViewById(R.id.wyjj_lv);
        // Checks only the first seven conditions, so the first commit below must be refused; the
        // eighth is checked later.
        for (int i = 0; i < 7; i++) {
            // row() builds a fresh row through the adapter, so the click reaches the check
            // listener the adapter bound there rather than a view on screen.
            row(conditions, i).findViewById(R.id.item_wyjj_check).performClick();
        }
        AbsListView grid = bid.findViewById(R.id.wyjj_gv);
        // Chooses the quoting mode at position 3; the view argument is null, so only position and
        // id reach the listener.
        grid.performItemClick(null, 3, 3);
        ((EditText) bid.findViewById(R.id.wyjj_money_yh)).setText("300000");
        // Sets the area through its dialog, so every field except the last condition is filled
        // before the first commit.
        pickArea(bid, R.id.wyjj_ll_address, "朝阳区");
        bid.findViewById(R.id.wyjj_commit).performClick();
        // With one condition unchecked, commit is refused with this toast.
        assertEquals("请确认勾选所有条件", ShadowToast.getTextOfLatestToast());
        row(conditions, 7).findViewById(R.id.item_wyjj_check).performClick();
        bid.findViewById(R.id.wyjj_commit).performClick();
        // The second commit opens the pay screen for the bid's deposit; startedForResult drains
        // the started-intent queue until it finds it.
        Intent pay = startedForResult(bid, PayActivity.class);
        // 2000.00 is the deposit amount the bid asks the pay screen to take.
        assertEquals("2000.00", pay.getStringExtra("amount"));
        // Marks the seller's latest payment as made outside the app, after which the bid is listed
        // for the owner.
        assertTrue(server.confirmOutsidePayment(server.lastPaymentNo(seller)));

        // Switching back to the owner changes what the same detail screen offers: the bids button
        // instead of the bid button.
        loginAs("13900120001", PWD);
        JJXCDetailActivity mine = start(JJXCDetailActivity.class, new Intent().putExtra("buyinfo_id", buyId));
        waitUntil("my request", () -> texts(mine.getWindow().getDecorView()).contains(VERSION));
        mine.findViewById(R.id.xcdetail_ll_text_ckbj).performClick();
        JJBJActivity bids = next(mine, JJBJActivity.class);
        ListView list = bids.findViewById(R.id.jjbj_lv);
        // Exactly one bid must reach the list, the seller's.
        waitUntil("bids", () -> list.getAdapter().getCount() == 1);
        View offer = row(list, 0);
        // The 300000 entered on the bid shows as 30.00万 (300000 / 10000).
        assertTrue(texts(offer), texts(offer).contains("诚信车行") && texts(offer).contains("成交价:￥30.00万"));
        // Clicking item_jjbj_cancel on the row and confirming the dialog accepts the bid, as the
        // order checked below shows.
        offer.findViewById(R.id.item_jjbj_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chongzhi_ok).performClick();
        // The bids screen finishes once the server has taken the deal, and must have opened the
        // order list.
        waitUntil("deal", bids::isFinishing);
        assertEquals(OrderActivity.class.getName(), shadowOf(bids).getNextStartedActivity().getComponent().getClassName());
        // The owner's status-1 orders now hold this car with the owner as buyer, and the request
        // itself has moved to status 2.
        JsonObject order = data(post(Constants.My_orders, "user_id", owner, "status", "1")).getAsJsonArray("orders")
                .get(0).getAsJsonObject();
        assertEquals(VERSION, order.get("car_version").getAsString());
        assertEquals("1", order.get("is_buyer").getAsString());
        assertEquals("2", buy(owner, "2").get("status").getAsString());
    }

    /** A merchant quotes on an ordinary request; the owner sees the quote and calls the seller. */
    @Test
    public void merchantQuotesAndOwnerCallsSeller() {
        // Type 1 needs no deposit, so the request is listed at once; the merchant login makes the
        // quote below come from the seller.
        String owner = loginAs("13900120003", PWD);
        String buyId = publishBuy(owner, "1");
        merchant("13900120004", "放心车行");

        PTXCDetailActivity detail = start(PTXCDetailActivity.class, new Intent().putExtra("buyinfo_id", buyId));
        waitUntil("request detail", () -> texts(detail.getWindow().getDecorView()).contains(VERSION));
        detail.findViewById(R.id.ptxc_detail_ll_bj).performClick();
        // The quote form sits in a dialog inside the detail screen, so its views are found through
        // the activity.
        AbsListView grid = detail.findViewById(R.id.dialog_wybj_gv);
        grid.performItemClick(null, 1, 1);
        ((EditText) detail.findViewById(R.id.dialog_wybj_money_yh)).setText("10000");
        // Asking price 32.18万 is 321800; mode 1 takes the 10000 entered off it, giving 311800.00,
        // computed as the field is typed.
        assertEquals("311800.00", ((TextView) detail.findViewById(R.id.dialog_wybj_except_price)).getText().toString());
        detail.findViewById(R.id.dialog_wybj_commit).performClick();
        // The quote leaves no screen to wait on, so the request's quote count on the server is
        // polled instead.
        waitUntil("quote", () -> buy(owner, "1").get("count").getAsString().equals("1"));

        loginAs("13900120003", PWD);
        PTXCDetailActivity mine = start(PTXCDetailActivity.class, new Intent().putExtra("buyinfo_id", buyId));
        waitUntil("my request", () -> texts(mine.getWindow().getDecorView()).contains(VERSION));
        mine.findViewById(R.id.ptxc_detail_textview_text_ckbj).performClick();
        PTBJActivity quotes = next(mine, PTBJActivity.class);
        ListView list = quotes.findViewById(R.id.jjbj_lv);
        // The adapter is set only once the quotes arrive, so it is null-checked before counting.
        waitUntil("quotes", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View quote = row(list, 0);
        // The 311800 quoted shows as 31.18万.
        assertTrue(texts(quote), texts(quote).contains("放心车行") && texts(quote).contains("成交价：31.18万"));
        // The contact button asks for confirmation; confirming dials the merchant's phone number
        // as a tel: URI.
        quote.findViewById(R.id.item_jjbj_lxt).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_chongzhi_ok).performClick();
        Intent call = shadowOf(quotes).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13900120004", call.getDataString());
    }

    /** A buyer confirms an order for a merchant's car for sale; the order waits for its deposit. */
    @Test
    public void buyerConfirmsOrderForCarForSale() {
        String seller = merchant("13900120005", "好车行");
        // Seeds a car for sale straight on the server with a final price of 29.5 (万), then settles
        // its payment so it can be bought online.
        post(Constants.Commit_MMZY, "user_id", seller, "car_type", "奥迪", "car_brand", "奥迪A4L", "car_version", VERSION,
                "car_id", "10101", "car_color", "白色", "nei_color", "黑色", "price", "32.18", "final_price", "29.5",
                "validity", "7", "areas", "全国", "car_status", "现货", "car_address", "110101", "reclaims", "2000");
        assertTrue(server.confirmOutsidePayment(server.lastPaymentNo(seller)));
        // The seller's own list has the new sale first; its id opens the detail.
        String saleId = data(post(Constants.My_ZY_WOFB, "user_id", seller)).getAsJsonArray("lists").get(0)
                .getAsJsonObject().get("id").getAsString();
        String buyer = loginAs("13900120006", PWD);
        // The buyer is certified before the detail opens, so the screen loads the certified state.
        post(Constants.HostAddress + "User/certification", "user_id", buyer, "truename", "李四",
                "idcard", "110101199001011234", "pic1", "/a.png", "pic2", "/b.png");

        CarDetailActivity car = start(CarDetailActivity.class, new Intent().putExtra("is", false)
                .putExtra("saleinfo_id", saleId).putExtra("type", "2"));
        // idCard is a private field of CarDetailActivity read by reflection; the buy click waits
        // until it holds something.
        waitUntil("car detail", () -> texts(car.getWindow().getDecorView()).contains(VERSION) && field(car, "idCard").length() > 0);
        car.findViewById(R.id.car_detail_customer_buy).performClick();
        SureOrderActivity order = next(car, SureOrderActivity.class);
        // The order screen shows the sale's final price of 29.5万元.
        assertTrue(texts(order.getWindow().getDecorView()).contains("29.5万元"));
        // Each area row opens its own dialog; pickArea resets the dialog shadow, so the second
        // call cannot pick from the first dialog.
        pickArea(order, R.id.sureorder_ll_address, "东城区");
        pickArea(order, R.id.sureorder_ll_address_get, "朝阳区");
        // Each of these rows opens a ListSelectDialog; pickListItem clicks entries 3 and 4 of
        // whichever list is open.
        order.findViewById(R.id.sureorder_ll_fpyq).performClick();
        pickListItem(3);
        order.findViewById(R.id.sureorder_ll_pzyj).performClick();
        pickListItem(4);
        order.findViewById(R.id.sureorder_commit).performClick();
        Intent pay = startedForResult(order, PayActivity.class);
        assertEquals(123, pay.getIntExtra("value", 0));
        JsonObject made = data(post(Constants.My_orders, "user_id", buyer, "status", "1")).getAsJsonArray("orders")
                .get(0).getAsJsonObject();
        // The order exists before the deposit is paid, with status -2.
        assertEquals("-2", made.get("status").getAsString());
        assertEquals(pay.getStringExtra("amount"), "5000.00");
        // 支付宝付了定金：支付页交回 RESULT_OK，确认订单页随之关掉，不会再提交一次
        PayActivity payScreen = start(PayActivity.class, pay);
        // Waits for the balance to load before choosing a payment method.
        waitUntil("balance", () -> texts(payScreen.findViewById(R.id.pay_tv_yue)).length() > 0);
        // setPaidForTest is static; the finally resets it even if the wait fails, so later tests
        // see unpaid Alipay calls again.
        PayTask.setPaidForTest(true);
        try {
            PayTest.payWith(payScreen, R.id.index_dialog_iv_zfb);
            waitUntil("paid", payScreen::isFinishing);
        } finally {
            PayTask.setPaidForTest(false);
        }
        // Robolectric does not carry results between activities by itself, so the pay screen's
        // result code and data are handed to the order screen here.
        shadowOf(order).receiveResult(pay, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
        // On RESULT_OK the order screen closes instead of submitting the order a second time.
        assertTrue(order.isFinishing());
        // 支付宝再把付款告诉服务器
        assertTrue(server.confirmOutsidePayment(pay.getStringExtra("order_no")));
        // Only after the server learns of the payment does the order reach status 1.
        assertEquals("1", data(post(Constants.My_orders, "user_id", buyer, "status", "1")).getAsJsonArray("orders")
                .get(0).getAsJsonObject().get("status").getAsString());
    }

    // ------------------------------------------------------------------ helpers

    /** A registered user made a merchant on the server, then logged in again so the app knows it. */
    static String merchant(String phone, String company) {
        // Logs in first to get the id the certification is filed under.
        String id = loginAs(phone, PWD);
        post(Constants.RZSJ, "user_id", id, "company_name", company, "licence_pic", "/l.png", "truename", "王五",
                "idcard", "110101199001011234");
        // Logging in again refreshes the app's copy of the user, now a merchant, and leaves this
        // merchant as the acting user.
        loginAs(phone, PWD);
        return id;
    }

    /** A car request of the given type ("1" ordinary, "2" bidding, its deposit paid) published for the owner. */
    static String publishBuy(String owner, String type) {
        // Type 1 goes to the ordinary-request endpoint and any other type to the bidding one;
        // every other field is the same.
        post(type.equals("1") ? Constants.Commit_PTXC : Constants.Commit_JJXC, "user_id", owner, "car_type", "奥迪",
                "car_brand", "奥迪A4L", "car_version", VERSION, "car_id", "10101", "car_color", "白色(外)",
                "nei_color", "黑色(内)", "price", "32.18", "license_address", "110101", "get_address", "110105",
                "validity", "3", "final_price", "30", "production_date", "不限", "get_time", "1-3天", "deposit", "5000",
                "reclaims", "2000", "invoice", "普通发票", "store_ticket", "不限", "invoice_time", "不限", "asking", "无",
                "info_type", "准户比价，拿出诚意");
        // A bidding request asks for a deposit; its payment is marked as made outside the app
        // before the request is read back.
        if (type.equals("2")) {
            assertTrue(server.confirmOutsidePayment(server.lastPaymentNo(owner)));
        }
        // Relies on the newest request of the type being listed first.
        return buy(owner, type).get("id").getAsString();
    }

    /** The owner's newest request of the type, as the server lists it. */
    static JsonObject buy(String owner, String type) {
        // get(0) throws on an empty array, so the owner must have at least one request of the
        // type.
        return data(post(Constants.My_XC, "user_id", owner, "type", type)).getAsJsonArray("lists").get(0).getAsJsonObject();
    }

    /**
     * Parses a server reply and returns its data object; a body that is not a JSON object makes
     * Gson throw.
     */
    static JsonObject data(String body) {
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
    }

    /** Row view of a list, bound by its adapter as the list would. */
    static View row(ListView list, int position) {
        // Passing no convertView makes the adapter build a new row on every call, so two calls
        // give two separate views bound to the same item.
        return list.getAdapter().getView(position, null, list);
    }

    /** Opens the area picker of the row and picks the named area once the areas have loaded. */
    static void pickArea(Activity activity, int rowId, String name) {
        // Clearing the shadow first means the wait below can only succeed on the dialog this click
        // opens, not on one left from an earlier pick.
        ShadowAlertDialog.reset();
        activity.findViewById(rowId).performClick();
        // The dialog shows only after the areas are fetched, hence the wait.
        waitUntil("areas", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        // Items are matched by toString; the first match is clicked and the method returns.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(name)) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        // An area that is not listed fails the test.
        throw new AssertionError("no area " + name);
    }

    /** Waits until the activity has started the given screen (for a result or not), and gives its intent. */
    static Intent startedForResult(Activity from, Class<?> cls) {
        // A one-element array lets the polling lambda record the match.
        Intent[] found = new Intent[1];
        waitUntil(cls.getSimpleName(), () -> {
            // Each poll drains the started-intent queue until a match; intents for other screens
            // are consumed and cannot be read later.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null;
                    i = shadowOf(from).getNextStartedActivity()) {
                // An intent with no component never matches.
                if (cls.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Picks an entry of the open ListSelectDialog. */
    static void pickListItem(int index) {
        // Reads the list from ListSelectDialog's static dialogView, so a ListSelectDialog must
        // have been opened just before.
        ListView list = ListSelectDialog.dialogView.findViewById(R.id.dialog_lv);
        row(list, index).findViewById(R.id.item_item_name).performClick();
    }

    /**
     * Reads a field declared on the object's own class, not an inherited one, past private access;
     * null reads as an empty string and a missing field fails as a RuntimeException.
     */
    static String field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            Object v = f.get(o);
            return v == null ? "" : v.toString();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
