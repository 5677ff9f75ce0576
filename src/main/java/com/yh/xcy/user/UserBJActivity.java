/*
 * Shows a paged list of entries (car version, price, count, countdown and status) for the user id
 * held in PrefUtils, fetched from Constants.My_BJ. onCreateView inflates the layout, initViews
 * shows a progress HUD and wires the error text, and initData fires the first request and builds
 * the adapter. Every load goes through getBJData: an index of 0 replaces listDatas and 1 appends
 * to it. The shared page counter is raised before a load-more and lowered again when that load
 * brings nothing back or fails. A header pull, a footer pull and a tap on the error text each
 * start a new request.
 */
package com.yh.xcy.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.yh.xcy.bean.UserBJBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.MyListView;
import com.yh.xcy.customview.PullToRefreshView;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.utils.Loger;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBJActivity extends Fragment {
    /**
     * The adapter is built over this same list, and getBJData only clears and adds to it, then
     * calls notifyDataSetChanged so the rows follow.
     */
    ArrayList<UserBJBean.DataBean.ListsBean> listDatas = new ArrayList<>();

    MyListView user_bj_lv;
    CommonAdapter<UserBJBean.DataBean.ListsBean> adapter;
    private View view;
    private ImageView text_top;
    private String TAG = "UserBJActivity";
    /**
     * Next page to request, starting at 1. Header refresh and update reset it to 1, footer refresh
     * raises it before the request, and empty or failed load-more responses lower it again.
     */
    private int page = 1;
    /**
     * Rows asked for per request, sent as pagesize.
     */
    private int pagesize = 15;
    private TextView activity_user_bj_text_error;
    PullToRefreshScrollView carorder_all_ptr;
    private PullToRefreshView pullToRefreshView;

    /**
     * Shown once in initViews and dismissed by the first response, success or failure; later
     * refreshes do not show it again.
     */
    private SVProgressHUD mDialog = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_user_bj, container, false);
        // initViews must run first, because initData uses text_top and user_bj_lv, which initViews
        // looks up.
        initViews();
        initData();
        return view;
    }

    /**
     * init click event
     */

    protected void initViews() {
        // The HUD goes up before any request starts and stays until a getBJData response dismisses
        // it.
        mDialog = new SVProgressHUD(UserBJActivity.this.getActivity());
        mDialog.showWithStatus("请稍后...");
        user_bj_lv = (MyListView) view.findViewById(R.id.user_bj_lv);
        text_top = (ImageView) view.findViewById(R.id.wdbj_top);
        activity_user_bj_text_error = (TextView) view.findViewById(R.id.activity_user_bj_text_error);
        // Hidden until a response leaves listDatas empty; tapping it reloads from page 1.
        activity_user_bj_text_error.setVisibility(View.GONE);
        activity_user_bj_text_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
    }

    //重新加载
    public void update() {
        // Resetting page before getBJData(0) makes the retry replace the list with page 1 rather
        // than the page last reached.
        page = 1;
        getBJData(0);

    }


    /**
     * init data
     */

    protected void initData() {
        // This request goes out before the adapter below is created; its handler runs
        // asynchronously after initData returns, by which time adapter is assigned.
        getBJData(0);
        pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.wdbj_pullToRefreshView);
        pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // The page is raised before the request and lowered again if the server returns
                // nothing or an error, e.g. 3 becomes 4, then back to 3.
                page++;
                getBJData(1);
            }
        });
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                page = 1;
                getBJData(0);
            }
        });
        text_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps the list back to its first row; the button becomes visible only once
                // srollNextPage fires.
                user_bj_lv.setSelection(0);
            }
        });
        user_bj_lv.setIsDispose(false);
        user_bj_lv.setScrollViewListener(new MyListView.ScrollViewListener() {
            @Override
            public void srollToTop() {
            }

            @Override
            public void srollToBottom() {
            }

            @Override
            public void srollNextPage() {
                // Nothing in this class hides the button again after it is shown here.
                text_top.setVisibility(View.VISIBLE);
            }
        });
        adapter = new CommonAdapter<UserBJBean.DataBean.ListsBean>(UserBJActivity.this.getActivity(), listDatas, R.layout.item_user_bj) {
            @Override
            public void convert(ViewHolder helper, UserBJBean.DataBean.ListsBean item) {
                // The image URL is Constants.Image with the item's type_pic appended.
                helper.setText(R.id.item_user_bj_djs, "倒计时:" + item.getClosing_time())
                        .setText(R.id.item_user_bj_title, item.getCar_version())
                        .setText(R.id.item_user_bj_price, item.getPrice())
                        .setText(R.id.item_user_bj_number, item.getCount())
                        .setImageByUrl(R.id.item_user_bj_pic, Constants.Image + item.getType_pic(), 0)
                ;
                // Only status "1" and "3" set a label; any other value sets no status text here.
                if (item.getStatus().equals("1")) {
                    helper.setText(R.id.item_user_bj_status, "报价中");
                } else if (item.getStatus().equals("3")) {
                    helper.setText(R.id.item_user_bj_status, "过期");

                }

            }
        };
        user_bj_lv.setAdapter(adapter);
    }

    /**
     * @param index 0 reloads the list, 1 appends the next page
     */
    public void getBJData(final int index) {
        // Each request sends user_id from PrefUtils plus the current page and pagesize.
        RequestParams params = new RequestParams();
        params.put("user_id", PrefUtils.getUserId());
        params.put("page", page);  //请求页数
        params.put("pagesize", pagesize);  //分页大小
        final String url = Constants.My_BJ;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        // index is captured by the handler so each response knows whether it was a reload or a
        // load-more.
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // The spinners are stopped before parsing, so a JSONException cannot leave them
                // spinning.
                if (pullToRefreshView != null) {
                    pullToRefreshView.onHeaderRefreshComplete();
                    pullToRefreshView.onFooterRefreshComplete();
                }
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject jsonObject = new JSONObject(responseStr);
                    JSONObject result = jsonObject.getJSONObject("data");
                    String code = result.getString("code");
                    String message = result.getString("message");
                    // Code "500" inside data is the success case here; any other code shows the
                    // server's message as a toast.
                    if (code.equals("500")) {
                        Gson gson = new Gson();
                        // The whole body is parsed again with Gson into UserBJBean, so data.lists
                        // must match that bean's shape.
                        UserBJBean bean = gson.fromJson(responseStr, UserBJBean.class);
                        List<UserBJBean.DataBean.ListsBean> list = bean.getData().getLists();
                        //判断请求参数，0 重新加载  ， 1 加载更多
                        if (index == 0) {
                            listDatas.clear();
                            for (UserBJBean.DataBean.ListsBean dataBean : list) {
                                listDatas.add(dataBean);
                            }
                        } else {
                            // An empty load-more page steps page back, so the next footer pull
                            // asks for the same page again, e.g. page 2 comes back empty, page
                            // returns to 1, and the next pull asks for 2.
                            if (list.size() == 0) {
                                Toast.makeText(UserBJActivity.this.getActivity(), "没有更多的数据了", 1500).show();
                                page--;
                            }
                            for (UserBJBean.DataBean.ListsBean dataBean : list) {
                                listDatas.add(dataBean);
                            }
                        }

                        adapter.notifyDataSetChanged();
                    } else {
                        // A non-success code on load-more undoes the footer's page++; on a reload
                        // page is already 1 and stays there.
                        if (index == 1) {
                            page--;
                        }
                        if (getActivity() != null) {
                            Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }
                mDialog.dismiss();
                // The check is on the whole list: the error text shows only while it is empty.
                if (listDatas.size() == 0) {
                    activity_user_bj_text_error.setVisibility(View.VISIBLE);
                } else activity_user_bj_text_error.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                // Unlike onSuccess, this path can show the error text but never hides it.
                if (listDatas.size() == 0) {
                    activity_user_bj_text_error.setVisibility(View.VISIBLE);
                }
                // Status 0 means no HTTP response arrived, and it is the only failure that gets a
                // toast here.
                if (statusCode == 0 && getActivity() != null) {
                    Toast.makeText(getActivity().getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
                }
                if (responseBody != null) {
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                }

                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());

                if (pullToRefreshView != null) {
                    pullToRefreshView.onHeaderRefreshComplete();
                    pullToRefreshView.onFooterRefreshComplete();
                }
                // Undoes the footer's page++ so the failed page is asked for again on the next
                // pull.
                if (index == 1) {
                    page--;
                }

            }
        });

    }
}
