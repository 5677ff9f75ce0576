/*
 * Shows the list of seller quotes for one buy request and lets the publishing buyer accept one.
 * initData reads the intent extras, loads the quotes with getList and binds them to the list view
 * through an adapter that reads the shared listDatas list. A pull-down on the scroll view calls
 * getList again. Tapping a row's accept button opens a confirmation dialog whose OK button calls
 * agreeBidding, which posts the deal and, when the server reports success, opens the payment
 * orders screen and closes this one.
 */
package com.yh.xcy.index;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.adapter.ViewHolder;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.BJListBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.MyListView;
import com.yh.xcy.dialog.DefaultDialog;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.user.OrderActivity;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the extras "final_price", "buyinfo_id", "jjtype" and "isJjz" on the launching intent;
 * the adapter reads the last two for every row it draws.
 */
public class JJBJActivity extends BaseActivity {

    MyListView jjbj_lv;
    PullToRefreshScrollView carorder_all_ptr;
    /**
     * Built over listDatas itself, so getList refreshes the rows by changing that list in place
     * and then notifying the adapter.
     */
    CommonAdapter<BJListBean.DataBean.ListsBean> adapter;
    ArrayList<BJListBean.DataBean.ListsBean> listDatas = new ArrayList<>();

    /**
     * Expected price from the launching intent, shown in the header with the ten-thousand unit
     * appended.
     */
    private String final_price = "";
    TextView jjbj_qwj;
    private LinearLayout jjbjz_ll;

    TextView textview_error;
    /**
     * Replaced by a new dialog on each accept tap; the listeners inside it refer to this field
     * when they cancel it.
     */
    private DefaultDialog defaultDialog;
    String TAG = "JJBJ";

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_jjbj);
        ((TextView)findViewById(R.id.title_name)).setText("竞价详情");
        findViewById(R.id.title_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JJBJActivity.this.finish();
                    }
                });
        jjbjz_ll = ((LinearLayout) findViewById(R.id.jjbjz_ll));
        // Empty-state text, made visible by getList when the server returns no quotes.
        textview_error = (TextView) getId(R.id.jjbj_textview_error);
        jjbjz_ll.setVisibility(View.VISIBLE);

        jjbj_qwj = (TextView) findViewById(R.id.jjbj_qwj);
        jjbj_lv = (MyListView) findViewById(R.id.jjbj_lv);
        carorder_all_ptr = (PullToRefreshScrollView) findViewById(R.id.carorder_all_ptr);
        // Only pulling from the top triggers a refresh, so the pull-up callback below is never
        // reached and stays empty.
        carorder_all_ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        carorder_all_ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

    }

    @Override
    protected void process() {

    }

    @Override
    protected void initData() {
        try {
            // A missing extra does not throw here; getStringExtra returns null and the header then
            // shows "null" followed by the unit.
            final_price = getIntent().getStringExtra("final_price");
            jjbj_qwj.setText(final_price + "万");
        } catch (Exception e) {

        }
        // The request is asynchronous and its callback runs on the main thread after this method
        // returns, so adapter is already assigned when getList's success handler calls
        // notifyDataSetChanged.
        getList();
        adapter = new CommonAdapter<BJListBean.DataBean.ListsBean>(this, listDatas, R.layout.item_jjbj) {

            @Override
            public void convert(final ViewHolder helper, final BJListBean.DataBean.ListsBean item) {


                // Only the freight is divided by 10000 before the sum, which adds a freight in
                // plain currency to a price already in ten-thousands. Example: price "12.5" and
                // freight "2000" give 12.5 + 0.2 = 12.7 before formDouble formats it. A
                // non-numeric price or freight makes parseFloat throw while the row is drawn.
                String yunfei1 = "" + Tools.formDouble(Float.parseFloat(item.getPrice()) + Float.parseFloat(item.getFreight()) * 1.0 / 10000);
                final String price = yunfei1 + "";


                helper.setText(R.id.item_jjbj_name, item.getSeller())
                        .setText(R.id.item_jjbj_time, item.getCreation_time())
                        .setText(R.id.item_jjbj_money, "成交价:￥" + price + "万")
                        .setText(R.id.item_jjbj_address1, item.getCar_address())
                        .setText(R.id.item_jjbj_address2, item.getGet_address());
                TextView item_jjbj_money_1 = (TextView) helper.getView(R.id.item_jjbj_yunfei);
                // Shows the raw seller price and freight side by side, so the user can see how the
                // total above was made.
                item_jjbj_money_1.setText(item.getPrice()+"万(卖方报价)"+"+"+ item.getFreight()+"(运费)");

                final TextView textCJ = (TextView) helper.getView(R.id.item_jjbj_cancel);

                // The status marker appears only when is_low is "1"; any other value, including
                // null turned into the text "null", hides it.
                if ((item.getIs_low() + "").equals("1")) {
                    helper.setVivisble(R.id.item_jjbj_status);
                } else {
                    helper.setGone(R.id.item_jjbj_status);
                }



                helper.setImageByUrl(R.id.item_jjbj_pic, Constants.Image + item.getPic(), 0);
                // Only the publisher view ("fabuzhe") touches the accept button. An "isJjz" of "1"
                // shows it; any other value relabels it and disables it so it cannot be tapped.
                // Either lookup throws if the extra is missing.
                if (getIntent().getExtras().getString("jjtype").equals("fabuzhe")) {
                    // 显示接受按钮
                    if (getIntent().getExtras().getString("isJjz").equals("1")) {
                        textCJ.setVisibility(View.VISIBLE);
                    } else {
                        textCJ.setText("已成交");
                        textCJ.setEnabled(false);
                    }
                }


                // The click listener is attached for every row; a disabled button does not deliver
                // clicks, so closed rows cannot start a deal.
                helper.setViewClick(R.id.item_jjbj_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // textCJ is passed along so that a successful deal can relabel and disable
                        // this exact row's button.
                        initDefaultDialog(item,textCJ);
                    }
                });
            }
        };
        jjbj_lv.setAdapter(adapter);

    }

    private void initDefaultDialog(final BJListBean.DataBean.ListsBean item, final TextView view) {
        defaultDialog = new DefaultDialog(this, R.layout.dialog_chongzhi);
        TextView textView = (TextView) defaultDialog.findViewById(R.id.dialog_chongzhi_title);
        defaultDialog.findViewById(R.id.dialog_chongzhi_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the request starts, so the progress indicator from
                // agreeBidding is not shown under it.
                defaultDialog.cancel();
                agreeBidding(item,view);
            }
        });
        defaultDialog.findViewById(R.id.dialog_chongzhi_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultDialog.cancel();
            }
        });
        textView.setText("是否确认成交?");
        defaultDialog.show();
    }

    /**
     * Sends the quote's member id, price, quote id and reclaims value; view is the row button,
     * changed only when the reply's code is "500".
     */
    private void agreeBidding(BJListBean.DataBean.ListsBean item, final TextView view) {
        // 确认成交
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        Log.e(TAG, "user_id="+item.getMember_id());
        Log.e(TAG, "PrefUtilsuser_id="+PrefUtils.getUserId());
        params.put("user_id", item.getMember_id());
        params.put("price", item.getPrice());
        params.put("id", item.getId());
        params.put("reclaims", item.getReclaims());
        mDialog.showWithStatus("请稍后...");
        String url = Constants.agreeBidding;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject jsonObjectAll = new JSONObject(responseStr);
                    JSONObject jsonObject = jsonObjectAll.getJSONObject("data");
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    // The reply must hold a "data" object with "code" and "message"; only code
                    // "500" counts as a completed deal, and any other code just shows the server
                    // message.
                    if (!code.equals("500")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        view.setText("已成交");
                        view.setEnabled(false);
                        // -1 is RESULT_OK, which tells the activity that started this screen that
                        // a deal was made.
                        setResult(-1);
                        // 跳转到待付款订单
                        Intent intent = new Intent(JJBJActivity.this, OrderActivity.class);
                        intent.putExtra("type", "type_payment");
                        startActivity(intent);
                        // Finishing after starting the orders screen keeps the user from going
                        // back to a quote list that has already been accepted.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }
                // Runs after a parse failure too, so the indicator is closed on every path through
                // onSuccess.
                mDialog.dismiss();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                // Status 0 means no HTTP reply arrived at all; that is the only case shown to the
                // user, while every failure is logged.
                if (statusCode == 0) {
                    Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
                }
                if (responseBody != null) {
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                }
                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());
            }
        });
    }

    @Override
    protected void allClick(View view) {

    }

    // ==============获取选择报价列表页面===============
    void getList() {
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        // The quote list is keyed only by buyinfo_id from the intent; every pull-down refresh
        // sends this same value.
        params.put("buyinfo_id", getIntent().getStringExtra("buyinfo_id"));

        mDialog.showWithStatus("请稍后...");
        String url = Constants.XCBJ_pserson_List;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (carorder_all_ptr != null) {
                    // Stopped before parsing, so a malformed body cannot leave the pull-to-refresh
                    // spinner running.
                    carorder_all_ptr.onRefreshComplete();
                }
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject jsonObjectAll = new JSONObject(responseStr);
                    JSONObject jsonObject = jsonObjectAll.getJSONObject("data");
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    if (!code.equals("500")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        Gson mGson = new Gson();
                        // The whole reply is parsed a second time with Gson into the bean; the
                        // JSONObject pass above only checks the code.
                        BJListBean mBJListBean = mGson.fromJson(responseStr, BJListBean.class);
                        List<BJListBean.DataBean.ListsBean> lists = mBJListBean.getData().getLists();
                        // Cleared only on code "500", so a failed or rejected refresh keeps the
                        // rows already shown.
                        listDatas.clear();
                        // An empty list shows the empty-state text; the adapter is still notified
                        // so the old rows disappear.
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
                if (statusCode == 0) {
                    Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
                }
                if (responseBody != null) {
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                }
                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());
                // The refresh indicator is stopped on failure too, so a failed pull-down does not
                // leave the spinner running.
                if (carorder_all_ptr != null) {
                    carorder_all_ptr.onRefreshComplete();
                }

            }
        });

    }

}
