/*
 * Runs a search screen for two kinds of listings, CY and XC, which share one MyListView whose
 * adapter the switch control swaps; type (1 for CY, 2 for XC) and isCY record which kind is
 * active. Typing in the edit text clears the active list and, for non-blank text, sends a keyword
 * search through Tools with this activity as the IhttpRequest handler; blank text hides the list
 * and shows the label area instead. On load, a hot-search request fills two LabelLayouts with
 * tappable labels that copy their text into the edit text. Scrolling to the bottom loads the next
 * page: of the search, or, when the text is blank, of the plain ZXZY/ZXXC listings fetched
 * directly with AsyncHttpClient. Each adapter is bound to a temlist list, which is refilled from
 * an accumulating list before notifyDataSetChanged.
 */
package com.yh.xcy.index;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lzy.okhttputils.https.IhttpRequest;
import com.yh.xcy.R;
import com.yh.xcy.adapter.SearchCYAdapter;
import com.yh.xcy.adapter.SearchXCAdapter;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.IndexZXXCBean;
import com.yh.xcy.bean.IndexZXZYBean;
import com.yh.xcy.bean.SearchLableInfo;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.LabelLayout;
import com.yh.xcy.customview.MyListView;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onHttpRequestCallback tells apart the hot-search reply and the search replies by url, then tells
 * apart the CY and XC search replies by position.
 */
public class NewSearchActivity extends BaseActivity implements IhttpRequest{

    private LabelLayout labelLayout;
    private SearchCYAdapter searchCYAdapter;
    private SearchXCAdapter searchXCAdapter;
    private MyListView searchcar_listView;
    /**
     * Stays in step with type: isCY true goes with type 1, false with type 2. allClick flips both
     * together.
     */
    private boolean isCY = true;
    /**
     * The two temlist lists are the lists the adapters were built on. They are cleared and
     * refilled in place and never replaced, so notifyDataSetChanged on the matching adapter is
     * enough to redraw.
     */
    private ArrayList<IndexZXZYBean.DataBean.ListsBean> temlistDatasCY = new ArrayList<>();
    private ArrayList<IndexZXXCBean.DataBean.ListsBean> temlistDatasXC = new ArrayList<>();
    /**
     * Pages of the plain listings build up here across scrolls. They are copied into the temlist
     * lists after each page arrives.
     */
    private ArrayList<IndexZXZYBean.DataBean.ListsBean> listDatasCY = new ArrayList<>();
    private ArrayList<IndexZXXCBean.DataBean.ListsBean> listDatasXC = new ArrayList<>();
    /**
     * Search results build up here page by page. They are cleared only when page 1 of a search
     * comes back.
     */
    private ArrayList<IndexZXZYBean.DataBean.ListsBean> searchListDatasCY = new ArrayList<>();
    private ArrayList<IndexZXXCBean.DataBean.ListsBean> searchListDatasXC = new ArrayList<>();
    private EditText searchcar_edittext;
    /**
     * Page numbers for the plain listings, starting at 1. They go up before each bottom-scroll
     * request and go back down when that page comes back empty.
     */
    private int xcpage = 1;
    private int xcpagesize = 20;
    private int zypage = 1;
    private int zypagesize = 20;
    private TextView searchcar_text_error;
    /**
     * Sent as the "type" parameter of each search. It also decides which list item clicks and text
     * changes act on.
     */
    private int type = 1;
    private TextView searchcar_textview_switch;
    /**
     * Filled from the hot and recommend arrays of the hot-search reply, then turned into label
     * views by addView.
     */
    private List<SearchLableInfo.LableType> lableList = new ArrayList<>();
    private List<SearchLableInfo.LableType> lableListTj = new ArrayList<>();
    private LabelLayout searchcar_layout_gjztj;
    private LinearLayout searchar_layout;


    @Override
    protected void initViews() {

        setContentView(R.layout.activity_searchcar);
        searchcar_listView = (MyListView) getId(R.id.searchcar_listView);
        searchcar_text_error = (TextView) getId(R.id.searchcar_text_error);
        // The views must be looked up before any listener or adapter uses them, so setContentView
        // has to come first.
        searchcar_listView.setIsDispose(false);
        //edittext
        searchcar_edittext = (EditText) getId(R.id.searchcar_edittext);
        searchcar_edittext.addTextChangedListener(textWatcher);
        //切换
        searchcar_textview_switch = (TextView) getId(R.id.searchcar_textview_switch);
        labelLayout = (LabelLayout) getId(R.id.searchcar_layout_gjz);
        searchcar_layout_gjztj = (LabelLayout) getId(R.id.searchcar_layout_gjztj);
        searchar_layout = (LinearLayout) getId(R.id.searchar_layout);
        // Clicks on the switch layout go to this activity as listener and end up in allClick.
        getId(R.id.searchcar_layout_switch).setOnClickListener(this);
        getId(R.id.searchcar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchcar_listView.setScrollViewListener(new MyListView.ScrollViewListener() {
            @Override
            public void srollToBottom() {
                // Blank text means the list is showing plain listings, so the matching page
                // counter goes up. Otherwise the next search page is requested with the same
                // trimmed keyword.
                if (searchcar_edittext.getText().toString().trim().equals("")) {
                    if (type == 1) {
                        zypage++;
                        getZXZY();
                    } else {
                        xcpage++;
                        getZXXC();
                    }
                }else {
                    searchPage++;
                    search(searchcar_edittext.getText().toString().trim());
                }
            }

            @Override
            public void srollToTop() {

            }

            @Override
            public void srollNextPage() {

            }
        });
        searchcar_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the temlist list of the active kind, because that is the
                // list the adapter currently shown was built on.
                if (type == 1) {
                    Intent intent = new Intent(NewSearchActivity.this, CarDetailActivity.class);
                    intent.putExtra("saleinfo_id", temlistDatasCY.get(position).getId());
                    intent.putExtra("type", temlistDatasCY.get(position).getType());
                    intent.putExtra("is",false);
                    startActivity(intent);
                }else {
                    // An XC item opens a different detail screen for type "1" and for type "2".
                    // Items of any other type do nothing when clicked.
                    if (temlistDatasXC.get(position).getType().equals("1")) {
                        Intent intent = new Intent(NewSearchActivity.this, PTXCDetailActivity.class);
                        intent.putExtra("buyinfo_id", temlistDatasXC.get(position).getId());
                        intent.putExtra("type", temlistDatasXC.get(position).getType());
                        startActivity(intent);
                    }else
                    if (temlistDatasXC.get(position).getType().equals("2")) {
                        Intent intent = new Intent(NewSearchActivity.this, JJXCDetailActivity.class);
                        intent.putExtra("buyinfo_id", temlistDatasXC.get(position).getId());
                        intent.putExtra("type", temlistDatasXC.get(position).getType());
                        startActivity(intent);
                    }
                }
            }
        });

        // Both adapters are created here, but the CY adapter is attached last, so it is the one
        // shown first. This matches isCY being true and type being 1 at the start.
        setSearchXCAdapter();
        setSearchCYAdapter();
    }

    /**
     * Adds one inflated TextView for each label to its LabelLayout: hot labels go to labelLayout
     * and recommended labels go to searchcar_layout_gjztj.
     */
    private void addView() {
        for(int i=0;i<lableList.size();i++){
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_search_lable, labelLayout, false);
            textView.setText(lableList.get(i).getCar_version());
            // The text is copied into a final local so the click listener can capture it.
            final String str =textView.getText().toString();
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the text fires textWatcher, so tapping a label starts a page-1
                    // search for that label. The cursor is then placed at the end.
                    searchcar_edittext.setText(str);
                    searchcar_edittext.setSelection(searchcar_edittext.getText().toString().trim().length());
                }
            });
            labelLayout.addView(textView);
        }
        for(int i=0;i<lableListTj.size();i++){
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_search_lable_tj, searchcar_layout_gjztj, false);
            textView.setText(lableListTj.get(i).getCar_version());
            final String str =textView.getText().toString();
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchcar_edittext.setText(str);
                    searchcar_edittext.setSelection(searchcar_edittext.getText().toString().trim().length());
                }
            });
            searchcar_layout_gjztj.addView(textView);
        }

    }

    private void setSearchCYAdapter() {
        searchCYAdapter = new SearchCYAdapter(this, temlistDatasCY, R.layout.item_index_zy);
        searchcar_listView.setAdapter(searchCYAdapter);
    }

    private void setSearchXCAdapter() {
        searchXCAdapter = new SearchXCAdapter(this, temlistDatasXC, R.layout.item_index_search_car_jj);
        searchcar_listView.setAdapter(searchXCAdapter);
    }

    @Override
    protected void initData() {
        // Whatever lableList holds at this point is copied into the recommended list before the
        // hot-search request goes out.
        lableListTj.addAll(lableList);
        searchLable();

    }

    /**
     * Builds the POST for the current searchPage and searchPagesize, using the current type and
     * the keyword. Callers reset or raise searchPage before calling.
     */
    private void search(String s) {
        RequestParams params = new RequestParams();
        params.put("page", searchPage);
        params.put("pagesize", searchPagesize);
        params.put("type", type);
        params.put("keywords", s);
        // type is passed as the last argument, next to this activity as the callback target.
        Tools.sendPostAsk(Constants.search,params,NewSearchActivity.this, type);
    }

    private void searchLable() {
        RequestParams params = new RequestParams();
        Tools.sendGetAsk(Constants.hot_search, params, NewSearchActivity.this, type);
    }

    @Override
    protected void process() {

    }

    /**
     * Flipping the kind swaps the visible adapter at once. If there is a keyword, the search
     * restarts at page 1 for the new kind; with blank text only the adapter changes.
     */
    @Override
    protected void allClick(View v) {
        switch (v.getId()){
            case R.id.searchcar_layout_switch:
                isCY = !isCY;
                if (isCY) {
                    searchcar_textview_switch.setText("车源");
                    type = 1;
                    searchcar_listView.setAdapter(searchCYAdapter);
                }else {
                    searchcar_textview_switch.setText("寻车");
                    type = 2;
                    searchcar_listView.setAdapter(searchXCAdapter);
                }
                // With blank text no request is sent, because the label area is showing, not the
                // list.
                if (!searchcar_edittext.getText().toString().trim().equals("")) {
                    searchPage =1;
                    search(searchcar_edittext.getText().toString().trim());
                }

                break;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Runs on every edit, including text set by a label tap. It first empties the list of the
        // active kind so stale results never show while the new request is in flight.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (type == 1){
                temlistDatasCY.clear();
                searchCYAdapter.notifyDataSetChanged();
            }else {
                temlistDatasXC.clear();
                searchXCAdapter.notifyDataSetChanged();
            }
            // Whitespace-only text counts as empty. For example, "  " hides both the list and the
            // error text and shows the label area again.
            if (s.toString().trim().length() == 0){
                searchcar_text_error.setVisibility(View.GONE);
                searchcar_listView.setVisibility(View.GONE);
                searchar_layout.setVisibility(View.VISIBLE);
            }else {
                searchcar_listView.setVisibility(View.VISIBLE);
                searchar_layout.setVisibility(View.GONE);
                // Each new keyword starts over at page 1, so the callback clears the earlier
                // searchListDatas before adding the new page.
                searchPage = 1;
                search(s.toString().trim());
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Loads one page of the plain CY listings, using zypage and zypagesize with an empty type.
     * Pages are appended to listDatasCY, so the list grows with each bottom scroll.
     */
    void getZXZY() {
        RequestParams params = new RequestParams();
        params.put("type", "");
        params.put("page",zypage);
        params.put("pagesize",zypagesize);
        String Url = Constants.Index_ZXZY;
        Loger.i("BaseActivity", Url+"&"+params.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i("BaseActivity", "responseBody  " + responseStr);
                    JSONObject jsonObject = new JSONObject(responseStr);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    String code  =jsonObject1.getString("code");
                    String message = jsonObject1.getString("message");
                    if (code.equals("500")){
                        IndexZXZYBean indexZXZYBean = new Gson().fromJson(responseStr, IndexZXZYBean.class);
                        // If a later page comes back empty, the counter goes back one. For
                        // example, an empty zypage 3 sets it to 2, so the next scroll asks for
                        // page 3 again.
                        if (indexZXZYBean.getData().getLists().size() == 0) {
                            if (zypage > 1) {
                                zypage--;DisplayToast("没有了再翻也没用了");
                            }
                        }
                        listDatasCY.addAll(indexZXZYBean.getData().getLists());
                        // The whole accumulated list is copied again, so temlistDatasCY always
                        // holds every page loaded so far.
                        temlistDatasCY.clear();
                        temlistDatasCY.addAll(listDatasCY);
                        if(searchCYAdapter!=null){
                            searchCYAdapter.notifyDataSetChanged();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (statusCode == 0) {
                    if (responseBody != null) {
                        Loger.e("BaseActivity", "responseBody    " + new String(responseBody));
                    }
                }
                Loger.e("BaseActivity", "statusCode    " + statusCode);
                Loger.e("BaseActivity", "error    " + error.getMessage());
            }
        });

    }
    /**
     * Works the same way as getZXZY but for XC listings, using xcpage, listDatasXC and
     * searchXCAdapter.
     */
    void getZXXC() {
        RequestParams params = new RequestParams();
        params.put("type", "");
        params.put("page",xcpage);
        params.put("pagesize",xcpagesize);
        String Url = Constants.Index_ZXXC;
        Loger.i("BaseActivity", Url+"&"+params.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i("BaseActivity", "responseBody  " + responseStr);
                    JSONObject jsonObject = new JSONObject(responseStr);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    String code  =jsonObject1.getString("code");
                    String message = jsonObject1.getString("message");
                    if (code.equals("500")){
                        IndexZXXCBean indexZXXCBean = new Gson().fromJson(responseStr, IndexZXXCBean.class);
                        if (indexZXXCBean.getData().getLists().size() == 0) {
                            if (xcpage > 1) {
                                xcpage--;DisplayToast("没有了再翻也没用了");
                            }
                        }
                        listDatasXC.addAll(indexZXXCBean.getData().getLists());
                        temlistDatasXC.clear();
                        temlistDatasXC.addAll(listDatasXC);
                        searchXCAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (statusCode == 0) {
                    if (responseBody != null) {
                        Loger.e("BaseActivity", "responseBody    " + new String(responseBody));
                    }
                }
                Loger.e("BaseActivity", "statusCode    " + statusCode);
                Loger.e("BaseActivity", "error    " + error.getMessage());
            }
        });

    }

    /**
     * searchPage is raised by bottom scrolls during a search and reset to 1 by new text or a
     * switch. searchPagesize is fixed at 20.
     */
    private int searchPage = 1;
    private int searchPagesize = 20;
    @Override
    public void onHttpRequestCallback(String url, int code, String response, int position) throws Exception {
        // Any code other than 200 falls to the else branch, which shows a toast and, for search
        // urls only, the error text.
        if (code == 200) {
            if (url.equals(Constants.hot_search)){
                JSONObject jsonObject1 = new JSONObject(response);
                JSONObject jsonObject2 = jsonObject1.getJSONObject("data");
                // Gson here reads only the inner data object, while the search branches below give
                // Gson the whole response.
                SearchLableInfo searchLableInfo = new Gson().fromJson(jsonObject2.toString(), SearchLableInfo.class);
                if (searchLableInfo.getCode().equals("500")) {
                    lableList.addAll(searchLableInfo.getHot());
                    lableListTj.addAll(searchLableInfo.getRecommend());
                    addView();
                }else {
                    searchcar_text_error.setVisibility(View.VISIBLE);
                }
            }else{
                // Here position 1 selects the CY parsing and anything else selects XC, the same
                // split that type makes.
                if (position == 1) {
                    try {
                        String responseStr = new String(response);
                        Loger.i("BaseActivity", "responseBody  " + responseStr);
                        JSONObject jsonObject = new JSONObject(responseStr);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        String code1 = jsonObject1.getString("code");
                        String message = jsonObject1.getString("message");
                        if (code1.equals("500")) {
                            IndexZXZYBean indexZXZYBean = new Gson().fromJson(responseStr, IndexZXZYBean.class);
                            // An empty later page takes searchPage back one and keeps the earlier
                            // results. An empty first page falls through with searchListDatasCY
                            // already cleared from the last page-1 reply, so the error text shows.
                            if (indexZXZYBean.getData().getLists()==null && searchPage > 1
                                    || indexZXZYBean.getData().getLists().size() == 0 && searchPage > 1) {
                                searchPage--;
                                DisplayToast("没有了再翻也没用了");
                            } else if (searchPage == 1) {
                                searchListDatasCY.clear();
                            }
                            // The adapter list is rebuilt from the accumulated results, not
                            // appended to, so it never holds duplicates of earlier pages.
                            temlistDatasCY.clear();
                            searchListDatasCY.addAll(indexZXZYBean.getData().getLists());
                            temlistDatasCY.addAll(searchListDatasCY);

                            if (searchCYAdapter != null) {
                                searchCYAdapter.notifyDataSetChanged();
                            }
                            // The error text shows only when nothing has been loaded, not when a
                            // single later page is empty.
                            if (temlistDatasCY.size() == 0) {
                                searchcar_text_error.setVisibility(View.VISIBLE);
                            } else {
                                searchcar_text_error.setVisibility(View.GONE);
                            }
                        } else {
                            searchcar_text_error.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    try {
                        JSONObject jsonObject1 = new JSONObject(response);
                        JSONObject jsonObject = jsonObject1.getJSONObject("data");
                        String code1 = jsonObject.getString("code");
                        String message = jsonObject.getString("message");
                        // The XC branch checks the code first and shows the error text straight
                        // away when the code is not "500". It then follows the same paging rules
                        // as the CY branch.
                        if (!code1.equals("500")) {
                            searchcar_text_error.setVisibility(View.VISIBLE);
                        } else {
                            IndexZXXCBean indexZXXCBean = new Gson().fromJson(response, IndexZXXCBean.class);
                            if (indexZXXCBean.getData().getLists() == null && searchPage > 1
                                    || indexZXXCBean.getData().getLists().size() == 0 && searchPage > 1) {
                                searchPage--;
                                DisplayToast("没有了再翻也没用了");
                            } else if (searchPage == 1) {
                                searchListDatasXC.clear();
                            }
                            temlistDatasXC.clear();
                            searchListDatasXC.addAll(indexZXXCBean.getData().getLists());
                            temlistDatasXC.addAll(searchListDatasXC);
                            // Unlike the CY branch, this branch does not check for a null adapter.
                            // searchXCAdapter is always set in initViews before any search can
                            // run.
                            searchXCAdapter.notifyDataSetChanged();
                            if (temlistDatasXC.size() == 0) {
                                searchcar_text_error.setVisibility(View.VISIBLE);
                            } else {
                                searchcar_text_error.setVisibility(View.GONE);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }else {
            // A failed hot-search request only shows a toast, while a failed search also shows the
            // error text.
            if (!url.equals(Constants.hot_search)){
                searchcar_text_error.setVisibility(View.VISIBLE);
            }
            DisplayToast("网络出现问题搜索失败");
        }
    }

}
