/*
 * initViews binds the list and the HUD. initData builds the adapter over listDatas and the click
 * handler, then calls getArea, which sends a GET with no parameters. onHttpRequestCallback
 * rebuilds listDatas from the parsed ShortAreaBean, sorts it by upper-cased letters and refreshes
 * the adapter. Sorting first is what lets convert show a letter only at the start of each group. A
 * click saves the area name and returns its id to the caller.
 */
package com.yh.xcy.index;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lzy.okhttputils.https.IhttpRequest;
import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.adapter.ViewHolder;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.AreasBeanDataModel;
import com.yh.xcy.bean.ShortAreaBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：选择区域（IndexZYActivity、IndexSearchCarActivity 以1002启动）
 * 选中后保存区域名 PrefUtils.setArea，返回 RESULT_OK 和 city_id
 */
public class SelectAreaActivity extends BaseActivity implements IhttpRequest {

    String TAG = "SelectAreaActivity";
    ListView select_area_lv;
    /**
     * The adapter, the click handler and the callback all use this list. The callback clears and
     * refills it in place rather than replacing it.
     */
    ArrayList<AreasBeanDataModel> listDatas = new ArrayList<>();
    CommonAdapter<AreasBeanDataModel> adapter;
    SVProgressHUD mDialog;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_select_area);
        ((TextView) findViewById(R.id.title_name)).setText("选择区域");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        select_area_lv = (ListView) findViewById(R.id.select_area_lv);
        mDialog = new SVProgressHUD(this);
    }

    @Override
    protected void initData() {
        adapter = new CommonAdapter<AreasBeanDataModel>(this, listDatas, R.layout.item_select_area) {
            @Override
            public void convert(ViewHolder helper, AreasBeanDataModel item) {
                helper.setText(R.id.item_select_area_letter, item.getSortLetters())
                        .setText(R.id.item_select_area_name, item.getAreasBean().getName());
                // 每组字母的第一项显示字母
                int position = listDatas.indexOf(item);
                if (position == 0 || !listDatas.get(position - 1).getSortLetters().equals(item.getSortLetters())) {
                    helper.setVivisble(R.id.item_select_area_letter);
                } else {
                    helper.setGone(R.id.item_select_area_letter);
                }
            }
        };
        select_area_lv.setAdapter(adapter);
        select_area_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listDatas directly. No header views are added to this ListView,
                // so it matches the adapter row.
                ShortAreaBean.DataBean.AreasBean areasBean = listDatas.get(position).getAreasBean();
                // 区域名由调用方的 setSerach 显示
                PrefUtils.setArea(areasBean.getName());
                Intent intent = new Intent();
                // The caller receives city_id in its result when RESULT_OK is returned.
                intent.putExtra("city_id", areasBean.getId());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        getArea();
    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View v) {

    }

    void getArea() {
        RequestParams params = new RequestParams();
        mDialog.showWithStatus("请稍后...");
        String url = Constants.Short_Area;
        Loger.i(TAG + "&GET", "params     " + params.toString() + "\n" + url);
        Tools.sendGetAsk(url, params, this, 0);
    }

    @Override
    public void onHttpRequestCallback(String url, int responseCode, String result, int postions) {
        mDialog.dismiss();
        try {
            Loger.i(TAG, "responseBody  " + result);
            // Only a data.code of "500" goes on to rebuild the list. Any other code toasts message
            // and leaves the list as it was.
            JSONObject data = new JSONObject(result).getJSONObject("data");
            String code = data.getString("code");
            String message = data.getString("message");
            if (!code.equals("500")) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            } else {
                // The same body is parsed twice: org.json for the code check, then Gson for the
                // typed list of areas.
                ShortAreaBean shortAreaBean = new Gson().fromJson(result, ShortAreaBean.class);
                listDatas.clear();
                for (ShortAreaBean.DataBean.AreasBean areasBean : shortAreaBean.getData().getAreas()) {
                    AreasBeanDataModel model = new AreasBeanDataModel(areasBean);
                    // Upper-casing makes both the sort and the heading comparison in convert
                    // ignore letter case.
                    model.setSortLetters(areasBean.getLetters().toUpperCase());
                    listDatas.add(model);
                }
                // 按首字母排序
                Collections.sort(listDatas, new Comparator<AreasBeanDataModel>() {
                    @Override
                    public int compare(AreasBeanDataModel o1, AreasBeanDataModel o2) {
                        return o1.getSortLetters().compareTo(o2.getSortLetters());
                    }
                });
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
