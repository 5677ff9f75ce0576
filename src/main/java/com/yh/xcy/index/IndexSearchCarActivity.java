/*
 * Shows a paged list of car-request entries fetched from one endpoint, split client-side by entry
 * type into two lists that are shown through two adapters chosen by two tabs. initViews wires the
 * tabs, pull-to-refresh and scroll-to-top button; initData sends the first request and builds both
 * adapters. getXC sends the current page, brand filter and area id, and its callback either
 * replaces or appends to both lists. The filter popup and the brand and area picker results set
 * the filter fields, reset page to 1 and reload. page, filter_vaule, area_id and isFistAdapter are
 * shared by getXC, the click handlers and the result handler.
 */
package com.yh.xcy.index;

import android.content.Intent;
import android.graphics.Color;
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
import com.loopj.android.http.RequestParams;
import com.lzy.okhttputils.https.IhttpRequest;
import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.adapter.ViewHolder;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.IndexZXXCBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.MyListView;
import com.yh.xcy.customview.PullToRefreshView;
import com.yh.xcy.customview.widget.AbstractSpinerAdapter;
import com.yh.xcy.customview.widget.SpinerPopWindow;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexSearchCarActivity extends BaseActivity {

    public static final String INTENT_SEARCH = "search";
    String TAG = "IndexSearchCarActivity";
    private PullToRefreshView pullToRefreshView;
    private RelativeLayout index_zy_layout_add;
    private ImageView text_top;
    MyListView isc_lv;
    LinearLayout msg_ll2, msg_ll3,isc_ll_filter;
    PullToRefreshScrollView carorder_all_ptr;
    ImageView isc_publish;
    View msg_line2, msg_line3;
    View curView;
    /**
     * Holds the id of the selected tab layout; it starts at msg_ll2 so the first tab counts as
     * selected and clicking it again does not call changeCheckStyle.
     */
    int curposttion = R.id.msg_ll2;
    CommonAdapter<IndexZXXCBean.DataBean.ListsBean> adapter_normal,adapter_jj;
    /**
     * listDatas_normal only ever receives entries whose type is "1" and listDatas_jj only entries
     * whose type is "2"; every response fills both, whichever tab is visible.
     */
    ArrayList<IndexZXXCBean.DataBean.ListsBean> listDatas_normal = new ArrayList<>();
    ArrayList<IndexZXXCBean.DataBean.ListsBean> listDatas_jj= new ArrayList<>();
    /**
     * True while adapter_normal is meant to be on the list; item clicks and the JSON error path
     * read it to pick the backing list and adapter.
     */
    boolean isFistAdapter=true;

    /**
     * Sent with every request; page is 1-based, raised before a footer load and reset to 1 on
     * header refresh, tab clicks, the "all" option and picker results.
     */
    private int pagesize = 30;
    private int page = 1;
    private TextView index_search_text;

    SVProgressHUD mDialog = null;
    private SpinerPopWindow mSpinerPopWindow;
    /**
     * filter_vaule is sent as car_type and area_id as area_id; both start empty and are cleared by
     * tab clicks and the "all" popup option.
     */
    String filter_vaule = "";
    String area_id="";

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_index_search_car);
        // Resets the brand and area kept in PrefUtils so setSerach starts from an empty selection
        // on this screen.
        PrefUtils.setBrand("");
        PrefUtils.setArea("");
        mDialog = new SVProgressHUD(this);
        // This progress dialog is dismissed at the end of getXC's callback.
        mDialog.showWithStatus("请稍后...");
        ((TextView) findViewById(R.id.title_name)).setText("寻车");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        index_zy_layout_add = (RelativeLayout) findViewById(R.id.index_zy_layout_add);
        msg_ll2 = (LinearLayout) findViewById(R.id.msg_ll2);
        msg_ll3 = (LinearLayout) findViewById(R.id.msg_ll3);
        isc_ll_filter = (LinearLayout) findViewById(R.id.isc_ll_filter);
        // Tab, filter and publish clicks are routed to allClick with the activity as listener.
        msg_ll2.setOnClickListener(this);
        msg_ll3.setOnClickListener(this);
        findViewById(R.id.isc_ll_filter).setOnClickListener(this);
        msg_line2 = findViewById(R.id.msg_line2);
        msg_line3 = findViewById(R.id.msg_line3);
        index_search_text = (TextView) findViewById(R.id.index_search_text );
        // curView must start as the underline of the tab that curposttion marks, since
        // changeCheckStyle clears curView's background.
        curView = msg_line2;
        isc_lv = (MyListView) findViewById(R.id.isc_lv);
        text_top = (ImageView) findViewById(R.id.xc_top);
        isc_publish = (ImageView)findViewById(R.id.isc_publish);
        isc_publish.setOnClickListener(this);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.xu_pullToRefreshView);
        pullToRefreshView
                .setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
                    @Override
                    public void onFooterRefresh(PullToRefreshView view) {
                        // The page is raised before the request; if that page comes back empty the
                        // callback lowers it again so the next pull asks for the same page.
                        page++;
                        // Mode 1 makes the callback append to the lists instead of replacing them.
                        getXC(1);
                    }
                });
        pullToRefreshView
                .setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
                    @Override
                    public void onHeaderRefresh(PullToRefreshView view) {
                        page = 1;
                        // Mode 0 makes the callback clear both lists and show the empty-state
                        // layout if nothing comes back.
                        getXC(0);
                    }
                });
        text_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps back to the first row; the button is made visible by srollNextPage and the
                // shown code never hides it again.
                isc_lv.setSelection(0);
            }
        });
        isc_lv.setIsDispose(false);
        isc_lv.setScrollViewListener(new MyListView.ScrollViewListener() {
            @Override
            public void srollToBottom() {


            }

            @Override
            public void srollToTop() {

            }

            @Override
            public void srollNextPage() {
                text_top.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void initData() {
        // The first request is sent before the adapters below exist; the callback notifies both
        // adapters once it parses a list.
        getXC(0);

        // Binds type "1" rows: the image URL is Constants.Image followed by the item's type_pic,
        // the VIP badge shows only when vip is "1", and status "1" or "0" sets the label text and
        // colour; any other status leaves those views as the recycled row had them.
        adapter_normal = new CommonAdapter<IndexZXXCBean.DataBean.ListsBean>(this, listDatas_normal, R.layout.item_index_search_car) {
            @Override
            public void convert(ViewHolder helper, IndexZXXCBean.DataBean.ListsBean item) {
                helper.setImageByUrl(R.id.item_isc_pic, Constants.Image + item.getType_pic(), 0)
                        .setText(R.id.item_isc_name, item.getCar_brand())
                        .setText(R.id.item_isc_info, item.getCar_version())
                        .setText(R.id.item_isc_address, "卖" + item.getProvince() + item.getCity())
                        .setText(R.id.item_isc_time, item.getClosing_time())
                        .setText(R.id.item_isc_num, item.getCount());
                if (item.getVip().equals("1")) {
                    helper.setVivisble(R.id.item_isc_vip);
                } else {
                    helper.setGone(R.id.item_isc_vip);
                }
                LinearLayout linearLayout = (LinearLayout) helper.getView(R.id.item_isc_ll_num);
                TextView textViewStatus = (TextView) helper.getView(R.id.item_isc_status);
                if (item.getStatus().equals("1")) {
                    linearLayout.setVisibility(View.VISIBLE);
                    textViewStatus.setText("报价中");
                    textViewStatus.setTextColor(getResources().getColor(R.color.price_orange));
                } else if (item.getStatus().equals("0")) {
                    linearLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.VISIBLE);
                    textViewStatus.setText("等待报价");
                    textViewStatus.setTextColor(getResources().getColor(R.color.text_red));

                }
            }
        };
        // Binds type "2" rows, which also carry a low price, a deposit line and a freight line
        // that is always hidden.
        adapter_jj = new CommonAdapter<IndexZXXCBean.DataBean.ListsBean>(this, listDatas_jj, R.layout.item_index_search_car_jj) {
            @Override
            public void convert(ViewHolder helper, IndexZXXCBean.DataBean.ListsBean item) {
                helper.setImageByUrl(R.id.item_isc_pic, Constants.Image + item.getType_pic(), 0)
                        .setText(R.id.item_isc_name, item.getCar_brand())
                        .setText(R.id.item_isc_info, item.getCar_version())
                        .setText(R.id.item_isc_address, "卖" + item.getProvince() + "\t" + item.getCity())
                        .setText(R.id.item_isc_time, item.getClosing_time())
                        .setText(R.id.item_isc_num, item.getCount())
                        .setText(R.id.item_isc_price, item.getLow_price());
                TextView  item_isc_ding=(TextView)helper.getView(R.id.item_isc_ding);
                LinearLayout  view = (LinearLayout)helper.getView(R.id.jxc_layout_dqjg);
                TextView item_isc_jj_textview_yunfei=(TextView)helper.getView(R.id.item_isc_jj_textview_yunfei);
                // Joins the original price with a 万 unit and the freight with a 元 unit; for
                // example original price 20 and freight 500 give "20万+500元(运费)".
                item_isc_jj_textview_yunfei.setText(item.getOriginal_price() + "万+" + item.getFreight() + "元(运费)");
                item_isc_jj_textview_yunfei.setVisibility(View.GONE);
                TextView item_isc_price=(TextView)helper.getView(R.id.item_isc_price);
                if (item.getVip().equals("1")) {
                    helper.setVivisble(R.id.item_isc_vip);
                } else {
                    helper.setGone(R.id.item_isc_vip);
                }
                LinearLayout linearLayout = (LinearLayout) helper.getView(R.id.item_isc_ll_num);
                TextView textViewStatus = (TextView) helper.getView(R.id.item_isc_status);
                // A deposit of 1000 gives "已冻结定金:1000元"; zero or less shows the label without an
                // amount.
                if(item.getDeposit()>0){
                    item_isc_ding.setText("已冻结定金:"+item.getDeposit()+"元");

                }else {
                    item_isc_ding.setText("已冻结定金");
                }

                if (item.getStatus().equals("1")) {
                    linearLayout.setVisibility(View.VISIBLE);
                    textViewStatus.setText("竞价中");
                    textViewStatus.setTextColor(getResources().getColor(R.color.price_orange));

                } else if (item.getStatus().equals("0")) {
                    item_isc_jj_textview_yunfei.setVisibility(View.GONE);
                    item_isc_price.setText(item.getPrice());
                    textViewStatus.setText("待竞价");
                    textViewStatus.setTextColor(getResources().getColor(R.color.text_red));


                } else if (item.getStatus().equals("2")) {
                    linearLayout.setVisibility(View.GONE);
                    textViewStatus.setText("竞价结束");
                    textViewStatus.setTextColor(getResources().getColor(R.color.tab_gray));

                }
            }
        };
        // The first tab's adapter is shown at start, matching isFistAdapter's initial value.
        isc_lv.setAdapter(adapter_normal);
        isc_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes straight into the list behind the current adapter, so
                // isFistAdapter must agree with the adapter set on isc_lv.
                if(isFistAdapter){
                    Intent intent = new Intent(getApplicationContext(), PTXCDetailActivity.class);
                    intent.putExtra("buyinfo_id", listDatas_normal.get(position).getId());
                    intent.putExtra("type", listDatas_normal.get(position).getType());
                    // Request code 1 makes onActivityResult reload the first page when the detail
                    // screen returns RESULT_OK.
                    startActivityForResult(intent,1);
                }else {

                    // Only entries whose type is "2" open the bidding detail screen; its result
                    // comes back under request code 1003.
                    if(listDatas_jj.get(position).getType().equals("2")){//竞价
                        Intent intent = new Intent(getApplicationContext(), JJXCDetailActivity.class);
                        intent.putExtra("buyinfo_id", listDatas_jj.get(position).getId());
                        intent.putExtra("type", listDatas_jj.get(position).getType());
                        startActivityForResult(intent,1003);


                    }
                }

            }
        });
    }

    @Override
    protected void process() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Brand picker result: both request and result code are 965, and the chosen brand comes
        // from the "car_brand" extra.
        if (requestCode == 965 && resultCode == 965) {
            try {
                filter_vaule = data.getStringExtra("car_brand");
            } catch (Exception e) {
            }
            // Refreshes the header text before reloading so it reflects the brand and area held in
            // PrefUtils.
            setSerach();
            page = 1;
            getXC(0);
        }
        // Area picker result: the "city_id" extra becomes the area_id sent with the next request.
        if(requestCode == 1002&& resultCode == RESULT_OK){
            try {
                area_id = data.getStringExtra("city_id");
            } catch (Exception e) {
            }
            setSerach();
            page = 1;
            getXC(0);
        }
        // Returning from either detail screen with RESULT_OK reloads from page 1 so changed
        // entries show.
        if(requestCode == 1003&& resultCode == RESULT_OK){
            page = 1;
            getXC(0);
        }
        if(requestCode == 1&& resultCode == RESULT_OK){
            page = 1;
            getXC(0);
        }
    }
     /**
      * Joins brand and area with "/" only when both are non-empty; brand "A" and area "B" give
      * "A/B", brand "A" alone gives "A", and both empty give an empty text.
      */
     public void setSerach(){
         if(PrefUtils.getBrand().equals("")||PrefUtils.getArea().equals("")){
             index_search_text.setText(PrefUtils.getBrand() + PrefUtils.getArea());
         }else {
             index_search_text.setText(PrefUtils.getBrand() + "/"+PrefUtils.getArea());
         }

     }
    @Override
    protected void allClick(View view) {
        switch (view.getId()) {
            case R.id.msg_ll2:{
                filter_vaule = "";
                area_id="";
                page=1;
                // The adapter and underline change only when switching tabs, but every click on a
                // tab still clears the filters and reloads page 1.
                if (curposttion != R.id.msg_ll2) {
                    changeCheckStyle(R.id.msg_ll2, adapter_normal, msg_line2);
                }
                isFistAdapter=true;

                getXC(0);
                break;
            }
            case R.id.msg_ll3:{
                filter_vaule = "";
                area_id="";
                page=1;
                if (curposttion != R.id.msg_ll3) {
                    changeCheckStyle(R.id.msg_ll3, adapter_jj, msg_line3);
                }
                isFistAdapter=false;

                getXC(0);
                break;
            }
            case R.id.isc_ll_filter:
                // The order of these options matters: showSpinWindow maps index 0 to all, 1 to
                // brand and 2 to area.
                ArrayList<String> list = new ArrayList<>();
            list.add("全部");
            list.add("品牌");
            list.add("区域");
            showSpinWindow(list);

                break;
            case R.id.isc_publish: {
                Intent intent = new Intent(this, PublishActivity.class);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Moves the white underline from the previous tab to the clicked one, records the clicked
     * tab's id and puts the matching adapter on the list.
     */
    void changeCheckStyle(int clickViwId, CommonAdapter adapter, View clickLine) {
        clickLine.setBackgroundColor(Color.WHITE);
        curView.setBackgroundColor(Color.TRANSPARENT);
        curView = clickLine;
        curposttion = clickViwId;
        isc_lv.setAdapter(adapter);


    }

    /**
     * postion is passed to Tools.sendGetAsk and returned to the callback as postions; 0 means
     * replace the lists, any other value means append.
     */
    void getXC(int postion) {
           RequestParams params = new RequestParams();
            // type is sent empty; the callback sorts entries by their own type field.
            params.put("type","");
            params.put("page", page);
            params.put("pagesize", pagesize);
            params.put("car_type", filter_vaule);
            params.put("area_id",area_id);
            String url = Constants.Index_ZXXC;
            Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);

            Tools.sendGetAsk(url, params, new IhttpRequest() {
                @Override
                public void onHttpRequestCallback(String url, int responseCode, String response, int postions) {
                    // Stops the footer and header spinners before parsing, so they stop whatever
                    // the response holds.
                    if (pullToRefreshView != null) {
                        pullToRefreshView.onFooterRefreshComplete();
                        pullToRefreshView.onHeaderRefreshComplete();
                    }
                    try {
                        String responseBody = new String(response);
                        Loger.i(TAG, "responseBody  " + responseBody);
                        // code and message are read from inside the "data" object, not from the
                        // top level.
                        JSONObject jsonObject = new JSONObject(responseBody).getJSONObject("data");
                        String code = jsonObject.getString("code");
                        String message = jsonObject.getString("message");
                        // The list is parsed only when code equals "500"; any other code shows the
                        // empty-state layout and toasts the returned message, leaving both lists
                        // as they were.
                        if (!code.equals("500")) {
                            index_zy_layout_add.setVisibility(View.VISIBLE);
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        } else {
                            IndexZXXCBean indexZXXCBean = new Gson().fromJson(responseBody, IndexZXXCBean.class);
                            List<IndexZXXCBean.DataBean.ListsBean> list = indexZXXCBean.getData().getLists();
                            if (postions == 0) {
                                // The empty-state layout reflects whether the first page is empty,
                                // counted over all entries before they are split by type.
                                if (list.size() == 0) {
                                    index_zy_layout_add.setVisibility(View.VISIBLE);
                                } else {
                                    index_zy_layout_add.setVisibility(View.GONE);
                                }
                                listDatas_normal.clear();
                                listDatas_jj.clear();
                                // Entries whose type is neither "1" nor "2" are dropped.
                                for (IndexZXXCBean.DataBean.ListsBean lists: list) {

                                    if(lists.getType().equals("1")){
                                        listDatas_normal.add(lists);
                                    }else if(lists.getType().equals("2")){//竞价
                                        listDatas_jj.add(lists);
                                    }
                                }
                            } else {
                                // For example, a pull for page 3 that returns nothing toasts and
                                // sets page back to 2, so the next pull asks for page 3 again.
                                if(list.size()==0){
                                    DisplayToast("没有了不用再拉了");
                                    page--;
                                }
                                for (IndexZXXCBean.DataBean.ListsBean lists: list) {
                                    if(lists.getType().equals("1")){
                                        listDatas_normal.add(lists);
                                    }else if(lists.getType().equals("2")){//竞价
                                        listDatas_jj.add(lists);
                                    }
                                }
                            }
                            // Both adapters are notified because one response can add to both
                            // lists.
                            adapter_normal.notifyDataSetChanged();
                            adapter_jj.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                       // In replace mode a parse failure empties both lists and reattaches the
                       // adapter chosen by isFistAdapter; in append mode the lists are kept.
                       mDialog.dismiss();
                        if (postions == 0) {
                            index_zy_layout_add.setVisibility(View.VISIBLE);
                            listDatas_normal.clear();
                            listDatas_jj.clear();
                            if(isFistAdapter){
                                isc_lv.setAdapter(adapter_normal);
                                adapter_normal.notifyDataSetChanged();
                            }else {
                                isc_lv.setAdapter(adapter_jj);
                                adapter_jj.notifyDataSetChanged();
                            }
                        }
                    }
                    mDialog.dismiss();
                }
            }, postion);

    }

    /**
     * 设置spinner PopWindow
     */
    private void showSpinWindow(ArrayList<String> data) {
        // A new popup is built on every filter click, so no selection state carries over from the
        // last one.
        mSpinerPopWindow = new SpinerPopWindow(IndexSearchCarActivity.this);
        mSpinerPopWindow.refreshData(data, 0);
        mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                // Sets the shared static Tools.filter_type to "isc" on every option picked, before
                // handling it.
                Tools.filter_type = "isc";
                // "All" clears both filter fields, the PrefUtils brand and area, and the header
                // text, then reloads page 1.
                if (pos == 0) {
                    filter_vaule = "";
                    area_id="";
                    index_search_text.setText("全部");
                    PrefUtils.setBrand("");
                  PrefUtils.setArea("");
                    page=1;
                    getXC(0);
                } else if (pos == 1) {
                    Intent intent = new Intent(IndexSearchCarActivity.this, SelectCarBrandActivity.class);
                    // The brand picker gets a "search" extra of 1 and is expected to answer with
                    // result code 965.
                    intent.putExtra("search", 1);
                    startActivityForResult(intent, 965);
                } else if (pos == 2) {
                    Intent intent = new Intent(IndexSearchCarActivity.this, SelectAreaActivity.class);
                    startActivityForResult(intent, 1002);


                }
            }
        });
        Loger.e("", "showSpinWindow");
        // The popup is 70 by 120 dp, converted to pixels, and opens below the filter row.
        mSpinerPopWindow.setWidth(Tools.dp2px(this, 70));
        mSpinerPopWindow.setHeight(Tools.dp2px(this, 120));
        mSpinerPopWindow.showAsDropDown(isc_ll_filter);
    }

}
