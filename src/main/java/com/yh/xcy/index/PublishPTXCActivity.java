/*
 * Collects and submits a car-search publication. The user picks a car model, then colors,
 * license-plate region, pickup time, validity and info type. Each choice lands in a TextView, and
 * for the two addresses also in its tag; commit reads those views back to build a POST to
 * Constants.Commit_PTXC. Car and color choices arrive as new Intents handled by onNewIntent, which
 * fills car_brand, car_type and mCcarDetailInfo. allClick and commit both depend on those fields,
 * so a car must be chosen before colors can be picked or the form sent. On a success code the
 * screen finishes.
 */
package com.yh.xcy.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.CarNameListBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.quickslidbar.SelectCarTypeActivity;
import com.yh.xcy.utils.AddressSelectDialog;
import com.yh.xcy.utils.ListSelectDialog;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishPTXCActivity extends BaseActivity {
    /**
     * Shows the chosen info type; its text is sent as info_type and is not required before
     * submitting.
     */
    TextView publish_ptxc_status;
    TextView publish_ptxc_getaddress;
    TextView publish_ptxc_time_out;
    TextView publish_ptxc_address_sp;
    TextView publish_ptxc_time_tc;
    TextView publish_ptxc_face;
    TextView publish_ptxc_carinfo;
    EditText publish_ptxc_remark;

    TextView title_more_tv;

    /**
     * Intent extra key read in initData; PublishActivity passes false for a new publication.
     */
    public static final String isChange = "isChange";
    /**
     * Both start empty, and the submit check treats an empty car_type as no car chosen yet.
     */
    String car_brand = "";
    String car_type = "";
    String TAG = "PublishPTXCActivity";
    private AddressSelectDialog addressSelectDialog;

    /**
     * The selected car version, which supplies the version name, price, id and the exterior and
     * interior color lists; it stays null until onNewIntent delivers a car.
     */
    CarNameListBean.DataBean.CarVersionAddBean.CarVersionBean mCcarDetailInfo;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Loger.i(TAG, "onNewIntent");
        // A "color" extra takes priority and only updates the color text, keeping the current car.
        // Any other intent with extras is treated as a car selection carrying car_brand, car_type
        // and a serialized carDetailInfo.
        if (intent.getStringExtra("color") != null) {
            publish_ptxc_face.setText(intent.getStringExtra("color"));
        } else if (intent.getExtras() != null) {
            Loger.i(TAG, "onNewIntent   getExtras != null");
            Bundle b = intent.getExtras();
            car_brand = intent.getStringExtra("car_brand");
            car_type = intent.getStringExtra("car_type");
            mCcarDetailInfo = (CarNameListBean.DataBean.CarVersionAddBean.CarVersionBean) b.getSerializable("carDetailInfo");
            Loger.i(TAG, "onNewIntent   " + mCcarDetailInfo.getCar_version());
            publish_ptxc_carinfo.setText(mCcarDetailInfo.getCar_version());
            // Switching cars clears the color, since the previous pick came from the old car's
            // color lists; submit then requires choosing a color again.
            publish_ptxc_face.setText("");
            mCcarDetailInfo.getPrice();
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_public_ptxc);
        ((TextView) findViewById(R.id.title_name)).setText("普通寻车");

        title_more_tv = findViewById(R.id.title_more_tv);
        findViewById(R.id.title_more_tv).setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        publish_ptxc_status = (TextView) findViewById(R.id.publish_ptxc_status);
        publish_ptxc_getaddress = (TextView) findViewById(R.id.publish_ptxc_getaddress);
        findViewById(R.id.publish_ptxc_ll_time_out).setOnClickListener(this);
        publish_ptxc_time_out = (TextView) findViewById(R.id.publish_ptxc_time_out);
        publish_ptxc_remark = (EditText) findViewById(R.id.publish_ptxc_remark);
        publish_ptxc_address_sp = (TextView) findViewById(R.id.publish_ptxc_address_sp);
        publish_ptxc_time_tc = (TextView) findViewById(R.id.publish_ptxc_time_tc);
        publish_ptxc_carinfo = (TextView) findViewById(R.id.publish_ptxc_carinfo);
        publish_ptxc_face = (TextView) findViewById(R.id.publish_ptxc_face);
        findViewById(R.id.publish_ptxc_ll_carinfo).setOnClickListener(this);
        findViewById(R.id.publish_ptxc_ll_face).setOnClickListener(this);
        findViewById(R.id.publish_ptxc_ll_time_tc).setOnClickListener(this);
        findViewById(R.id.publish_ptxc_ll_address_sp).setOnClickListener(this);
        findViewById(R.id.publish_ptxc_ll_status).setOnClickListener(this);
        findViewById(R.id.publish_ptxc_ll_getaddress).setOnClickListener(this);
        // When the stored status equals "1", a toast tells the user that tapping the avatar lets
        // them complete real-name verification.
        if (PrefUtils.getStatus("").equals("1")) {
            DisplayToast("点击头像完成可进行实名认证");
        }

        // The pickup address is preset to Chengdu, and commit sends the tag "322" as get_address
        // rather than this text.
        publish_ptxc_getaddress.setText("成都");
        publish_ptxc_getaddress.setTag("322");
        // The dialog is bound to the license-address view; commit later sends that view's tag, not
        // its displayed text, as license_address.
        addressSelectDialog = new AddressSelectDialog(this, publish_ptxc_address_sp);
    }

    @Override
    protected void initData() {
        // Only the submit button label depends on this flag: "确认修改" (confirm change) when true,
        // "确认发布" (confirm publish) otherwise. commit sends the same request either way.
        boolean ischange = getIntent().getBooleanExtra(isChange, false);
        if (ischange) {
            title_more_tv.setText("确认修改");
        } else {
            title_more_tv.setText("确认发布");
        }
    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View view) {
        // Set before the switch, so any click on this screen, whichever view was tapped, sets the
        // shared static publish type to "ptxc".
        Tools.publish_type = "ptxc";
        switch (view.getId()) {
            case R.id.title_more_tv:
                // Fields are checked in a fixed order and only the first empty one is reported:
                // car, color, license address, pickup address, validity, pickup time. The info
                // type and the remark may be left empty.
                if (car_type.equals("")) {
                    DisplayToast("请先选择车辆信息");
                } else if (publish_ptxc_face.getText().toString().equals("")) {
                    DisplayToast("请先选择车颜色");
                } else if (publish_ptxc_address_sp.getText().toString().equals("")) {
                    DisplayToast("请先选择上牌地址");
                } else if (publish_ptxc_getaddress.getText().toString().equals("")) {
                    DisplayToast("请先选择提车地址");
                } else if (publish_ptxc_time_out.getText().toString().equals("")) {
                    DisplayToast("请先选择信息有效期");
                } else if (publish_ptxc_time_tc.getText().toString().equals("")) {
                    DisplayToast("请先选择提车时间");
                } else {
                    String color = publish_ptxc_face.getText().toString();
                    commit(color);
                }
                break;
            case R.id.publish_ptxc_ll_carinfo:
                //选取车辆信息
                Intent intent = new Intent(this, SelectCarTypeActivity.class);
                startActivity(intent);
                break;
            case R.id.publish_ptxc_ll_face:
                //选取颜色
                if (publish_ptxc_carinfo.getText().toString().equals("")) {
                    DisplayToast("请先选择车辆信息");
                } else {

                    // The color picker receives the chosen car's exterior colors as list1 and
                    // interior colors as list2. The carinfo text check above stands in for
                    // mCcarDetailInfo being set, because onNewIntent fills both together.
                    Intent intent2 = new Intent(this, SelectCarColorActivity.class);
                    intent2.putStringArrayListExtra("list1", (ArrayList<String>) mCcarDetailInfo.getCar_color());
                    intent2.putStringArrayListExtra("list2", (ArrayList<String>) mCcarDetailInfo.getNei_color());
                    startActivity(intent2);
                }
                break;
            case R.id.publish_ptxc_ll_time_tc:
                //选取提车时间
                ArrayList<String> datas1 = new ArrayList<>();
                datas1.add("1-3天");
                datas1.add("3-7天");
                datas1.add("7-15天");
                // The dialog is handed the target view, and commit sends that view's text
                // unchanged as get_time, for example "3-7天".
                ListSelectDialog.intiDialog(this, "请选择", publish_ptxc_time_tc, datas1);

                break;
            case R.id.publish_ptxc_ll_address_sp:
                //上牌地址
                addressSelectDialog.showDialog();

                break;
            case R.id.publish_ptxc_ll_status:
                ArrayList<String> list = new ArrayList<>();
                list.add("客户问车，说个行情");
                list.add("准户比价，拿出诚意");
                ListSelectDialog.intiDialog(this, "请选择", publish_ptxc_status, list);
                break;
            case R.id.publish_ptxc_ll_getaddress:
                // Tapping the pickup-address row only restores the fixed default, so no other
                // pickup city can be chosen here.
                publish_ptxc_getaddress.setTag("322");
                publish_ptxc_getaddress.setText("成都");

                break;
            case R.id.publish_ptxc_ll_time_out:
                ArrayList<String> datas2 = new ArrayList<>();
                datas2.add("3天");
                datas2.add("7天");
                datas2.add("10天");
                // Each validity choice ends in the unit character 天 (days); commit strips that
                // last character to send the number alone.
                ListSelectDialog.intiDialog(this, "请选择", publish_ptxc_time_out, datas2);
                break;

        }

    }

    /**
     * Builds the POST from the chosen car fields and the form views, shows a progress HUD, and
     * finishes the activity when the server answers with code "500". Expects the color text in the
     * form "exterior/interior".
     */
    void commit(String color) {
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        params.put("user_id", new UserInfoTool(this).getUserId());
        params.put("car_type", car_type);
        params.put("car_brand", car_brand);
        params.put("car_version", mCcarDetailInfo.getCar_version());
        // Splits the color at the first "/". For "白/黑", indexOf returns 1, so car_color becomes
        // "白(外)" and nei_color becomes "黑(内)", marking exterior and interior.
        params.put("car_color", color.substring(0, color.indexOf("/")) + "(外)");
        params.put("nei_color", color.substring(color.indexOf("/") + 1, color.length()) + "(内)");
        params.put("price", mCcarDetailInfo.getPrice());
        params.put("license_address", publish_ptxc_address_sp.getTag().toString());
        // Drops the last character: "10天" has length 3, so substring(0, 2) sends "10".
        params.put("validity", publish_ptxc_time_out.getText().toString().substring(0, publish_ptxc_time_out.getText().toString().length() - 1));
        params.put("info_type", publish_ptxc_status.getText().toString());
        params.put("get_time", publish_ptxc_time_tc.getText().toString());
        params.put("notes", publish_ptxc_remark.getText().toString());
        params.put("get_address", publish_ptxc_getaddress.getTag().toString());
        params.put("car_id", mCcarDetailInfo.getId());
        // Static flags in Tools add car_color_custom or nei_color_custom with the value "1"; when
        // a flag is false its parameter is left out entirely.
        if (Tools.custom_color) {
            params.put("car_color_custom", "1");
        }
        if (Tools.custom_nei_color) {
            params.put("nei_color_custom", "1");
        }


        mDialog.showWithStatus("请稍后...");
        String url = Constants.Commit_PTXC;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject jsonObjectTo = new JSONObject(responseStr);
                    JSONObject dataObj = jsonObjectTo.getJSONObject("data");
                    String code = dataObj.getString("code");
                    String message = dataObj.getString("message");
                    // As in the profile lookups, data.code "500" means success, which shows "成功"
                    // (success) and closes the form. Any other code shows the server's message and
                    // keeps the form open for correction.
                    if (code.equals("500")) {
                        Toast.makeText(getApplicationContext(), "成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }
                // Runs after both the parsed and the JSON-error paths, so the HUD is hidden once a
                // response has been handled.
                mDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The HUD is hidden first; only a status of 0 adds the request-error toast, and
                // other failures are just logged.
                mDialog.dismiss();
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
