/*
 * Lists the shops the logged-in user follows, fetched from the server, and opens a shop's screen
 * when its row is tapped. loadLayout builds the views and the adapter and requests the list. It is
 * requested again by setUserVisibleHint when the page becomes visible and by onResume once the
 * list view exists. getMyAttentionData sends the user id; when data.code is "500" and the list is
 * non-empty, it replaces listDatas and refreshes the adapter that shows it. When the shop screen
 * returns result 1, onActivityResult empties the list, and the onResume that follows fetches it
 * again.
 */
package com.yh.xcy.message;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yh.xcy.MainActivity;
import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.adapter.ViewHolder;
import com.yh.xcy.baseframe.BaseFragment2;
import com.yh.xcy.bean.UserWDGZBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.MyListView;
import com.yh.xcy.index.BusinessActivity;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgGzFrag extends BaseFragment2 {
    View mainView;
    PullToRefreshScrollView msg_ptr;
    MyListView msg_lv;
    String TAG = "MsgGzFrag";
    /**
     * The code changes this list in place and calls notifyDataSetChanged after each change, rather
     * than replacing the reference held by the adapter.
     */
    ArrayList<UserWDGZBean.DataBean.ListsBean> listDatas = new ArrayList<>();
    private MainActivity activity;
    CommonAdapter<UserWDGZBean.DataBean.ListsBean> adapter;

    @Override
    protected View loadLayout(LayoutInflater inflater) {
        mainView = inflater.inflate(R.layout.fragment_msg, null);
        activity = (MainActivity) getActivity();
        // getMyAttentionData reads userInfoTool. That field is assigned here only when
        // getPostion() is not 2; otherwise getMyAttentionData creates it on first use.
        if (activity.getPostion() != 2) {
            userInfoTool = new UserInfoTool(activity, false);
        }
        msg_ptr = (PullToRefreshScrollView) mainView.findViewById(R.id.msg_ptr);
        // Pulling is disabled, so pull gestures do not reach the refresh listener registered
        // below.
        msg_ptr.setMode(PullToRefreshBase.Mode.DISABLED);
        msg_ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                listDatas.clear();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        msg_ptr.onRefreshComplete();
                    }
                }, 2000);
            }
        });
        // The request is asynchronous. Its callback runs after loadLayout returns, by which time
        // adapter has been assigned below. Either this request or onResume's may answer first, so
        // both replace the list, and no shop is listed twice.
        getMyAttentionData("");

        msg_lv = mainView.findViewById(R.id.msg_lv);
        // Each row shows the shop's company and address and loads its image from the URL made by
        // prefixing Constants.Image to getHeadimage().
        adapter = new CommonAdapter<UserWDGZBean.DataBean.ListsBean>(getContext(), listDatas, R.layout.item_message_gz) {
            @Override
            public void convert(ViewHolder helper, UserWDGZBean.DataBean.ListsBean item) {
                helper.setText(R.id.item_message_gz_name, item.getCompany()).setText(R.id.item_message_gz_content, item.getAddress()).setImageByUrl(R.id.item_message_gz_pic, Constants.Image + item.getHeadimage(), 0);

            }
        };
        msg_lv.setAdapter(adapter);

        msg_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent2 = new Intent(getContext(), BusinessActivity.class);
                // The same id is sent under both shop_id and saleinfo_id.
                intent2.putExtra("shop_id", listDatas.get(position).getId());
                intent2.putExtra("saleinfo_id", listDatas.get(position).getId());
                intent2.putExtra("banduan", "1");
                // Request code 1 is the value onActivityResult checks for.
                startActivityForResult(intent2, 1);
            }
        });

        return mainView;
    }

    @Override
    protected void initViews(View mView) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setAllClick() {

    }

    @Override
    protected void process() {

    }

    private UserInfoTool userInfoTool;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the pager shows this page the list is requested again, and the response
        // replaces its contents.
        if (isVisibleToUser) {
            Loger.i(TAG, "isVisibleToUser");
            getMyAttentionData("");
        } else {
            Loger.i(TAG, "unvisible");
        }
    }

    /**
     * A type of "initdata" appends the fetched shops to listDatas; any other value, including the
     * "" passed by every call here, replaces the list. The callback runs after this method returns
     * and uses adapter, so adapter has to be assigned before a response arrives.
     */
    public void getMyAttentionData(final String type) {
        RequestParams params = new RequestParams();
        if (userInfoTool == null) {
            userInfoTool = new UserInfoTool(activity, false);
        }
        params.put("user_id", userInfoTool.getUserId());
        String url = Constants.My_Attention_C;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();

        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                {
                    try {
                        String responseStr = new String(responseBody);
                        Loger.i(TAG, "responseBody  " + responseStr);
                        JSONObject obj = new JSONObject(responseStr).getJSONObject("data");
                        String code = obj.getString("code");
                        String message = obj.getString("message");
                        // Codes other than "500" are ignored, and the list keeps whatever it
                        // showed before.
                        if (!code.equals("500")) {

                        } else {
                            // The success body is parsed a second time, with Gson into
                            // UserWDGZBean, to read the list.
                            UserWDGZBean userWDGZBean = new Gson().fromJson(responseStr, UserWDGZBean.class);
                            List<UserWDGZBean.DataBean.ListsBean> lists = userWDGZBean.getData().getLists();
                            // An empty lists array leaves listDatas untouched, so rows shown
                            // earlier stay on screen.
                            if (lists.size() != 0) {
                                if (type.equals("initdata")) {
                                    for (UserWDGZBean.DataBean.ListsBean listsBean : lists) {
                                        listDatas.add(listsBean);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    listDatas.clear();
                                    listDatas.addAll(lists);
                                    adapter.notifyDataSetChanged();
                                }


                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The body is logged only when the status is 0 and a body came back.
                if (statusCode == 0 && responseBody != null) {
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                }
                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());
                return;

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // msg_lv is assigned in loadLayout; while it is still null, no request is sent.
        if (msg_lv!=null){
            getMyAttentionData("");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs both the request code from the item tap and result code 1 from the shop screen.
        // The emptied list is refilled by the fetch in onResume.
        if (requestCode == 1 && resultCode == 1) {
            listDatas.clear();
            adapter.notifyDataSetChanged();
        }
    }
}
