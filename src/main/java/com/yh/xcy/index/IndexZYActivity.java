/*
 * Loads paged car-source listings from Constants.Index_ZXZY into one list view that two tabs
 * switch between two row adapters. getZY is the single fetch path: index 0 restarts at page 1 and
 * replaces both backing lists, and index 1 appends the current page to both. Pull gestures, tab
 * clicks, the filter pop-up and results returned from the brand and area pickers all lead to
 * getZY. The page, filter_vaule and area_id fields are shared state read by each request, so
 * callers set them before calling getZY. The adapters and the response handler use views looked up
 * in initViews.
 */
package com.yh.xcy.index;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.adapter.ViewHolder;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.IndexZXZYBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.MyListView;
import com.yh.xcy.customview.PullToRefreshView;
import com.yh.xcy.customview.widget.AbstractSpinerAdapter;
import com.yh.xcy.customview.widget.SpinerPopWindow;
import com.yh.xcy.dialog.DefaultDialog;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.user.UserInfoActivity;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Car-source list screen. It pages results from Constants.Index_ZXZY into the lists of both tabs,
 * filters them by brand and area, and opens CarDetailActivity for a tapped row.
 */
public class IndexZYActivity extends BaseActivity {
    /**
     * Tag prefix used by the logging in getZY.
     */
    String TAG = "IndexZYActivity";

    /**
     * Filter bar and the two tab containers; all three are routed to allClick.
     */
    LinearLayout msg_ll2, msg_ll3, isc_ll_filter;

    View msg_line2, msg_line3;
    /**
     * Underline of the selected tab; changeCheckStyle makes it transparent before moving the
     * highlight to the newly clicked tab.
     */
    View curView;
    /**
     * Id of the selected tab, compared in allClick so a tab is restyled only when the selection
     * changes.
     */
    int curposttion = R.id.msg_ll2;
    /**
     * getZY adds every fetched item to both lists in the same order, so a list position means the
     * same car in either adapter; this list backs adapter_mm.
     */
    ArrayList<IndexZXZYBean.DataBean.ListsBean> listDatas_mm = new ArrayList<>();
    /**
     * Backs adapter_normal, the adapter attached first in initData.
     */
    ArrayList<IndexZXZYBean.DataBean.ListsBean> listDatas_normal = new ArrayList<>();

    CommonAdapter<IndexZXZYBean.DataBean.ListsBean> adapter_mm, adapter_normal;

    /**
     * Chooses which backing list onItemClick reads, so it has to match the adapter currently
     * attached to isc_lv.
     */
    boolean isFistAdapter = false;

    MyListView isc_lv;

    SVProgressHUD mDialog = null;

    private ImageView text_top;

    private SpinerPopWindow mSpinerPopWindow;

    private PullToRefreshView pullToRefreshView;
    PullToRefreshScrollView carorder_all_ptr;
    private TextView index_search_text;

    private DefaultDialog defaultDialog;

    private RelativeLayout index_zy_layout_add;

    private TextView index_zy_textview_add;
    /**
     * Sent with every request; the footer listener increments page, and an empty or failed append
     * decrements it again.
     */
    private int pagesize = 15;
    private int page = 1;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_index_zy);

        // Clears the stored brand and area so setSerach starts from empty labels on each new
        // screen.
        PrefUtils.setBrand("");
        PrefUtils.setArea("");
        mDialog = new SVProgressHUD(this);
        // Dismissed in both getZY callbacks once the first response or failure arrives.
        mDialog.showWithStatus("请稍后...");
        ((TextView) findViewById(R.id.title_name)).setText("车源");
        findViewById(R.id.title_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        isc_ll_filter = (LinearLayout) findViewById(R.id.isc_ll_filter);
        msg_ll2 = (LinearLayout) findViewById(R.id.msg_ll2);
        msg_ll3 = (LinearLayout) findViewById(R.id.msg_ll3);
        index_zy_layout_add = (RelativeLayout) findViewById(R.id.index_zy_layout_add);
        index_zy_textview_add = (TextView) findViewById(R.id.index_zy_textview_add);

        msg_ll2.setOnClickListener(this);
        msg_ll3.setOnClickListener(this);
        findViewById(R.id.isc_ll_filter).setOnClickListener(this);
        msg_line2 = findViewById(R.id.msg_line2);
        index_search_text = (TextView) findViewById(R.id.index_search_text);
        msg_line3 = findViewById(R.id.msg_line3);
        curView = msg_line2;
        isc_lv = (MyListView) findViewById(R.id.zy_lv);
        text_top = (ImageView) findViewById(R.id.cy_top);
        isc_publish = (ImageView) findViewById(R.id.isc_publish);
        isc_publish.setOnClickListener(this);
        index_zy_textview_add.setOnClickListener(this);
        // Footer pull asks for the next page: page is raised first, then getZY(1) appends the
        // response instead of replacing the list.
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.zy_pullToRefreshView);
        pullToRefreshView
                .setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
                    @Override
                    public void onFooterRefresh(PullToRefreshView view) {
                        page++;
                        getZY(1);
                    }
                });
        pullToRefreshView
                .setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
                    // Header pull reloads from page 1; getZY(0) also resets page and clears both
                    // lists on success.
                    @Override
                    public void onHeaderRefresh(PullToRefreshView view) {
                        page = 1;
                        getZY(0);
                    }
                });
        text_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the back-to-top button and jumps the list to its first row.
                text_top.setVisibility(View.GONE);
                isc_lv.setSelection(0);
            }
        });

        // MyListView reports page-level scrolling here, which shows the back-to-top button after
        // the first page and hides it again at the top.
        isc_lv.setIsDispose(false);
        isc_lv.setScrollViewListener(new MyListView.ScrollViewListener() {

            @Override
            public void srollNextPage() {
                text_top.setVisibility(View.VISIBLE);
            }

            @Override
            public void srollToTop() {
                text_top.setVisibility(View.GONE);
            }

            @Override
            public void srollToBottom() {
            }
        });
    }

    @Override
    protected void initData() {
        // Starts the first page-1 load; the response is handled asynchronously, after the adapters
        // below have been created.
        getZY(0);
        // Row binder for the first tab; it joins brand and version with a tab and shows no sales
        // area.
        adapter_mm = new CommonAdapter<IndexZXZYBean.DataBean.ListsBean>(
                this, listDatas_mm, R.layout.item_index_zy) {
            @Override
            public void convert(ViewHolder helper,
                                IndexZXZYBean.DataBean.ListsBean item) {

                String youhui = "";
                if (item.getYouhui_type().equals("1")) {
                    youhui = "/下" + item.getYouhui() + "点";
                } else if (item.getYouhui_type().equals("2")) {
                    if (item.getYouhui().startsWith("-")) {
                        youhui = "/优惠" + item.getYouhui().substring(1, item.getYouhui().length()) + "元";
                    } else if (item.getYouhui().startsWith("+")) {
                        youhui = "/加价" + item.getYouhui().substring(1, item.getYouhui().length()) + "元";
                    }
                }

                TextView item_index_zy_price = helper.getView(R.id.item_index_zy_price);
                // The displayed price comes from setPrice, which combines the extra prices with
                // final_price.
                setPrice(item_index_zy_price, item);

                // The VIP badge is shown only when getVip equals "1", and hidden with GONE
                // otherwise so it takes no space.
                if (item.getVip().equals("1"))
                    helper.setVivisble(R.id.item_isc_vip);
                else
                    helper.setGone(R.id.item_isc_vip);
                helper.setText(R.id.item_index_zy_name,
                        item.getCar_brand() + "\t"
                                + item.getCar_version())
                        .setText(R.id.item_index_zy_info,
                                item.getCar_status()
                                        + "    " + item.getCar_color() + "  "
                                        + item.getNei_color())
                        .setImageByUrl(R.id.item_index_zy_pic,
                                Constants.Image + item.getPic1(), 0);
                // Shows the listing price in 万 with strike-through; setFlags replaces the paint's
                // whole flag set with STRIKE_THRU_TEXT_FLAG.
                TextView textView = helper.getView(R.id.item_index_zy_extras);
                textView.setText(item.getPrice() + "万");
                textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
        };
        // Row binder for the second tab; unlike adapter_mm it joins brand and version with no
        // separator and also shows the sales areas.
        adapter_normal = new CommonAdapter<IndexZXZYBean.DataBean.ListsBean>(
                this, listDatas_normal, R.layout.item_index_zy) {
            @Override
            public void convert(ViewHolder helper,
                                IndexZXZYBean.DataBean.ListsBean item) {
                String youhui = "";
                if (item.getYouhui_type().equals("1")) {
                    youhui = "/下" + item.getYouhui() + "点";
                } else if (item.getYouhui_type().equals("2")) {
                    if (item.getYouhui().startsWith("-")) {
                        youhui = "/优惠" + item.getYouhui().substring(1, item.getYouhui().length()) + "元";
                    } else if (item.getYouhui().startsWith("+")) {
                        youhui = "/加价" + item.getYouhui().substring(1, item.getYouhui().length()) + "元";
                    }
                }

                TextView item_index_zy_price = helper.getView(R.id.item_index_zy_price);
                setPrice(item_index_zy_price, item);

                if (item.getVip().equals("1"))
                    helper.setVivisble(R.id.item_isc_vip);
                else
                    helper.setGone(R.id.item_isc_vip);
                helper.setText(R.id.item_index_zy_name,
                        item.getCar_brand()
                                + item.getCar_version())
                        .setText(R.id.item_index_zy_info,
                                item.getCar_status()
                                        + "    " + item.getCar_color() + "  "
                                        + item.getNei_color())
                        .setImageByUrl(R.id.item_index_zy_pic,
                                Constants.Image + item.getPic1(), 0);
                TextView textViewAreas = helper.getView(R.id.item_index_zy_xsfw);
                textViewAreas.setText(item.getAreas());
                TextView textView = helper.getView(R.id.item_index_zy_extras);
                textView.setText(item.getPrice() + "万");
                textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
        };
        // The list starts on adapter_normal, and isFistAdapter starts false, so clicks read
        // listDatas_normal.
        isc_lv.setAdapter(adapter_normal);
        isc_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getApplicationContext(),
                        CarDetailActivity.class);
                intent.putExtra("is", false);
                // The position is used directly as an index into the list that matches the
                // attached adapter.
                if (isFistAdapter) {
                    intent.putExtra("saleinfo_id", listDatas_mm.get(position)
                            .getId());
                    intent.putExtra("type", listDatas_mm.get(position)
                            .getType());
                    intent.putExtra("fabu", false);
                } else {
                    intent.putExtra("saleinfo_id", listDatas_normal
                            .get(position).getId());
                    intent.putExtra("type", listDatas_normal.get(position)
                            .getType());
                    intent.putExtra("fabu", false);
                }

                // Request code 110; onActivityResult reloads page 1 when the detail screen returns
                // RESULT_OK (-1).
                startActivityForResult(intent, 110);

            }
        });
    }

    /**
     * Sums jiapei_price and b_jiapei_price with final_price scaled by 10000, then divides the
     * total by 10000 and appends 万. Example for the first branch: jiapei 2000, b_jiapei 3000,
     * final_price 20.5 give 2000 + 3000 + 205000 = 210000, shown as 21.0万.
     */
    private void setPrice(TextView item_index_zy_price, IndexZXZYBean.DataBean.ListsBean item) {
        double price = item.getJiapei_price() + item.getB_jiapei_price();
        if (!((item.getB_jiapei_price() + "").equals("") || (item.getJiapei_price() + "").equals(""))) {
            price = item.getJiapei_price() + item.getB_jiapei_price() + (item.getFinal_price() * 10000);
        } else if (!(item.getJiapei_price() + "").equals("")) {
            price = item.getJiapei_price() + (item.getFinal_price() * 10000);
        } else if (!(item.getB_jiapei_price() + "").equals("")) {
            price = item.getB_jiapei_price() + (item.getFinal_price() * 10000);
        } else {
            price = (item.getFinal_price());
        }

        item_index_zy_price.setText((price / 10000) + "万");
    }

    @Override
    protected void process() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The brand picker was started with 965 and answers with result code 965; car_brand
        // becomes filter_vaule, which getZY sends as car_type.
        if (resultCode == 965 && requestCode == 965) {
            filter_vaule = data.getStringExtra("car_brand");
            setSerach();
            getZY(0);
        }
        // The area picker's RESULT_OK (-1) reply carries city_id, which getZY sends as area_id.
        if (requestCode == 1002 && resultCode == -1) {
            area_id = data.getStringExtra("city_id");
            setSerach();
            getZY(0);
        }
        if (resultCode == -1 && requestCode == 110) {
            getZY(0);
        }

    }

    /**
     * Rebuilds the search label from the stored brand and area, adding a slash only when both are
     * non-empty; brand "X" with an empty area shows just "X", and both filled show "X/Y".
     */
    public void setSerach() {
        if (PrefUtils.getBrand().equals("") || PrefUtils.getArea().equals(""))
            index_search_text.setText(PrefUtils.getBrand() + PrefUtils.getArea());
        else
            index_search_text.setText(PrefUtils.getBrand() + "/" + PrefUtils.getArea());
    }

    @Override
    protected void allClick(View v) {
        // Either tab click clears both filters and reloads page 1 before switching the adapter, so
        // a tab never shows stale filtered rows.
        switch (v.getId()) {
            case R.id.msg_ll2:
                filter_vaule = "";
                area_id = "";
                getZY(0);
                if (curposttion != R.id.msg_ll2) {
                    changeCheckStyle(R.id.msg_ll2, adapter_mm, msg_line2);
                    isFistAdapter = true;
                }
                break;
            case R.id.msg_ll3:
                filter_vaule = "";
                area_id = "";
                getZY(0);
                if (curposttion != R.id.msg_ll3)
                    changeCheckStyle(R.id.msg_ll3, adapter_normal, msg_line3);
                isFistAdapter = false;
                break;
            case R.id.isc_ll_filter:
                // The pop-up offers two entries: position 0 clears the filters and position 1
                // opens the brand picker.
                ArrayList<String> data = new ArrayList<String>();
                data.add("全部");
                data.add("品牌");
                showSpinWindow(data);
                break;

            case R.id.isc_publish:// 发布车源
                // Publishing opens PublishZYActivity only when the stored status is "2"; any other
                // status gets a toast instead.
                if (PrefUtils.getStatus("").equals("2")) {
                    Intent intent = new Intent(this, PublishZYActivity.class);
                    startActivity(intent);
                } else {
                    DisplayToast("请进行商家认证");
                }
                break;
        }
    }

    /**
     * Highlights the clicked tab's underline in white, makes the previous one transparent, records
     * the new selection and attaches the tab's adapter.
     */
    void changeCheckStyle(int clickViwId, CommonAdapter adapter, View clickLine) {
        clickLine.setBackgroundColor(Color.WHITE);
        curView.setBackgroundColor(0x00000000);
        curView = clickLine;
        curposttion = clickViwId;
        isc_lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * index 0 resets page to 1 and replaces both lists on success; any other value keeps page and
     * appends. Filters left empty are still sent as empty parameters, and pagesize is always 15.
     */
    void getZY(int index) {
        if (index == 0) {
            page = 1;
        }
        RequestParams params = new RequestParams();
        params.put("type", 1);
        params.put("page", page);
        params.put("pagesize", pagesize);
        params.put("car_type", filter_vaule);
        params.put("area_id", area_id);
        String url = Constants.Index_ZXZY;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                // Ends the footer loading state before parsing, so it also ends when the body
                // fails to parse.
                if (pullToRefreshView != null) {
                    pullToRefreshView.onFooterRefreshComplete();
                }
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject jsonObject_root = new JSONObject(responseStr);
                    // The status code and message are read from the nested data object; a missing
                    // field throws JSONException, which the catch handles by dismissing the HUD.
                    JSONObject jsonObject_data = jsonObject_root
                            .getJSONObject("data");
                    String code = jsonObject_data.getString("code");
                    String message = jsonObject_data.getString("message");
                    // Lists are parsed only when code equals "500"; any other code shows the add
                    // panel and the server's message.
                    if (code.equals("500")) {
                        Gson gson = new Gson();
                        // The same body is parsed again with Gson to get typed list items.
                        IndexZXZYBean indexZYBean = gson.fromJson(responseStr,
                                IndexZXZYBean.class);

                        List<IndexZXZYBean.DataBean.ListsBean> list_mm = indexZYBean
                                .getData().getLists();
                        // On a reload both lists are emptied first, and the add panel is shown
                        // only when the new page is empty.
                        if (index == 0) {
                            listDatas_mm.clear();
                            listDatas_normal.clear();
                            if (list_mm.size() == 0)
                                index_zy_layout_add.setVisibility(View.VISIBLE);
                            else
                                index_zy_layout_add.setVisibility(View.GONE);

                            for (IndexZXZYBean.DataBean.ListsBean listBean : list_mm) {
                                listDatas_mm.add(listBean);
                                listDatas_normal.add(listBean);
                            }
                        } else {
                            // An empty appended page rolls page back, so the next footer pull asks
                            // for the same page again; for example, an empty page 3 sets page back
                            // to 2, and the next pull requests 3 again.
                            if (list_mm.size() == 0) {
                                DisplayToast("没有更多的车源了");
                                page--;
                            }
                            for (IndexZXZYBean.DataBean.ListsBean listBean : list_mm) {
                                listDatas_mm.add(listBean);
                                listDatas_normal.add(listBean);
                            }
                        }
                        // When nothing has been loaded at all, the dialog offers to go and post a
                        // request instead.
                        if (listDatas_normal.size() == 0)
                            initDialog();
                        adapter_mm.notifyDataSetChanged();
                        adapter_normal.notifyDataSetChanged();
                    } else {
                        index_zy_layout_add.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), message,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }
                mDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // A failed reload empties both lists and shows the add panel, while a failed
                // append keeps the rows already shown.
                mDialog.dismiss();
                if (index == 0) {
                    index_zy_layout_add.setVisibility(View.VISIBLE);
                    listDatas_mm.clear();
                    listDatas_normal.clear();
                    adapter_mm.notifyDataSetChanged();
                    adapter_normal.notifyDataSetChanged();
                }
                // The toast is shown only when statusCode is 0.
                if (statusCode == 0)
                    Toast.makeText(getApplicationContext(), "请求出错",
                            Toast.LENGTH_SHORT).show();
                if (responseBody != null)
                    Loger.e(TAG, "responseBody    "
                            + new String(responseBody));
                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());
                // A failed append undoes the footer listener's page++, so the next pull retries
                // the same page.
                if (index == 1) {
                    page--;
                }
                if (pullToRefreshView != null) {
                    pullToRefreshView.onFooterRefreshComplete();
                }
            }
        });

    }

    /**
     * Brand filter sent as car_type; an empty string is sent when no brand is chosen.
     */
    String filter_vaule = "";
    /**
     * Area filter sent as area_id, set from the area picker's city_id.
     */
    String area_id = "";

    /**
     * Builds a new pop-up on each call, sized 70 by 80 dp and anchored below the filter bar.
     */
    private void showSpinWindow(ArrayList<String> data) {
        mSpinerPopWindow = new SpinerPopWindow(this);
        mSpinerPopWindow.refreshData(data, 0);

        mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            public void onItemClick(int pos) {
                // Every choice sets Tools.filter_type to "zy" before acting on it.
                Tools.filter_type = "zy";
                // Choosing the first entry clears both filter fields, the label and the stored
                // brand and area, then reloads page 1.
                if (pos == 0) {
                    filter_vaule = "";
                    area_id = "";
                    index_search_text.setText("全部");
                    PrefUtils.setBrand("");
                    PrefUtils.setArea("");
                    getZY(0);
                } else if (pos == 1) {
                    Intent intent = new Intent(IndexZYActivity.this, SelectCarBrandActivity.class);
                    // Request code 965 is the one onActivityResult matches for the brand result.
                    intent.putExtra("search", 1);
                    startActivityForResult(intent, 965);
                } else if (pos == 2) {
                    Intent intent1 = new Intent(IndexZYActivity.this, SelectAreaActivity.class);
                    startActivityForResult(intent1, 1002);
                }
            }

        });
        Loger.e("", "showSpinWindow");
        mSpinerPopWindow.setWidth(Tools.dp2px(this, 70));
        mSpinerPopWindow.setHeight(Tools.dp2px(this, 80));
        mSpinerPopWindow.showAsDropDown(isc_ll_filter);
    }

    /**
     * Builds the empty-list dialog; its OK button closes it and opens IndeAddActivity, then
     * finishes this screen, but only when the stored status is "2" or "3". Any other status gets a
     * toast and opens UserInfoActivity.
     */
    private void initDialog() {
        defaultDialog = new DefaultDialog(this, R.layout.dialog_chongzhi);
        TextView textViewTitle = (TextView) defaultDialog.findViewById(R.id.dialog_chongzhi_title);
        TextView textViewCancel = (TextView) defaultDialog.findViewById(R.id.dialog_chongzhi_cancle);
        TextView textViewOk = (TextView) defaultDialog.findViewById(R.id.dialog_chongzhi_ok);
        textViewTitle.setText("没有车源去发布寻车？");
        textViewCancel.setText("不用了");
        textViewOk.setText("现在就去");


        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultDialog.cancel();
            }
        });
        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultDialog.cancel();
                if (PrefUtils.getStatus("").equals("2") || PrefUtils.getStatus("").equals("3")) {
                    Intent intent2 = new Intent(IndexZYActivity.this, IndeAddActivity.class);
                    startActivity(intent2);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "请先实名认证",
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(IndexZYActivity.this, UserInfoActivity.class);
                    startActivity(intent);
                }
            }
        });

        defaultDialog.show();
    }

    /**
     * Publish button, looked up in initViews and handled in allClick.
     */
    ImageView isc_publish;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
