/*
 * Drives the app's browsing screens under Robolectric against the stub server. Static helpers
 * first create users, merchants, car sales and car requests by posting the same form fields the
 * app's publishing screens send. Each test then starts a screen, waits for its list adapter to
 * fill, and checks row texts and the intent that a tap starts. The publish helpers get their ids
 * by reading back the newest entry of the owner's own list, so a test can match them against the
 * saleinfo_id or buyinfo_id extra of the detail screen it opens. Listeners are pulled out of the
 * custom views by reflection and called directly to stand in for scroll and pull gestures.
 */
package com.yh.xcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.LabelLayout;
import com.yh.xcy.customview.MyListView;
import com.yh.xcy.customview.PullToRefreshView;
import com.yh.xcy.customview.ScrollViewLoading;
import com.yh.xcy.index.BannerDetailActivity;
import com.yh.xcy.index.CarDetailActivity;
import com.yh.xcy.index.IndexSearchCarActivity;
import com.yh.xcy.index.IndexZYActivity;
import com.yh.xcy.index.JJXCDetailActivity;
import com.yh.xcy.index.NewSearchActivity;
import com.yh.xcy.index.PTXCDetailActivity;
import com.yh.xcy.index.SelectAreaActivity;
import com.yh.xcy.user.UserInfoActivity;
import com.yh.xcy.user.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.StubServer;

/** Browsing: the home tab, the car-source and car-request lists and the search, on data users published. */
public class BrowseTest extends AppTestBase {

    // ------------------------------------------------------------------ 发布数据（如 app 发布页所发）

    /** A user registered and logged in on the server (not in the app); gives the id. */
    static String user(String phone) {
        // Registers only while the stub server holds no verification code for this phone. A phone
        // seen before skips straight to login with the same fixed password, so calling user twice
        // with one number logs in again instead of registering a second time.
        if (StubServer.lastCode(phone) == null) {
            // The code must be requested first, because the registration call below reads it back
            // from the server as validate_code.
            post(Constants.Get_Vercode, "tel", phone, "type", "1");
            post(Constants.Regist, "username", phone, "userpass", "abc123", "repassword", "abc123",
                    "device_type", "2", "validate_code", StubServer.lastCode(phone));
        }
        // The id is read from data.user_info.id of the login reply, through field.
        return field(post(Constants.Login, "username", phone, "userpass", "abc123", "device_id", "x"), "user_info", "id");
    }

    /** A user who passed the merchant check (member_type 2), as the app's RZ screen sends it. */
    static String merchant(String phone, String company) {
        // Gets the id by registering or logging in first, then files the merchant form under that
        // id. The reply to the merchant form is not read; callers only use the id.
        String id = user(phone);
        post(Constants.RZSJ, "user_id", id, "company_name", company, "company_nature", "4S店", "company_type", "奥迪",
                "licence_pic", "/xcy_web/Uploads/seed/licence.png", "truename", "张三", "idcard", "110101199001011234",
                "address", "成都市", "pic1", "/xcy_web/Uploads/seed/id1.png", "pic2", "/xcy_web/Uploads/seed/id2.png");
        return id;
    }

    /** A car for sale as PublishMMZYActivity sends it; gives its id. */
    static String publishSale(String userId, String status, String notes) {
        // Only status, sent as car_status, and notes vary. Every other field is fixed, so all cars
        // share the version text that the list assertions look for.
        post(Constants.Commit_MMZY, "user_id", userId, "car_type", "奥迪", "car_brand", "奥迪A4L",
                "car_version", "2024款 40 TFSI 时尚动感型", "car_color", "白色(外)", "nei_color", "黑色(内)", "price", "32.18",
                "validity", "7", "final_price", "30.5", "areas", "四川省", "pic1", "/xcy_web/Uploads/seed/car1.png",
                "pic2", "/xcy_web/Uploads/seed/car2.png", "pic3", "", "pic4", "", "notes", notes, "get_time", "1-3天",
                "car_status", status, "reclaims", "2000", "production_date", "2024-01", "car_address", "", "car_id", "10101",
                "youhui_type", "2", "youhui", "-16800", "jiapei", "0", "jiapei_price", "0", "jiapei_info", "无",
                "b_jiapei", "1", "b_jiapei_price", "2000", "b_jiapei_info", "脚垫");
        // The id comes from page 1 of the seller's own published list with a page size of 1. It is
        // this car only if that list puts the newest entry first.
        return newest(Constants.My_ZY_WOFB, userId);
    }

    /** An ordinary car request as PublishPTXCActivity sends it; gives its id. */
    static String publishRequest(String userId, String notes) {
        // Uses the same area code that publishBid sends.
        return publishRequest(userId, notes, "322");
    }

    static String publishRequest(String userId, String notes, String area) {
        // The area fills both license_address and get_address, which is what lets the area-filter
        // test tell requests apart.
        post(Constants.Commit_PTXC, "user_id", userId, "car_type", "宝马", "car_brand", "宝马3系",
                "car_version", "2024款 325Li M运动套装", "car_color", "白色(外)", "nei_color", "黑色(内)", "price", "34.99",
                "license_address", area, "validity", "7", "info_type", "现车", "get_time", "1-3天", "notes", notes,
                "get_address", area, "car_id", "20101");
        return newest(Constants.My_XC, userId);
    }

    /** A bidding request as PublishJJXCActivity sends it, its deposit then paid outside the app; gives its id. */
    static String publishBid(String userId, String notes) {
        // Unlike the other publishers, this keeps the reply, because it carries the order_no of
        // the deposit.
        String reply = post(Constants.Commit_JJXC, "user_id", userId, "car_type", "奔驰", "car_brand", "奔驰C级",
                "car_version", "2024款 C 260 L 运动版", "car_color", "白色(外)", "nei_color", "黑色(内)", "price", "34.35",
                "license_address", "322", "validity", "3", "final_price", "31.5", "production_date", "2024-01",
                "get_time", "1-3天", "get_address", "322", "deposit", "5000", "reclaims", "2000", "invoice", "是",
                "store_ticket", "是", "invoice_time", "1-3天", "notes", notes, "asking", "无", "car_id", "30101",
                "jiapei_info", "无");
        // The deposit is confirmed on the stub server as if paid outside the app. If confirmation
        // returns false, the reply text becomes the failure message.
        assertTrue(reply, server.confirmOutsidePayment(field(reply, "order_no")));
        // Bids land in the same My_XC list as ordinary requests, so the newest entry there is this
        // bid.
        return newest(Constants.My_XC, userId);
    }

    /**
     * Asks for an empty type, page 1 and page size 1, and returns the id of the first object in
     * data.lists. Any JSON failure, including an empty list, is rethrown unchecked, so the test
     * fails at this call.
     */
    static String newest(String url, String userId) {
        try {
            return new JSONObject(post(url, "user_id", userId, "type", "", "page", "1", "pagesize", "1"))
                    .getJSONObject("data").getJSONArray("lists").getJSONObject(0).getString("id");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts at data, walks each path key but the last as a nested object, and returns the last
     * key as a string. For example, ("user_info", "id") reads data.user_info.id. The whole reply
     * goes into the exception message, so a failed call shows the server's text.
     */
    static String field(String json, String... path) {
        try {
            JSONObject o = new JSONObject(json).getJSONObject("data");
            for (int i = 0; i < path.length - 1; i++) {
                o = o.getJSONObject(path[i]);
            }
            return o.getString(path[path.length - 1]);
        } catch (Exception e) {
            throw new RuntimeException(json, e);
        }
    }

    // ------------------------------------------------------------------ 界面小工具

    /** The texts of a list row as its adapter draws it. */
    static String row(ListView lv, int position) {
        // Builds the row fresh with no convert view, so it works for rows that are off screen or
        // not yet laid out.
        return texts(lv.getAdapter().getView(position, null, lv));
    }

    static void tapRow(ListView lv, int position) {
        // Passes the position as the id too, so a click handler that reads the id gets the
        // position.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    /** A listener the view keeps (a pull or a scroll gesture would call it). */
    @SuppressWarnings("unchecked")
    static <T> T listener(Object view, String name) {
        try {
            // getDeclaredField looks only at the view's own class, so the name must be declared on
            // that exact class and not on a superclass.
            Field f = view.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(view);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static String toast() {
        // String.valueOf turns "no toast yet" into the text "null" instead of a null reference.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static Intent started(Activity from) {
        // Each call takes the next started intent off the shadow's queue, so calls must come in
        // the same order as the taps that started them.
        return shadowOf(from).getNextStartedActivity();
    }

    // ------------------------------------------------------------------ 首页

    @Test
    public void homeTabShowsPublishedCarsAndRequests() {
        String seller = merchant("13900100001", "成都宏达4S店");
        // Ten futures cars plus the spot car below make eleven sales, one more than the ten rows
        // of a page, so loading a second page has rows to add.
        for (int i = 0; i < 10; i++) {
            publishSale(seller, "期货", "首页更多车源");
        }
        // Published last, this spot car is the one expected in the first home row.
        String sale = publishSale(seller, "现货", "首页车源");
        String buy = publishRequest(user("13900100002"), "首页寻车");

        MainActivity main = start(MainActivity.class, null);
        ListView lv = (ListView) main.findViewById(R.id.index_lv);
        // Waits for both an adapter and at least one row, since the list is filled from the server
        // after the screen starts.
        waitUntil("cars on home", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        assertTrue(row(lv, 0), row(lv, 0).contains("2024款 40 TFSI 时尚动感型") && row(lv, 0).contains("30.7万"));
        tapRow(lv, 0);
        Intent detail = started(main);
        assertEquals(CarDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(sale, detail.getStringExtra("saleinfo_id"));
        // 滑到底加载下一页（每页 10 条），下拉刷新回到第一页
        assertEquals(10, lv.getAdapter().getCount());
        // Calling the scroll view's own listener stands in for scrolling to the bottom.
        ScrollViewLoading scroll = (ScrollViewLoading) main.findViewById(R.id.index_scrollview);
        ((ScrollViewLoading.ScrollViewListener) listener(scroll, "mScrollViewListener")).srollToBottom();
        waitUntil("page 2", () -> lv.getAdapter().getCount() > 10);
        // The index_layout_text_top view must be visible once page 2 is in.
        assertEquals(View.VISIBLE, main.findViewById(R.id.index_layout_text_top).getVisibility());
        PullToRefreshView pull = (PullToRefreshView) main.findViewById(R.id.index_layout_pulltorefreshView);
        ((PullToRefreshView.OnHeaderRefreshListener) listener(pull, "mOnHeaderRefreshListener")).onHeaderRefresh(pull);
        // A header refresh must replace the rows with page 1 rather than append to them, which the
        // exact count of 10 checks.
        waitUntil("page 1 again", () -> lv.getAdapter().getCount() == 10);

        // 轮播图和滚动新闻：点开各自的页面
        waitUntil("news", () -> texts(main.findViewById(R.id.index_layout_scrollbanner)).contains("寻车平台上线"));
        // Tapping the first scrolling news line must open WebViewActivity with a url ending in the
        // news page path.
        main.findViewById(R.id.view_scroll_text1).performClick();
        Intent news = started(main);
        assertEquals(WebViewActivity.class.getName(), news.getComponent().getClassName());
        assertTrue(news.getStringExtra("url").endsWith("/xcy_web/page/news_1"));
        // The banner's first child is taken as its ViewPager. A page must exist before it can be
        // tapped, hence the wait for an adapter and a child.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.index_banner)).getChildAt(0);
        waitUntil("banner", () -> banner.getAdapter() != null && banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        Intent ad = started(main);
        assertEquals(BannerDetailActivity.class.getName(), ad.getComponent().getClassName());
        // The banner detail's title is checked under the extra key "tile".
        assertEquals("详情", ad.getStringExtra("tile"));

        // The second tab reuses the same ListView for requests. The wait therefore looks for the
        // request's version text in row 0, since a count alone could still be left over from the
        // car rows.
        main.findViewById(R.id.index_ll2).performClick();
        waitUntil("requests on home", () -> lv.getAdapter().getCount() > 0 && row(lv, 0).contains("325Li"));
        assertTrue(row(lv, 0), row(lv, 0).contains("等待报价") && row(lv, 0).contains("卖四川省成都市"));
        tapRow(lv, 0);
        detail = started(main);
        assertEquals(PTXCDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The request's detail screen receives the id under buyinfo_id, not saleinfo_id.
        assertEquals(buy, detail.getStringExtra("buyinfo_id"));
    }

    // ------------------------------------------------------------------ 车源、寻车列表和搜索

    /** The filter popup's item, tapped. */
    static void pickFilter(int position) {
        // Takes the latest popup shown anywhere in the app, so this must run right after the tap
        // that opens the filter. That popup's content view is itself the list.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        // Unlike tapRow, this passes the popup list's laid-out child, which getChildAt returns as
        // null if that row was never laid out.
        items.performItemClick(items.getChildAt(position), position, position);
    }

    /**
     * Car-source list: a deposit-paid car carries its type to the detail screen, tab switches keep
     * taps matched to rows, and a brand filter with no matches offers a dialog.
     */
    @Test
    public void carSourceListTabsAndBrandFilter() {
        String seller = merchant("13900100003", "成都星耀汽车");
        // 交了保证金的车（类型变 "2"）也在车源列表里，并把自己的类型带给详情页
        String paid = publishSale(seller, "期货", "已交保证金");
        // Confirms the payment number the stub server last made for this seller, which turns the
        // first car into a paid one.
        assertTrue(server.confirmOutsidePayment(server.lastPaymentNo(seller)));
        // Published second, so this car is expected in row 0 and the paid car in row 1.
        String sale = publishSale(seller, "现货", "车源列表");
        IndexZYActivity zy = start(IndexZYActivity.class, new Intent());
        ListView lv = (ListView) zy.findViewById(R.id.zy_lv);
        // More than one row means both cars are in.
        waitUntil("car sources", () -> lv.getAdapter().getCount() > 1);
        tapRow(lv, 1);
        Intent paidDetail = started(zy);
        // Id and type are joined so that one assertion shows both on failure; the paid car must
        // carry type 2.
        assertEquals(paid + "|2", paidDetail.getStringExtra("saleinfo_id") + "|" + paidDetail.getStringExtra("type"));
        // 车辆状态按发布时的文字显示（发布页发 "现货"/"期货"）
        assertTrue(row(lv, 0), row(lv, 0).contains("现货") && row(lv, 0).contains("30.7万"));
        // 点已选中的第一个标签再点一行：打开的是这一行的车
        zy.findViewById(R.id.msg_ll2).performClick();
        // Tapping the tab that is already selected reloads it; the tap below must then open that
        // row's own car.
        waitUntil("reload", () -> lv.getAdapter().getCount() > 0);
        tapRow(lv, 0);
        Intent detail = started(zy);
        assertEquals(sale, detail.getStringExtra("saleinfo_id"));
        // 切到普通车源再回到买卖车源：第一个标签也列出车源
        zy.findViewById(R.id.msg_ll3).performClick();
        // Switching away and back must reload the first tab with car sources again.
        zy.findViewById(R.id.msg_ll2).performClick();
        waitUntil("first tab", () -> lv.getAdapter().getCount() > 1);
        tapRow(lv, 0);
        assertEquals(sale, started(zy).getStringExtra("saleinfo_id"));

        // 品牌筛选：选车型页回 965 和车型 id；没有车源时提议去发布寻车
        zy.findViewById(R.id.isc_ll_filter).performClick();
        // Item 1 of the filter popup is the one that starts the picker checked next.
        pickFilter(1);
        Intent brand = started(zy);
        assertEquals(1, brand.getIntExtra("search", 0));
        // The picker's answer is handed back with result code 965 and a car_brand id. The list is
        // then expected to empty and the dialog to appear.
        shadowOf(zy).receiveResult(brand, 965, new Intent().putExtra("car_brand", "50102"));
        waitUntil("empty result", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("没有车源去发布寻车？"));
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(View.VISIBLE, zy.findViewById(R.id.index_zy_layout_add).getVisibility());
        // Confirming the dialog's offer is expected to open UserInfoActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chongzhi_ok).performClick();
        assertEquals(UserInfoActivity.class.getName(), started(zy).getComponent().getClassName());
    }

    /**
     * Request list: ordinary requests on the first tab, bids with their frozen deposit on the
     * third, then an area filter chosen through the area picker.
     */
    @Test
    public void carRequestListTabsAndAreaFilter() {
        String owner = user("13900100004");
        // Published first, so neither ordinary request is pushed out of row 0 by the bid; the bid
        // has its own tab.
        String bid = publishBid(owner, "竞价列表");
        String gz = publishRequest(owner, "广州寻车", "440106");
        publishRequest(owner, "成都寻车", "322");
        IndexSearchCarActivity xc = start(IndexSearchCarActivity.class, new Intent());
        ListView lv = (ListView) xc.findViewById(R.id.isc_lv);
        waitUntil("requests", () -> lv.getAdapter().getCount() > 0);
        assertTrue(row(lv, 0), row(lv, 0).contains("325Li") && row(lv, 0).contains("等待报价"));

        // The third tab holds bids. The wait checks the bid's version text, since the count alone
        // could be left over from the other tab.
        xc.findViewById(R.id.msg_ll3).performClick();
        waitUntil("bidding tab", () -> lv.getAdapter().getCount() > 0 && row(lv, 0).contains("C 260 L"));
        assertTrue(row(lv, 0), row(lv, 0).contains("待竞价") && row(lv, 0).contains("已冻结定金:5000元"));
        tapRow(lv, 0);
        Intent detail = started(xc);
        assertEquals(JJXCDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(bid, detail.getStringExtra("buyinfo_id"));

        // Goes back to the ordinary tab before filtering, so the area filter applies to ordinary
        // requests.
        xc.findViewById(R.id.msg_ll2).performClick();
        xc.findViewById(R.id.isc_ll_filter).performClick();
        // Item 2 of the filter popup starts the area picker.
        pickFilter(2);
        SelectAreaActivity area = next(xc, SelectAreaActivity.class);
        ListView areas = (ListView) area.findViewById(R.id.select_area_lv);
        waitUntil("areas", () -> areas.getAdapter().getCount() > 0);
        int guangzhou = -1;
        for (int i = 0; i < areas.getAdapter().getCount(); i++) {
            // Found by text rather than by a fixed index; if several rows match, the last one
            // wins.
            if (row(areas, i).contains("广州市")) guangzhou = i;
        }
        tapRow(areas, guangzhou);
        // The picker's result code and data are handed back as Android would do when it finishes.
        shadowOf(xc).receiveResult(area.getIntent(), shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        waitUntil("area filter", () -> ((TextView) xc.findViewById(R.id.index_search_text)).getText().toString().equals("广州市"));
        waitUntil("filtered", () -> lv.getAdapter().getCount() > 0 && row(lv, 0).contains("广州"));
        // Every row of the filtered list must be in that city, not only the first.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            assertTrue(row(lv, i), row(lv, i).contains("广东省广州市"));
        }
        tapRow(lv, 0);
        // The first filtered row must be the request published with area 440106.
        assertEquals(gz, started(xc).getStringExtra("buyinfo_id"));
    }

    /**
     * Search: 22 cars for one keyword page in 20 at a time, a new keyword starts the results over,
     * and past keywords come back as hot labels.
     */
    @Test
    public void searchPagesAndStartsOverForANewKeyword() {
        String seller = merchant("13900100005", "成都翻页车行");
        // 21 cars whose notes begin with 翻页车 give a full first page of 20 and a second page of 1.
        for (int i = 0; i < 21; i++) {
            publishSale(seller, "期货", "翻页车" + i);
        }
        // Its notes, 独一台, match no other car. The request below uses the same words, so switching
        // to requests also finds exactly one.
        String only = publishSale(seller, "现货", "独一台");
        String wanted = publishRequest(user("13900100006"), "独一台");
        NewSearchActivity search = start(NewSearchActivity.class, new Intent());
        ListView lv = (ListView) search.findViewById(R.id.searchcar_listView);
        LabelLayout recommended = (LabelLayout) search.findViewById(R.id.searchcar_layout_gjztj);
        waitUntil("labels", () -> texts(recommended).contains("2024款 40 TFSI 时尚动感型"));

        ((EditText) search.findViewById(R.id.searchcar_edittext)).setText("翻页车");
        // Exactly 20 is the first page for this keyword.
        waitUntil("page 1", () -> lv.getAdapter().getCount() == 20);
        ((MyListView.ScrollViewListener) listener(lv, "mScrollViewListener")).srollToBottom();
        // Exactly 21 shows the second page was appended, not swapped in.
        waitUntil("page 2", () -> lv.getAdapter().getCount() == 21);

        ((EditText) search.findViewById(R.id.searchcar_edittext)).setText("独一台");
        // Also stops waiting if the error text appears, so a failed search fails at the assertion
        // below instead of timing out.
        waitUntil("new keyword", () -> lv.getAdapter().getCount() == 1
                || search.findViewById(R.id.searchcar_text_error).getVisibility() == View.VISIBLE);
        assertEquals(1, lv.getAdapter().getCount());
        // an empty page 2 keeps the one result
        ((MyListView.ScrollViewListener) listener(lv, "mScrollViewListener")).srollToBottom();
        // Scrolling past the single result must end in the toast 没有了再翻也没用了.
        waitUntil("no page 2", () -> "没有了再翻也没用了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, lv.getAdapter().getCount());
        tapRow(lv, 0);
        assertEquals(only, started(search).getStringExtra("saleinfo_id"));
        // 切到寻车：同一个词搜寻车
        search.findViewById(R.id.searchcar_layout_switch).performClick();
        // The switch re-runs the same keyword against requests, which must again give one row.
        waitUntil("requests", () -> lv.getAdapter().getCount() == 1);
        tapRow(lv, 0);
        assertEquals(wanted, started(search).getStringExtra("buyinfo_id"));

        // 搜过的词成为热门标签，点一下就填进搜索框
        NewSearchActivity again = start(NewSearchActivity.class, new Intent());
        // A fresh search screen must list the earlier keyword among its hot labels.
        LabelLayout hot = (LabelLayout) again.findViewById(R.id.searchcar_layout_gjz);
        waitUntil("hot labels", () -> texts(hot).contains("翻页车"));
        // Taps each label that reads exactly 翻页车, casting each child to TextView.
        for (int i = 0; i < hot.getChildCount(); i++) {
            if (((TextView) hot.getChildAt(i)).getText().toString().equals("翻页车")) hot.getChildAt(i).performClick();
        }
        // The tapped label's text must land in the search box.
        assertEquals("翻页车", ((EditText) again.findViewById(R.id.searchcar_edittext)).getText().toString());
    }
}
