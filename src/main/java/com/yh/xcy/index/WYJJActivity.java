/*
 * Builds a bid form for one car request passed in through the launching intent. The request's
 * terms appear as a checklist, one of four quote types is picked from a grid, and a number typed
 * into the input is turned live into an expected total price based on the request price. Submit
 * posts the bid only when every term is checked, a type is chosen, the expected price is nonzero
 * and an address is set. A server code of 500 opens a payment screen for the deposit, and a
 * successful payment closes this screen with RESULT_OK. The selectType field is the state shared
 * by the grid, the text watcher and the submit checks.
 */
package com.yh.xcy.index;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.yh.xcy.bean.JJXCDetailBean;
import com.yh.xcy.bean.PayOrderBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.MyGridView;
import com.yh.xcy.customview.MyListView;
import com.yh.xcy.user.PayActivity;
import com.yh.xcy.utils.AddressSelectDialog;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要竞价
 */
public class WYJJActivity extends BaseActivity {


    /**
     * Shows listDatas, the request terms that must all be ticked before submitting.
     */
    MyListView wyjj_lv;

    /**
     * Shows the four quote types in listData_gv; their positions are the selectType codes.
     */
    MyGridView wyjj_gv;

    /**
     * Created at the end of initViews, bound to wyjj_address so the chosen address lands in that
     * view.
     */
    private AddressSelectDialog addressSelectDialog;

    TextView wyjj_original_price;

    /**
     * This label and the next are rewritten on each type pick to frame the input, such as 优惠…点 or
     * 报价…元.
     */
    TextView wyjj_yh_type1;

    TextView wyjj_yh_type2;

    TextView wjjj_name;

    TextView wjjj_face;
    TextView wjjj_money;
    TextView wyjj_dingjin;
    /**
     * Holds the computed expected price in yuan; its text is the only store of that value, read
     * back by the submit checks and by commit.
     */
    TextView wyjj_except_price;

    ArrayList<Condition> listDatas = new ArrayList<Condition>();

    ArrayList<Type> listData_gv = new ArrayList<Type>();

    CommonAdapter<Condition> adapter;
    CommonAdapter<Type> adapter_gv;

    /**
     * Read from the "detailData" extra; its price is in units of ten thousand yuan.
     */
    JJXCDetailBean.DataBean.BuyinfoDetailsBean detailsBean;

    EditText wyjj_money_yh;

    /**
     * The submit check reads this view's text, while commit sends its tag as car_address.
     */
    TextView wyjj_address;

    /**
     * Request code for the payment screen, matched again in onActivityResult.
     */
    private final int intentValue = 568;

    private TextView publish_jjxc_agreement;

    /**
     * Static, so it outlives this screen; it is set to true after a successful payment, and
     * nothing shown here resets it.
     */
    public static boolean isColse = false;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_wyjj);

        // Requires the launching intent to carry extras holding a serializable "detailData";
        // without it this line or the later uses of detailsBean fail.
        detailsBean = (JJXCDetailBean.DataBean.BuyinfoDetailsBean) getIntent().getExtras().getSerializable("detailData");

        ((TextView) findViewById(R.id.title_name)).setText("我要竞价");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        wyjj_lv = (MyListView) findViewById(R.id.wyjj_lv);
        wyjj_gv = (MyGridView) findViewById(R.id.wyjj_gv);

        wyjj_yh_type1 = (TextView) findViewById(R.id.wyjj_yh_type1);
        wyjj_yh_type2 = (TextView) findViewById(R.id.wyjj_yh_type2);
        wyjj_except_price = (TextView) findViewById(R.id.wyjj_except_price);

        wyjj_original_price = (TextView) findViewById(R.id.wyjj_original_price);

        wjjj_name = (TextView) findViewById(R.id.wjjj_name);
        wjjj_face = (TextView) findViewById(R.id.wjjj_face);
        wjjj_money = (TextView) findViewById(R.id.wjjj_money);
        wyjj_dingjin = (TextView) findViewById(R.id.wyjj_dingjin);

        // setFlags replaces all the paint flags, so strike-through becomes the only one set.
        wyjj_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        wyjj_original_price.setText(detailsBean.getPrice() + "万元");

        wjjj_name.setText(detailsBean.getCar_version());
        wjjj_face.setText(detailsBean.getCar_color() + "  " + detailsBean.getNei_color());
        wjjj_money.setText(detailsBean.getPrice() + "万元");

        wyjj_dingjin.setText(detailsBean.getReclaims());

        // These ids, and the agreement link below, are handled in allClick.
        findViewById(R.id.wyjj_ll_address).setOnClickListener(this);
        findViewById(R.id.wyjj_commit).setOnClickListener(this);

        publish_jjxc_agreement = (TextView) findViewById(R.id.publish_jjxc_agreement);
        publish_jjxc_agreement.setOnClickListener(this);
        publish_jjxc_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        wyjj_address = (TextView) findViewById(R.id.wyjj_address);

        wyjj_money_yh = (EditText) findViewById(R.id.wyjj_money_yh);
        // Decimal input lets the field hold a lone ".", which afterTextChanged treats as zero.
        wyjj_money_yh.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        wyjj_money_yh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The suffix is always added, so the first branch always runs and strips it again:
                // a price of 25.5 becomes 25.5 * 10000 = 255000 yuan.
                String p = detailsBean.getPrice() + "万";
                Double price;
                if (p.contains("万")) {
                    price = Double.parseDouble(p.substring(0, p.length() - 1)) * 10000;
                } else {
                    price = Double.parseDouble(p);
                }
                //价格
                String s1;
                // Empty text or a lone "." would make parseDouble throw, so both count as 0.
                if (s.toString().isEmpty() || s.toString().equals(".")) {
                    s1 = "0";
                } else {
                    s1 = s.toString();
                }
                //文本框的值
                double input = Double.parseDouble(s1.toString());

                // Before any type is picked, typing leaves the expected price as it is.
                if (selectType != null) {
                    if (selectType == 0) {
                        if (input < 100.0d) {
                            // Percentage off: with a price of 255000 and an input of 5, the result
                            // is 255000 * 0.95 = 242250. At 100 or more, the toast shows and the
                            // expected price is set to 0, so submit is refused.
                            wyjj_except_price.setText(Tools.formDouble((price * ((100.0d - input) / 100.0d))));
                        } else {
                            wyjj_except_price.setText("0");
                            DisplayToast("优惠点数大于100");
                        }

                    } else if (selectType == 1) {
                        // Yuan off must leave a positive price. Otherwise the toast shows and the
                        // expected price is set to 0.
                        if (price - input > 0d) {
                            // Price 255000 and input 5000 give 250000; an input of 255000 leaves
                            // nothing, so the else branch shows "0".
                            wyjj_except_price.setText(Tools.formDouble(price - input));
                        } else {
                            wyjj_except_price.setText("0");
                            DisplayToast("优惠额大于原价");
                        }
                    } else if (selectType == 2) {
                        // Markup adds to the price: 255000 plus 3000 gives 258000.
                        wyjj_except_price.setText(Tools.formDouble(price + input));
                    } else if (selectType == 3) {
                        // A direct quote ignores the request price, so an input of 240000 gives
                        // 240000 and an empty input gives 0, which submit refuses.
                        wyjj_except_price.setText(Tools.formDouble(input));
                    }
                }
            }
        });

        addressSelectDialog = new AddressSelectDialog(this, wyjj_address);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the payment screen launched from commit uses this request code.
        if (requestCode == intentValue && resultCode == Activity.RESULT_OK) {
            isColse = true;
            // Passes the success on to whichever screen started this one, then closes this one.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void initData() {

        // Eight terms, each starting unchecked; each row reads one field of detailsBean.
        listDatas.add(new Condition("外观/内饰", detailsBean.getCar_color() + "  " + detailsBean.getNei_color(), false));
        listDatas.add(new Condition("上牌地址", detailsBean.getLicense_address(), false));
        listDatas.add(new Condition("提车时间", detailsBean.getGet_time(), false));
        listDatas.add(new Condition("生产日期", detailsBean.getProduction_date(), false));
        listDatas.add(new Condition("发票要求", detailsBean.getInvoice(), false));
        listDatas.add(new Condition("开票要求", detailsBean.getStore_ticket(), false));
        listDatas.add(new Condition("票证邮寄", detailsBean.getInvoice_time(), false));
        listDatas.add(new Condition("其他硬性要求", detailsBean.getAsking(), false));

        adapter = new CommonAdapter<Condition>(WYJJActivity.this, listDatas, R.layout.item_wyjj) {
            @Override
            public void convert(final ViewHolder helper, final Condition item) {
                helper.setText(R.id.item_wyjj_name, item.getName());

                TextView textView = (TextView) helper.getView(R.id.item_wyjj_textview);
                // The free-text requirement goes in a separate text view and leaves the value
                // column blank, while the other rows use the value column only.
                if (item.getName().equals("其他硬性要求")) {
                    textView.setText(item.getValue());
                    textView.setVisibility(View.VISIBLE);
                    helper.setText(R.id.item_wyjj_value, "");
                } else {
                    textView.setVisibility(View.GONE);
                    helper.setText(R.id.item_wyjj_value, item.getValue());
                }

                // The icon is drawn from the item's flag, so a recycled row still shows the right
                // state.
                if (item.isCheck()) {
                    helper.setImageResource(R.id.item_wyjj_check, R.drawable.sure_1);
                } else {
                    helper.setImageResource(R.id.item_wyjj_check, R.drawable.sure_0);
                }

                helper.setViewClick(R.id.item_wyjj_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggling the flag on the item, not only the icon, is what the submit
                        // check reads.
                        if (item.isCheck()) {
                            item.setIsCheck(false);
                            helper.setImageResource(R.id.item_wyjj_check, R.drawable.sure_0);
                        } else {
                            item.setIsCheck(true);
                            helper.setImageResource(R.id.item_wyjj_check, R.drawable.sure_1);
                        }
                    }
                });
            }
        };

        wyjj_lv.setAdapter(adapter);

        // Order matters: positions 0 to 3 here are the codes the text watcher branches on, namely
        // points off, yuan off, yuan added and direct quote.
        listData_gv.add(new Type("优惠点数", false));
        listData_gv.add(new Type("优惠金额", false));
        listData_gv.add(new Type("加价金额", false));
        listData_gv.add(new Type("直接报价", false));

        adapter_gv = new CommonAdapter<Type>(WYJJActivity.this, listData_gv, R.layout.item_publish_gv) {
            @Override
            public void convert(ViewHolder helper, Type item) {
                TextView textView = (TextView) helper.getView(R.id.public_gv_tv);

                helper.setText(R.id.public_gv_tv, item.getName());
                // Only the entry at selectType has this flag set, because selection changes clear
                // the old entry first.
                if (item.isSelected) {
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundResource(R.drawable.item_publish_gv_bg_1);
                } else {
                    textView.setTextColor(getResources().getColor(R.color.price_orange));
                    textView.setBackgroundResource(R.drawable.item_publish_gv_bg_0);
                }
            }
        };

        wyjj_gv.setAdapter(adapter_gv);

        wyjj_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // First pick: nothing was selected before, so there is no flag to clear.
                if (selectType == null) {
                    selectType = position;
                    listData_gv.get(selectType).setIsSelected(true);

                    adapter_gv.notifyDataSetChanged();

                    // Each branch gives the input focus and sets the unit labels to match the
                    // type's calculation.
                    if (position == 0) {
                        wyjj_money_yh.setFocusable(true);
                        wyjj_money_yh.setFocusableInTouchMode(true);
                        wyjj_money_yh.requestFocus();

                        wyjj_yh_type1.setText("优惠");
                        wyjj_yh_type2.setText("点");
                    } else if (position == 1) {
                        wyjj_money_yh.setFocusable(true);
                        wyjj_money_yh.setFocusableInTouchMode(true);
                        wyjj_money_yh.requestFocus();

                        wyjj_yh_type1.setText("优惠");
                        wyjj_yh_type2.setText("元");
                    } else if (position == 2) {
                        wyjj_money_yh.setFocusable(true);
                        wyjj_money_yh.setFocusableInTouchMode(true);
                        wyjj_money_yh.requestFocus();

                        wyjj_yh_type1.setText("加价");
                        wyjj_yh_type2.setText("元");
                    } else if (position == 3) {
                        wyjj_money_yh.setFocusable(true);
                        wyjj_money_yh.setFocusableInTouchMode(true);
                        wyjj_money_yh.requestFocus();

                        wyjj_yh_type1.setText("报价");
                        wyjj_yh_type2.setText("元");
                    }
                    // Runs after selectType is updated, so the watcher recomputes with input 0
                    // under the new type: types 0 to 2 show the full price and type 3 shows 0.
                    wyjj_money_yh.setText("");

                } else if (position != selectType) {
                    // The old entry is cleared before moving selectType, keeping a single
                    // highlighted type.
                    listData_gv.get(selectType).setIsSelected(false);
                    selectType = position;
                    listData_gv.get(selectType).setIsSelected(true);

                    adapter_gv.notifyDataSetChanged();
                    if (position == 0) {
                        wyjj_money_yh.setFocusable(true);
                        wyjj_money_yh.setFocusableInTouchMode(true);
                        wyjj_money_yh.requestFocus();

                        wyjj_yh_type1.setText("优惠");
                        wyjj_yh_type2.setText("点");
                    } else if (position == 1) {
                        wyjj_money_yh.setFocusable(true);
                        wyjj_money_yh.setFocusableInTouchMode(true);
                        wyjj_money_yh.requestFocus();

                        wyjj_yh_type1.setText("优惠");
                        wyjj_yh_type2.setText("元");
                    } else if (position == 2) {
                        wyjj_money_yh.setFocusable(true);
                        wyjj_money_yh.setFocusableInTouchMode(true);
                        wyjj_money_yh.requestFocus();

                        wyjj_yh_type1.setText("加价");
                        wyjj_yh_type2.setText("元");
                    } else if (position == 3) {
                        wyjj_money_yh.setFocusable(true);
                        wyjj_money_yh.setFocusableInTouchMode(true);
                        wyjj_money_yh.requestFocus();

                        wyjj_yh_type1.setText("报价");
                        wyjj_yh_type2.setText("元");
                    }
                    wyjj_money_yh.setText("");

                }

            }
        });

    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View v) {
        switch (v.getId()) {
            case R.id.publish_jjxc_agreement:
                // Opens the bidding agreement page with an empty url, the title under the "tile"
                // key and type "2".
                Intent intent = new Intent(this, BannerDetailActivity.class);
                intent.putExtra("url", "");
                intent.putExtra("tile", "竞价寻车协议");
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.wyjj_ll_address:
                addressSelectDialog.showDialog();
                break;
            case R.id.wyjj_commit:

                // Every term must be checked; the loop stops at the first unchecked one.
                boolean isSelectAll = true;
                for (Condition condition : listDatas) {
                    if (!condition.isCheck()) {
                        isSelectAll = false;
                        break;
                    }
                }

                if (!isSelectAll) {
                    DisplayToast("请确认勾选所有条件");

                } else if (selectType == null) {
                    DisplayToast("请选报价类型");

                } else if (Double.parseDouble(wyjj_except_price.getText().toString()) == 0d) {
                    DisplayToast("请选输入正确的数额");

                } else if (wyjj_address.getText().toString().equals("")) {
                    DisplayToast("请选选择地址");

                } else {
                    commit();
                }

                break;
        }
    }

    String TAG = "WYJJActivity";

    void commit() {
        final SVProgressHUD mDialog = new SVProgressHUD(this);

        // The expected price is shown in yuan but sent in units of ten thousand: 242250 becomes
        // 24.225 before Tools.formDouble formats it.
        RequestParams params = new RequestParams();
        // The request id comes from its own string extra, separate from "detailData".
        params.put("buyinfo_id", getIntent().getStringExtra("buyinfo_id"));
        //price   竞价金额，万为单位  这个字段存的是，竞价总金额
        params.put("price", Tools.formDouble(Double.parseDouble(wyjj_except_price.getText().toString()) / 10000));
        // Sends the address view's tag rather than its displayed text.
        params.put("car_address", wyjj_address.getTag().toString());
        params.put("user_id", (new UserInfoTool(this)).getUserId());
        //reclaims    定金/诚意金(元)
        params.put("reclaims", detailsBean.getReclaims());

        mDialog.showWithStatus("请稍后...");

        String url = Constants.Commit_WYJJ;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        // Both callbacks dismiss the progress dialog that was shown just before this post.
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject responseObject = new JSONObject(responseStr);

                    // The result code and message are read from the nested "data" object, not from
                    // the top level.
                    JSONObject data = responseObject.getJSONObject("data");

                    String code = data.getString("code");
                    String message = data.getString("message");

                    // Code "500" means a deposit has to be paid; any other code only shows the
                    // server's message.
                    if (!code.equals("500")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "请支付定金", Toast.LENGTH_SHORT).show();
                        // The whole response is parsed again with Gson to get the order price and
                        // order number for payment.
                        PayOrderBean bean = (new Gson()).fromJson(responseStr, PayOrderBean.class);

                        Intent intent = new Intent(getApplicationContext(), PayActivity.class);
                        intent.putExtra("intentActivity", "WYJJActivity");
                        intent.putExtra("amount", bean.getData().getOrder_price());
                        intent.putExtra("order_no", bean.getData().getOrder_no());
                        // Started for a result so that a successful payment reaches
                        // onActivityResult and closes this screen.
                        startActivityForResult(intent, intentValue);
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
                // Status 0 means no HTTP response was received, so only that case gets a
                // user-facing toast; every failure is logged.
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

    /**
     * One row of the terms list; isCheck is flipped by the row's icon and read by the submit
     * check.
     */
    class Condition {
        String name;
        String value;
        boolean isCheck;

        public Condition(String name, String value, boolean isCheck) {
            this.name = name;
            this.value = value;
            this.isCheck = isCheck;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setIsCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }
    }

    /**
     * Null until the first grid pick, then the position 0 to 3 of the chosen quote type; the text
     * watcher and submit both read it.
     */
    Integer selectType = null;

    /**
     * One quote-type option in the grid; isSelected only drives the highlight colors in the grid
     * adapter.
     */
    public class Type {
        String name;
        boolean isSelected;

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

        public void setIsSelected(boolean is) {
            isSelected = is;
        }
    }

}
