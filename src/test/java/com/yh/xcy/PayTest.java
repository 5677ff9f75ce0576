/*
 * Drives PayActivity with intents built the way its callers build them, then checks toasts, result
 * codes, started activities and what the test server records. balance tops a user up by creating a
 * recharge order through Constants.Chongzhi and confirming it on the server, and money reads the
 * balance back through Constants.Userinfo. payScreen sets the screen up and returns only after the
 * balance text has been filled in. payWith then picks a method and confirms. Tests that switch
 * WXAPIFactory into paid mode switch it back in a finally block, so later tests start unpaid.
 */
package com.yh.xcy;

import static com.yh.xcy.OrderTest.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yh.xcy.config.Constants;
import com.yh.xcy.user.OrderActivity;
import com.yh.xcy.user.PayActivity;
import com.yh.xcy.user.RechargeActivity;
import com.yh.xcy.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** PayActivity as its callers open it (order deposit, publish fee, VIP), WXPayEntryActivity, and a recharge. */
public class PayTest extends AppTestBase {

    /** Balance for the user: a recharge paid outside (set by the test itself). */
    static void balance(String userId, String yuan) {
        // The order_no comes from the recharge response, and confirmOutsidePayment must return
        // true, so a failed top-up stops the test here and not at a later balance check.
        assertTrue(server.confirmOutsidePayment(data(post(Constants.Chongzhi, "user_id", userId, "money", yuan))
                .get("order_no").getAsString()));
    }

    /**
     * The balance comes back as a double, so callers compare it with a 0.001 delta.
     */
    static double money(String userId) {
        return data(post(Constants.Userinfo, "user_id", userId)).getAsJsonObject("userinfo").get("money").getAsDouble();
    }

    /** PayActivity with amount and order_no of the payment (and value 123 as SureOrderActivity adds), balance shown. */
    static ActivityController<PayActivity> payScreen(JsonObject payment, int value) {
        // Both extras are read as strings from the payment's order_price and order_no. A payment
        // object lacking either key throws before any screen is built.
        Intent intent = new Intent().putExtra("amount", payment.get("order_price").getAsString())
                .putExtra("order_no", payment.get("order_no").getAsString());
        // A value of 0 leaves the "value" extra out altogether, while 123 adds it as
        // SureOrderActivity does. setup() takes the activity through create, start and resume.
        ActivityController<PayActivity> c = Robolectric.buildActivity(PayActivity.class,
                value == 0 ? intent : intent.putExtra("value", value)).setup();
        // Waiting until pay_tv_yue is non-empty means callers act on a screen whose balance has
        // already been loaded.
        waitUntil("balance", () -> texts(c.get().findViewById(R.id.pay_tv_yue)).length() > 0);
        return c;
    }

    /**
     * With icon 0 no method is clicked and the screen's own selection is used.
     * orderDepositFromBalance passes 0 and expects the balance to pay.
     */
    static void payWith(PayActivity pay, int icon) {
        if (icon != 0) pay.findViewById(icon).performClick();
        pay.findViewById(R.id.index_dialog_ok).performClick();
    }

    /** SureOrderActivity's deposit, the balance covers it: paid from the balance, on to the orders to pay. */
    @Test
    public void orderDepositFromBalance() {
        String buyerId = loginAs("13900131102", OrderTest.PWD);
        // The 6000 top-up minus the 5000 deposit leaves the 1000 checked at the end of the test.
        balance(buyerId, "6000");
        JsonObject order = OrderTest.placeOrder(buyerId, OrderTest.carForSale(OrderTest.idOf("13900131101")));
        PayActivity pay = payScreen(order, 123).get();
        // startsWith accepts any decimal formatting of the 5000 deposit, such as "5000.00".
        assertTrue(texts(pay.findViewById(R.id.pay_tv_money)).startsWith("5000"));
        payWith(pay, 0);
        waitUntil("paid", pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(OrderActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // Takes the id of the first order in the buyer's status-1 list (page 1, 15 per page) to
        // check that its status moved to "1".
        String id = data(post(Constants.My_orders, "user_id", buyerId, "status", "1", "page", "1", "pagesize", "15"))
                .getAsJsonArray("orders").get(0).getAsJsonObject().get("id").getAsString();
        assertEquals("1", OrderTest.status(id, buyerId));
        assertEquals(1000.0, money(buyerId), 0.001);
    }

    /** VIP, no balance: WeChat and Alipay stand-ins leave it unpaid; once the test has WeChat pay, its result screen and VIP follow. */
    @Test
    public void vipByWechatOrAlipay() {
        String userId = loginAs("13900131301", OrderTest.PWD);
        // The become_member response serves directly as the payment, so it must carry order_price
        // and order_no.
        JsonObject vip = data(post(Constants.become_member, "user_id", userId));
        PayActivity pay = payScreen(vip, 0).get();
        payWith(pay, R.id.index_dialog_iv_wx);
        // With paid mode off, choosing WeChat only produces this toast. The Alipay attempt that
        // follows ends in the failure toast, and the screen stays open.
        waitUntil("wechat missing", () -> "没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        payWith(pay, R.id.index_dialog_iv_zfb);
        waitUntil("alipay unpaid", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!pay.isFinishing());
        WXAPIFactory.setPaidForTest(true);
        try {
            payWith(pay, R.id.index_dialog_iv_wx);
            waitUntil("wechat opened", () -> "调启支付中,请稍后".equals(ShadowToast.getTextOfLatestToast()));
            // The intent WeChat would answer is taken from the application's started activities
            // and later replayed into WXPayEntryActivity.
            Intent wx = shadowOf(pay.getApplication()).getNextStartedActivity();
            // WeChat tells the server; until now the VIP payment was open
            assertTrue(server.confirmOutsidePayment(vip.get("order_no").getAsString()));
            // WXPayEntryActivity must finish right after setup, and only then does the pay screen
            // finish.
            assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get().isFinishing());
            waitUntil("paid", pay::isFinishing);
        } finally {
            WXAPIFactory.setPaidForTest(false);
        }
        // The toast is checked after finally has reset paid mode; setup has already delivered it.
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // Asking to become a member a second time returns the already-member message, which proves
        // the server holds the VIP state.
        assertEquals("您已经是会员", data(post(Constants.become_member, "user_id", userId)).get("message").getAsString());
    }

    /** WeChat opened, but the user comes back and leaves the pay screen: no "支付成功", the deposit is still due. */
    @Test
    public void wechatLeftUnpaidIsNoSuccess() {
        String buyerId = loginAs("13900131502", OrderTest.PWD);
        JsonObject order = OrderTest.placeOrder(buyerId, OrderTest.carForSale(OrderTest.idOf("13900131501")));
        // The controller is kept so the test can drive pause, stop and destroy itself.
        ActivityController<PayActivity> c = payScreen(order, 123);
        WXAPIFactory.setPaidForTest(true);
        try {
            payWith(c.get(), R.id.index_dialog_iv_wx);
            waitUntil("wechat opened", () -> "调启支付中,请稍后".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            WXAPIFactory.setPaidForTest(false);
        }
        c.get().findViewById(R.id.title_back).performClick();
        c.pause().stop().destroy();
        // the pay screen's WeChat watch ends once it is closed
        untilNoThreadRuns(PayActivity.class.getName() + "$");
        // The latest toast is still the launching one, so no success toast was shown after the
        // screen was left.
        assertEquals("调启支付中,请稍后", ShadowToast.getTextOfLatestToast());
        // The result code must be exactly -2, not RESULT_OK.
        assertEquals(-2, shadowOf(c.get()).getResultCode());
        // Confirming now succeeds, which shows the deposit was still open after the screen closed.
        assertTrue(server.confirmOutsidePayment(order.get("order_no").getAsString()));
    }

    /** RechargeActivity: 100 yuan by Alipay ends unpaid, the balance stays. */
    @Test
    public void rechargeEndsUnpaid() {
        String userId = loginAs("13900131401", OrderTest.PWD);
        // remainingmoney "0" is the balance the screen starts from.
        RechargeActivity r = start(RechargeActivity.class, new Intent().putExtra("remainingmoney", "0"));
        // The keys 1, 0, 0 enter 100, then Alipay is chosen and the next button submits.
        for (int key : new int[]{R.id.btn_1, R.id.btn_0, R.id.btn_0, R.id.recharge_ll_zfb, R.id.recharge_next}) {
            r.findViewById(key).performClick();
        }
        waitUntil("alipay unpaid", () -> "充值失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed recharge must leave the balance at 0.
        assertEquals(0.0, money(userId), 0.001);
        assertTrue(!r.isFinishing());
    }
}
