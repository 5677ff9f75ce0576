package com.yh.xcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yh.xcy.config.Constants;
import com.yh.xcy.index.PublishActivity;
import com.yh.xcy.user.OrderActivity;
import com.yh.xcy.user.PayActivity;
import com.yh.xcy.user.RechargeActivity;
import com.yh.xcy.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** PayActivity as its callers open it (deposits, publish fees, VIP), WXPayEntryActivity, and a recharge. */
public class PayTest extends AppTestBase {

    static JsonObject data(String body) {
        return OrderTest.data(body);
    }

    /** Balance for the user: a recharge paid outside (set by the test itself). */
    static void balance(String userId, String yuan) {
        String no = data(post(Constants.Chongzhi, "user_id", userId, "money", yuan)).get("order_no").getAsString();
        assertTrue(server.confirmOutsidePayment(no));
    }

    static String money(String userId) {
        return data(post(Constants.Userinfo, "user_id", userId)).getAsJsonObject("userinfo").get("money").getAsString();
    }

    static PayActivity payScreen(Intent intent, String balance) {
        // a new app process: no publish (an earlier test's) still waiting for its payment
        PayActivity.paySuccessTo = "";
        PayActivity pay = start(PayActivity.class, intent);
        waitUntil("balance", () -> texts(pay.findViewById(R.id.pay_tv_yue)).startsWith(balance));
        return pay;
    }

    /** SureOrderActivity's order deposit (value 123), paid from a balance that covers it: the order waits for the seller. */
    @Test
    public void orderDepositFromBalance() {
        String sellerId = OrderTest.idOf("13900131101");
        String buyerId = loginAs("13900131102", OrderTest.PWD);
        balance(buyerId, "6000");
        JsonObject d = data(post(Constants.Commit_Order, "user_id", buyerId, "saleinfo_id", OrderTest.carForSale(sellerId),
                "deposit", "5000", "license_address", "110101", "get_address", "110101", "notes", "", "invoice", "普通发票",
                "store_ticket", "随车开票", "invoice_time", "随车邮寄", "get_time", "一周内"));
        PayActivity pay = payScreen(new Intent().putExtra("amount", d.get("order_price").getAsString())
                .putExtra("order_no", d.get("order_no").getAsString()).putExtra("value", 123), "6000");
        assertTrue(texts(pay.findViewById(R.id.pay_tv_money)).startsWith("5000"));
        pay.findViewById(R.id.index_dialog_ok).performClick();
        waitUntil("paid", pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(OrderActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        String orderId = data(post(Constants.My_orders, "user_id", buyerId, "status", "0", "page", "1", "pagesize", "15"))
                .getAsJsonArray("orders").get(0).getAsJsonObject().get("id").getAsString();
        assertEquals("1", OrderTest.status(orderId, buyerId));
        assertEquals(1000.0, Double.parseDouble(money(buyerId)), 0.001);
    }

    /** PublishMMZYActivity's earnest money (no ISALL extra, paySuccessTo "Main") from the balance: back to publishing. */
    @Test
    public void publishFeeFromBalanceWithoutIsall() {
        String sellerId = loginAs("13900131201", OrderTest.PWD);
        balance(sellerId, "2000");
        JsonObject d = data(post(Constants.Commit_MMZY, "user_id", sellerId, "car_type", "奥迪", "car_brand", "奥迪A4L",
                "car_version", "2024款 40 TFSI 时尚动感型", "car_id", "10101", "car_color", "白色(外)", "nei_color", "黑色(内)",
                "price", "32.18", "validity", "7", "final_price", "30.5", "areas", "北京市", "reclaims", "2000",
                "car_address", "", "jiapei_price", "0", "b_jiapei_price", "0"));
        PayActivity pay = payScreen(new Intent().putExtra("amount", d.get("order_price").getAsString())
                .putExtra("order_no", d.get("order_no").getAsString()), "2000");
        PayActivity.paySuccessTo = "Main";
        pay.findViewById(R.id.index_dialog_ok).performClick();
        waitUntil("paid", pay::isFinishing);
        assertEquals(PublishActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", data(post(Constants.My_ZY_WOFB, "user_id", sellerId, "page", "1", "pagesize", "15", "keyword", ""))
                .getAsJsonArray("lists").get(0).getAsJsonObject().get("type").getAsString());
    }

    /** VIP without balance: WeChat and Alipay stand-ins leave it unpaid; once the test has WeChat pay, the result screen and VIP follow. */
    @Test
    public void vipByWechatOrAlipay() {
        String userId = loginAs("13900131301", OrderTest.PWD);
        JsonObject d = data(post(Constants.become_member, "user_id", userId));
        Intent intent = new Intent().putExtra("amount", d.get("order_price").getAsString())
                .putExtra("order_no", d.get("order_no").getAsString());
        PayActivity pay = payScreen(intent, "0");
        pay.findViewById(R.id.index_dialog_iv_wx).performClick();
        pay.findViewById(R.id.index_dialog_ok).performClick();
        waitUntil("wechat missing", () -> "没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        pay.findViewById(R.id.index_dialog_iv_zfb).performClick();
        pay.findViewById(R.id.index_dialog_ok).performClick();
        waitUntil("alipay unpaid", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!pay.isFinishing());

        WXAPIFactory.setPaidForTest(true);
        try {
            pay.findViewById(R.id.index_dialog_iv_wx).performClick();
            pay.findViewById(R.id.index_dialog_ok).performClick();
            waitUntil("wechat opened", () -> "调启支付中,请稍后".equals(ShadowToast.getTextOfLatestToast()));
            Intent wx = shadowOf(pay.getApplication()).getNextStartedActivity();
            // WeChat tells the server it is paid; until now the VIP payment was open
            assertTrue(server.confirmOutsidePayment(d.get("order_no").getAsString()));
            WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
            assertTrue(result.isFinishing());
            waitUntil("paid", pay::isFinishing);
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
            assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        } finally {
            WXAPIFactory.setPaidForTest(false);
        }
        assertEquals("您已经是会员", data(post(Constants.become_member, "user_id", userId)).get("message").getAsString());
    }

    /** RechargeActivity: 100 yuan by Alipay ends unpaid, the balance stays. */
    @Test
    public void rechargeEndsUnpaid() {
        String userId = loginAs("13900131401", OrderTest.PWD);
        RechargeActivity r = start(RechargeActivity.class, new Intent().putExtra("remainingmoney", "0"));
        r.findViewById(R.id.btn_1).performClick();
        r.findViewById(R.id.btn_0).performClick();
        r.findViewById(R.id.btn_0).performClick();
        r.findViewById(R.id.recharge_ll_zfb).performClick();
        r.findViewById(R.id.recharge_next).performClick();
        waitUntil("alipay unpaid", () -> "充值失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0.0, Double.parseDouble(money(userId)), 0.001);
        assertTrue(!r.isFinishing());
    }

    /** WeChat opened but the user comes back and leaves the pay screen unpaid: no "支付成功", the deposit stays due. */
    @Test
    public void wechatLeftUnpaidIsNoSuccess() throws Exception {
        String sellerId = OrderTest.idOf("13900131501");
        String buyerId = loginAs("13900131502", OrderTest.PWD);
        JsonObject d = data(post(Constants.Commit_Order, "user_id", buyerId, "saleinfo_id", OrderTest.carForSale(sellerId),
                "deposit", "5000", "license_address", "110101", "get_address", "110101", "notes", "", "invoice", "普通发票",
                "store_ticket", "随车开票", "invoice_time", "随车邮寄", "get_time", "一周内"));
        PayActivity.paySuccessTo = "";
        org.robolectric.android.controller.ActivityController<PayActivity> c = Robolectric.buildActivity(PayActivity.class,
                new Intent().putExtra("amount", d.get("order_price").getAsString())
                        .putExtra("order_no", d.get("order_no").getAsString()).putExtra("value", 123)).setup();
        PayActivity pay = c.get();
        waitUntil("balance", () -> texts(pay.findViewById(R.id.pay_tv_yue)).length() > 0);
        WXAPIFactory.setPaidForTest(true);
        try {
            pay.findViewById(R.id.index_dialog_iv_wx).performClick();
            pay.findViewById(R.id.index_dialog_ok).performClick();
            waitUntil("wechat opened", () -> "调启支付中,请稍后".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            WXAPIFactory.setPaidForTest(false);
        }
        pay.findViewById(R.id.title_back).performClick();
        c.pause().stop().destroy();
        Thread.sleep(1200);
        waitUntil("idle", () -> true);
        assertEquals("调启支付中,请稍后", ShadowToast.getTextOfLatestToast());
        assertEquals(-2, shadowOf(pay).getResultCode());
        assertTrue(server.confirmOutsidePayment(d.get("order_no").getAsString()));
    }
}
