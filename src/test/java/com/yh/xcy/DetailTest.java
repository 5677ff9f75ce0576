/*
 * Checks detail screens and index hub pages under Robolectric: a car for sale with its shop,
 * ordinary and bidding car requests, and the agreement, mortgage, insurance and publish entry
 * pages. Seeding, row, toast and started helpers come from BrowseTest. The small helpers here read
 * a TextView, file a real-name check, wait out time and open the car detail's more menu. Each test
 * seeds listings through the server, sets the acting user with loginAs and drives the screen.
 * Where one activity returns to another, the result is carried across by hand with receiveResult
 * before the server's lists are checked.
 */
package com.yh.xcy;

import static com.yh.xcy.BrowseTest.field;
import static com.yh.xcy.BrowseTest.merchant;
import static com.yh.xcy.BrowseTest.publishBid;
import static com.yh.xcy.BrowseTest.publishRequest;
import static com.yh.xcy.BrowseTest.publishSale;
import static com.yh.xcy.BrowseTest.row;
import static com.yh.xcy.BrowseTest.started;
import static com.yh.xcy.BrowseTest.tapRow;
import static com.yh.xcy.BrowseTest.toast;
import static com.yh.xcy.BrowseTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.xcy.config.Constants;
import com.yh.xcy.index.BXDetailActivity;
import com.yh.xcy.index.BannerDetailActivity;
import com.yh.xcy.index.BusinessActivity;
import com.yh.xcy.index.BusinessDetailActivity;
import com.yh.xcy.index.CarDetailActivity;
import com.yh.xcy.index.IndeAddActivity;
import com.yh.xcy.index.IndeBXActivity;
import com.yh.xcy.index.IndexAJActivity;
import com.yh.xcy.index.IndexSearchCarActivity;
import com.yh.xcy.index.JJXCDetailActivity;
import com.yh.xcy.index.PTBJActivity;
import com.yh.xcy.index.PTXCDetailActivity;
import com.yh.xcy.index.PublishPTXCActivity;
import com.yh.xcy.index.SureOrderActivity;
import com.yh.xcy.index.WYJJActivity;
import com.yh.xcy.message.chat.ui.ChatActivity;
import com.yh.xcy.user.ChangeFinalPrice;
import com.yh.xcy.user.LookImageActivity;
import com.yh.xcy.user.PayActivity;
import com.yh.xcy.user.UserInfoActivity;
import com.yh.xcy.utils.DialogMore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Details: a car for sale, a shop, ordinary and bidding car requests, and the web and hub pages. */
public class DetailTest extends AppTestBase {

    /**
     * The view is cast, so the id must name a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Real-name check passed, as the app's SMRZ screen sends it. */
    static void realName(String id) {
        // Posted straight to the server, so a screen sees the real-name status only once it loads
        // the user again.
        post(Constants.SMRZ, "user_id", id, "truename", "李四", "idcard", "110101199202021234", "address", "成都市",
                "pic1", "/xcy_web/Uploads/seed/id1.png", "pic2", "/xcy_web/Uploads/seed/id2.png");
    }

    /** Lets the server answer for a while (for a reply that shows nothing new). */
    static void pause(long ms) {
        // The end time is fixed before polling, so the condition turns true once ms milliseconds
        // have gone by.
        long end = System.currentTimeMillis() + ms;
        waitUntil("pause", () -> System.currentTimeMillis() > end);
    }

    static void more(CarDetailActivity car, int item) {
        // Opens the more menu, then clicks the item on the view DialogMore keeps statically, so
        // the menu must be the last DialogMore shown.
        car.findViewById(R.id.car_detail_more).performClick();
        DialogMore.dialogView.findViewById(item).performClick();
    }

    @Test
    public void carDetailFavouriteFollowAndShopPage() {
        // The seller has both a car for sale and a request, so each of the shop's two tabs has a
        // row.
        String seller = merchant("13900100011", "成都恒信汽车");
        String sale = publishSale(seller, "现货", "详情车源");
        publishRequest(seller, "商家求购");
        // The buyer logs in last, so the favourite and follow below are filed under the buyer.
        String buyer = loginAs("13900100012", "abc123");
        CarDetailActivity car = start(CarDetailActivity.class, new Intent()
                .putExtra("saleinfo_id", sale).putExtra("type", "1").putExtra("is", false));
        // Waiting for the car name shows the detail reply has been bound.
        waitUntil("detail", () -> text(car, R.id.car_detail_name).equals("奥迪A4L"));
        assertEquals("30.7万", text(car, R.id.car_detail_price_sj));
        assertEquals("现货", text(car, R.id.car_detail_status));

        // Each more-menu item answers with a toast, which is what the wait watches.
        more(car, R.id.dialog_more_shoucang);
        waitUntil("favourite", () -> toast().equals("收藏成功"));
        // The favourite is checked on the server by the sale's id in the buyer's favourites.
        assertTrue(post(Constants.My_ZY_WOSC, "user_id", buyer).contains("\"id\":\"" + sale + "\""));
        more(car, R.id.dialog_more_guanzhu);
        waitUntil("follow", () -> toast().equals("关注成功"));

        car.findViewById(R.id.car_detail_ll_business).performClick();
        BusinessActivity shop = next(car, BusinessActivity.class);
        waitUntil("shop", () -> text(shop, R.id.business_realname).equals("成都恒信汽车"));
        // The follow made on the car detail already shows on the shop page.
        assertEquals("已关注", text(shop, R.id.company_guanzhu));
        ListView lv = (ListView) shop.findViewById(R.id.business_lv);
        assertTrue(row(lv, 0), row(lv, 0).contains("奥迪A4L"));
        // index_ll2 switches the shop list to its second tab, where the seller's request shows.
        shop.findViewById(R.id.index_ll2).performClick();
        assertTrue(row(lv, 0), row(lv, 0).contains("325Li"));
        // Clicking follow again unfollows; the label turns back and the server drops the shop from
        // the buyer's follows.
        shop.findViewById(R.id.business_guanzhu).performClick();
        waitUntil("unfollow", () -> text(shop, R.id.company_guanzhu).equals("关注"));
        assertFalse(post(Constants.My_Attention_C, "user_id", buyer).contains("成都恒信汽车"));

        // 基础信息：身份证号和执照图来自商家页与服务器，执照图只出现一次
        shop.findViewById(R.id.title_more_tv).performClick();
        BusinessDetailActivity info = next(shop, BusinessDetailActivity.class);
        assertEquals("110101199001011234", text(info, R.id.business_detail_idenfi));
        // The info page sends no toast of its own; pausing lets its replies arrive, and the latest
        // toast is still the unfollow's.
        pause(1500);
        assertEquals("取消关注成功", toast());
        assertEquals(1, ((GridView) info.findViewById(R.id.business_detail_gv)).getAdapter().getCount());
    }

    @Test
    public void realNameBuyerCallsViewsPicturesAndBuysAPaidCar() {
        String seller = merchant("13900100023", "成都现车行");
        String sale = publishSale(seller, "现货", "可购车源");
        // 卖家在 app 外付清保证金后，这台车可在线购买（类型 2）
        assertTrue(server.confirmOutsidePayment(server.lastPaymentNo(seller)));
        String buyer = loginAs("13900100024", "abc123");
        realName(buyer);
        // 商家页打开车源详情时带 is=true
        CarDetailActivity car = start(CarDetailActivity.class, new Intent()
                .putExtra("saleinfo_id", sale).putExtra("type", "2").putExtra("is", true));
        waitUntil("detail", () -> text(car, R.id.car_detail_name).equals("奥迪A4L"));
        // Opened with is=true, the shop row starts nothing.
        car.findViewById(R.id.car_detail_ll_business).performClick();
        assertEquals(null, started(car));

        car.findViewById(R.id.car_detail_phone).performClick();
        // The phone button first shows a dialog carrying the offline-liability notice; it is
        // dismissed without calling.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("线下产生的一切责任由买家自己承担"));
        ShadowDialog.getLatestDialog().dismiss();

        // The banner's first child is its ViewPager; picture pages are added once the detail
        // arrives.
        ViewPager pics = (ViewPager) ((ViewGroup) car.findViewById(R.id.car_detail_banner)).getChildAt(0);
        waitUntil("pictures", () -> pics.getChildCount() > 0);
        pics.getChildAt(0).performClick();
        // The picture viewer is started through the application context, so it is read from the
        // application's shadow, not the activity's.
        Intent look = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LookImageActivity.class.getName(), look.getComponent().getClassName());
        // Both picture paths are joined with | into one extra.
        assertEquals("/xcy_web/Uploads/seed/car1.png|/xcy_web/Uploads/seed/car2.png", look.getStringExtra("pics"));

        // The buy click is repeated on each poll until one opens the order screen.
        waitUntil("order page", () -> {
            car.findViewById(R.id.car_detail_customer_buy).performClick();
            return started(car).getComponent().getClassName().equals(SureOrderActivity.class.getName());
        });
        // Opening the order also shows the freight notice as a toast.
        assertEquals("车辆在外地时，可能会产生运费", toast());
    }

    @Test
    public void ownerWithdrawsCarFromMyList() {
        String seller = merchant("13900100013", "成都撤回车行");
        String sale = publishSale(seller, "期货", "撤回车源");
        loginAs("13900100013", "abc123");
        // Opened with fabu and sc set; car_detail_cancel is used below.
        CarDetailActivity car = start(CarDetailActivity.class, new Intent().putExtra("is", false)
                .putExtra("saleinfo_id", sale).putExtra("type", "1").putExtra("fabu", true).putExtra("sc", true));
        waitUntil("detail", () -> text(car, R.id.car_detail_name).equals("奥迪A4L"));
        // Cancelling asks for confirmation; OK withdraws the car and closes the screen.
        car.findViewById(R.id.car_detail_cancel).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否取消当前发布车辆?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chongzhi_ok).performClick();
        waitUntil("withdrawn", car::isFinishing);
        // The screen reports RESULT_OK back to whatever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(car).getResultCode());
        // A page size of 1000 searches the whole newest list for the sale's id.
        assertFalse(post(Constants.Index_ZXZY, "type", "1", "pagesize", "1000").contains("\"id\":\"" + sale + "\""));
    }

    @Test
    public void merchantQuotesOnOrdinaryRequestByDiscountPoints() {
        String buy = publishRequest(user("13900100014"), "报价寻车");
        merchant("13900100015", "成都报价车行");
        loginAs("13900100015", "abc123");
        PTXCDetailActivity ptxc = start(PTXCDetailActivity.class, new Intent().putExtra("buyinfo_id", buy).putExtra("type", "1"));
        waitUntil("detail", () -> text(ptxc, R.id.ptxc_detail_name).equals("2024款 325Li M运动套装"));
        ptxc.findViewById(R.id.ptxc_detail_ll_bj).performClick();
        GridView modes = (GridView) ptxc.findViewById(R.id.dialog_wybj_gv);
        // Mode 0 discounts by points; the real row view is passed, as a tap would.
        modes.performItemClick(modes.getAdapter().getView(0, null, modes), 0, 0);
        EditText points = ptxc.findViewById(R.id.dialog_wybj_money_yh);
        // A lone dot is no number, so the price stays the undiscounted 349900 (34.99万); the regex
        // strips a trailing .0 or .00 so either form matches.
        points.setText(".");
        assertEquals("349900", text(ptxc, R.id.dialog_wybj_except_price).replaceAll("\\.0+$", ""));
        // 100 points are refused and leave no price to send
        points.setText("100");
        assertEquals("", text(ptxc, R.id.dialog_wybj_except_price));
        // Ten points take 10% off: 349900 × 0.9 = 314910.
        points.setText("10");
        // 34.99万下 10 点
        assertEquals("314910", text(ptxc, R.id.dialog_wybj_except_price).replaceAll("\\.0+$", ""));
        // The quote is kept in 万: 314910 / 10000 = 31.491, listed by the server as 31.49.
        ptxc.findViewById(R.id.dialog_wybj_commit).performClick();
        // The detail screen closes once the quote is accepted.
        waitUntil("quoted", ptxc::isFinishing);
        String offers = post(Constants.XCBJ_pserson_List, "buyinfo_id", buy);
        assertTrue(offers, offers.contains("\"price\":\"31.49\"") && offers.contains("成都报价车行"));
    }

    @Test
    public void ownerCancelsRequestAndTheListDropsIt() {
        String buy = publishRequest(user("13900100016"), "取消寻车");
        loginAs("13900100016", "abc123");
        IndexSearchCarActivity list = start(IndexSearchCarActivity.class, new Intent());
        ListView lv = (ListView) list.findViewById(R.id.isc_lv);
        // The list loads from the server; its first row is expected to be this user's new request.
        waitUntil("requests", () -> lv.getAdapter().getCount() > 0);
        tapRow(lv, 0);
        // peek leaves the intent queued, so next() below can still open the detail from it.
        Intent opened = shadowOf(list).peekNextStartedActivityForResult().intent;
        assertEquals(buy, opened.getStringExtra("buyinfo_id"));
        PTXCDetailActivity ptxc = next(list, PTXCDetailActivity.class);
        waitUntil("detail", () -> text(ptxc, R.id.ptxc_detail_name).equals("2024款 325Li M运动套装"));
        ptxc.findViewById(R.id.ptxc_detail_textview_text_ckbj).performClick();
        // The quotes button passes the same request id on.
        assertEquals(buy, next(ptxc, PTBJActivity.class).getIntent().getStringExtra("buyinfo_id"));
        // title_more_tv on this screen cancels the request after a confirmation.
        ptxc.findViewById(R.id.title_more_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chongzhi_ok).performClick();
        waitUntil("cancelled", ptxc::isFinishing);

        // Hands the detail's result to the list as Android would on return, which makes the list
        // reload.
        shadowOf(list).receiveResult(opened, shadowOf(ptxc).getResultCode(), shadowOf(ptxc).getResultIntent());
        // Done when the list is empty or its first row opens some other request; the tap is
        // repeated each poll because the reload arrives asynchronously.
        waitUntil("reloaded without it", () -> {
            if (lv.getAdapter().getCount() == 0) return true;
            tapRow(lv, 0);
            return !buy.equals(started(list).getStringExtra("buyinfo_id"));
        });
    }

    @Test
    public void biddingRequestCountdownPriceChangeAndMerchantGate() {
        String bid = publishBid(user("13900100017"), "竞价详情");
        loginAs("13900100017", "abc123");
        Intent intent = new Intent().putExtra("buyinfo_id", bid).putExtra("type", "2");
        JJXCDetailActivity jj = start(JJXCDetailActivity.class, intent);
        waitUntil("detail", () -> text(jj, R.id.xcdetail_status).equals("待竞价"));
        // 有效期 3 天：倒计时从 2 天 23 小时开始
        assertEquals("2", text(jj, R.id.jjxc_detail_tv_day));
        assertEquals("23", text(jj, R.id.jjxc_detail_tv_hour));
        // The asking price from publishBid shows as 31.5万.
        assertEquals("31.5万", text(jj, R.id.xcdetail_text_qwj));
        jj.findViewById(R.id.xcdetail_ll_text_ckbj).performClick();
        // The bids screen receives the asking price in 万, as a string.
        assertEquals("31.5", started(jj).getStringExtra("final_price"));

        jj.findViewById(R.id.xcdetail_ll_text_change_price).performClick();
        ChangeFinalPrice change = next(jj, ChangeFinalPrice.class);
        ((EditText) change.findViewById(R.id.change_final_price_etext)).setText("300000");
        // The 300000 entered becomes 30万; the screen closes once the server accepts it.
        change.findViewById(R.id.change_final_price_text).performClick();
        waitUntil("changed", change::isFinishing);
        // The new price reaches the detail only through this result, delivered by hand.
        shadowOf(jj).receiveResult(change.getIntent(), shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        // Only the start and end of the label are fixed, so both 30万元 and 30.00万元 pass.
        assertTrue(text(jj, R.id.xcdetail_text_qwj).startsWith("30"));
        assertTrue(text(jj, R.id.xcdetail_text_qwj).endsWith("万元"));
        // The server keeps 300000 / 10000 = 30.00 as the final price.
        assertEquals("30.00", field(post(Constants.CarDetail_Buy, "buyinfo_id", bid), "buyinfo_details", "final_price"));

        // 商家才能竞价
        loginAs("13900100018", "abc123");
        JJXCDetailActivity other = start(JJXCDetailActivity.class, intent);
        waitUntil("detail", () -> text(other, R.id.xcdetail_status).equals("待竞价"));
        other.findViewById(R.id.xcdetail_ll_bj).performClick();
        assertEquals("请进行商家认证", toast());
    }

    @Test
    public void merchantBidsAndLaterBiddingPagesStayOpen() {
        String owner = user("13900100021");
        // Two bidding requests by one owner; the second is only opened at the end.
        String bid = publishBid(owner, "商家竞价");
        String later = publishBid(owner, "以后看的竞价");
        merchant("13900100022", "成都竞价二店");
        loginAs("13900100022", "abc123");
        JJXCDetailActivity jj = start(JJXCDetailActivity.class, new Intent().putExtra("buyinfo_id", bid).putExtra("type", "2"));
        waitUntil("detail", () -> text(jj, R.id.xcdetail_status).equals("待竞价"));
        jj.findViewById(R.id.xcdetail_ll_bj).performClick();
        WYJJActivity wyjj = next(jj, WYJJActivity.class);
        ListView conditions = (ListView) wyjj.findViewById(R.id.wyjj_lv);
        // Every condition row is checked, so the commit is not refused.
        for (int i = 0; i < conditions.getAdapter().getCount(); i++) {
            conditions.getAdapter().getView(i, null, conditions).findViewById(R.id.item_wyjj_check).performClick();
        }
        GridView modes = (GridView) wyjj.findViewById(R.id.wyjj_gv);
        // Mode 3 with 330000 entered; the server later lists it as 33.00 (330000 / 10000).
        modes.performItemClick(modes.getAdapter().getView(3, null, modes), 3, 3);
        ((EditText) wyjj.findViewById(R.id.wyjj_money_yh)).setText("330000");
        wyjj.findViewById(R.id.wyjj_ll_address).performClick();
        waitUntil("areas", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog areas = ShadowAlertDialog.getLatestAlertDialog();
        // Every item with the name is clicked; the loop does not stop at the first match.
        for (int i = 0; i < areas.getListView().getAdapter().getCount(); i++) {
            if (areas.getListView().getAdapter().getItem(i).toString().equals("成都市")) shadowOf(areas).clickOnItem(i);
        }
        wyjj.findViewById(R.id.wyjj_commit).performClick();
        // A one-element array lets the polling lambda keep the pay intent.
        Intent[] pay = new Intent[1];
        waitUntil("deposit", () -> {
            // Each poll consumes one started-for-result intent and succeeds only on the pay
            // screen's.
            ShadowActivity.IntentForResult next = shadowOf(wyjj).getNextStartedActivityForResult();
            pay[0] = next == null ? null : next.intent;
            return pay[0] != null && pay[0].getComponent().getClassName().equals(PayActivity.class.getName());
        });
        // 保证金在 app 外付清，支付页回 RESULT_OK
        assertTrue(server.confirmOutsidePayment(pay[0].getStringExtra("order_no")));
        // The pay screen is never run; its RESULT_OK goes straight to the bid screen, which then
        // sets its own result.
        shadowOf(wyjj).receiveResult(pay[0], Activity.RESULT_OK, null);
        // Delivering the bid screen's result to the detail closes the detail.
        shadowOf(jj).receiveResult(wyjj.getIntent(), shadowOf(wyjj).getResultCode(), null);
        assertTrue(jj.isFinishing());
        String offers = post(Constants.XCBJ_pserson_List, "buyinfo_id", bid);
        assertTrue(offers, offers.contains("成都竞价二店") && offers.contains("\"price\":\"33.00\""));

        // 之后看另一条竞价：去聊天再回来，页面还在
        ActivityController<JJXCDetailActivity> again = Robolectric.buildActivity(JJXCDetailActivity.class,
                new Intent().putExtra("buyinfo_id", later).putExtra("type", "2")).setup();
        again.pause().stop().restart().start().resume();
        assertFalse(again.get().isFinishing());
    }

    @Test
    public void webPagesMortgageInsuranceAndPublishHub() {
        // An empty url with type 3 makes the screen load the server's agreement page for that
        // type.
        BannerDetailActivity page = start(BannerDetailActivity.class, new Intent()
                .putExtra("url", "").putExtra("tile", "用户协议").putExtra("type", "3"));
        WebView web = (WebView) page.findViewById(R.id.banner_detail_wv);
        // String.valueOf turns a not-yet-loaded null into text, so the check simply fails until
        // loading starts.
        waitUntil("agreement", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/xcy_web/page/agreement_3"));

        // 按揭：没选车就计算，提示先选车；选好车、填好价格后带着这段文字去聊天
        IndexAJActivity aj = start(IndexAJActivity.class, new Intent());
        // Calculating with no car chosen only shows a toast.
        aj.findViewById(R.id.aj_jisuan).performClick();
        assertEquals("请选择车辆信息", toast());
        aj.findViewById(R.id.index_aj_layout).performClick();
        // Answers the car picker by hand, with request code 965 and the chosen car in car_brand.
        shadowOf(aj).receiveResult(started(aj), 965, new Intent().putExtra("car_brand", "奥迪A4L 2024款 40 TFSI"));
        ((EditText) aj.findViewById(R.id.index_aj_js)).setText("300000");
        aj.findViewById(R.id.aj_jisuan).performClick();
        // With car and price set, calculating opens chat carrying both as two lines under
        // IndexAJActivity.INFO.
        Intent chat = started(aj);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("车辆信息:奥迪A4L 2024款 40 TFSI\n开票价格:300000", chat.getStringExtra(IndexAJActivity.INFO));

        IndeBXActivity bx = start(IndeBXActivity.class, new Intent());
        // Insurance calculation opens its detail screen with no fields filled in.
        bx.findViewById(R.id.bx_jisuan).performClick();
        next(bx, BXDetailActivity.class);

        // 发布入口：非商家发车源去完善资料；实名后可发布寻车（实名信息由 Userinfo 答复带回）
        String id = loginAs("13900100020", "abc123");
        realName(id);
        IndeAddActivity add = start(IndeAddActivity.class, new Intent());
        // A user who is not a merchant cannot publish a car: a toast shows and the user-info
        // screen opens.
        add.findViewById(R.id.add_ptzy).performClick();
        assertEquals("请先进行商家认证", toast());
        assertEquals(UserInfoActivity.class.getName(), started(add).getComponent().getClassName());
        // Requests can be published once the real-name status is known; the click is repeated
        // until one opens the publish screen.
        waitUntil("real name known", () -> {
            add.findViewById(R.id.add_ptxc).performClick();
            return started(add).getComponent().getClassName().equals(PublishPTXCActivity.class.getName());
        });
    }
}
