/*
 * Builds orders on the server step by step through the same endpoints the app calls, then drives
 * the order list and order detail screens as buyer or seller. deal registers both phones,
 * publishes and pays for a car, orders it and posts each later order step up to the requested
 * status. Each test then logs in, opens a screen and acts, and compares the screen with details or
 * status read back from the server. Screens started for a result are opened with child, which
 * keeps their Intent in the static sent, and closed with back, so each back must follow the child
 * it belongs to. Image uploads need photo to run before the picker is handled through pick.
 */
package com.yh.xcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yh.xcy.bean.OrderInfo;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.PullToRefreshView;
import com.yh.xcy.message.chat.ui.ChatActivity;
import com.yh.xcy.user.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;

import stubserver.StubServer;

/** Orders from real deals: the list with its tabs, and each step of the order detail for buyer and seller. */
public class OrderTest extends AppTestBase {

    /**
     * PIC is a server path used as an already uploaded picture in the posted order steps;
     * sellerRowPicturesAndInvoiceData expects it back unchanged.
     */
    static final String PWD = "123456", PIC = "/xcy_web/Uploads/seed/brand_1.png";

    // ---------------------------------------------------------------- deals on the server, as the app sends them

    static JsonObject data(String body) {
        // Every caller reads its fields from the "data" object of the JSON answer.
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
    }

    /** The user's id (registered first if new), from the login answer. */
    static String idOf(String phone) {
        // A phone with no verification code on record is treated as new: a code is requested with
        // type "1" and used to register with PWD. Known phones go straight to login.
        if (StubServer.lastCode(phone) == null) {
            post(Constants.Get_Vercode, "tel", phone, "type", "1");
            post(Constants.Regist, "username", phone, "userpass", PWD, "repassword", PWD, "device_type", "2",
                    "validate_code", StubServer.lastCode(phone));
        }
        // The login answer's user_info.id is the id every later post uses; calling idOf again for
        // the same phone logs in again.
        return data(post(Constants.Login, "username", phone, "userpass", PWD, "device_id", "998abc", "device_type", "2"))
                .getAsJsonObject("user_info").get("id").getAsString();
    }

    /** A car for sale published by the merchant (Car/saleinfo_bid): order_no and order_price of its earnest money. */
    static JsonObject publish(String sellerId) {
        // Besides the car data this posts prices and youhui fields; the answer's order_no is what
        // carForSale confirms as paid.
        return data(post(Constants.Commit_MMZY, "user_id", sellerId, "car_type", "奥迪", "car_brand", "奥迪A4L",
                "car_version", "2024款 40 TFSI 时尚动感型", "car_id", "10101", "car_color", "白色(外)", "nei_color", "黑色(内)",
                "price", "32.18", "validity", "7", "final_price", "30.5", "areas", "北京市", "get_time", "一周内",
                "car_status", "现车", "reclaims", "2000", "production_date", "2024-01", "car_address", "110101",
                "youhui_type", "2", "youhui", "1.68", "jiapei_price", "0", "b_jiapei_price", "0"));
    }

    /** The merchant's car with its earnest money paid outside (set by the test): its id. */
    static String carForSale(String sellerId) {
        // The earnest money is confirmed before the car is used. The id is then read from the
        // first entry of the seller's My_ZY_WOFB list, and the sellers here publish one car each.
        assertTrue(server.confirmOutsidePayment(publish(sellerId).get("order_no").getAsString()));
        return data(post(Constants.My_ZY_WOFB, "user_id", sellerId, "page", "1", "pagesize", "15", "keyword", ""))
                .getAsJsonArray("lists").get(0).getAsJsonObject().get("id").getAsString();
    }

    /** The buyer orders the car (Car/order): order_no and order_price of the deposit. */
    static JsonObject placeOrder(String buyerId, String saleId) {
        // The deposit of 5000 belongs to the order; deal confirms its order_no as paid, while the
        // extra orders in orderListTabsPagingAndRefresh stay unpaid.
        return data(post(Constants.Commit_Order, "user_id", buyerId, "saleinfo_id", saleId, "deposit", "5000",
                "license_address", "110101", "get_address", "110101", "notes", "白天看车", "invoice", "增值税专用发票",
                "store_ticket", "随车开票", "invoice_time", "随车邮寄", "get_time", "一周内"));
    }

    /** A deal between the phones, deposit paid outside, taken on with the order steps up to the status: its id. */
    static String deal(String seller, String buyer, int upTo) {
        String sellerId = idOf(seller), buyerId = idOf(buyer);
        assertTrue(server.confirmOutsidePayment(placeOrder(buyerId, carForSale(sellerId)).get("order_no").getAsString()));
        // The order id is the first entry of the buyer's My_orders with status "0"; each buyer
        // that goes through deal has this single order.
        String id = data(post(Constants.My_orders, "user_id", buyerId, "status", "0", "page", "1", "pagesize", "15"))
                .getAsJsonArray("orders").get(0).getAsJsonObject().get("id").getAsString();
        // Each later step is posted only when upTo is at or past it, by the party who takes it.
        // Seller data gives status 3, buyer payment 6, invoice upload 7, car confirmation 8 and
        // invoice confirmation 9. For upTo 7 the first three are posted and the check below
        // expects "7".
        if (upTo >= 3) post(Constants.My_upInfo, "user_id", sellerId, "order_id", id, "name", "北京某某汽车销售有限公司",
                "tel", "13900139999", "address", "北京市东城区1号", "pic", PIC + "," + PIC, "pic1", PIC, "pic3", PIC,
                "money", "300000", "money1", "5000");
        if (upTo >= 6) post(Constants.My_up_fine, "user_id", buyerId, "order_id", id, "tel", buyer, "pic", PIC + "," + PIC,
                "img", PIC, "address", "北京市东城区2号", "type", "1", "price", "300000");
        if (upTo >= 7) post(Constants.upload_invoice, "order_id", id, "pic", PIC);
        if (upTo >= 8) post(Constants.My_sure_car, "order_id", id);
        if (upTo >= 9) post(Constants.My_sure_invoice, "order_id", id, "password", PWD);
        // The check compares upTo as text with the server status, so only 1 (no step) and 3, 6, 7,
        // 8 and 9 pass.
        assertEquals(String.valueOf(upTo), status(id, buyerId));
        return id;
    }

    static JsonObject details(String orderId, String phone) {
        // Reads the order as the given phone's user; idOf may register that user first, and it
        // logs in either way.
        return data(post(Constants.My_order_details, "order_id", orderId, "user_id", idOf(phone))).getAsJsonObject("order_details");
    }

    static String status(String orderId, String userId) {
        // Same call as details, but it takes a user id and returns only the status string.
        return data(post(Constants.My_order_details, "order_id", orderId, "user_id", userId))
                .getAsJsonObject("order_details").get("status").getAsString();
    }

    // ---------------------------------------------------------------- driving the screens

    /** "我的" page of the main screen: tap the entry, the screen it opens. */
    static <T extends Activity> T fromUserPage(int entry, Class<T> cls) {
        MainActivity main = start(MainActivity.class, null);
        // MainActivity is started with null, and the wait covers the user page's entries not
        // existing yet right after start.
        waitUntil("user tab", () -> main.findViewById(entry) != null);
        main.findViewById(entry).performClick();
        return next(main, cls);
    }

    static OrderActivity ordersFrom(int entry) {
        OrderActivity orders = fromUserPage(entry, OrderActivity.class);
        // Either rows or the visible error layout ends the wait, so an empty tab ends it too.
        waitUntil("orders", () -> rows(orders) > 0 || orders.findViewById(R.id.order_error_layout).getVisibility() == View.VISIBLE);
        return orders;
    }

    static int rows(Activity orders) {
        ListView lv = orders.findViewById(R.id.carorder_all_lv);
        // Before the first load the list has no adapter, which counts as zero rows.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    static View row(Activity orders, int i) {
        ListView lv = orders.findViewById(R.id.carorder_all_lv);
        // getView with a null convertView inflates a fresh row from the adapter, not the one on
        // screen. The row can then be read and its children clicked whether or not the ListView
        // has laid it out.
        return lv.getAdapter().getView(i, null, lv);
    }

    /** Logs in and opens the newest order of 全部订单: its detail, loaded. */
    static SellOrderDetailed detailAs(String phone) {
        loginAs(phone, PWD);
        OrderActivity orders = ordersFrom(R.id.user_ll_allorder);
        ((ListView) orders.findViewById(R.id.carorder_all_lv)).performItemClick(row(orders, 0), 0, 0);
        SellOrderDetailed detail = next(orders, SellOrderDetailed.class);
        // A filled order number is taken as the sign that the order has loaded.
        waitUntil("order detail", () -> texts(detail.findViewById(R.id.order_detail_text_orderNumber)).length() > 0);
        return detail;
    }

    /** Pulls the header (refresh) or footer (next page) as a finger would; waits for the rows. */
    static void pull(OrderActivity orders, boolean header, int expectedRows) throws Exception {
        // headerRefreshing and footerRefreshing are private, so they are called by reflection on
        // the wddd_pullToRefreshView instance.
        Method m = PullToRefreshView.class.getDeclaredMethod(header ? "headerRefreshing" : "footerRefreshing");
        m.setAccessible(true);
        // Clearing toasts first means any toast seen afterwards, such as no_more_order, comes from
        // this pull.
        ShadowToast.reset();
        m.invoke(orders.findViewById(R.id.wddd_pullToRefreshView));
        // The count alone can match before the load ends: for a second footer pull at 16 rows it
        // is already 16. The wait therefore also needs no text containing 正在 in the pull view.
        waitUntil("rows " + expectedRows, () -> rows(orders) == expectedRows
                && !texts(orders.findViewById(R.id.wddd_pullToRefreshView)).contains("正在"));
    }

    /** A small jpg in the app's cache dir, where the image picker stand-in finds it. */
    static void photo(Activity a, String name) throws Exception {
        // Writes a 4 by 4 RGB image as jpg through ImageIO. Tests write it before the tap that
        // starts the picker, and sellerUploadsOrderData picks the same file three times.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "jpg", new File(a.getCacheDir(), name));
    }

    /** Runs the image picker the screen started and hands its answer back; the screen is drawn again. */
    static void pick(Activity from) {
        // The picker is whatever the screen last started for a result. ImageGridActivity is built
        // with that Intent, and its result code and Intent are fed back to the screen.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(com.lzy.imagepicker.ui.ImageGridActivity.class, intent).setup().get();
        shadowOf(from).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Idling the main looper for 100 ms lets the work the screen posted after the result run
        // before the test reads it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * child writes sent and back reads it, and detailContactServiceAndComplaint reads it directly,
     * so it always holds the Intent of the most recent child.
     */
    static Intent sent;

    /** The screen started for a result, created and shown (its intent kept in {@link #sent}). */
    static <T extends Activity> T child(Activity from, Class<T> cls) {
        // Takes the next started-for-result Intent and checks that it targets cls, so a wrong
        // screen fails here.
        sent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), sent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, sent).setup().get();
    }

    /** Hands the finished child's result back to its caller. */
    static void back(Activity from, Activity child) {
        // back requires the child to be finishing before its result is handed to the caller.
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(sent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static void operate(SellOrderDetailed detail, String label) {
        TextView op = detail.findViewById(R.id.order_detail_text_operate);
        // Checking the label and visibility first makes a test stop at the wrong step instead of
        // triggering whatever order_detail_text_operate offers in another state.
        assertEquals(label, op.getText().toString());
        assertEquals(View.VISIBLE, op.getVisibility());
        op.performClick();
    }

    static void waitStatus(SellOrderDetailed detail, String label) {
        // Reads the detail until its status text contains the label.
        waitUntil(label, () -> texts(detail.findViewById(R.id.item_order_detail_text_status)).contains(label));
    }

    static void type(Object screen, int id, String text) {
        // Works for dialogs and activities alike; any other object fails the cast.
        View v = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        ((EditText) v).setText(text);
    }

    static String shown(Activity a) {
        // Collects all texts in the activity's window, for checks on what a screen shows as a
        // whole.
        return texts(a.getWindow().getDecorView());
    }

    // ---------------------------------------------------------------- the order list

    /** 待付款 from the user page: 15 a page; the footer appends page 2, a header pull shows page 1 again; an empty tab. */
    @Test
    public void orderListTabsPagingAndRefresh() throws Exception {
        // One buyer places 16 orders on the same car: the first with its deposit paid and 15 more
        // left unpaid, one more than the 15 rows of a page.
        String buyerId = idOf("13900130102"), sale = carForSale(idOf("13900130101"));
        assertTrue(server.confirmOutsidePayment(placeOrder(buyerId, sale).get("order_no").getAsString()));
        for (int i = 0; i < 15; i++) placeOrder(buyerId, sale);
        loginAs("13900130102", PWD);
        // Page one of this tab has 15 rows; the footer pull adds the 16th, and a header pull goes
        // back to the first 15.
        OrderActivity orders = ordersFrom(R.id.user_ll_notpay);
        assertEquals(15, rows(orders));
        assertTrue(texts(row(orders, 0)), texts(row(orders, 0)).contains("奥迪A4L") && texts(row(orders, 0)).contains("待付押金"));
        pull(orders, false, 16);
        assertTrue(texts(row(orders, 15)).contains("待付款"));
        pull(orders, true, 15);
        assertTrue(texts(orders.findViewById(R.id.wddd_pullToRefreshView)).contains("下拉刷新"));
        // carorder_ll3 holds no orders for this buyer, so only the error layout appears.
        // carorder_ll1 then lists the orders 15 at a time.
        orders.findViewById(R.id.carorder_ll3).performClick();
        waitUntil("empty tab", () -> orders.findViewById(R.id.order_error_layout).getVisibility() == View.VISIBLE);
        orders.findViewById(R.id.carorder_ll1).performClick();
        waitUntil("all tab", () -> rows(orders) == 15);
        pull(orders, false, 16);
        // At 16 rows a second footer pull shows the no_more_order toast; pull cleared toasts
        // before it.
        pull(orders, false, 16);
        waitUntil("no more", () -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_more_order), ShadowToast.getTextOfLatestToast());
    }

    /** Seller's row on its way: the pictures open the viewer, 开票资料 shows the invoice data (User/datum). */
    @Test
    public void sellerRowPicturesAndInvoiceData() {
        // Status 7 leaves the row at 待收货, where the seller's row offers 开票资料. The row's pictures
        // and the dialog text come from the up_info that deal posted.
        deal("13900130201", "13900130202", 7);
        loginAs("13900130201", PWD);
        OrderActivity orders = ordersFrom(R.id.user_ll_allorder);
        View row = row(orders, 0);
        assertTrue(texts(row), texts(row).contains("待收货") && texts(row).contains("开票资料"));
        GridView grid = row.findViewById(R.id.item_notpay_gv);
        // Tapping the first picture starts LookImageActivity with pics equal to PIC.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent look = shadowOf(orders).getNextStartedActivity();
        assertEquals(LookImageActivity.class.getName(), look.getComponent().getClassName());
        assertEquals(PIC, look.getStringExtra("pics"));
        row.findViewById(R.id.item_carorder_notpay_fukuan).performClick();
        // The dialog is read until it shows the company name posted by deal; the phone posted with
        // it is checked next.
        waitUntil("invoice data", () -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("北京某某汽车销售有限公司"));
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("13900139999"));
    }

    /** Seller's row, deposit paid: 上传资料 → name, phone, address, one picture → User/up_info. */
    @Test
    public void sellerRowUploadsInvoiceData() throws Exception {
        // Status 1 means the deposit is paid, and there the seller's row step is 上传资料.
        String id = deal("13900131701", "13900131702", 1);
        loginAs("13900131701", PWD);
        OrderActivity orders = ordersFrom(R.id.user_ll_allorder);
        TextView step = row(orders, 0).findViewById(R.id.item_carorder_notpay_fukuan);
        assertEquals(View.VISIBLE, step.getVisibility());
        assertEquals("上传资料", step.getText().toString());
        step.performClick();
        // The photo must exist before dialog_upload_data_image1 starts the picker, because pick
        // runs the picker right after the tap.
        photo(orders, "licence.jpg");
        dialog().findViewById(R.id.dialog_upload_data_image1).performClick();
        pick(orders);
        Dialog up = dialog();
        type(up, R.id.dialog_upload_data_etext_name, "北京某某汽车销售有限公司");
        type(up, R.id.dialog_upload_data_etext_phone, "13900131701");
        type(up, R.id.dialog_upload_data_etext_addres, "北京市东城区1号");
        up.findViewById(R.id.dialog_upload_data_image_submit).performClick();
        waitUntil("submitted", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The list reloads after the upload, its single row no longer offers 上传资料, and the server
        // status becomes 3.
        waitUntil("reloaded", () -> rows(orders) == 1 && !texts(row(orders, 0)).contains("上传资料"));
        assertEquals("3", status(id, idOf("13900131701")));
        String pic = data(post(Constants.My_datum, "order_id", id)).getAsJsonObject("datum").get("pic").getAsString();
        // The stored pic starts with /xcy_web/Uploads/, so a server path was saved, not the cache
        // file's path.
        assertTrue(pic, pic.startsWith("/xcy_web/Uploads/"));
    }

    /** Buyer's row, car received: 收到发票 needs the password (empty refused) → User/sure_invoice; 待评价 then offers 评价. */
    @Test
    public void buyerRowConfirmsInvoice() {
        // At status 8 the buyer's row in the user_ll_notrec list offers 收到发票.
        String id = deal("13900130901", "13900130902", 8);
        loginAs("13900130902", PWD);
        OrderActivity orders = ordersFrom(R.id.user_ll_notrec);
        TextView step = row(orders, 0).findViewById(R.id.item_carorder_notpay_fukuan);
        assertEquals(View.VISIBLE, step.getVisibility());
        assertEquals("收到发票", step.getText().toString());
        step.performClick();
        // Confirming with no password shows 密码不能为空, so the dialog is opened again from the same
        // row before PWD is typed.
        dialog().findViewById(R.id.dialog_color_shoupiao_ok).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        step.performClick();
        type(dialog(), R.id.dialog_color_et, PWD);
        dialog().findViewById(R.id.dialog_color_shoupiao_ok).performClick();
        // With the right password the order reaches status 9 and its row offers 评价, whose tap
        // starts EvaluateActivity.
        waitUntil("evaluate tab", () -> rows(orders) == 1 && texts(row(orders, 0)).contains("评价"));
        assertEquals("9", status(id, idOf("13900130902")));
        row(orders, 0).findViewById(R.id.item_carorder_notpay_fukuan).performClick();
        assertEquals(EvaluateActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- the order detail, step by step

    /** Seller, deposit paid: 上传资料 → UploadDataActivity: photos, amounts, two sub-accounts, one removed → User/up_info. */
    @Test
    public void sellerUploadsOrderData() throws Exception {
        String id = deal("13900130301", "13900130302", 1);
        SellOrderDetailed detail = detailAs("13900130301");
        operate(detail, "上传资料");
        UploadDataActivity up = child(detail, UploadDataActivity.class);
        photo(up, "account.jpg");
        // dialog_upload_data_image picks the account photo, then the first grid cell picks a car
        // photo, both from account.jpg.
        up.findViewById(R.id.dialog_upload_data_image).performClick();
        pick(up);
        GridView cars = up.findViewById(R.id.activity_upload_data_gridview);
        cars.performItemClick(cars.getAdapter().getView(0, null, cars), 0, 0);
        pick(up);
        // Two sub-accounts are added and the first is removed; dialog_upload_data_image_more then
        // picks a photo for the one left.
        up.findViewById(R.id.activity_upload_data_textview_addcard).performClick();
        up.findViewById(R.id.activity_upload_data_textview_addcard).performClick();
        // the first sub-account removed: the one left picks its photo at its new place
        ViewGroup accounts = up.findViewById(R.id.dialog_upload_data_layout_addcard);
        accounts.getChildAt(0).findViewById(R.id.layout_upload_data_image_colce).performClick();
        up.findViewById(R.id.dialog_upload_data_image_more).performClick();
        pick(up);
        type(up, R.id.dialog_upload_data_etext_mormoney, "5000");
        type(up, R.id.dialog_upload_data_etext_name, "北京某某汽车销售有限公司");
        type(up, R.id.dialog_upload_data_etext_phone, "13900130301");
        type(up, R.id.dialog_upload_data_etext_addres, "北京市东城区1号");
        type(up, R.id.dialog_upload_data_etext_money, "295000");
        up.findViewById(R.id.dialog_upload_data_image_submit).performClick();
        waitUntil("data uploaded", up::isFinishing);
        JsonObject d = details(id, "13900130301");
        assertEquals("3", d.get("status").getAsString());
        assertEquals("295000", d.get("money").getAsString());
        // One sub-account remains, so money1 holds a single amount, "5000", and pic2 a single
        // picture.
        assertEquals("[\"5000\"]", d.get("money1").toString());
        assertEquals(1, d.getAsJsonArray("pic2").size());
        // The result handed back makes the detail reload, after which the seller has no operation
        // left and the typed amount shows as 295000元.
        back(detail, up);
        waitUntil("reloaded", () -> detail.findViewById(R.id.order_detail_text_operate).getVisibility() == View.GONE);
        assertTrue(shown(detail).contains("295000元"));
    }

    /** Buyer, seller's data in: 付款 → PaymentActivity: accounts shown, ID and receipt photos, an advance of 50000 typed. */
    static PaymentActivity payment(SellOrderDetailed detail, String phone) throws Exception {
        operate(detail, "付款");
        PaymentActivity pay = child(detail, PaymentActivity.class);
        // The platform account and the 300000 set by deal's up_info are shown before anything is
        // typed.
        waitUntil("platform account", () -> shown(pay).contains("中国工商银行"));
        assertTrue(((ListView) pay.findViewById(R.id.fukuan_listView_account)).getAdapter().getCount() > 0);
        assertTrue(shown(pay).contains("300000元"));
        photo(pay, "id_front.jpg");
        photo(pay, "id_back.jpg");
        // Each grid's first cell starts the picker, and both pick files written above;
        // submitPayment later expects two test_pic entries.
        for (int grid : new int[]{R.id.fukuan_gridview_zhenjian, R.id.fukuan_gridview_pinzhen}) {
            GridView g = pay.findViewById(grid);
            g.performItemClick(g.getChildAt(0), 0, 0);
            pick(pay);
        }
        type(pay, R.id.fukuan_edtext_phone, phone);
        type(pay, R.id.fukuan_edtext_address, "北京市东城区2号");
        // fukuan_layout_ptdf, with its dialog confirmed, selects the platform advance. Typing
        // 50000 then leaves 300000 − 50000 = 250000 to pay, shown in fukuan_text_huikuanjine.
        pay.findViewById(R.id.fukuan_layout_ptdf).performClick();
        dialog().findViewById(R.id.dialog_payment_deianfu_text_ok).performClick();
        type(pay, R.id.fukuan_edtext_input, "50000");
        assertTrue(texts(pay.findViewById(R.id.fukuan_text_huikuanjine)).startsWith("250000元"));
        return pay;
    }

    /** Submits and confirms: User/up_fine; the order waits for the car (待发货). The order's details. */
    static JsonObject submitPayment(SellOrderDetailed detail, PaymentActivity pay, String id, String buyer) {
        pay.findViewById(R.id.fukuan_text_submit).performClick();
        // The submit asks for confirmation in a dialog; the order then reaches status 6 and the
        // detail shows 待发货.
        dialog().findViewById(R.id.dialog_color_ok).performClick();
        waitUntil("paid", pay::isFinishing);
        JsonObject d = details(id, buyer);
        assertEquals("6", d.get("status").getAsString());
        assertEquals(2, d.getAsJsonArray("test_pic").size());
        back(detail, pay);
        waitStatus(detail, "待发货");
        return d;
    }

    /** Full payment after first typing an advance: the amount shown is the amount sent. */
    @Test
    public void buyerPaysTheRestInFull() throws Exception {
        String id = deal("13900130401", "13900130402", 3);
        SellOrderDetailed detail = detailAs("13900130402");
        PaymentActivity pay = payment(detail, "13900130402");
        // fukuan_layout_qefk switches to full payment after an advance was typed. The shown amount
        // goes back to 300000, which is what is stored, with pay_type 1.
        pay.findViewById(R.id.fukuan_layout_qefk).performClick();
        assertTrue(texts(pay.findViewById(R.id.fukuan_text_huikuanjine)).startsWith("300000元"));
        JsonObject d = submitPayment(detail, pay, id, "13900130402");
        assertEquals("1", d.get("pay_type").getAsString());
        assertEquals("300000", d.get("pay_price").getAsString());
        assertTrue(shown(detail).contains("全额付款"));
    }

    /** Platform advance: the detail shows the amount paid and the advance in yuan. */
    @Test
    public void buyerPaysWithPlatformAdvance() throws Exception {
        String id = deal("13900131601", "13900131602", 3);
        SellOrderDetailed detail = detailAs("13900131602");
        PaymentActivity pay = payment(detail, "13900131602");
        // Confirming the advance shows a toast. The order then stores pay_type 2 and pay_price
        // 250000, and the detail lists both the paid amount and the 50000 advance.
        pay.findViewById(R.id.fukuan_text_ok_dianfu).performClick();
        assertEquals("已确认垫付金额!", ShadowToast.getTextOfLatestToast());
        JsonObject d = submitPayment(detail, pay, id, "13900131602");
        assertEquals("2", d.get("pay_type").getAsString());
        assertEquals("250000", d.get("pay_price").getAsString());
        assertTrue(shown(detail), shown(detail).contains("平台垫付 支付金额 250000元 平台垫付 50000元"));
    }

    /** Seller, order paid: 上传发票运单 → one photo → User/upload_invoice; the reloaded detail shows the sub-account once. */
    @Test
    public void sellerUploadsInvoiceAndWaybill() throws Exception {
        String id = deal("13900130501", "13900130502", 6);
        SellOrderDetailed detail = detailAs("13900130501");
        // The photo is written first because the 上传发票运单 tap starts the picker at once, with no
        // dialog in between.
        photo(detail, "waybill.jpg");
        operate(detail, "上传发票运单");
        pick(detail);
        waitStatus(detail, "待收货");
        assertEquals("运单图片上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals("7", status(id, idOf("13900130501")));
        assertEquals(View.GONE, detail.findViewById(R.id.order_detail_text_operate).getVisibility());
        // Equal first and last indexes mean the sub-account label appears at most once after the
        // reload.
        assertEquals(shown(detail).indexOf("子帐号1收款金额:"), shown(detail).lastIndexOf("子帐号1收款金额:"));
    }

    /** Buyer, car on its way: 确认收车 in the dialog → User/sure_car; the detail now offers 收到发票. */
    @Test
    public void buyerConfirmsCar() {
        String id = deal("13900130601", "13900130602", 7);
        SellOrderDetailed detail = detailAs("13900130602");
        operate(detail, "确认收车");
        // 确认收车 goes through a dialog. Its affirm moves the order to status 8, where the operation
        // becomes 收到发票.
        dialog().findViewById(R.id.dialog_affirm_checkup_text_affirm).performClick();
        waitStatus(detail, "待收票");
        assertEquals("8", status(id, idOf("13900130602")));
        assertEquals("收到发票", ((TextView) detail.findViewById(R.id.order_detail_text_operate)).getText().toString());
    }

    /** Buyer, deal done: 评价 → three ratings and a text → User/rated; the seller's shop shows the ratings. */
    @Test
    public void buyerEvaluatesTheSeller() {
        String id = deal("13900130701", "13900130702", 9);
        SellOrderDetailed detail = detailAs("13900130702");
        operate(detail, "评价");
        EvaluateActivity ev = child(detail, EvaluateActivity.class);
        int[] bars = {R.id.evaluate_start_fwzl, R.id.evaluate_start_wlsd, R.id.evaluate_start_mjtd};
        int[] stars = {4, 3, 5};
        for (int i = 0; i < 3; i++) {
            View bar = ev.findViewById(bars[i]);
            // The touch lands in the middle of the chosen star, taking the bar as five equal
            // parts: for 4 stars on a 500 px bar, x = 500 × 3.5 / 5 = 350. A down and an up at
            // that point set the rating.
            float x = bar.getWidth() * (stars[i] - 0.5f) / 5;
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        }
        type(ev, R.id.evaluate_etext_content, "车况很好，发车及时");
        ev.findViewById(R.id.evaluate_text_fabiao).performClick();
        waitUntil("rated", ev::isFinishing);
        assertEquals("已评价", ShadowToast.getTextOfLatestToast());
        // After rating the status is 10, and the shop detail read as the buyer reports 4, 3 and 5
        // for car, logistical and attitude stars, matching the bars in order.
        assertEquals("10", status(id, idOf("13900130702")));
        JsonObject shop = data(post(Constants.Business_Detail, "shop_id", idOf("13900130701"), "user_id", idOf("13900130702")))
                .getAsJsonObject("lists");
        assertEquals("4 3 5", shop.get("car_stars").getAsString() + " " + shop.get("logistical_stars").getAsString()
                + " " + shop.get("attitude_stars").getAsString());
        back(detail, ev);
        waitUntil("reloaded", () -> detail.findViewById(R.id.order_detail_text_operate).getVisibility() == View.GONE);
    }

    /** 联系客服 opens the service chat with the order summary; 我要维权 opens the complaint screen with the order. */
    @Test
    public void detailContactServiceAndComplaint() {
        deal("13900130801", "13900130802", 6);
        SellOrderDetailed detail = detailAs("13900130802");
        detail.findViewById(R.id.order_detail_text_lxkf).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat Intent's info extra carries the order summary, including the car version.
        assertTrue(chat.getStringExtra("info"), chat.getStringExtra("info").contains("车型:2024款 40 TFSI 时尚动感型"));
        detail.findViewById(R.id.title_more_tv).performClick();
        child(detail, WeiquanActivity.class);
        // sent now holds the WeiquanActivity Intent, whose ORDERINFO carries the order at status
        // 6.
        assertEquals("6", ((OrderInfo) sent.getSerializableExtra("ORDERINFO")).getStatus());
    }

    /** An order under complaint, from 维权中: the read-only detail (OrderDetailed), no second complaint. */
    @Test
    public void disputedOrderReadOnlyDetail() {
        String id = deal("13900131001", "13900131002", 7);
        // A complaint posted through My_adults moves the order to status 11 and lists it under the
        // user_ll_wweiquan entry.
        post(Constants.My_adults, "user_id", idOf("13900131002"), "order_id", id, "adults", "车况与描述不符", "contents", "漆面有划痕");
        loginAs("13900131002", PWD);
        UserWQActivity list = fromUserPage(R.id.user_ll_wweiquan, UserWQActivity.class);
        ListView lv = list.findViewById(R.id.user_wq_lv);
        waitUntil("disputes", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        OrderDetailed detail = next(list, OrderDetailed.class);
        waitUntil("detail", () -> texts(detail.findViewById(R.id.order_detail_text_orderNumber)).startsWith("XCY"));
        assertTrue(shown(detail), shown(detail).contains("奥迪A4L") && shown(detail).contains("白天看车"));
        // title_more_tv is not clickable on this detail, so no second complaint can be opened from
        // it.
        assertTrue(!detail.findViewById(R.id.title_more_tv).isClickable());
        assertEquals("11", status(id, idOf("13900131002")));
    }
}
