/*
 * Shows a letter-grouped brand list and opens the next selection step for the brand the user taps.
 * getChexi fetches the list from Constants.Car_Brand_List into listDatas. The outer adapter from
 * initData shows one letter group per row with a nested list of brands, and the side bar scrolls
 * to a letter through getPositionForSection. Tapping a brand stores its name with
 * PrefUtils.setBrand and opens XCChexiActivity for result with request code PINPAI. A PINPAI
 * result coming back is handed on to this activity's own caller, and the back key clears the
 * stored brand.
 */
package com.yh.xcy.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import com.yh.xcy.bean.CarBrandListBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.MyListView;
import com.yh.xcy.customview.SideBar;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.utils.Loger;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 类描述：选择车品牌
 */
public class SelectCarBrandActivity extends Activity {

    /**
     * Outer adapter; getChexi's callback notifies it, and initData assigns it right after starting
     * the asynchronous request, before any response can be handled.
     */
    CommonAdapter<CarBrandListBean.DataBean.CarTypeBean> adapter;
    private SideBar chexi_SideBar;
    private TextView chexi_dialog;
    ListView chexi_lv;
    String TAG = "ChexiActivity";
    /**
     * Request code for XCChexiActivity and the result code SearchCCarNameActivity returns;
     * onActivityResult forwards data only when both codes match it.
     */
    public static final int PINPAI = 965;
    /**
     * Letter groups from the server, appended by getChexi and read by the adapter and
     * getPositionForSection.
     */
    ArrayList<CarBrandListBean.DataBean.CarTypeBean> listDatas = new ArrayList<CarBrandListBean.DataBean.CarTypeBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chexi);
        ((TextView) findViewById(R.id.title_name)).setText("选择车品牌");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        chexi_SideBar = (SideBar) findViewById(R.id.chexi_sidrbar);
        chexi_lv = (ListView) findViewById(R.id.chexi_lv);
        chexi_dialog = (TextView) findViewById(R.id.chexi_dialog);
        initData();
        chexi_SideBar.setTextView(chexi_dialog);

        //设置右侧触摸监听
        chexi_SideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                try {
                    // An empty s or a group with empty letters throws, and the empty catch ignores
                    // it; a letter with no matching group leaves the scroll position alone.
                    int position = getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        chexi_lv.setSelection(position);
                    }
                } catch (Exception e) {

                }

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a PINPAI result for the PINPAI request is forwarded, with its data unchanged; any
        // other result keeps this screen open.
        if (resultCode == PINPAI) {
            if (requestCode == PINPAI) {
                setResult(PINPAI, data);
                finish();
            }
        }
    }

    /**
     * 根据字母首字母的ascii值寻找该zimu在listview里面的位置
     */
    public int getPositionForSection(int section) {
        // Returns the index of the first group whose upper-cased letters start with section, so
        // letters "b" match section 66, the code of "B"; returns -1 if none match.
        for (int i = 0; i < listDatas.size(); i++) {
            String sortStr = listDatas.get(i).getLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    void initData() {
        getChexi();
        adapter = new CommonAdapter<CarBrandListBean.DataBean.CarTypeBean>(this, listDatas, R.layout.item_chexi) {
            @Override
            public void convert(ViewHolder helper, final CarBrandListBean.DataBean.CarTypeBean item) {
                helper.setText(R.id.item_chexi_name, item.getLetters());//车品牌首字母

                MyListView myListView = (MyListView) helper.getView(R.id.item_chexi_lv);
                List<CarBrandListBean.DataBean.CarTypeBean.TypeBean> inDatas = item.getType();//车品牌
                // A new inner adapter per row binding, over that group's brands.
                CommonAdapter inAdapter = new CommonAdapter<CarBrandListBean.DataBean.CarTypeBean.TypeBean>(getBaseContext(), inDatas, R.layout.view_item) {
                    @Override
                    public void convert(ViewHolder helper, final CarBrandListBean.DataBean.CarTypeBean.TypeBean item) {
                        helper.setText(R.id.item_item_name, item.getCar_type())
                                .setViewClick(R.id.item_item_name, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The brand name is stored before the next screen opens;
                                        // the hardware back key clears it again.
                                        PrefUtils.setBrand(item.getCar_type());
                                        Intent intent = new Intent(SelectCarBrandActivity.this, XCChexiActivity.class);
                                        intent.putExtra("id", item.getId());
                                        intent.putExtra("car_type", item.getCar_type());
                                        // Forwards the caller's "search" int extra, or 0 when it
                                        // is absent.
                                        intent.putExtra("search",getIntent().getIntExtra("search",0));
                                        SelectCarBrandActivity.this.startActivityForResult(intent, PINPAI);
                                    }
                                });
                    }
                };
                myListView.setAdapter(inAdapter);
            }
        };
        chexi_lv.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        //返回键清空已选品牌
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the hardware back key clears the brand; title_back calls finish directly, so
            // the stored brand is kept.
            PrefUtils.setBrand("");
        }
        // Falls through to default handling, so back still closes the screen.
        return super.onKeyDown(keyCode, event);
    }


    void getChexi() {
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        mDialog.showWithStatus("请稍后...");

        // Plain GET with empty parameters for the whole brand list.
        String uri = Constants.Car_Brand_List;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n"
                + uri);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(uri, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        try {
                            String responseStr = new String(responseBody);
                            Loger.i(TAG, "responseBody  " + responseStr);
                            JSONObject jsonAll = new JSONObject(responseStr);
                            JSONObject jsonData = jsonAll.getJSONObject("data");
                            String code = jsonData.getString("code");
                            String message = jsonData.getString("message");
                            // Only code "500" inside data is handled as success; other codes show
                            // the server's message.
                            if (!code.equals("500")) {
                                Toast.makeText(getApplicationContext(),
                                        message, Toast.LENGTH_SHORT).show();
                            } else {
                                Gson gson = new Gson();
                                CarBrandListBean carBrandListBean = gson.fromJson(responseStr, CarBrandListBean.class);
                                // Appended, not replaced; onCreate is the only caller, so the list
                                // is filled once.
                                listDatas.addAll(carBrandListBean.getData().getCar_type());
                                adapter.notifyDataSetChanged();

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
                        mDialog.dismiss();
                        // The generic toast appears only when no HTTP status arrived (0); every
                        // failure is logged below.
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

}
