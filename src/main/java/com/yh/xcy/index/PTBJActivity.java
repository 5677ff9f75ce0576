/*
 * Shows the quotes for one purchase request, identified by the "buyinfo_id" intent extra.
 * initViews sets up the layout, the title bar and a loading overlay. initData reads the id, starts
 * the request and binds an adapter over the shared listDatas list. getList fetches the quotes over
 * HTTP, parses them into listDatas, switches the empty-state text and dismisses the overlay. Each
 * row shows seller, time, price and picture, and a contact button that opens a dialog carrying the
 * item's mobile number.
 */
package com.yh.xcy.index;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.adapter.ViewHolder;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.BJListBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.utils.DailogCall;
import com.yh.xcy.utils.Loger;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PTBJActivity extends BaseActivity {

    /**
     * Backing list that the adapter reads; getList clears and refills this same instance rather
     * than replacing it, so the adapter keeps seeing updates.
     */
    ArrayList<BJListBean.DataBean.ListsBean> listDatas = new ArrayList<>();
    CommonAdapter<BJListBean.DataBean.ListsBean> adapter;
    /**
     * Filled from the intent in initData and sent as the only request parameter.
     */
    private String buyinfo_id = "";

    String TAG = "PTBJ";

    TextView ptbj_qwj;

    SVProgressHUD mDialog = null;
    TextView textview_error;
    private LinearLayout jjbjz_ll;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_jjbj);
        jjbjz_ll = (LinearLayout) findViewById(R.id.jjbjz_ll);
        // This section stays hidden for the whole lifetime of this screen.
        jjbjz_ll.setVisibility(View.GONE);
        textview_error = (TextView) getId(R.id.jjbj_textview_error);
        mDialog = new SVProgressHUD(this);
        // The overlay stays up until a getList callback dismisses it, on success, parse error or
        // failure.
        mDialog.showWithStatus("请稍后...");
        ((TextView) findViewById(R.id.title_name)).setText("报价详情");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_more_tv = (TextView) findViewById(R.id.title_more_tv);
        title_more_tv.setText("发起竞价");
        title_more_tv.setBackgroundColor(getResources().getColor(R.color.text_red));
        jjbj_lv = (ListView) findViewById(R.id.jjbj_lv);
        findViewById(R.id.jjbj_notes).setVisibility(View.GONE);
        ptbj_qwj = (TextView) findViewById(R.id.jjbj_qwj);
        title_more_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void initData() {
        // Stays null if the extra is absent; the request then carries a null value for buyinfo_id.
        buyinfo_id = getIntent().getStringExtra("buyinfo_id");
        // The request starts before the adapter below is assigned; its response handler calls
        // adapter.notifyDataSetChanged, so the assignment must happen before that callback runs.
        getList();
        adapter = new CommonAdapter<BJListBean.DataBean.ListsBean>(this, listDatas, R.layout.item_ptbj) {
            @Override
            public void convert(ViewHolder helper, final BJListBean.DataBean.ListsBean item) {
                helper.setText(R.id.item_jjbj_name, item.getSeller())
                        .setText(R.id.item_jjbj_time, item.getCreation_time())
                        .setText(R.id.item_jjbj_money, "成交价：" + item.getPrice() + "万");
                // The server returns a relative picture path, so it is prefixed with
                // Constants.Image to form the full URL.
                helper.setImageByUrl(R.id.item_jjbj_pic, Constants.Image + item.getPic(), 0);
                TextView jjbj_lxt = (TextView) helper.getView(R.id.item_jjbj_lxt);
                // Made visible explicitly on every bind because row views can be recycled.
                jjbj_lxt.setVisibility(View.VISIBLE);
                jjbj_lxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured final item gives each row's button its own mobile number.
                        DailogCall.showDialog("线下产生的一切责任由买家自己承担，与平台无关。", PTBJActivity.this, item.getMobile());
                    }
                });
            }
        };
        jjbj_lv.setAdapter(adapter);
    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View view) {

    }

    ListView jjbj_lv;
    TextView title_more_tv;


    void getList() {
        RequestParams post = new RequestParams();
        post.put("buyinfo_id", buyinfo_id);
        String url = Constants.XCBJ_pserson_List;
        Loger.i(TAG + "&POST", "params     " + post.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        // Runs a GET, so the parameters go into the query string.
        client.get(url, post, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseBody_str = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseBody_str);
                    JSONObject result = new JSONObject(responseBody_str);
                    JSONObject data = result.getJSONObject("data");
                    String code = data.getString("code");
                    String message = data.getString("message");
                    // Only a data.code of "500" leads to parsing; any other code shows
                    // data.message as a toast and leaves listDatas unchanged.
                    if (!code.equals("500")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        Gson gson = new Gson();
                        // The same body is parsed a second time, now with Gson, into the typed
                        // bean that holds the list.
                        BJListBean bean = gson.fromJson(responseBody_str, BJListBean.class);
                        List<BJListBean.DataBean.ListsBean> lists = bean.getData().getLists();
                        // Clearing first means repeated calls replace the rows instead of
                        // appending duplicates.
                        listDatas.clear();
                        // An empty list leaves listDatas empty and shows the error text instead of
                        // rows.
                        if (lists.size() == 0) {
                            textview_error.setVisibility(View.VISIBLE);
                        } else {
                            textview_error.setVisibility(View.GONE);
                            for (BJListBean.DataBean.ListsBean item : lists) {
                                listDatas.add(item);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }
                mDialog.dismiss();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                // A status of 0 means no HTTP response was received at all, such as a network
                // failure; only then is a toast shown.
                if (statusCode == 0) {
                    Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
                }
                if (responseBody != null)
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());
            }
        });
    }

}
