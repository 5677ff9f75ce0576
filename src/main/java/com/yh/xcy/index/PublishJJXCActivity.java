/*
 * Collects a bidding car-search request, checks it and posts it to the server, then sends the user
 * to pay the deposit. Picking a car or a colour in other screens returns here through onNewIntent,
 * which fills mCcarDetailInfo, car_brand, car_type and the colour text. The four-item grid sets
 * selectType and unlocks the amount field. The amount field's TextWatcher turns the car price and
 * that amount into the expected price. allClick checks every field in order before commit builds
 * the POST; a "500" reply opens PayActivity with request code 110, and onActivityResult closes
 * this screen when that activity returns RESULT_OK.
 */
package com.yh.xcy.index;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.yh.xcy.bean.CarNameListBean;
import com.yh.xcy.bean.PayOrderBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.MyGridView;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.quickslidbar.SelectCarTypeActivity;
import com.yh.xcy.user.PayActivity;
import com.yh.xcy.utils.AddressSelectDialog;
import com.yh.xcy.utils.ListSelectDialog;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布竞价寻车
 */
public class PublishJJXCActivity extends BaseActivity {
    String TAG = "PublishJJXCActivity";
    /**
     * Extra key with two uses: commit reads it from this activity's own launching intent and
     * passes it on to PayActivity under the same key.
     */
    public static final String isall = "ISALL";
    private TextView public_jjxc_text_hint;
    private TextView publish_jjxc_text_cyj;
    TextView publish_jjxc_original_price, publish_jjxc_yh_type1, publish_jjxc_yh_type2, publish_jjxc_except_price;
    TextView publish_jjxc_address;
    MyGridView publish_jjxc_gv;
    /**
     * The four quote-mode grid items. Their list positions 0 to 3 become selectType, so reordering
     * the adds in initData changes which formula each button uses.
     */
    ArrayList<Type> listData_gv = new ArrayList<>();
    CommonAdapter<Type> adapter_gv;
    /**
     * Selected car, set only in onNewIntent. The TextWatcher, the colour picker launch and commit
     * all read it without a null check, so they rely on a car having been chosen first.
     */
    CarNameListBean.DataBean.CarVersionAddBean.CarVersionBean mCcarDetailInfo;
    TextView publish_jjxc_carinfo;
    /**
     * Filled from the car-selection result. Publishing is blocked while car_type is still empty.
     */
    String car_brand = "";
    String car_type = "";
    TextView publish_jjxc_face;
    TextView publish_jjxc_time_tc;
    TextView publish_jjxc_time_sp;
    TextView publish_jjxc_time_production;
    TextView publish_jjxc_time_out;
    TextView publish_jjxc_fp;
    TextView publish_jjxc_fpyq;
    EditText publish_jjxc_yq;
    TextView publish_jjxc_pzyj;
    TextView publish_jjxc_address_sp;
    private EditText publish_jjxc_etext_jiapei;
    private AddressSelectDialog addressSelectDialog;

    /**
     * Null until the first grid pick, then the index of the chosen quote mode. While it is null
     * the TextWatcher computes nothing.
     */
    Integer selectType = null;
    EditText publish_jjxc_money_yh;
    EditText publish_jjxc_remark;


    ImageView publish_jjxc_ll_agree;
    private UserInfoTool usserInfoTool;
    /**
     * Starts true to match the initially checked agreement icon. Each tap on the icon flips it,
     * and publishing is refused while it is false.
     */
    boolean isAgree = true;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Loger.i(TAG, "onNewIntent");
        // Both picker screens return here. A "color" extra marks a colour choice; any other intent
        // with extras is taken as a car choice.
        if (intent.getStringExtra("color") != null) {
            publish_jjxc_face.setText(intent.getStringExtra("color"));
        } else {
            if (intent.getExtras() != null) {
                Loger.i(TAG, "onNewIntent   " + "getExtras" + " != null");
                // The car detail is read as a Serializable. Getting its version right away assumes
                // the extras really hold "carDetailInfo".
                mCcarDetailInfo = (CarNameListBean.DataBean.CarVersionAddBean.CarVersionBean) intent.getExtras().getSerializable("carDetailInfo");
                car_brand = intent.getStringExtra("car_brand");
                car_type = intent.getStringExtra("car_type");
                Loger.i(TAG, "onNewIntent   " + mCcarDetailInfo.getCar_version());

                publish_jjxc_carinfo.setText(mCcarDetailInfo.getCar_version());
                // Clears the chosen colour, because colours belong to the car that was replaced.
                publish_jjxc_face.setText("");
                // The expected price depends on the car's list price, so it is recomputed.
                publish_jjxc_except_price.setText("");
                // Setting the amount field to its own text fires afterTextChanged, so the expected
                // price is worked out again from the new car's price.
                publish_jjxc_money_yh.setText(publish_jjxc_money_yh.getText().toString());

                String p = mCcarDetailInfo.getPrice();

                publish_jjxc_text_cyj.setText("定金:" + mCcarDetailInfo.getDeposit());
                // Prices that already contain the unit character are shown with only a suffix
                // added. Plain numbers such as "25" are parsed and formatted first, then get the
                // full unit suffix.
                if (p.contains("万")) {
                    publish_jjxc_original_price.setText(p + "元");

                } else {
                    Double price = Double.parseDouble(p);
                    publish_jjxc_original_price.setText(Tools.formDouble(price) + "万元");

                }
            }
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_public_jjxc);

        TextView title_name = findViewById(R.id.title_name);
        title_name.setText("竞价寻车");

        TextView title_more_tv = findViewById(R.id.title_more_tv);
        title_more_tv.setText("确认发布");
        findViewById(R.id.title_more_tv).setOnClickListener(this);

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        usserInfoTool = new UserInfoTool(PublishJJXCActivity.this);

        publish_jjxc_gv = findViewById(R.id.publish_jjxc_gv);

        publish_jjxc_text_cyj = findViewById(R.id.publish_jjxc_text_cyj);
        publish_jjxc_original_price = findViewById(R.id.publish_jjxc_original_price);
        // Strike-through marks the list price as the price before any discount.
        publish_jjxc_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        publish_jjxc_yh_type1 = findViewById(R.id.publish_jjxc_yh_type1);
        publish_jjxc_yh_type2 = findViewById(R.id.publish_jjxc_yh_type2);
        publish_jjxc_except_price = findViewById(R.id.publish_jjxc_except_price);


        publish_jjxc_carinfo = findViewById(R.id.publish_jjxc_carinfo);
        publish_jjxc_face = findViewById(R.id.publish_jjxc_face);
        publish_jjxc_time_tc = findViewById(R.id.publish_jjxc_time_tc);
        publish_jjxc_time_sp = findViewById(R.id.publish_jjxc_time_sp);
        publish_jjxc_address = findViewById(R.id.publish_jjxc_address);
        publish_jjxc_time_production = findViewById(R.id.publish_jjxc_time_production);
        publish_jjxc_time_out = findViewById(R.id.publish_jjxc_time_out);
        publish_jjxc_yq = findViewById(R.id.publish_jjxc_yq);
        publish_jjxc_fp = findViewById(R.id.publish_jjxc_fp);
        publish_jjxc_fpyq = findViewById(R.id.publish_jjxc_fpyq);
        publish_jjxc_pzyj = findViewById(R.id.publish_jjxc_pzyj);
        publish_jjxc_etext_jiapei = (EditText) getId(R.id.publish_jjxc_etext_jiapei);
        publish_jjxc_address_sp = findViewById(R.id.publish_jjxc_address_sp);


        // Fills the requirements field with a default text from string resources, which commit
        // sends as "asking".
        publish_jjxc_yq.setText(getResources().getString(R.string.yingxinyaoqiu));

        public_jjxc_text_hint = (TextView) getId(R.id.public_jjxc_text_hint);
        // The hint label starts hidden, and nothing in this class shows it again.
        public_jjxc_text_hint.setVisibility(View.GONE);
        /**
         * 注册事件
         */
        findViewById(R.id.publish_jjxc_ll_carinfo).setOnClickListener(this);
        findViewById(R.id.publish_jjxc_ll_face).setOnClickListener(this);
        findViewById(R.id.publish_jjxc_ll_time_tc).setOnClickListener(this);
        findViewById(R.id.publish_jjxc_ll_time_sp).setOnClickListener(this);
        findViewById(R.id.publish_jjxc_ll_address).setOnClickListener(this);
        findViewById(R.id.publish_jjxc_ll_time_production).setOnClickListener(this);
        findViewById(R.id.publish_jjxc_ll_time_out).setOnClickListener(this);
        findViewById(R.id.publish_jjxc_ll_fp).setOnClickListener(this);
        findViewById(R.id.publish_jjxc_ll_fpyq).setOnClickListener(this);
        findViewById(R.id.publish_jjxc_ll_pzyj).setOnClickListener(this);
        findViewById(R.id.publish_jjxc_ll_address_sp).setOnClickListener(this);
        findViewById(R.id.publish_jjxc_agreement).setOnClickListener(this);

        publish_jjxc_money_yh = findViewById(R.id.publish_jjxc_money_yh);
        publish_jjxc_remark = findViewById(R.id.publish_jjxc_remark);
        publish_jjxc_ll_agree = findViewById(R.id.publish_jjxc_ll_agree);

        // Number keyboard with a decimal point, because discount points and amounts can be
        // fractional.
        publish_jjxc_money_yh.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        publish_jjxc_ll_agree.setOnClickListener(this);

        // The amount field cannot take focus until a quote mode is picked in the grid, which keeps
        // input away until selectType is set.
        publish_jjxc_money_yh.setFocusable(false);

        //添加监听事件
        publish_jjxc_money_yh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The car price is in units of ten thousand, so it is multiplied by 10000 to get
                // yuan. A price that ends in the unit character has that last character cut off
                // first: "25" plus the unit becomes 25 × 10000 = 250000.
                String p = mCcarDetailInfo.getPrice();
                Double price = null;
                if (p.contains("万")) {
                    p.replace("万", "");
                    price = Double.parseDouble(p.substring(0, p.length() - 1)) * 10000;
                } else {
                    price = Double.parseDouble(p) * 10000;
                }
                String s1 = "";

                // An empty field or a lone "." counts as 0, because Double.parseDouble throws on
                // both.
                if (s.toString().isEmpty() || s.toString().equals(".")) {
                    s1 = "0";
                } else {
                    s1 = s.toString();
                }

                double input = Double.parseDouble(s1.toString());
                if (selectType != null) {
                    if (selectType == 0) {
                        // Discount points are percent off. 5 points on 250000 gives 250000 × 0.95
                        // = 237500. At 100 or more a toast is shown and the expected price is
                        // cleared, so publishing is blocked.
                        if (input < 100) {
                            publish_jjxc_except_price.setText(Tools.formDouble(price * ((100 - input) / 100)));
                        } else {
                            publish_jjxc_except_price.setText("");
                            DisplayToast("优惠点数大于100");

                        }
                    } else if (selectType == 1) {
                        // The discount must leave a positive price. Otherwise a toast is shown and
                        // the expected price is cleared.
                        if (price - input > 0) {
                            // Example: 250000 − 20000 leaves 230000 as the expected price.
                            publish_jjxc_except_price.setText(Tools.formDouble(price - input));
                        } else {
                            publish_jjxc_except_price.setText("");
                            DisplayToast("优惠额大于原价");
                        }
                    } else if (selectType == 2) {
                        // Markup mode adds the amount to the price: 250000 + 3000 gives 253000. No
                        // upper bound is checked.
                        publish_jjxc_except_price.setText(Tools.formDouble(price + input));
                    } else if (selectType == 3) {
                        // Direct-quote mode uses the typed amount itself, in yuan, as the expected
                        // price.
                        publish_jjxc_except_price.setText(Tools.formDouble(input));
                    }
                }
            }
        });

        // Ordinary invoice is the default. For some users the invoice row only resets it to this
        // value.
        publish_jjxc_fp.setText("普通发票");

        // The dialog is tied to the licence-plate address view. commit reads that view's tag as
        // license_address.
        addressSelectDialog = new AddressSelectDialog(this, publish_jjxc_address_sp);
    }

    @Override
    protected void initData() {
        // Default pickup address. Its tag, not its text, is what commit sends as get_address.
        publish_jjxc_address.setText("成都");
        publish_jjxc_address.setTag("322");


        listData_gv.add(new Type("优惠点数", false));
        listData_gv.add(new Type("优惠金额", false));
        listData_gv.add(new Type("加价金额", false));
        listData_gv.add(new Type("直接报价", false));
        // Draws the grid items: the selected item has white text on the highlighted background,
        // the others orange text on the plain background.
        adapter_gv = new CommonAdapter<Type>(this, listData_gv, R.layout.item_publish_gv) {

            @Override
            public void convert(ViewHolder helper, Type item) {
                TextView textView = (TextView) helper.getView(R.id.public_gv_tv);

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

        publish_jjxc_gv.setAdapter(adapter_gv);

        // Picking a quote mode needs a chosen car, because the TextWatcher reads the car's price.
        // The first pick sets selectType, a different pick moves the highlight, and tapping the
        // current mode again changes nothing.
        publish_jjxc_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (publish_jjxc_carinfo.getText().toString().equals("")) {
                    DisplayToast("请先选择车辆信息");
                } else {
                    if (selectType == null) {
                        // First selection: nothing was highlighted before, so only the new item is
                        // marked.
                        selectType = position;
                        listData_gv.get(selectType).setIsSelected(true);
                        adapter_gv.notifyDataSetChanged();

                        // Each position unlocks the amount field and sets the prefix and unit
                        // labels around it. Position 0 is measured in points, the rest in yuan.
                        if (position == 0) {
                            publish_jjxc_money_yh.setFocusable(true);
                            publish_jjxc_money_yh.setFocusableInTouchMode(true);
                            publish_jjxc_money_yh.requestFocus();
                            publish_jjxc_yh_type1.setText("优惠");
                            publish_jjxc_yh_type2.setText("点");
                        } else if (position == 1) {
                            publish_jjxc_money_yh.setFocusable(true);
                            publish_jjxc_money_yh.setFocusableInTouchMode(true);
                            publish_jjxc_money_yh.requestFocus();
                            publish_jjxc_yh_type1.setText("优惠");
                            publish_jjxc_yh_type2.setText("元");
                        } else if (position == 2) {
                            publish_jjxc_money_yh.setFocusable(true);
                            publish_jjxc_money_yh.setFocusableInTouchMode(true);
                            publish_jjxc_money_yh.requestFocus();
                            publish_jjxc_yh_type1.setText("加价");
                            publish_jjxc_yh_type2.setText("元");
                        } else if (position == 3) {
                            publish_jjxc_money_yh.setFocusable(true);
                            publish_jjxc_money_yh.setFocusableInTouchMode(true);
                            publish_jjxc_money_yh.requestFocus();
                            publish_jjxc_yh_type1.setText("报价");
                            publish_jjxc_yh_type2.setText("元");

                        }
                        // Clearing the amount fires the TextWatcher with 0. In mode 0 it gives
                        // price × (100 − 0)/100, the full price; in mode 3 it gives 0.
                        publish_jjxc_money_yh.setText("");
                    } else {
                        // Switching modes: the old item is unmarked before selectType moves, so
                        // only one item is ever highlighted.
                        if (position != selectType) {
                            listData_gv.get(selectType).setIsSelected(false);
                            selectType = position;
                            listData_gv.get(selectType).setIsSelected(true);
                            adapter_gv.notifyDataSetChanged();

                            if (position == 0) {
                                publish_jjxc_money_yh.setFocusable(true);
                                publish_jjxc_money_yh.setFocusableInTouchMode(true);
                                publish_jjxc_money_yh.requestFocus();
                                publish_jjxc_yh_type1.setText("优惠");
                                publish_jjxc_yh_type2.setText("点");
                            } else if (position == 1) {
                                publish_jjxc_money_yh.setFocusable(true);
                                publish_jjxc_money_yh.setFocusableInTouchMode(true);
                                publish_jjxc_money_yh.requestFocus();
                                publish_jjxc_yh_type1.setText("优惠");
                                publish_jjxc_yh_type2.setText("元");
                            } else if (position == 2) {
                                publish_jjxc_money_yh.setFocusable(true);
                                publish_jjxc_money_yh.setFocusableInTouchMode(true);
                                publish_jjxc_money_yh.requestFocus();
                                publish_jjxc_yh_type1.setText("加价");
                                publish_jjxc_yh_type2.setText("元");
                            } else if (position == 3) {
                                publish_jjxc_money_yh.setFocusable(true);
                                publish_jjxc_money_yh.setFocusableInTouchMode(true);
                                publish_jjxc_money_yh.requestFocus();
                                publish_jjxc_yh_type1.setText("报价");
                                publish_jjxc_yh_type2.setText("元");

                            }
                            publish_jjxc_money_yh.setText("");
                        }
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
        // Set on every click, before the switch runs, so the shared static field marks the current
        // publish type as "jjxc" whatever was tapped.
        Tools.publish_type = "jjxc";
        switch (view.getId()) {
            case R.id.title_more_tv:
                // Checks run in a fixed order and only the first missing field's toast is shown.
                // An empty expected price means no quote mode was picked or the TextWatcher
                // cleared it after an out-of-range amount.
                if (car_type.equals("")) {
                    DisplayToast("请先选择车辆信息");
                } else if (publish_jjxc_face.getText().toString().equals("")) {
                    DisplayToast("请先选择车颜色");
                } else if (publish_jjxc_address_sp.getText().toString().equals("")) {
                    DisplayToast("请先选择上牌地址");
                } else if (publish_jjxc_time_out.getText().toString().equals("")) {
                    DisplayToast("请先选择信息有效期");
                } else if (publish_jjxc_time_production.getText().toString().equals("")) {
                    DisplayToast("请先选择生产日期");
                } else if (publish_jjxc_time_tc.getText().toString().equals("")) {
                    DisplayToast("请先选择提车时间");
                } else if (publish_jjxc_address.getText().toString().equals("")) {
                    DisplayToast("请先选择提车地址");
                } else if (publish_jjxc_fp.getText().toString().equals("")) {
                    DisplayToast("请先选择发票类型");
                } else if (publish_jjxc_fpyq.getText().toString().equals("")) {
                    DisplayToast("请先选择发票要求");
                } else if (publish_jjxc_pzyj.getText().toString().equals("")) {
                    DisplayToast("请先选择票证邮寄");
                } else if (publish_jjxc_pzyj.getText().toString().equals("")) {
                    DisplayToast("请先选择票证邮寄");
                } else if (publish_jjxc_except_price.getText().toString().equals("")) {
                    DisplayToast("请先选择一种报价方式");
                } else if (!isAgree) {
                    DisplayToast("需要同意用户协议才能发布");
                } else {
                    // The colour text is passed on as it is. commit splits it into exterior and
                    // interior parts.
                    String face = publish_jjxc_face.getText().toString();
                    commit(face);
                }
                break;
            case R.id.publish_jjxc_ll_carinfo:
                // The chosen car comes back through onNewIntent, not onActivityResult.
                Intent intent = new Intent(PublishJJXCActivity.this, SelectCarTypeActivity.class);
                startActivity(intent);
                break;
            case R.id.publish_jjxc_ll_face:
                if (publish_jjxc_carinfo.getText().toString().equals("")) {
                    DisplayToast("请先选择车辆信息");
                } else {
                    // Passes the chosen car's exterior and interior colour lists to the picker.
                    // The cast assumes the getters return ArrayList instances.
                    Intent intent1 = new Intent(this, SelectCarColorActivity.class);
                    intent1.putStringArrayListExtra("list1", (ArrayList<String>) mCcarDetailInfo.getCar_color());
                    intent1.putStringArrayListExtra("list2", (ArrayList<String>) mCcarDetailInfo.getNei_color());
                    startActivity(intent1);
                }
                break;
            case R.id.publish_jjxc_ll_time_tc:
                // Each ListSelectDialog is given the TextView whose text the publish checks and
                // commit later read.
                ArrayList<String> datas1 = new ArrayList<>();
                datas1.add("1-3天");
                datas1.add("3-7天");
                datas1.add("7-15天");
                ListSelectDialog.intiDialog(PublishJJXCActivity.this, "请选择", publish_jjxc_time_tc, datas1);
                break;
            case R.id.publish_jjxc_ll_time_sp:
                ArrayList<String> datas2 = new ArrayList<>();
                datas2.add("1-3天");
                datas2.add("3-7天");
                datas2.add("7-15天");
                ListSelectDialog.intiDialog(PublishJJXCActivity.this, "请选择", publish_jjxc_time_sp, datas2);
                break;
            case R.id.publish_jjxc_ll_address_sp:
                addressSelectDialog.showDialog();
                break;
            case R.id.publish_jjxc_ll_address:
                // Tapping the pickup-address row sets the same fixed default text and tag as
                // initData; no other choice is offered.
                publish_jjxc_address.setText("成都");
                publish_jjxc_address.setTag("322");
                break;
            case R.id.publish_jjxc_ll_time_production:
                ArrayList<String> datas3 = new ArrayList<>();
                datas3.add("3个月以内");
                datas3.add("6个月以内");
                datas3.add("1年以内");
                datas3.add("库存(1-3年)");
                datas3.add("不限");
                ListSelectDialog.intiDialog(PublishJJXCActivity.this, "请选择", publish_jjxc_time_production, datas3);
                break;
            case R.id.publish_jjxc_ll_time_out:
                ArrayList<String> datas4 = new ArrayList<>();
                datas4.add("1天");
                datas4.add("2天");
                datas4.add("3天");
                ListSelectDialog.intiDialog(PublishJJXCActivity.this, "请选择", publish_jjxc_time_out, datas4);
                break;
            case R.id.publish_jjxc_ll_agree:
                // The icon is switched from the current state before the flag flips, so the
                // picture always matches the new value of isAgree.
                if (isAgree) {
                    publish_jjxc_ll_agree.setImageResource(R.drawable.sure_0);
                } else {
                    publish_jjxc_ll_agree.setImageResource(R.drawable.sure_1);
                }
                isAgree = !isAgree;
                break;

            case R.id.publish_jjxc_agreement:
                // Opens the agreement page in BannerDetailActivity with an empty url, the title
                // extra "tile" and type "2".
                Intent intent5 = new Intent(PublishJJXCActivity.this, BannerDetailActivity.class);
                intent5.putExtra("url", "");
                intent5.putExtra("tile", "竞价寻车协议");
                intent5.putExtra("type", "2");
                startActivity(intent5);
                break;

            case R.id.publish_jjxc_ll_fp:
                // Only users whose stored status equals "2" can pick between the two invoice
                // kinds. Everyone else is reset to the ordinary invoice.
                if (PrefUtils.getStatus("").equals("2")) {
                    ArrayList<String> datas = new ArrayList<>();
                    datas.add("普通发票");
                    datas.add("增值发票");
                    ListSelectDialog.intiDialog(PublishJJXCActivity.this, "请选择", publish_jjxc_fp, datas);
                } else {
                    publish_jjxc_fp.setText("普通发票");
                }
                break;
            case R.id.publish_jjxc_ll_fpyq:
                ArrayList<String> data = new ArrayList<>();
                data.add("店车店票");
                data.add("只店车不店票");
                data.add("只店票不店车");
                data.add("不限");
                ListSelectDialog.intiDialog(PublishJJXCActivity.this, "请选择", publish_jjxc_fpyq, data);
                break;
            case R.id.publish_jjxc_ll_pzyj:
                ArrayList<String> data3 = new ArrayList<>();
                data3.add("3天后");
                data3.add("5天后");
                data3.add("7天后");
                data3.add("10天后");
                data3.add("不限");
                ListSelectDialog.intiDialog(PublishJJXCActivity.this, "请选择", publish_jjxc_pzyj, data3);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 110 is the request code commit uses to start PayActivity. A finished payment closes the
        // publish screen; a cancelled one leaves the form open.
        if (requestCode == 110) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }

    }

    /**
     * One quote-mode grid item: its label and whether it is highlighted. The adapter reads
     * isSelected directly.
     */
    public class Type {
        public Type(String name, boolean isSelected) {
            this.name = name;
            this.isSelected = isSelected;
        }

        String name;
        boolean isSelected;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean selected) {
            isSelected = selected;
        }
    }


    /**
     * Builds the POST from the form, the chosen car and user data, shows a progress HUD, and on
     * the server reply either shows its message or opens deposit payment.
     */
    void commit(String color) {

        final SVProgressHUD mDialog = new SVProgressHUD(PublishJJXCActivity.this);
        RequestParams params = new RequestParams();

        UserInfoTool usserInfoTool = new UserInfoTool(PublishJJXCActivity.this);
        params.put("user_id", usserInfoTool.getUserId());
        params.put("car_type", car_type);
        params.put("car_brand", car_brand);
        params.put("car_version", mCcarDetailInfo.getCar_version());

        // The colour text is read as "exterior/interior" and split at the first "/": "A/B" is sent
        // as car_color "A(外)" and nei_color "B(内)".
        params.put("car_color", color.substring(0, color.indexOf("/")) + "(外)");
        params.put("nei_color", color.substring(color.indexOf("/") + 1, color.length()) + "(内)");

        params.put("price", mCcarDetailInfo.getPrice());

        params.put("license_address", publish_jjxc_address_sp.getTag().toString());
        // Drops the last character of the validity choice, so "2天" is sent as "2".
        params.put("validity", publish_jjxc_time_out.getText().toString().substring(0, publish_jjxc_time_out.getText().toString().length() - 1));
        // The expected price is in yuan and is turned back into units of ten thousand: 237500 /
        // 10000 = 23.75, then formatted.
        params.put("final_price",
                Tools.formDouble(Double.parseDouble(publish_jjxc_except_price.getText().toString()) / 10000)
        );
        params.put("production_date", publish_jjxc_time_production.getText().toString());
        params.put("get_time", publish_jjxc_time_tc.getText().toString());

        params.put("get_address", publish_jjxc_address.getTag().toString());

        params.put("deposit", mCcarDetailInfo.getDeposit());
        params.put("reclaims", mCcarDetailInfo.getReclaims());

        params.put("invoice", publish_jjxc_fp.getText().toString());
        params.put("store_ticket", publish_jjxc_fpyq.getText().toString());
        params.put("invoice_time", publish_jjxc_pzyj.getText().toString());
        params.put("notes", publish_jjxc_remark.getText().toString());
        params.put("asking", publish_jjxc_yq.getText().toString());
        params.put("car_id", mCcarDetailInfo.getId());
        // An empty or blank extras field is sent as the fixed placeholder "无" rather than an empty
        // string.
        if (publish_jjxc_etext_jiapei.getText().toString().trim().equals(""))
            params.put("jiapei_info", "无");
        else
            params.put("jiapei_info", publish_jjxc_etext_jiapei.getText().toString().trim());
        // The custom-colour flags are shared static fields and are only added when true; when
        // false the parameter is left out.
        if (Tools.custom_color) {
            params.put("car_color_custom", "1");
        }
        if (Tools.custom_nei_color) {
            params.put("nei_color_custom", "1");
        }


        mDialog.showWithStatus("请稍后...");
        String url = Constants.Commit_JJXC;

        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        // The callback reads code and message from the "data" object of the JSON body. Only code
        // "500" leads to payment.
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject object = jsonObject.getJSONObject("data");
                    String code = object.getString("code");
                    String message = object.getString("message");
                    // Any code other than "500" only shows the server's message and leaves the
                    // form open for another try.
                    if (!(code.equals("500"))) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "请支付定金", Toast.LENGTH_SHORT).show();
                        Gson gson = new Gson();
                        // The same body is parsed again with Gson to get the order price and order
                        // number for PayActivity.
                        PayOrderBean payOrderBean = gson.fromJson(result, PayOrderBean.class);
                        Intent intent = new Intent(getApplicationContext(), PayActivity.class);
                        intent.putExtra("amount", payOrderBean.getData().getOrder_price());
                        intent.putExtra("order_no", payOrderBean.getData().getOrder_no());
                        // Forwards the ISALL value that this activity was started with. It needs
                        // the launching intent to have extras.
                        intent.putExtra(isall, getIntent().getExtras().getString(PublishJJXCActivity.isall));
                        intent.putExtra("intentActivity", "PublishJJXCActivity");
                        // Started for a result so that onActivityResult can close this screen when
                        // payment succeeds.
                        startActivityForResult(intent, 110);
                        PayActivity.paySuccessTo = "Main";
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON parse error only logs and closes the HUD; the user sees no message.
                    mDialog.dismiss();
                }
                // The HUD is closed after both reply branches.
                mDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                // Status 0 means no HTTP response came back, and only that case gets a user-facing
                // toast. Other failures are only logged.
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
