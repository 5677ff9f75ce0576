/*
 * Lets the user revise an existing quote. The intent supplies the record ID, the address, the
 * current price, the original price in 万元 and the freight. The user picks one of four adjustment
 * modes from the grid and types a number, and a TextWatcher turns the original price into a yuan
 * preview in jxbj_except_price. selectType links these steps: the grid click sets it, the watcher
 * reads it to choose the formula, and the commit button refuses to go on while it is null or while
 * the preview reads 0. commit sends the preview, converted back to 万, with the address id to
 * Constants.Change_Price and shows the server's result.
 */
package com.yh.xcy.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.adapter.ViewHolder;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.MyGridView;
import com.yh.xcy.utils.AddressSelectDialog;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继续报价
 */
public class JXBJActivity extends BaseActivity {
    /**
     * Grid of the four adjustment modes; its items come from listData_gv.
     */
    com.yh.xcy.customview.MyGridView jxbj_gv;
    /**
     * The order of items added in initData fixes the meaning of selectType: 0 points off, 1 amount
     * off, 2 amount added, 3 direct quote.
     */
    ArrayList<Type> listData_gv = new ArrayList<>();
    CommonAdapter<Type> adapter_gv;
    EditText jxbj_money_yh;
    TextView jxbj_yh_type1, jxbj_yh_type2, jxbj_address, jxbj_my_price, jxbj_except_price, jxbj_original_price;
    /**
     * Address id from the intent; it is copied to jxbj_address's tag, and commit reads the tag
     * rather than this field.
     */
    String car_address_id = "";
    String my_price = "";
    /**
     * Parsed from the intent's "freight" extra; 0 when the extra is missing, empty or not a
     * number.
     */
    double freight = 0.00;
    private String low_price = "";
    /**
     * Original price as sent in the intent, in units of 万 (ten thousand yuan); the watcher scales
     * it to yuan.
     */
    private String price = "";
    /**
     * Index of the chosen mode in listData_gv, or null until the first grid tap; once set it is
     * only switched, never reset to null.
     */
    Integer selectType = null;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_jxbj);
        ((TextView) findViewById(R.id.title_name)).setText("继续报价");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Any of these extras is null when the caller leaves it out.
        car_address_id = getIntent().getStringExtra("car_address_id");
        my_price = getIntent().getStringExtra("my_price");
        low_price = getIntent().getStringExtra("low_price");
        price = getIntent().getStringExtra("price");
        // parseDouble throws on text such as "abc"; the catch maps that case to 0 as well.
        try {
            String sfreight = getIntent().getStringExtra("freight");
            if (sfreight != null && !sfreight.equals("")) {
                freight = Double.parseDouble(sfreight);
            } else {
                freight = 0;
            }
        } catch (Exception e) {
            freight = 0;
        }
        jxbj_gv = (com.yh.xcy.customview.MyGridView) findViewById(R.id.jxbj_gv);
        jxbj_money_yh = (EditText) findViewById(R.id.jxbj_money_yh);
        jxbj_yh_type1 = (TextView) findViewById(R.id.jxbj_yh_type1);
        jxbj_yh_type2 = (TextView) findViewById(R.id.jxbj_yh_type2);
        jxbj_address = (TextView) findViewById(R.id.jxbj_address);
        jxbj_my_price = (TextView) findViewById(R.id.jxbj_my_price);
        jxbj_except_price = (TextView) findViewById(R.id.jxbj_except_price);
        jxbj_original_price = (TextView) findViewById(R.id.jxbj_original_price);
        findViewById(R.id.jxbj_ll_address).setOnClickListener(this);
        findViewById(R.id.jxbj_ll_commit).setOnClickListener(this);
        jxbj_address.setText(getIntent().getStringExtra("car_address"));
        // The tag carries the id that commit sends as car_address; jxbj_address is also handed to
        // AddressSelectDialog at the end of initViews.
        jxbj_address.setTag(car_address_id);
        jxbj_my_price.setText(my_price);
        // Draws the original price struck through, as the price before adjustment.
        jxbj_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        jxbj_original_price.setText(price + "万元");
        // Recomputes the preview after every edit to the amount field, including the clear done in
        // code on each mode change.
        jxbj_money_yh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Appending 万 means the first branch is the one taken: a price of "12.5" becomes
                // "12.5万", the suffix is stripped and 12.5 × 10000 gives 125000 yuan.
                String p = price + "万";
                // This local shadows the price field and holds the value in yuan.
                Double price;
                if (p.contains("万")) {
                    price = Double.parseDouble(p.substring(0, p.length() - 1)) * 10000;
                } else {
                    price = Double.parseDouble(p);
                }
                String s1;
                // An empty field or a lone decimal point would make parseDouble throw, so both
                // count as 0.
                if (editable.toString().isEmpty() || editable.toString().equals(".")) {
                    s1 = "0";
                } else {
                    s1 = editable.toString();
                }
                double input = Double.parseDouble(s1.toString());
                // With no mode chosen the preview is left as it is.
                if (selectType != null) {
                    // Discount points are a percentage off. Example: 5 on 125000 shows 125000 ×
                    // 0.95 = 118750. At 100 or more a toast appears and the preview is set to 0,
                    // so commit is blocked.
                    if (selectType == 0) {//优惠点数
                        if (input < 100) {
                            jxbj_except_price.setText(Tools.formDouble(price * ((100 - input) / 100)));
                        } else {
                            jxbj_except_price.setText("0");
                            DisplayToast("优惠点数大于100");
                        }
                    } else if (selectType == 1) {//优惠金额
                        // The discount must leave a positive price. Otherwise a toast appears
                        // and the preview is set to 0, so commit is blocked.
                        if (price - input > 0) {
                            jxbj_except_price.setText(Tools.formDouble(price - (input)));
                        } else {
                            jxbj_except_price.setText("0");
                            DisplayToast("优惠额大于原价");
                        }
                    } else if (selectType == 2) {//加价金额
                        // Adds the amount to the original: 3000 on 125000 shows 128000. No upper
                        // bound is checked.
                        jxbj_except_price.setText(Tools.formDouble(price + input));
                    } else if (selectType == 3) {//直接报价
                        // The typed amount is itself the new price in yuan; typing 0 leaves the
                        // preview at 0 and so blocks commit.
                        jxbj_except_price.setText(Tools.formDouble(input));
                    }
                }

            }
        });
        // Built once here; allClick opens it from the address row.
        addressSelectDialog = new AddressSelectDialog(this, jxbj_address);
    }

    @Override
    protected void initData() {

        // Every item starts unselected, so the grid first shows all four in the unselected style.
        listData_gv.add(new Type("优惠点数", false));
        listData_gv.add(new Type("优惠金额", false));
        listData_gv.add(new Type("加价金额", false));
        listData_gv.add(new Type("直接报价", false));
        adapter_gv = new CommonAdapter<Type>(this, listData_gv, R.layout.item_publish_gv) {
            @Override
            public void convert(ViewHolder helper, Type item) {
                TextView textView = ((TextView) helper.getView(R.id.public_gv_tv));
                helper.setText(R.id.public_gv_tv, item.getName());
                if (item.isSelected) {
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundResource(R.drawable.item_publish_gv_bg_1);
                } else {
                    textView.setTextColor(getResources().getColor(R.color.price_orange));
                    textView.setBackgroundResource(R.drawable.item_publish_gv_bg_0);
                }
            }
        };
        jxbj_gv.setAdapter(adapter_gv);
        jxbj_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // First tap: there is no previous item to deselect.
                if (selectType == null) {
                    selectType = position;
                    // selectType is set before the field is cleared below, so the watcher already
                    // uses the new mode for that clear.
                    listData_gv.get(selectType).setIsSelected(true);
                    adapter_gv.notifyDataSetChanged();
                    if (position == 0) {
                        jxbj_money_yh.setFocusable(true);
                        jxbj_money_yh.setFocusableInTouchMode(true);
                        jxbj_money_yh.requestFocus();
                        jxbj_yh_type1.setText("优惠");
                        jxbj_yh_type2.setText("点");
                    } else if (position == 1) {
                        jxbj_money_yh.setFocusable(true);
                        jxbj_money_yh.setFocusableInTouchMode(true);
                        jxbj_money_yh.requestFocus();
                        jxbj_yh_type1.setText("优惠");
                        jxbj_yh_type2.setText("元");
                    } else if (position == 2) {
                        jxbj_money_yh.setFocusable(true);
                        jxbj_money_yh.setFocusableInTouchMode(true);
                        jxbj_money_yh.requestFocus();
                        jxbj_yh_type1.setText("加价");
                        jxbj_yh_type2.setText("元");
                    } else if (position == 3) {
                        jxbj_money_yh.setFocusable(true);
                        jxbj_money_yh.setFocusableInTouchMode(true);
                        jxbj_money_yh.requestFocus();
                        jxbj_yh_type1.setText("报价");
                        jxbj_yh_type2.setText("元");
                    }
                    // Clearing fires afterTextChanged with empty text, so input is 0 and the
                    // preview resets for the new mode: with a price of 125000, modes 0, 1 and 2
                    // show 125000 and mode 3 shows 0.
                    jxbj_money_yh.setText("");
                } else {
                    // Tapping the mode already selected does nothing, so the typed amount
                    // survives; any other tap moves the mark to the new item, so at most one item
                    // is ever marked.
                    if (position != selectType) {
                        listData_gv.get(selectType).setIsSelected(false);
                        selectType = position;
                        listData_gv.get(selectType).setIsSelected(true);
                        adapter_gv.notifyDataSetChanged();
                        if (position == 0) {
                            jxbj_money_yh.setFocusable(true);
                            jxbj_money_yh.setFocusableInTouchMode(true);
                            jxbj_money_yh.requestFocus();
                            jxbj_yh_type1.setText("优惠");
                            jxbj_yh_type2.setText("点");
                        } else if (position == 1) {
                            jxbj_money_yh.setFocusable(true);
                            jxbj_money_yh.setFocusableInTouchMode(true);
                            jxbj_money_yh.requestFocus();
                            jxbj_yh_type1.setText("优惠");
                            jxbj_yh_type2.setText("元");
                        } else if (position == 2) {
                            jxbj_money_yh.setFocusable(true);
                            jxbj_money_yh.setFocusableInTouchMode(true);
                            jxbj_money_yh.requestFocus();
                            jxbj_yh_type1.setText("加价");
                            jxbj_yh_type2.setText("元");
                        } else if (position == 3) {
                            jxbj_money_yh.setFocusable(true);
                            jxbj_money_yh.setFocusableInTouchMode(true);
                            jxbj_money_yh.requestFocus();
                            jxbj_yh_type1.setText("报价");
                            jxbj_yh_type2.setText("元");
                        }
                        jxbj_money_yh.setText("");
                    }
                }

            }
        });
    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View view) {
        switch (view.getId()) {
            case R.id.jxbj_ll_address:
                addressSelectDialog.showDialog();
                break;
            case R.id.jxbj_ll_commit:
                // Both checks must pass before any request is sent: a mode must be chosen and the
                // preview must be non-zero.
                if (selectType == null) {
                    DisplayToast("请选择类型");
                } else {
                    // A preview of 0 comes from the watcher's rejected cases (points of 100 or
                    // more, or an amount off that reaches the price) or from a direct quote of 0.
                    if (Double.parseDouble(jxbj_except_price.getText().toString()) == 0) {
                        DisplayToast("请选输入正确的数额");
                    } else {
                        commit();
                    }
                }
                break;
        }
    }

    String TAG = "JXBJActivity";

    /**
     * Posts the revised price for the record named by the intent's "ID" extra, showing a progress
     * HUD until the response or failure arrives.
     */
    void commit() {
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        params.put("buyinfo_log_id", getIntent().getStringExtra("ID"));
        // The preview is in yuan and the server gets 万: 118750 / 10000 = 11.875, then formatted by
        // Tools.formDouble.
        params.put("price", Tools.formDouble(Double.parseDouble(jxbj_except_price.getText().toString()) / 10000));
        params.put("user_id", new UserInfoTool(this).getUserId());
        // Read from the view's tag, which initViews set to car_address_id.
        params.put("car_address", jxbj_address.getTag().toString());
        mDialog.showWithStatus("请稍后...");
        String url = Constants.Change_Price;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    // Expects a body of the form {"data":{"code":...,"message":...}}; a missing
                    // key or a body that is not JSON goes to the catch below.
                    JSONObject data = new JSONObject(responseStr).getJSONObject("data");

                    String code = data.getString("code");
                    String message = data.getString("message");
                    // In this API "500" marks success. Any other code shows the server's own
                    // message. On success SjbjActivity (holding the UserJJXCActivity list) is opened,
                    // and this screen is not finished.
                    if (!code.equals("500")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "成功", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(JXBJActivity.this, SjbjActivity.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                    DisplayToast("报价失败");
                }
                // Runs after both the success path and the catch, so the HUD is closed in either
                // case.
                mDialog.dismiss();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                // Only a status of 0, which AsyncHttpClient reports when no HTTP response arrived,
                // gets a toast; other failures are only logged.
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

    private AddressSelectDialog addressSelectDialog;

    /**
     * One grid entry: its label and whether it is the current mode; the click handler keeps
     * isSelected in step with selectType.
     */
    public class Type {
        boolean isSelected = false;
        String name;

        public Type(String name, boolean isSelected) {
            this.name = name;
            this.isSelected = isSelected;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }
}
