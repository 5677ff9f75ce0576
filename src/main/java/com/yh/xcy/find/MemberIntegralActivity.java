/*
 * Shows the user's points screen: a grid of items that can be exchanged for points, the current
 * score, the sign-in day count and a sign button. initViews binds the views. initData starts
 * getData and then builds the grid adapter over listDatas, which getData's response fills. getData
 * and sign both send the stored user id by GET through AsyncHttpClient and show a progress HUD
 * while they wait. They update the same TextViews, so a successful sign overwrites the score and
 * day count that getData set. A response counts as successful when data.code is the string "500";
 * any other code shows data.message as a toast.
 */
package com.yh.xcy.find;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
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
import com.yh.xcy.bean.IntegralBean;
import com.yh.xcy.bean.SignBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.MyGridView;
import com.yh.xcy.utils.DailogBuyGoods;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberIntegralActivity extends BaseActivity {

    MyGridView member_intergral_gv;
    TextView member_intergral_sign;
    TextView member_intergral_num;
    TextView member_intergral_day;
    /**
     * Backing list shared by the adapter and the grid click handler. Grid positions index straight
     * into it, so the grid only shows a change to it after adapter.notifyDataSetChanged.
     */
    ArrayList<IntegralBean.DataBean.ListsBean> listDatas = new ArrayList<IntegralBean.DataBean.ListsBean>();
    CommonAdapter<IntegralBean.DataBean.ListsBean> adapter;
    String TAG = "MemberIntegralActivity";

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_member_integral);
        TextView userName = (TextView) findViewById(R.id.title_name);
        userName.setText("我的积分");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        member_intergral_gv = (MyGridView) findViewById(R.id.member_intergral_gv);
        member_intergral_sign = (TextView) findViewById(R.id.member_intergral_sign);
        member_intergral_num = (TextView) findViewById(R.id.member_intergral_num);
        member_intergral_day = (TextView) findViewById(R.id.member_intergral_day);
        // The activity itself is the listener here, and allClick maps this view's id to sign().
        member_intergral_sign.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // getData only starts an asynchronous request. Its success handler calls
        // adapter.notifyDataSetChanged, so it relies on adapter being assigned on the next
        // statement before the response is handled.
        getData();
        adapter = new CommonAdapter<IntegralBean.DataBean.ListsBean>(this, listDatas, R.layout.item_member_intrgral) {
            @Override
            public void convert(ViewHolder helper, final IntegralBean.DataBean.ListsBean item) {
                // Each cell shows the name, the price wrapped as 价值<price>元 (a price of 50 reads
                // 价值50元), the points cost, and an image whose URL is Constants.Image followed by
                // the item's pic path.
                helper.setText(R.id.item_member_intrgal_name, item.getName())
                        .setText(R.id.item_member_intrgal_price, "价值" + item.getPrice() + "元")
                        .setText(R.id.item_member_intrgal_num, item.getJifen())
                        .setImageByUrl(R.id.item_member_intrgal_pic, Constants.Image + item.getPic(), 0);

                // The exchange button opens the purchase dialog for this item's id. A tap
                // elsewhere on the cell goes to the detail screen through the grid listener below.
                helper.setViewClick(R.id.item_member_intrgal_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //兑换
                        DailogBuyGoods.showDialog(MemberIntegralActivity.this, item.getId());
                    }
                });
            }
        };
        // The item is looked up by position in listDatas, so the list and the adapter must keep
        // the same order. The detail screen receives the id under the key pro_id.
        member_intergral_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), IntegralDetailActivity.class);
                intent.putExtra("pro_id", listDatas.get(position).getId());
                startActivity(intent);
            }
        });
        member_intergral_gv.setAdapter(adapter);

    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View v) {
        // The sign view's id is the one case handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.member_intergral_sign:
                sign();
                break;
        }
    }

    //请求数据
    void getData() {
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        // The stored user id is the only request parameter.
        params.put("user_id", new UserInfoTool(this).getUserId());
        mDialog.showWithStatus("请稍后...");
        String url = Constants.Integral;

        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String str = new String(bytes);
                    Loger.i(TAG, "responseBody  " + str);
                    JSONObject jsonObject = new JSONObject(str);
                    // The status fields sit inside the data object, not at the top level. If data,
                    // code or message is missing, a JSONException is thrown and every view update
                    // below is skipped.
                    JSONObject object = jsonObject.getJSONObject("data");
                    String code = object.getString("code");
                    String message = object.getString("message");
                    if (code.equals("500")) {
                        // Gson maps the whole body a second time, now into IntegralBean, to read
                        // score, sign_day, is_sign and lists from data.
                        IntegralBean bean = new Gson().fromJson(str, IntegralBean.class);
                        member_intergral_num.setText(bean.getData().getScore() + "");
                        member_intergral_day.setText(bean.getData().getSign_day() + "");
                        // An is_sign of 1 shows the signed label and disables the button, so sign
                        // cannot be sent again from it. Any other value shows the sign label and
                        // enables the button.
                        if (bean.getData().getIs_sign() == 1) {
                            member_intergral_sign.setText("已签到");
                            member_intergral_sign.setClickable(false);
                        } else {
                            member_intergral_sign.setText("签到");
                            member_intergral_sign.setClickable(true);
                        }
                        // Items are appended, not replaced, so a second successful getData would
                        // list each item twice.
                        listDatas.addAll(bean.getData().getLists());
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }
                // Reached after both the normal path and the JSON-error path, so the HUD is hidden
                // whichever way parsing went.
                mDialog.dismiss();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                mDialog.dismiss();
                // Status 0 is reported when no HTTP response was received, and only that case
                // shows a toast. With a real status such as 404 the failure is only logged.
                if (i == 0) {
                    Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
                }
                if (bytes != null) {
                    Loger.e(TAG, "responseBody    " + new String(bytes));
                }
                Loger.e(TAG, "statusCode    " + i);
                Loger.e(TAG, "error    " + throwable.getMessage());
            }
        });
    }


    //签到
    void sign() {
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        params.put("user_id", new UserInfoTool(this).getUserId());
        mDialog.showWithStatus("请稍后...");
        String url = Constants.Sign;

        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String str = new String(bytes);
                    Loger.i(TAG, "responseBody  " + str);
                    JSONObject jsonObject = new JSONObject(str);
                    JSONObject object = jsonObject.getJSONObject("data");
                    String code = object.getString("code");
                    String message = object.getString("message");
                    // On success the button is locked in the signed state, and the score and day
                    // count are replaced from SignBean's jifen and sign_day without reloading the
                    // list.
                    if (code.equals("500")) {
                        Toast.makeText(getApplicationContext(), "成功", Toast.LENGTH_SHORT).show();
                        SignBean bean = new Gson().fromJson(str, SignBean.class);
                        member_intergral_sign.setText("已签到");
                        member_intergral_sign.setClickable(false);
                        member_intergral_num.setText(bean.getData().getJifen() + "");
                        member_intergral_day.setText(bean.getData().getSign_day() + "");
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }
                mDialog.dismiss();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                mDialog.dismiss();
                if (i == 0) {
                    Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
                }
                if (bytes != null) {
                    Loger.e(TAG, "responseBody    " + new String(bytes));
                }
                Loger.e(TAG, "statusCode    " + i);
                Loger.e(TAG, "error    " + throwable.getMessage());
            }
        });
    }
}
