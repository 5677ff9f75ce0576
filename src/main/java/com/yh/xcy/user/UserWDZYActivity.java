/*
 * Shows the signed-in user's car listings in two tabs that share one list view. Tab one holds the
 * user's published cars, fetched page by page with an optional search keyword. Tab two holds
 * collected cars, fetched in a single request. The flag isFistAdapter records which tab is active
 * and routes pull-to-refresh, item clicks and returning results to the matching list and loader.
 * Each loader fills its own backing list and notifies its own adapter, while changeCheckStyle
 * swaps which adapter the list view shows.
 */
package com.yh.xcy.user;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.yh.xcy.bean.UserZYFBBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.MyListView;
import com.yh.xcy.customview.PullToRefreshView;
import com.yh.xcy.index.CarDetailActivity;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserWDZYActivity extends BaseActivity {
    /**
     * curView holds the underline of the selected tab so changeCheckStyle can clear it when
     * another tab is chosen.
     */
    View wdzy_line1, wdzy_line2, curView;
    LinearLayout wdzy_ll1, wdzy_ll2;
    /**
     * Starts at tab one's layout id, matching the adapter set in initData, so clicking tab one at
     * first reloads it without restyling.
     */
    int curposttion = R.id.wdzy_ll1;

    PullToRefreshScrollView wdzy_all_ptr;
    MyListView wdzy_all_lv;
    /**
     * Bound to listData_wdfb (tab one), while adapter_jjxc is bound to listData_wdsc (tab two);
     * each loader notifies only its own adapter.
     */
    CommonAdapter<UserZYFBBean.DataBean.ListsBean> adapter_ppxc;
    private TextView textview_error;

    CommonAdapter<UserZYFBBean.DataBean.ListsBean> adapter_jjxc;
    private ImageView title_more_image,text_top;
    /**
     * True while tab one is showing; refresh listeners, item clicks and onActivityResult all
     * branch on it, and it changes together with the adapter in allClick.
     */
    private boolean isFistAdapter = true;//用来区分哪个Adapter
    //数据
    ArrayList<UserZYFBBean.DataBean.ListsBean> listData_wdfb = new ArrayList<UserZYFBBean.DataBean.ListsBean>();
    ArrayList<UserZYFBBean.DataBean.ListsBean> listData_wdsc = new ArrayList<UserZYFBBean.DataBean.ListsBean>();

    String TAG = "UserWDZYActivity";
    private PullToRefreshView pullToRefreshView;

    /**
     * The 1-based page of published cars last loaded; footer refresh raises it before the request
     * and getMyZY lowers it again when that page is empty or fails, e.g. 2 becomes 3, then returns
     * to 2, so the next footer refresh asks for 3 again.
     */
    private int page =1;
    private int pagesize = 15;
    SVProgressHUD mDialog = null;
    /**
     * Search text sent with every published-car request; it is set from the search screen's
     * result.
     */
    private String keyword ="";
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_user_wdzy);
        // This HUD is dismissed only inside getMyZY's callbacks, so the first published-car
        // response is what hides it.
        mDialog = new SVProgressHUD(this);
        mDialog.showWithStatus("请稍后...");
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("我的车源");

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_more_image = (ImageView) findViewById(R.id.title_more);
        title_more_image.setImageResource(R.drawable.search);
        title_more_image.setOnClickListener(this);
        wdzy_ll1 = (LinearLayout) findViewById(R.id.wdzy_ll1);
        wdzy_ll2 = (LinearLayout) findViewById(R.id.wdzy_ll2);
        wdzy_ll1.setOnClickListener(this);
        wdzy_ll2.setOnClickListener(this);
        //选项卡下划线
        wdzy_line1 = findViewById(R.id.wdzy_line1);
        wdzy_line2 = findViewById(R.id.wdzy_line2);
        curView = wdzy_line1;
        textview_error = (TextView) findViewById(R.id.textview_error);

        //listView
        wdzy_all_lv = (MyListView) findViewById(R.id.wdzy_all_lv);

        //设置置项按钮
        text_top = (ImageView) findViewById(R.id.wdzy_top);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.wdzy_pullToRefreshView);
        pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Collected cars are not paged, so on tab two the footer spinner is ended at once
                // and no request is sent.
                if (!isFistAdapter) {
                    view.onFooterRefreshComplete();
                    return;
                }
                page++;
                getMyZY(1);
            }
        });
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Tab two's list is cleared and notified first because getMycollectData only
                // appends.
                if (!isFistAdapter) {
                    listData_wdsc.clear();
                    adapter_jjxc.notifyDataSetChanged();
                    getMycollectData();
                    return;
                }
                // Tab one restarts at page 1 but keeps the current keyword; index 0 replaces the
                // list instead of appending.
                page = 1;
                getMyZY(0);
            }
        });
        text_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wdzy_all_lv.setSelection(0);//回到顶部
            }
        });
        wdzy_all_lv.setIsDispose(false);
        wdzy_all_lv.setScrollViewListener(new MyListView.ScrollViewListener() {
            @Override
            public void srollToTop() {

            }

            @Override
            public void srollToBottom() {

            }

            @Override
            public void srollNextPage() {
                // Once the list reports paging past the first screen, the back-to-top button
                // appears.
                text_top.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initData() {
        // Both loads start before the adapters below exist; their callbacks check the adapters for
        // null before notifying, and they fill the same list objects the adapters wrap, so rows
        // appear once an adapter is set.
        getMyZY(0);
        getMycollectData();

        // Rows show the final price as the main price and getPrice struck through in the extras
        // text, with the item_index_zy_layout section hidden; adapter_jjxc binds rows the same way
        // over the other list.
        adapter_ppxc = new CommonAdapter<UserZYFBBean.DataBean.ListsBean>(UserWDZYActivity.this, listData_wdfb, R.layout.item_index_zy) {
            @Override
            public void convert(ViewHolder helper, UserZYFBBean.DataBean.ListsBean item) {
                helper.setText(R.id.item_index_zy_name,
                        item.getCar_version())
                        .setText(R.id.item_index_zy_info, item.getCar_status() + "   " + item.getCar_color() + "  " + item.getNei_color())
                        .setText(R.id.item_index_zy_price, item.getFinal_price() +"万")
                        .setImageByUrl(R.id.item_index_zy_pic,Constants.Image + item.getPic1(),0);
                LinearLayout layout_low = (LinearLayout) helper.getView(R.id.item_index_zy_layout);
                layout_low.setVisibility(View.GONE);
                TextView extras_text = (TextView)helper.getView(R.id.item_index_zy_extras);
                extras_text.setText(item.getPrice()+"万");
                extras_text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
            }

        };
        adapter_jjxc = new CommonAdapter<UserZYFBBean.DataBean.ListsBean>(UserWDZYActivity.this, listData_wdsc, R.layout.item_index_zy) {
            @Override
            public void convert(ViewHolder helper, UserZYFBBean.DataBean.ListsBean item) {
                helper.setText(R.id.item_index_zy_name,
                        item.getCar_version())
                        .setText(R.id.item_index_zy_info, item.getCar_status() + "   " + item.getCar_color() + "  " + item.getNei_color())
                        .setText(R.id.item_index_zy_price,item.getFinal_price()+"万" )
                        .setImageByUrl(R.id.item_index_zy_pic,Constants.Image + item.getPic1(),0);
                LinearLayout layout_low = (LinearLayout) helper.getView(R.id.item_index_zy_layout);
                layout_low.setVisibility(View.GONE);
                TextView extras_text = (TextView)helper.getView(R.id.item_index_zy_extras);
                extras_text.setText(item.getPrice()+"万");
                extras_text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );

            }

        };
        // The list view starts on tab one's adapter, in line with isFistAdapter being true and
        // curposttion being tab one.
        wdzy_all_lv.setAdapter(adapter_ppxc);

        wdzy_all_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getApplicationContext(),CarDetailActivity.class);
                intent.putExtra("is",false);
                // position indexes the active tab's list, which matches the rows shown because the
                // adapter swap and the flag change happen together.
                if (isFistAdapter) {
                    intent.putExtra("saleinfo_id",listData_wdfb.get(position).getId());//是我的车源
                    intent.putExtra("type", listData_wdfb.get(position).getType());
                    intent.putExtra("fabu",true);
                    intent.putExtra("sc",true);
                } else {
                    intent.putExtra("saleinfo_id",listData_wdsc.get(position).getId());
                    intent.putExtra("type", listData_wdsc.get(position).getType());
                    intent.putExtra("sc",true);
                    intent.putExtra("fabu",false);
                }

                // Request code 4 makes onActivityResult reload the active tab, whatever result the
                // detail screen returns.
                startActivityForResult(intent,4);

            }
        });
    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View v) {

        switch (v.getId()) {
            //搜索
            case R.id.title_more:
                Intent intent1 = new Intent(this,SearchActivity.class);
                // Request code 3 pairs with result code 3 in onActivityResult, which reads the
                // search text from the "content" extra.
                startActivityForResult(intent1,3);
                break;
            case R.id.wdzy_ll1:
                // The keyword is sent by getMyZY and not by getMycollectData, so the search icon
                // is shown on tab one and hidden on tab two.
                title_more_image.setVisibility(View.VISIBLE);
                // Returning to tab one drops any search keyword and resets page to 1.
                keyword ="";
                page = 1;
                listData_wdfb.clear();
                adapter_ppxc.notifyDataSetChanged();
                // Style and adapter swap only on a real tab change; clicking the selected tab
                // still clears and reloads it.
                if (curposttion != R.id.wdzy_ll1) {
                    changeCheckStyle(R.id.wdzy_ll1, adapter_ppxc, wdzy_line1);
                    isFistAdapter = true;

                }
                getMyZY(0);
                break;
            case R.id.wdzy_ll2:
                // Cleared before getMycollectData because that loader appends without clearing.
                listData_wdsc.clear();
                adapter_jjxc.notifyDataSetChanged();
                title_more_image.setVisibility(View.GONE);
                if (curposttion != R.id.wdzy_ll2) {
                    changeCheckStyle(R.id.wdzy_ll2, adapter_jjxc, wdzy_line2);
                    isFistAdapter = false;
                }
                getMycollectData();
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == 3) {
            Bundle bundle = data.getExtras();
            String content = bundle.getString("content");
            // An empty or missing search text leaves the keyword, page and list unchanged.
            if (content != null && !content.isEmpty()) {
                keyword = content;
                page = 1;
                getMyZY(0);
            }
        }else if (requestCode == 4) {
            // Tab one reloads with index 0, which replaces the list with the current page; tab two
            // must be cleared first since its loader appends.
            if (isFistAdapter) {
                getMyZY(0);
            }else {

                listData_wdsc.clear();
                adapter_jjxc.notifyDataSetChanged();
                getMycollectData();
            }
        }

    }

    /**
     * Paints the clicked tab's underline text_black, sets the previous underline to color 0 (fully
     * transparent), records the new tab and points the shared list view at that tab's adapter;
     * callers set isFistAdapter right after.
     */
    void changeCheckStyle(int clickViwId, BaseAdapter adapter, View clickLine) {
        clickLine.setBackgroundColor(getResources().getColor(R.color.text_black));
        curView.setBackgroundColor(0);
        curView = clickLine;
        curposttion = clickViwId;
        wdzy_all_lv.setAdapter(adapter);
    }

    /**
     *   我发布的车源
     * @param index 请求方式  index = 0 全新加载 index =1 加载更多
     */
    void getMyZY(final int index){

        // Request carries the user id, page, pagesize 15 and keyword; the response handler uses
        // index to choose between replacing and appending.
        RequestParams params = new RequestParams();
        params.put("user_id", new UserInfoTool(this).getUserId());
        params.put("page", page);
        params.put("pagesize", pagesize);
        params.put("keyword", keyword);

        String url = Constants.My_ZY_WOFB;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[]  responseBody) {

                if (pullToRefreshView!=null) {
                    // Ends both spinners for both index values.
                    pullToRefreshView.onHeaderRefreshComplete();
                    pullToRefreshView.onFooterRefreshComplete();
                }
                try {
                    // Success is the "code" inside the JSON "data" object equal to "500", not the
                    // HTTP status; any other code shows the server's message as a toast and leaves
                    // the list untouched.
                    String responseStr = new String(responseBody);
                    Loger.i(TAG,"responseBody  "+responseStr);
                    JSONObject jsonObject = new JSONObject(responseStr);
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    String code = dataJson.getString("code");
                    String message = dataJson.getString("message");
                    if (code.equals("500")) {
                        Gson gson = new Gson();
                        UserZYFBBean userZYFBBean = gson.fromJson(responseStr, UserZYFBBean.class);
                        List<UserZYFBBean.DataBean.ListsBean> lists = userZYFBBean.getData().getLists();
                        // Example: on page 1 with 15 rows returned, index 0 clears the list and
                        // adds all 15; a footer refresh then asks for page 2 and appends, giving
                        // 30.
                        if (index == 0) {
                            if (lists.size() == 0) {
                                textview_error.setVisibility(View.VISIBLE);
                                textview_error.setText("没有车源数据");
                            }else {
                                textview_error.setVisibility(View.GONE);
                            }

                            listData_wdfb.clear();
                            for (UserZYFBBean.DataBean.ListsBean listsBean : lists) {
                                listData_wdfb.add(listsBean);
                            }
                        }else {
                            // An empty further page shows a toast and steps page back so the same
                            // page number is asked for next time.
                            if(lists.size()==0){
                                DisplayToast("没有更多的车源了");
                                page--;
                            }
                            for (UserZYFBBean.DataBean.ListsBean listsBean : lists) {
                                listData_wdfb.add(listsBean);
                            }
                        }
                        if (adapter_ppxc != null) {
                            adapter_ppxc.notifyDataSetChanged();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }
                // Runs after both the parsed and the JSON-error paths so the loading HUD does not
                // stay on screen.
                mDialog.dismiss();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                if (pullToRefreshView!=null) {
                    pullToRefreshView.onHeaderRefreshComplete();
                    pullToRefreshView.onFooterRefreshComplete();
                }
                // On failure the error text is shown with whatever text it last held, and only a
                // status of 0 gets a toast; other failures are only logged.
                if (textview_error!=null) {
                    textview_error.setVisibility(View.VISIBLE);
                }
                 if(statusCode == 0){
                     Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
                 }
                if(responseBody!=null){
                    Loger.e(TAG,"responseBody    "+new String(responseBody));
                }
                Loger.e(TAG,"statusCode    "+statusCode);
                Loger.e(TAG,"error    "+error.getMessage());
                // Only a failed load-more steps page back; a failed fresh load keeps page as its
                // caller set it.
                if (index == 1) {
                    page--;
                }
            }
        });
    }
    /**
     * Loads the whole collected list in one request with only the user id and appends to
     * listData_wdsc, so callers clear the list first or rows would repeat; the call in initData
     * runs while the list is still empty.
     */
    void getMycollectData(){
        SVProgressHUD dialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        params.put("user_id", new UserInfoTool(this).getUserId());
        String url =Constants.My_ZY_WOSC;
        Loger.i(TAG+ "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (pullToRefreshView!=null) {
                    pullToRefreshView.onHeaderRefreshComplete();
                    pullToRefreshView.onFooterRefreshComplete();
                }
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG,"responseBody  "+responseStr);

                    JSONObject jsonObject = new JSONObject(responseStr);
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    String code = dataJson.getString("code");
                    String message = dataJson.getString("message");
                    // Same rule as getMyZY: "500" in data.code is success, anything else toasts
                    // the server message.
                    if (code.equals("500")) {
                        Gson gson = new Gson();
                        UserZYFBBean userZYFBBean = gson.fromJson(responseStr, UserZYFBBean.class);
                        List<UserZYFBBean.DataBean.ListsBean> lists = userZYFBBean.getData().getLists();


                        // An empty result shows the "no data" text and adds nothing.
                        if(lists.size()==0){
                            textview_error.setVisibility(View.VISIBLE);
                            textview_error.setText("没有车源数据");
                        }else {
                            textview_error.setVisibility(View.GONE);
                            for (UserZYFBBean.DataBean.ListsBean listsBean : lists) {
                                listData_wdsc.add(listsBean);
                            }
                        }


                        if (adapter_jjxc != null) {
                            adapter_jjxc.notifyDataSetChanged();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Unlike getMyZY, a failure here sets the "no data" message unconditionally and
                // never touches mDialog.
                if(statusCode == 0){
                    Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
                }
                if(responseBody!=null){
                    Loger.e(TAG,"responseBody    "+new String(responseBody));
                }
                Loger.e(TAG,"statusCode    "+statusCode);
                Loger.e(TAG,"error    "+error.getMessage());
                textview_error.setVisibility(View.VISIBLE);
                textview_error.setText("没有车源数据");
                if (pullToRefreshView!=null) {
                    pullToRefreshView.onHeaderRefreshComplete();
                    pullToRefreshView.onFooterRefreshComplete();
                }
            }
        });

    }
}
