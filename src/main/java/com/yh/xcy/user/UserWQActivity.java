/*
 * Lists the user's orders requested with status 5, fetched once as a single page of up to 50, and
 * opens a detail screen for the tapped order. getData passes this activity to Tools.sendGetAsk as
 * the IhttpRequest callback. onHttpRequestCallback parses the orders, appends them to listDatas
 * and calls setAdapter. setAdapter builds the adapter on its first call and only notifies it
 * afterwards.
 */
package com.yh.xcy.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.lzy.okhttputils.https.IhttpRequest;
import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.adapter.ViewHolder;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.OrderInfo;
import com.yh.xcy.config.Constants;
import com.yh.xcy.utils.LoadImageUtil;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;
import com.yh.xcy.utils.UserInfoTool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  用户维权的界面
 */
public class UserWQActivity extends BaseActivity implements IhttpRequest {

    ListView user_wq_lv;
    CommonAdapter<OrderInfo> adapter;
    //数据
    ArrayList<OrderInfo> listDatas = new ArrayList<OrderInfo>();
    private UserInfoTool usserInfoTool;
    /**
     * page never changes here, so only page 1 is requested and at most 50 orders show.
     */
    private int pagesize = 50;
    private int page=1;
    private String TAG=UserWQActivity.class.getCanonicalName();
    @Override
    protected void initViews() {
        // The request needs only the user id, so it starts before the layout is set; its results
        // reach the list through setAdapter.
        getData();
        setContentView(R.layout.activity_user_wq);
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("维权");

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        user_wq_lv = (ListView) findViewById(R.id.user_wq_lv);
        user_wq_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent  intent = new Intent(UserWQActivity.this,OrderDetailed.class);
                // The tapped position indexes listDatas, the list the adapter shows, and the whole
                // OrderInfo is passed to OrderDetailed under the "ORDERINFO" extra.
                intent.putExtra("ORDERINFO",listDatas.get(position));
               startActivity(intent);
            }
        });
    }
    @Override

    protected void initData() {
        setAdapter();
    }
    /**
     * Whichever of initData or a response gets here first creates the adapter and binds it to
     * user_wq_lv; every later call only notifies, so one adapter instance serves the list.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new CommonAdapter<OrderInfo>(UserWQActivity.this, listDatas, R.layout.item_user_wq) {
                @Override
                public void convert(final ViewHolder helper, final OrderInfo item) {
                        setItemView(helper, item);
                }
            };
            user_wq_lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Version and colour are joined with no separator; the image URL is Constants.Image followed
     * by the order's pic path.
     */
    private void setItemView(final ViewHolder helper, final OrderInfo item) {
        helper
                .setText(R.id.item_notpay_name, item.getCar_brand())
                .setText(R.id.item_notpay_textType,item.getCar_version()+item.getCar_color())
                .setText(R.id.item_notpay_text_addres,item.getGet_address());
        ImageView iv_pic = (ImageView) helper.getView(R.id.item_notpay_pic);
        LoadImageUtil.loadImageByUrl(iv_pic, Constants.Image+ item.getPic());
    }

    public  void getData(){
        usserInfoTool = new UserInfoTool(this);
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id",usserInfoTool.getUserId());
        //状态
        requestParams.put("status", 5);
        requestParams.put("page", page);
        requestParams.put("pagesize", pagesize);
        String url = Constants.My_orders;
        Loger.e(TAG,"params     "+url+requestParams.toString()+"\n"+url);
        Tools.sendGetAsk(url, requestParams, this, 0);
    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View v) {
    }

    @Override
    public void onHttpRequestCallback(String url, int responseCode, String response, int postions) {
        // Responses for other URLs, or with any HTTP code other than 200, are ignored without a
        // message.
        if(url.equals(Constants.My_orders) && responseCode==200){
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject dataJson = jsonObject.getJSONObject("data");
                String code = dataJson.getString("code");
                String message = dataJson.getString("message");
                Loger.i(TAG,"json="+response);
                if (code.equals("500")) {
                    // The "orders" field is read as a JSON string and parsed into a list of
                    // OrderInfo with a TypeToken, since Gson cannot learn the element type from a
                    // raw List class.
                    Type listType = new TypeToken<List<OrderInfo>>() {}.getType();
                    Gson gson = new Gson();
                    List<OrderInfo> orderInfos = gson.fromJson(dataJson.getString("orders"), listType);
                    // A null or empty list leaves listDatas and the adapter untouched; results are
                    // added to whatever listDatas already holds rather than replacing it.
                    if (orderInfos  != null && orderInfos.size()>0) {

                    listDatas.addAll(orderInfos);
                    setAdapter();
                    }
                }else {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
