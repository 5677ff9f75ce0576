/*
 * Checks the user centre screens that list the logged-in user's own requests, bids, quotes and
 * published cars. It uses helpers shared from DealTest to publish data and to read it back from
 * the server. A test opens a screen from a list tap, finds the intent that tap started for a
 * result, builds that screen with opened, acts on it, and hands its result back with returned so
 * the list that started it reloads. Server data is read again after each change, so each step is
 * checked both on screen and in what is stored.
 */
package com.yh.xcy;

import static com.yh.xcy.DealTest.PWD;
import static com.yh.xcy.DealTest.VERSION;
import static com.yh.xcy.DealTest.buy;
import static com.yh.xcy.DealTest.data;
import static com.yh.xcy.DealTest.merchant;
import static com.yh.xcy.DealTest.pickArea;
import static com.yh.xcy.DealTest.publishBuy;
import static com.yh.xcy.DealTest.row;
import static com.yh.xcy.DealTest.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.PullToRefreshView;
import com.yh.xcy.index.CarDetailActivity;
import com.yh.xcy.index.JJBJActivity;
import com.yh.xcy.index.PTBJActivity;
import com.yh.xcy.user.ChangeFinalPrice;
import com.yh.xcy.user.JXBJActivity;
import com.yh.xcy.user.SearchActivity;
import com.yh.xcy.user.SjbjActivity;
import com.yh.xcy.user.UserJJXCDetailActivity;
import com.yh.xcy.user.UserWDXCActivity;
import com.yh.xcy.user.UserWDZYActivity;
import com.yh.xcy.user.WDXCDetailActivity;
import com.yh.xcy.user.WDXCJJXCDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** The user centre's lists of my requests, my bids and quotes, and my cars, with their detail screens. */
public class MyDealsTest extends AppTestBase {

    /** My ordinary request: its detail opens the quotes; cancelling it reloads my list, which shows it ended. */
    @Test
    public void myOrdinaryRequestCancelled() {
        String owner = loginAs("13900120011", PWD);
        // Type "1" here and "2" in the next test give the kinds that the lists show as 等待报价 and
        // 待竞价.
        String buyId = publishBuy(owner, "1");
        UserWDXCActivity mine = start(UserWDXCActivity.class, new Intent());
        ListView list = mine.findViewById(R.id.wdxc_all_lv);
        waitUntil("my requests", () -> list.getAdapter().getCount() == 1);
        assertTrue(texts(row(list, 0)), texts(row(list, 0)).contains("等待报价"));
        // Clicks with a null view, so the list's handler is expected to use only the position.
        list.performItemClick(null, 0, 0);
        WDXCDetailActivity detail = opened(mine, WDXCDetailActivity.class);
        // Waits until the loaded detail shows VERSION.
        waitUntil("detail", () -> texts(detail.getWindow().getDecorView()).contains(VERSION));
        // Despite its id, this button opens the quote list for this request, carrying its
        // buyinfo_id.
        detail.findViewById(R.id.wdxc_detail_ll_delete).performClick();
        assertEquals(buyId, startedForResult(detail, PTBJActivity.class).getStringExtra("buyinfo_id"));
        // The title's more button and a confirmed dialog cancel the request; the screen finishes
        // once that went through.
        detail.findViewById(R.id.title_more_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chongzhi_ok).performClick();
        waitUntil("cancelled", detail::isFinishing);
        // After the cancel, the server stores status "3".
        assertEquals("3", buy(owner, "1").get("status").getAsString());
        returned(mine, detail);
        // The count stays 1, but the row must no longer read 等待报价.
        waitUntil("reloaded", () -> list.getAdapter().getCount() == 1 && !texts(row(list, 0)).contains("等待报价"));
    }

    /** My bidding request: countdown, a new expected price (refused when 0, kept when right), its bids and 取消报价. */
    @Test
    public void myBiddingRequestNewPrice() {
        String owner = loginAs("13900120012", PWD);
        String buyId = publishBuy(owner, "2");
        UserWDXCActivity mine = start(UserWDXCActivity.class, new Intent());
        // The second tab lists bidding requests.
        mine.findViewById(R.id.wdxc_ll2).performClick();
        ListView list = mine.findViewById(R.id.wdxc_all_lv);
        waitUntil("my bidding requests", () -> list.getAdapter().getCount() == 1 && texts(row(list, 0)).contains("待竞价"));
        list.performItemClick(null, 0, 0);
        WDXCJJXCDetailActivity detail = opened(mine, WDXCJJXCDetailActivity.class);
        // The days field of the countdown must read 2.
        waitUntil("countdown", () -> ((TextView) detail.findViewById(R.id.wdxcjjxc_detail_tv_day)).getText().toString().equals("2"));

        detail.findViewById(R.id.xcdetail_ll_text_change_price).performClick();
        ChangeFinalPrice change = opened(detail, ChangeFinalPrice.class);
        // Submitting an empty field is refused at once with a toast.
        change.findViewById(R.id.change_final_price_text).performClick();
        assertEquals("请输入期望价", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.change_final_price_etext)).setText("0");
        change.findViewById(R.id.change_final_price_text).performClick();
        // An entered 0 is refused as well, and the screen stays open.
        waitUntil("refused", () -> "请输入正确的价格".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!change.isFinishing());
        ((EditText) change.findViewById(R.id.change_final_price_etext)).setText("280000");
        change.findViewById(R.id.change_final_price_text).performClick();
        waitUntil("changed", change::isFinishing);
        returned(detail, change);
        // The 280000 entered is shown as 28.00万元 and stored as 28.00, that is 280000 / 10000 with
        // two decimals.
        assertEquals("28.00万元", ((TextView) detail.findViewById(R.id.xcdetail_text_qwj)).getText().toString());
        assertEquals("28.00", buy(owner, "2").get("final_price").getAsString());

        detail.findViewById(R.id.xcdetail_ll_text_ckbj).performClick();
        Intent bids = startedForResult(detail, JJBJActivity.class);
        assertEquals(buyId, bids.getStringExtra("buyinfo_id"));
        // The bids screen receives the new expected price as final_price.
        assertEquals("28.00", bids.getStringExtra("final_price"));
        // 取消报价 opens the bids for a choice too
        detail.findViewById(R.id.wdxcjjxc_detail_ll_qxbj).performClick();
        // The owner's side opens the bids with jjtype fabuzhe; the bidder's side below uses
        // jingjizhe.
        assertEquals("fabuzhe", startedForResult(detail, JJBJActivity.class).getStringExtra("jjtype"));
    }

    /** My quotes and bids (商家报价 and 我的竞价 of the user tab): a pull-down, bid detail with countdown, its bids, a new price, cancel. */
    @Test
    public void myBidsRequotedAndCancelled() throws Exception {
        String owner = loginAs("13900120013", PWD);
        String quoteOn = publishBuy(owner, "1");
        String buyId = publishBuy(owner, "2");
        // The seller is the one who quotes and bids on the owner's two requests.
        String seller = merchant("13900120014", "顺达车行");
        MainActivity main = start(MainActivity.class, null);
        // user_ll_jjxc on the main screen opens SjbjActivity.
        main.findViewById(R.id.user_ll_jjxc).performClick();
        SjbjActivity sjbj = opened(main, SjbjActivity.class);
        View none = sjbj.findViewById(R.id.activity_user_bj_text_error);
        // Before the seller acts, the empty-state text is shown.
        waitUntil("no quotes yet", () -> none.getVisibility() == View.VISIBLE);

        // The quote on the ordinary request is posted straight to the Car/price path built from
        // HostAddress.
        post(Constants.HostAddress + "Car/price", "user_id", seller, "buyinfo_id", quoteOn, "price", "31.5");
        post(Constants.Commit_WYJJ, "user_id", seller, "buyinfo_id", buyId, "price", "31", "car_address", "110105", "reclaims", "2000");
        // The bid's payment is confirmed outside the app before the lists are read.
        assertTrue(server.confirmOutsidePayment(server.lastPaymentNo(seller)));
        sjbj.findViewById(R.id.sjbj_ll1).performClick();
        ListView quotes = sjbj.findViewById(R.id.user_bj_lv);
        waitUntil("my quotes", () -> quotes.getAdapter().getCount() == 1);
        assertEquals(View.GONE, none.getVisibility());
        // The quote row must show the quoted 31.5.
        assertTrue(texts(row(quotes, 0)), texts(row(quotes, 0)).contains("31.5"));
        sjbj.findViewById(R.id.sjbj_ll2).performClick();
        // The bids list view is in the layout only once the second tab has loaded, so its presence
        // is awaited before it is looked up.
        waitUntil("bids tab", () -> sjbj.findViewById(R.id.user_jjxc_lv) != null);
        ListView bids = sjbj.findViewById(R.id.user_jjxc_lv);
        waitUntil("my bids", () -> bids.getAdapter().getCount() == 1);
        // A pull-down reload must keep the one bid.
        pullDown(sjbj.findViewById(R.id.wdjj_pullToRefreshView));
        assertEquals(1, bids.getAdapter().getCount());
        assertTrue(texts(row(bids, 0)), texts(row(bids, 0)).contains("竞价中"));
        bids.performItemClick(null, 0, 0);
        UserJJXCDetailActivity detail = opened(sjbj, UserJJXCDetailActivity.class);
        waitUntil("countdown", () -> ((TextView) detail.findViewById(R.id.user_jjxc_detail_tv_day)).getText().toString().equals("2"));
        // This opens the other bids for the same request, seen from the bidder's side.
        detail.findViewById(R.id.user_jjxc_detail_num_detal).performClick();
        Intent others = startedForResult(detail, JJBJActivity.class);
        assertEquals(buyId, others.getStringExtra("buyinfo_id"));
        assertEquals("jingjizhe", others.getStringExtra("jjtype"));

        detail.findViewById(R.id.user_jjxc_detail_ll_bj).performClick();
        JXBJActivity requote = opened(detail, JXBJActivity.class);
        // a refused discount leaves no price to send
        ((AbsListView) requote.findViewById(R.id.jxbj_gv)).performItemClick(null, 0, 0);
        ((EditText) requote.findViewById(R.id.jxbj_money_yh)).setText("5");
        ((EditText) requote.findViewById(R.id.jxbj_money_yh)).setText("500");
        // Only the last text, 500, is in the field when this is submitted, and with option 0 it is
        // refused.
        requote.findViewById(R.id.jxbj_ll_commit).performClick();
        assertEquals("请选输入正确的数额", ShadowToast.getTextOfLatestToast());
        ((AbsListView) requote.findViewById(R.id.jxbj_gv)).performItemClick(null, 3, 3);
        ((EditText) requote.findViewById(R.id.jxbj_money_yh)).setText("295000");
        // Option 3 with 295000 is accepted: the stored price 29.50 is 295000 / 10000, and a
        // successful submit starts SjbjActivity for a result.
        requote.findViewById(R.id.jxbj_ll_commit).performClick();
        startedForResult(requote, SjbjActivity.class);
        // The seller placed only one bid, so the first entry of My_ZJXC is that bid.
        JsonObject bid = data(post(Constants.My_ZJXC, "user_id", seller)).getAsJsonArray("lists").get(0).getAsJsonObject();
        assertEquals("29.50", bid.get("my_price").getAsString());

        detail.findViewById(R.id.title_more_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chongzhi_ok).performClick();
        waitUntil("cancelled", detail::isFinishing);
        // Cancelling removes the bid from the seller's list on the server.
        assertEquals(0, data(post(Constants.My_ZJXC, "user_id", seller)).getAsJsonArray("lists").size());
        returned(sjbj, detail);
        waitUntil("bids reloaded", () -> bids.getAdapter().getCount() == 0);
    }

    /** My cars: a pull-down reloads them, a keyword search narrows them, a withdrawn car leaves the list; my favourites are listed too. */
    @Test
    public void myCarsSearchedAndWithdrawn() throws Exception {
        String seller = merchant("13900120015", "远航车行");
        sell(seller, "10101", "2024款 40 TFSI 时尚动感型");
        sell(seller, "10102", "2024款 45 TFSI quattro 臻选动感型");
        // Index 1 is the first car sold, so the list is newest first. That is the 时尚动感型 car the
        // favourites tab shows later.
        String first = data(post(Constants.My_ZY_WOFB, "user_id", seller)).getAsJsonArray("lists").get(1)
                .getAsJsonObject().get("id").getAsString();
        // Favourites that first car.
        post(Constants.Shoucang, "user_id", seller, "saleinfo_id", first);

        UserWDZYActivity mine = start(UserWDZYActivity.class, new Intent());
        ListView list = mine.findViewById(R.id.wdzy_all_lv);
        waitUntil("my cars", () -> list.getAdapter().getCount() == 2);
        // 下拉刷新：重新载入后顶部的刷新提示收起
        pullDown(mine.findViewById(R.id.wdzy_pullToRefreshView));
        assertEquals(2, list.getAdapter().getCount());
        mine.findViewById(R.id.title_more).performClick();
        SearchActivity search = opened(mine, SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_content)).setText("quattro");
        search.findViewById(R.id.search_ok).performClick();
        // The keyword comes back through the search screen's result, and the list reloads with it.
        returned(mine, search);
        waitUntil("search", () -> list.getAdapter().getCount() == 1);
        assertTrue(texts(row(list, 0)).contains("quattro"));

        list.performItemClick(null, 0, 0);
        CarDetailActivity car = opened(mine, CarDetailActivity.class);
        waitUntil("car", () -> texts(car.getWindow().getDecorView()).contains("quattro"));
        // The cancel button and a confirmed dialog withdraw the car, and the detail screen
        // finishes.
        car.findViewById(R.id.car_detail_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chongzhi_ok).performClick();
        waitUntil("withdrawn", car::isFinishing);
        returned(mine, car);
        // The list shows 0 rows while the server still has 1 car, so the quattro search stays
        // applied through the reload.
        waitUntil("reloaded", () -> list.getAdapter().getCount() == 0);
        assertEquals(1, data(post(Constants.My_ZY_WOFB, "user_id", seller)).getAsJsonArray("lists").size());

        // The second tab lists favourites from the same ListView.
        mine.findViewById(R.id.wdzy_ll2).performClick();
        waitUntil("favourites", () -> list.getAdapter().getCount() == 1);
        assertTrue(texts(row(list, 0)).contains("时尚动感型"));
    }

    // ------------------------------------------------------------------ helpers

    static void sell(String seller, String carId, String version) {
        // Only car_id and version differ, so a search that tells the two cars apart must match the
        // version text.
        post(Constants.Commit_MMZY, "user_id", seller, "car_type", "奥迪", "car_brand", "奥迪A4L", "car_version", version,
                "car_id", carId, "car_color", "白色", "nei_color", "黑色", "price", "39", "final_price", "30",
                "validity", "7", "areas", "全国", "car_status", "现货", "car_address", "110101");
    }

    /** Pulls a list down as a finger would; waits until the reload puts its header back. */
    static void pullDown(View pull) throws Exception {
        // headerRefreshing is private, so it is reached by reflection on PullToRefreshView itself.
        // Invoking it stands in for a finger pull.
        Method header = PullToRefreshView.class.getDeclaredMethod("headerRefreshing");
        header.setAccessible(true);
        header.invoke(pull);
        // The header text loses 正在 once the reload has finished.
        waitUntil("header done", () -> !texts(pull).contains("正在"));
    }

    /** The screen the activity started for a result, created and shown. */
    static <T extends Activity> T opened(Activity from, Class<T> cls) {
        // Takes the intent that was started for a result, then builds a real instance of the class
        // from it with setup, which creates, starts and resumes it.
        Intent intent = startedForResult(from, cls);
        return org.robolectric.Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands the finished screen's result back to the one that started it, as Android would. */
    static void returned(Activity to, Activity finished) {
        org.robolectric.shadows.ShadowActivity s = shadowOf(finished);
        // Passes the finished screen's own intent as the request, with its result code and data.
        shadowOf(to).receiveResult(finished.getIntent(), s.getResultCode(), s.getResultIntent());
    }
}
