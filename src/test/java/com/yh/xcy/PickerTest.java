/*
 * Walks the brand, series and trim pickers, the merchant brand toggles and the area list as a user
 * would tap them, then checks what each screen hands back. shown waits until a given text is on
 * screen, and clickText, taken from PublishTest, taps it within the decor view that root returns.
 * Results travel upward by hand through back, called in the reverse order of opening: trims to
 * series, series to brands, brands to the caller. Each parent therefore gets its child's result
 * before it passes its own result on.
 */
package com.yh.xcy;

import static com.yh.xcy.PublishTest.clickText;
import static com.yh.xcy.PublishTest.open;
import static com.yh.xcy.PublishTest.started;
import static com.yh.xcy.PublishTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.yh.xcy.index.IndexAJActivity;
import com.yh.xcy.index.RZSelectCarBrandActivity;
import com.yh.xcy.index.SearchCCarNameActivity;
import com.yh.xcy.index.SelectAreaActivity;
import com.yh.xcy.index.SelectCarBrandActivity;
import com.yh.xcy.index.XCCarNameActivity;
import com.yh.xcy.index.XCChexiActivity;
import com.yh.xcy.message.chat.head.PrefUtils;

import org.junit.Test;

/** The brand, series and trim chains the lists and the loan calculator use, the merchant's brands, the area list. */
public class PickerTest extends AppTestBase {

    @Test
    public void loanCalculatorGetsTheModelText() {
        // Tapping index_aj_layout starts the brand list; started() then takes the launch intent
        // that each back call later pairs with the child's result.
        IndexAJActivity loan = start(IndexAJActivity.class, new Intent());
        loan.findViewById(R.id.index_aj_layout).performClick();
        Intent toBrands = started();
        SelectCarBrandActivity brands = shown(open(SelectCarBrandActivity.class, toBrands).get(), "大众");
        clickText(root(brands), "大众");
        Intent toSeries = started();
        XCChexiActivity series = shown(open(XCChexiActivity.class, toSeries).get(), "迈腾");
        clickText(root(series), "迈腾");
        Intent toTrims = started();
        XCCarNameActivity trims = shown(open(XCCarNameActivity.class, toTrims).get(), "2023款 380TSI 豪华型");
        clickText(root(trims), "2023款 380TSI 豪华型");
        // The innermost result is delivered first. Reversing these calls would make each parent
        // pass up a result it has not received yet.
        back(series, toTrims, trims);
        back(brands, toSeries, series);
        back(loan, toBrands, brands);
        // The calculator joins brand, series and trim with tabs.
        assertEquals("大众\t迈腾\t2023款 380TSI 豪华型", text(loan, R.id.index_aj_info));
    }

    @Test
    public void searchFilterForAWholeSeries() {
        // The "search" extra set to 1 sends the chain through SearchCCarNameActivity, and the
        // brand choice is also stored in PrefUtils.
        SelectCarBrandActivity brands = shown(open(SelectCarBrandActivity.class,
                new Intent(PrefUtils.mAppContext, SelectCarBrandActivity.class).putExtra("search", 1)).get(), "宝马");
        clickText(root(brands), "宝马");
        assertEquals("宝马", PrefUtils.getBrand());
        Intent toSeries = started();
        XCChexiActivity series = shown(open(XCChexiActivity.class, toSeries).get(), "宝马X3");
        clickText(root(series), "宝马X3");
        Intent toTrims = started();
        SearchCCarNameActivity trims = shown(open(SearchCCarNameActivity.class, toTrims).get(), "宝马X3(全部车型)");
        clickText(root(trims), "宝马X3(全部车型)");
        back(series, toTrims, trims);
        back(brands, toSeries, series);
        // The search path ends with result code 965 and car_brand "202" on the brand screen; both
        // are compared exactly.
        assertEquals(965, shadowOf(brands).getResultCode());
        assertEquals("202", shadowOf(brands).getResultIntent().getStringExtra("car_brand"));
    }

    @Test
    public void merchantBrandsToggleOnAndOff() {
        // The brands toggle. 奥迪 goes on, 宝马 on, 奥迪 off again and 丰田 on, which leaves "宝马/丰田",
        // joined with "/" in the order they were picked.
        RZSelectCarBrandActivity rz = shown(start(RZSelectCarBrandActivity.class, new Intent()), "奥迪");
        clickText(root(rz), "奥迪");
        clickText(root(rz), "宝马");
        clickText(root(rz), "奥迪");
        clickText(root(rz), "丰田");
        // title_more_tv confirms the selection and sets the result.
        rz.findViewById(R.id.title_more_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(rz).getResultCode());
        assertEquals("宝马/丰田", shadowOf(rz).getResultIntent().getStringExtra("car_brand"));
    }

    @Test
    public void areaListHandsBackTheCity() {
        SelectAreaActivity areas = start(SelectAreaActivity.class, new Intent());
        ListView list = areas.findViewById(R.id.select_area_lv);
        // The adapter is filled later, so the search waits until it holds rows.
        waitUntil("areas", () -> list.getAdapter().getCount() > 0);
        // getView with a null convertView builds a fresh row for each position so its text can be
        // read. The loop stops at the first row containing the city. If no row matches, nothing is
        // clicked and the assertions below fail on a missing result.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains("绵阳市")) {
                list.performItemClick(list, i, i);
                break;
            }
        }
        // The city is handed back as city_id "323" and also stored as the area name in PrefUtils.
        assertEquals("323", shadowOf(areas).getResultIntent().getStringExtra("city_id"));
        assertEquals("绵阳市", PrefUtils.getArea());
    }

    /**
     * Returns the same activity so callers can wait and assign in one expression.
     */
    private static <T extends Activity> T shown(T a, String what) {
        waitUntil(what, () -> texts(root(a)).contains(what));
        return a;
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Hands the child's result to the parent that started it for a result, as Android does. */
    private static void back(Activity parent, Intent request, Activity child) {
        // Pairs the parent's original request intent with the child's result code and intent, the
        // way a result normally reaches onActivityResult.
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
