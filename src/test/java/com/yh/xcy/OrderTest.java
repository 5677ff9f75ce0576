package com.yh.xcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.PullToRefreshView;
import com.yh.xcy.bean.OrderInfo;
import com.yh.xcy.message.chat.ui.ChatActivity;
import com.yh.xcy.user.EvaluateActivity;
import com.yh.xcy.user.LookImageActivity;
import com.yh.xcy.user.OrderActivity;
import com.yh.xcy.user.OrderDetailed;
import com.yh.xcy.user.UserWQActivity;
import com.yh.xcy.user.PaymentActivity;
import com.yh.xcy.user.SellOrderDetailed;
import com.yh.xcy.user.UploadDataActivity;
import com.yh.xcy.user.WeiquanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

import stubserver.StubServer;

/** Orders from real deals: the list with its tabs, and each step of the order detail for buyer and seller. */
public class OrderTest extends AppTestBase {

    static final String PWD = "123456";
    static final String PIC = "/xcy_web/Uploads/seed/brand_1.png";

    // ------------------------------------------------------------------ deals on the server

    static JsonObject data(String body) {
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
    }

    /** The user's id on the server (registered first if new), as the login answer gives it. */
    static String idOf(String phone) {
        if (StubServer.lastCode(phone) == null) {
            post(Constants.Get_Vercode, "tel", phone, "type", "1");
            post(Constants.Regist, "username", phone, "userpass", PWD, "repassword", PWD,
                    "device_type", "2", "validate_code", StubServer.lastCode(phone));
        }
        return data(post(Constants.Login, "username", phone, "userpass", PWD, "device_id", "998abc", "device_type", "2"))
                .getAsJsonObject("user_info").get("id").getAsString();
    }

    /** The merchant publishes a car for sale and pays its earnest money (outside, set by the test): its id. */
    static String carForSale(String sellerId) {
        JsonObject d = data(post(Constants.Commit_MMZY, "user_id", sellerId, "car_type", "奥迪", "car_brand", "奥迪A4L",
                "car_version", "2024款 40 TFSI 时尚动感型", "car_id", "10101", "car_color", "白色(外)", "nei_color", "黑色(内)",
                "price", "32.18", "validity", "7", "final_price", "30.5", "areas", "北京市", "pic1", "", "pic2", "", "pic3", "",
                "pic4", "", "notes", "", "get_time", "一周内", "car_status", "现车", "reclaims", "2000",
                "production_date", "2024-01", "car_address", "110101", "youhui_type", "2", "youhui", "1.68", "jiapei", "0",
                "jiapei_price", "0", "jiapei_info", "无", "b_jiapei", "0", "b_jiapei_price", "0", "b_jiapei_info", "无"));
        assertTrue(server.confirmOutsidePayment(d.get("order_no").getAsString()));
        return data(post(Constants.My_ZY_WOFB, "user_id", sellerId, "page", "1", "pagesize", "15", "keyword", ""))
                .getAsJsonArray("lists").get(0).getAsJsonObject().get("id").getAsString();
    }

    /** The buyer orders the car (Car/order); with paid true the deposit is paid too (order status 1). Its id. */
    static String order(String buyerId, String saleId, boolean paid) {
        JsonObject d = data(post(Constants.Commit_Order, "user_id", buyerId, "saleinfo_id", saleId, "deposit", "5000",
                "license_address", "110101", "get_address", "110101", "notes", "白天看车", "invoice", "增值税专用发票",
                "store_ticket", "随车开票", "invoice_time", "随车邮寄", "get_time", "一周内"));
        assertEquals("500", d.get("code").getAsString());
        if (paid) {
            assertTrue(server.confirmOutsidePayment(d.get("order_no").getAsString()));
        }
        return data(post(Constants.My_orders, "user_id", buyerId, "status", "0", "page", "1", "pagesize", "15"))
                .getAsJsonArray("orders").get(0).getAsJsonObject().get("id").getAsString();
    }

    /** A paid deal between the two phones, taken on with the app's own order steps up to the given status. */
    static String deal(String seller, String buyer, int upTo) {
        String sellerId = idOf(seller), buyerId = idOf(buyer);
        String id = order(buyerId, carForSale(sellerId), true);
        if (upTo >= 3) {
            post(Constants.My_upInfo, "user_id", sellerId, "order_id", id, "name", "北京某某汽车销售有限公司",
                    "tel", "13900139999", "address", "北京市东城区1号", "pic", PIC + "," + PIC, "pic1", PIC, "pic3", PIC,
                    "money", "300000", "money1", "5000");
        }
        if (upTo >= 6) {
            post(Constants.My_up_fine, "user_id", buyerId, "order_id", id, "tel", buyer, "pic", PIC + "," + PIC,
                    "img", PIC, "address", "北京市东城区2号", "type", "1", "price", "300000");
        }
        if (upTo >= 7) {
            post(Constants.upload_invoice, "order_id", id, "pic", PIC);
        }
        if (upTo >= 8) {
            post(Constants.My_sure_car, "order_id", id);
        }
        if (upTo >= 9) {
            post(Constants.My_sure_invoice, "order_id", id, "password", PWD);
        }
        assertEquals(String.valueOf(upTo), status(id, buyerId));
        return id;
    }

    static String status(String orderId, String userId) {
        return data(post(Constants.My_order_details, "order_id", orderId, "user_id", userId))
                .getAsJsonObject("order_details").get("status").getAsString();
    }

    // ------------------------------------------------------------------ driving the screens

    /** "我的" tab of the main screen, tap an order entry: the order list it opens, loaded. */
    static OrderActivity ordersFrom(int entry) {
        MainActivity main = start(MainActivity.class, null);
        waitUntil("user tab", () -> main.findViewById(entry) != null);
        main.findViewById(entry).performClick();
        OrderActivity orders = next(main, OrderActivity.class);
        waitUntil("orders", () -> loaded(orders));
        return orders;
    }

    static boolean loaded(OrderActivity orders) {
        return orders.findViewById(R.id.order_error_layout).getVisibility() == View.VISIBLE || rows(orders) > 0;
    }

    static int rows(Activity orders) {
        ListAdapter a = ((ListView) orders.findViewById(R.id.carorder_all_lv)).getAdapter();
        return a == null ? 0 : a.getCount();
    }

    static View row(Activity orders, int i) {
        ListView lv = orders.findViewById(R.id.carorder_all_lv);
        return lv.getAdapter().getView(i, null, lv);
    }

    /** Taps row i: the order detail it opens, loaded. */
    static SellOrderDetailed openRow(OrderActivity orders, int i) {
        ListView lv = orders.findViewById(R.id.carorder_all_lv);
        lv.performItemClick(row(orders, i), i, i);
        SellOrderDetailed detail = next(orders, SellOrderDetailed.class);
        waitUntil("order detail", () -> texts(detail.findViewById(R.id.order_detail_text_orderNumber)).length() > 0);
        return detail;
    }

    /** Pulls the list's header (refresh) or footer (next page) as a finger would, and waits for the answer. */
    static void pull(OrderActivity orders, boolean header, int expectedRows) throws Exception {
        Method m = PullToRefreshView.class.getDeclaredMethod(header ? "headerRefreshing" : "footerRefreshing");
        m.setAccessible(true);
        ShadowToast.reset();
        m.invoke(orders.findViewById(R.id.wddd_pullToRefreshView));
        waitUntil("rows " + expectedRows, () -> rows(orders) == expectedRows
                && !texts(orders.findViewById(R.id.wddd_pullToRefreshView)).contains("正在"));
    }

    /** A small jpg in the app's cache dir, where the image picker stand-in finds it. */
    static void photo(Activity a, String name) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(img, "jpg", new File(a.getCacheDir(), name));
    }

    /** Runs the image picker the screen started and hands its answer back to the screen. */
    static void pick(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(com.lzy.imagepicker.ui.ImageGridActivity.class, intent).setup().get();
        shadowOf(from).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // the user sees the picked images drawn before going on
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Logs in as the phone and opens its newest order from 全部订单. */
    static SellOrderDetailed detailAs(String phone) {
        loginAs(phone, PWD);
        return openRow(ordersFrom(R.id.user_ll_allorder), 0);
    }

    static Intent sent;

    /** The screen the given one started for a result, created and shown (its intent kept in {@link #sent}). */
    static <T extends Activity> T child(Activity from, Class<T> cls) {
        sent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), sent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, sent).setup().get();
    }

    /** Hands the finished child's result back to the screen that started it. */
    static void back(Activity from, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(sent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static void operate(SellOrderDetailed detail, String label) {
        TextView op = detail.findViewById(R.id.order_detail_text_operate);
        assertEquals(label, op.getText().toString());
        assertEquals(View.VISIBLE, op.getVisibility());
        op.performClick();
    }

    static void waitStatus(SellOrderDetailed detail, String label) {
        waitUntil(label, () -> texts(detail.findViewById(R.id.item_order_detail_text_status)).contains(label));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    // ------------------------------------------------------------------ tests

    /** J1: the order tabs from the user page; paging with the footer, then a header pull shows page 1 again. */
    @Test
    public void orderListTabsPagingAndRefresh() throws Exception {
        String sellerId = idOf("13900130101");
        String buyerId = idOf("13900130102");
        String sale = carForSale(sellerId);
        order(buyerId, sale, true);
        for (int i = 0; i < 15; i++) {
            order(buyerId, sale, false);
        }
        loginAs("13900130102", PWD);
        OrderActivity orders = ordersFrom(R.id.user_ll_notpay);
        assertEquals(15, rows(orders));
        String first = texts(row(orders, 0));
        assertTrue(first, first.contains("奥迪A4L") && first.contains("待付押金"));
        pull(orders, false, 16);
        assertTrue(texts(row(orders, 15)), texts(row(orders, 15)).contains("待付款"));
        pull(orders, true, 15);
        String header = texts(orders.findViewById(R.id.wddd_pullToRefreshView));
        assertTrue(header, header.contains("下拉刷新") && !header.contains("正在刷新"));

        orders.findViewById(R.id.carorder_ll3).performClick();
        waitUntil("empty tab", () -> orders.findViewById(R.id.order_error_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(orders));
        orders.findViewById(R.id.carorder_ll1).performClick();
        waitUntil("all tab", () -> rows(orders) == 15);
        pull(orders, false, 16);
        pull(orders, false, 16);
        waitUntil("no more", () -> ShadowToast.getLatestToast() != null);
        assertEquals(getString(R.string.no_more_order), ShadowToast.getTextOfLatestToast());
    }

    static String getString(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    /** J2–J4: the seller's row after the waybill: its pictures open the viewer, 开票资料 shows the invoice data, the row opens the detail. */
    @Test
    public void sellerRowPicturesInvoiceDataAndDetail() {
        String id = deal("13900130201", "13900130202", 7);
        loginAs("13900130201", PWD);
        OrderActivity orders = ordersFrom(R.id.user_ll_allorder);
        assertEquals(1, rows(orders));
        View row = row(orders, 0);
        assertTrue(texts(row), texts(row).contains("待收货") && texts(row).contains("开票资料"));

        android.widget.GridView grid = row.findViewById(R.id.item_notpay_gv);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent look = shadowOf(orders).getNextStartedActivity();
        assertEquals(LookImageActivity.class.getName(), look.getComponent().getClassName());
        assertEquals(PIC, look.getStringExtra("pics"));

        row.findViewById(R.id.item_carorder_notpay_fukuan).performClick();
        waitUntil("invoice data", () -> dialog() != null && dialog().isShowing()
                && texts(dialog().getWindow().getDecorView()).contains("北京某某汽车销售有限公司"));
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("13900139999"));
        dialog().findViewById(R.id.dialog_look_bill_image_colse).performClick();

        SellOrderDetailed detail = openRow(orders, 0);
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("待收货") && shown.contains("奥迪A4L"));
        assertEquals("7", status(id, idOf("13900130201")));
    }

    /** Seller, order with deposit paid: 上传资料 → photos, amounts and a sub-account → User/up_info; the order waits for payment. */
    @Test
    public void sellerUploadsOrderData() throws Exception {
        String id = deal("13900130301", "13900130302", 1);
        SellOrderDetailed detail = detailAs("13900130301");
        operate(detail, "上传资料");
        UploadDataActivity up = child(detail, UploadDataActivity.class);
        photo(up, "account.jpg");
        up.findViewById(R.id.dialog_upload_data_image).performClick();
        pick(up);
        GridView cars = up.findViewById(R.id.activity_upload_data_gridview);
        cars.performItemClick(cars.getAdapter().getView(0, null, cars), 0, 0);
        pick(up);
        up.findViewById(R.id.activity_upload_data_textview_addcard).performClick();
        up.findViewById(R.id.dialog_upload_data_image_more).performClick();
        pick(up);
        type(up, R.id.dialog_upload_data_etext_mormoney, "5000");
        type(up, R.id.dialog_upload_data_etext_name, "北京某某汽车销售有限公司");
        type(up, R.id.dialog_upload_data_etext_phone, "13900130301");
        type(up, R.id.dialog_upload_data_etext_addres, "北京市东城区1号");
        type(up, R.id.dialog_upload_data_etext_money, "295000");
        up.findViewById(R.id.dialog_upload_data_image_submit).performClick();
        waitUntil("data uploaded", up::isFinishing);
        assertEquals("3", status(id, idOf("13900130301")));
        JsonObject d = data(post(Constants.My_order_details, "order_id", id, "user_id", idOf("13900130301")))
                .getAsJsonObject("order_details");
        assertEquals("295000", d.get("money").getAsString());
        assertEquals("[\"5000\"]", d.get("money1").toString());
        assertEquals(1, d.getAsJsonArray("pic2").size());
        assertTrue(d.get("pic1").getAsString().startsWith("/xcy_web/Uploads/"));
        back(detail, up);
        waitUntil("no more upload", () -> detail.findViewById(R.id.order_detail_text_operate).getVisibility() == View.GONE);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("295000元"));
    }

    /** Buyer, seller's data in: 付款 → PaymentActivity with the platform accounts, the ID and receipt photos picked. */
    static PaymentActivity payment(SellOrderDetailed detail, String phone) throws Exception {
        operate(detail, "付款");
        PaymentActivity pay = child(detail, PaymentActivity.class);
        waitUntil("platform account", () -> texts(pay.getWindow().getDecorView()).contains("中国工商银行"));
        assertTrue(texts(pay.getWindow().getDecorView()).contains("300000元"));
        photo(pay, "id_front.jpg");
        photo(pay, "id_back.jpg");
        GridView ids = pay.findViewById(R.id.fukuan_gridview_zhenjian);
        ids.performItemClick(ids.getChildAt(0), 0, 0);
        pick(pay);
        GridView receipts = pay.findViewById(R.id.fukuan_gridview_pinzhen);
        receipts.performItemClick(receipts.getChildAt(0), 0, 0);
        pick(pay);
        type(pay, R.id.fukuan_edtext_phone, phone);
        type(pay, R.id.fukuan_edtext_address, "北京市东城区2号");
        // a platform advance of 50000: the rest to pay is 305000 - 5000 - 50000
        pay.findViewById(R.id.fukuan_layout_ptdf).performClick();
        dialog().findViewById(R.id.dialog_payment_deianfu_text_ok).performClick();
        type(pay, R.id.fukuan_edtext_input, "50000");
        assertTrue(texts(pay.findViewById(R.id.fukuan_text_huikuanjine)).startsWith("250000元"));
        return pay;
    }

    /** Submits (and confirms) the payment: User/up_fine; the order goes on to 待发货. Gives the order's details. */
    static JsonObject submitPayment(SellOrderDetailed detail, PaymentActivity pay, String id, String buyer) {
        pay.findViewById(R.id.fukuan_text_submit).performClick();
        dialog().findViewById(R.id.dialog_color_ok).performClick();
        waitUntil("paid", pay::isFinishing);
        JsonObject d = data(post(Constants.My_order_details, "order_id", id, "user_id", idOf(buyer)))
                .getAsJsonObject("order_details");
        assertEquals("6", d.get("status").getAsString());
        assertEquals(2, d.getAsJsonArray("test_pic").size());
        back(detail, pay);
        waitStatus(detail, "待发货");
        return d;
    }

    /** Full payment (after first trying an advance): the amount shown is the amount sent. */
    @Test
    public void buyerPaysTheRestInFull() throws Exception {
        String id = deal("13900130401", "13900130402", 3);
        SellOrderDetailed detail = detailAs("13900130402");
        PaymentActivity pay = payment(detail, "13900130402");
        pay.findViewById(R.id.fukuan_layout_qefk).performClick();
        assertTrue(texts(pay.findViewById(R.id.fukuan_text_huikuanjine)).startsWith("300000元"));
        JsonObject d = submitPayment(detail, pay, id, "13900130402");
        assertEquals("1", d.get("pay_type").getAsString());
        assertEquals("300000", d.get("pay_price").getAsString());
        assertTrue(texts(detail.getWindow().getDecorView()).contains("全额付款"));
    }

    /** Platform advance of 50000: the detail shows the paid amount and the advance in yuan. */
    @Test
    public void buyerPaysWithPlatformAdvance() throws Exception {
        String id = deal("13900131601", "13900131602", 3);
        SellOrderDetailed detail = detailAs("13900131602");
        PaymentActivity pay = payment(detail, "13900131602");
        pay.findViewById(R.id.fukuan_text_ok_dianfu).performClick();
        assertEquals("已确认垫付金额!", ShadowToast.getTextOfLatestToast());
        JsonObject d = submitPayment(detail, pay, id, "13900131602");
        assertEquals("2", d.get("pay_type").getAsString());
        assertEquals("250000", d.get("pay_price").getAsString());
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("平台垫付") && shown.contains("250000元") && shown.contains("50000元"));
    }

    /** Seller, order paid: 上传发票运单 → one photo → Up_Image → User/upload_invoice; the order is on its way. */
    @Test
    public void sellerUploadsInvoiceAndWaybill() throws Exception {
        String id = deal("13900130501", "13900130502", 6);
        SellOrderDetailed detail = detailAs("13900130501");
        photo(detail, "waybill.jpg");
        operate(detail, "上传发票运单");
        pick(detail);
        waitStatus(detail, "待收货");
        assertEquals("运单图片上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals("7", status(id, idOf("13900130501")));
        assertEquals(View.GONE, detail.findViewById(R.id.order_detail_text_operate).getVisibility());
        // the reloaded detail shows the seller's sub-account once, as before
        String shown = texts(detail.getWindow().getDecorView());
        assertEquals(shown, shown.indexOf("子帐号1收款金额:"), shown.lastIndexOf("子帐号1收款金额:"));
    }

    /** Buyer: 确认收车 (dialog) → User/sure_car, then 收到发票 with the password → User/sure_invoice; an empty password is refused. */
    @Test
    public void buyerConfirmsCarThenInvoice() {
        String id = deal("13900130601", "13900130602", 7);
        SellOrderDetailed detail = detailAs("13900130602");
        operate(detail, "确认收车");
        dialog().findViewById(R.id.dialog_affirm_checkup_text_affirm).performClick();
        waitStatus(detail, "待收票");
        assertEquals("8", status(id, idOf("13900130602")));

        operate(detail, "收到发票");
        dialog().findViewById(R.id.dialog_color_shoupiao_ok).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        operate(detail, "收到发票");
        ((EditText) dialog().findViewById(R.id.dialog_color_et)).setText(PWD);
        dialog().findViewById(R.id.dialog_color_shoupiao_ok).performClick();
        waitUntil("invoice confirmed", () -> "9".equals(status(id, idOf("13900130602"))));
        waitStatus(detail, "完成");
    }

    /** Buyer, deal done: 评价 → three ratings and a text → User/rated; the seller's shop shows the ratings. */
    @Test
    public void buyerEvaluatesTheSeller() {
        String id = deal("13900130701", "13900130702", 9);
        SellOrderDetailed detail = detailAs("13900130702");
        operate(detail, "评价");
        EvaluateActivity ev = child(detail, EvaluateActivity.class);
        tapStar(ev.findViewById(R.id.evaluate_start_fwzl), 4);
        tapStar(ev.findViewById(R.id.evaluate_start_wlsd), 3);
        tapStar(ev.findViewById(R.id.evaluate_start_mjtd), 5);
        type(ev, R.id.evaluate_etext_content, "车况很好，发车及时");
        ev.findViewById(R.id.evaluate_text_fabiao).performClick();
        waitUntil("rated", ev::isFinishing);
        assertEquals("已评价", ShadowToast.getTextOfLatestToast());
        assertEquals("10", status(id, idOf("13900130702")));
        JsonObject shop = data(post(Constants.Business_Detail, "shop_id", idOf("13900130701"), "user_id", idOf("13900130702")))
                .getAsJsonObject("lists");
        assertEquals("4", shop.get("car_stars").getAsString());
        assertEquals("3", shop.get("logistical_stars").getAsString());
        assertEquals("5", shop.get("attitude_stars").getAsString());
        back(detail, ev);
        waitUntil("reloaded", () -> detail.findViewById(R.id.order_detail_text_operate).getVisibility() == View.GONE);
    }

    static void tapStar(View bar, int star) {
        float x = bar.getWidth() * (star - 0.5f) / 5;
        long t = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, 5, 0));
    }

    /** 联系客服 opens the service chat with the order summary; 我要维权 opens the complaint screen with the order. */
    @Test
    public void detailContactServiceAndComplaint() {
        deal("13900130801", "13900130802", 6);
        SellOrderDetailed detail = detailAs("13900130802");
        detail.findViewById(R.id.order_detail_text_lxkf).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getStringExtra("info"), chat.getStringExtra("info").contains("车型:2024款 40 TFSI 时尚动感型"));
        detail.findViewById(R.id.title_more_tv).performClick();
        WeiquanActivity wq = child(detail, WeiquanActivity.class);
        assertEquals("6", ((OrderInfo) sent.getSerializableExtra("ORDERINFO")).getStatus());
    }

    /** J5: the buyer's row offers its step: 收到发票 with the password, then the 待评价 tab offers 评价. */
    @Test
    public void buyerRowOffersItsStep() {
        String id = deal("13900130901", "13900130902", 8);
        loginAs("13900130902", PWD);
        OrderActivity orders = ordersFrom(R.id.user_ll_notrec);
        TextView step = row(orders, 0).findViewById(R.id.item_carorder_notpay_fukuan);
        assertEquals(View.VISIBLE, step.getVisibility());
        assertEquals("收到发票", step.getText().toString());
        step.performClick();
        ((EditText) dialog().findViewById(R.id.dialog_color_et)).setText(PWD);
        dialog().findViewById(R.id.dialog_color_shoupiao_ok).performClick();
        waitUntil("evaluate tab", () -> rows(orders) == 1 && texts(row(orders, 0)).contains("评价"));
        assertEquals("9", status(id, idOf("13900130902")));
        row(orders, 0).findViewById(R.id.item_carorder_notpay_fukuan).performClick();
        assertEquals(EvaluateActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
    }

    /** J11: an order under complaint, from 维权中 on the user page: the read-only detail, complaint no longer offered. */
    @Test
    public void disputedOrderReadOnlyDetail() {
        String id = deal("13900131001", "13900131002", 7);
        post(Constants.My_adults, "user_id", idOf("13900131002"), "order_id", id, "adults", "车况与描述不符", "contents", "漆面有划痕");
        loginAs("13900131002", PWD);
        MainActivity main = start(MainActivity.class, null);
        waitUntil("user tab", () -> main.findViewById(R.id.user_ll_wweiquan) != null);
        main.findViewById(R.id.user_ll_wweiquan).performClick();
        UserWQActivity list = next(main, UserWQActivity.class);
        ListView lv = list.findViewById(R.id.user_wq_lv);
        waitUntil("disputes", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        OrderDetailed detail = next(list, OrderDetailed.class);
        waitUntil("detail", () -> texts(detail.findViewById(R.id.order_detail_text_orderNumber)).startsWith("XCY"));
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("奥迪A4L") && shown.contains("增值税专用发票") && shown.contains("白天看车"));
        assertTrue(!detail.findViewById(R.id.title_more_tv).isClickable());
        assertEquals("11", status(id, idOf("13900131002")));
    }

    /** J5, seller's row at deposit paid: 上传资料 → name, phone, address and one picture → User/up_info. */
    @Test
    public void sellerRowUploadsInvoiceData() throws Exception {
        String id = deal("13900131701", "13900131702", 1);
        loginAs("13900131701", PWD);
        OrderActivity orders = ordersFrom(R.id.user_ll_allorder);
        TextView step = row(orders, 0).findViewById(R.id.item_carorder_notpay_fukuan);
        assertEquals("上传资料", step.getText().toString());
        assertEquals(View.VISIBLE, step.getVisibility());
        step.performClick();
        photo(orders, "licence.jpg");
        dialog().findViewById(R.id.dialog_upload_data_image1).performClick();
        pick(orders);
        Dialog up = dialog();
        ((EditText) up.findViewById(R.id.dialog_upload_data_etext_name)).setText("北京某某汽车销售有限公司");
        ((EditText) up.findViewById(R.id.dialog_upload_data_etext_phone)).setText("13900131701");
        ((EditText) up.findViewById(R.id.dialog_upload_data_etext_addres)).setText("北京市东城区1号");
        up.findViewById(R.id.dialog_upload_data_image_submit).performClick();
        waitUntil("submitted", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("reloaded", () -> rows(orders) == 1 && texts(row(orders, 0)).contains(getString(R.string.states_hint_3_2)));
        assertEquals("3", status(id, idOf("13900131701")));
        String pic = data(post(Constants.My_datum, "order_id", id)).getAsJsonObject("datum").get("pic").getAsString();
        assertTrue(pic, pic.startsWith("/xcy_web/Uploads/") && !pic.contains("|"));
    }
}
