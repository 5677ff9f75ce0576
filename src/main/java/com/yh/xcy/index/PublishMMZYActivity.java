/*
 * Collects the details of a car offered for sale and posts them to the server as one listing. The
 * car model and colour arrive through onNewIntent from the selection screens. The price mode is
 * picked in a four-cell grid, and a text watcher combines the typed value with the model's list
 * price to show the expected price. The publish tap checks the form, then either commits at once
 * or first uploads every selected picture and commits when the last upload finishes. On the
 * server's success code, commit either opens payment or closes the screen, depending on the "type"
 * extra the activity was started with.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okhttpserver.listener.UploadListener;
import com.lzy.okhttpserver.upload.UploadInfo;
import com.lzy.okhttpserver.upload.UploadManager;
import com.lzy.okhttputils.OkHttpUtils;
import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.adapter.ViewHolder;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.CarNameListBean;
import com.yh.xcy.bean.PublishMMZYResBean;
import com.yh.xcy.bean.UpImageResBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.MyGridView;
import com.yh.xcy.okhttpimage.GlideImageLoader;
import com.yh.xcy.okhttpimage.MyAdapter;
import com.yh.xcy.okhttpimage.MyViewHolder;
import com.yh.xcy.quickslidbar.SelectCarTypeActivity;
import com.yh.xcy.user.PayActivity;
import com.yh.xcy.utils.AddressSelectDialog;
import com.yh.xcy.utils.ListSelectDialog;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布卖车资源
 */
public class PublishMMZYActivity extends BaseActivity {
    /**
     * Log tag passed to Loger by this activity and its submit callbacks.
     */
    String TAG = "PublishMMZYActivity";

    /**
     * Display fields filled by pickers, dialogs and the price watcher; validation and commit read
     * their text back, so an empty text means "not chosen yet".
     */
    TextView publish_mmzy_outtime, publish_mmzy_status, publish_mmzy_address_car, publish_mmzy_time_product,
            publish_mmzy_time_tc,
            publish_mmzy_carinfo, publish_mmzy_face, publish_mmzy_except_price,
            publish_mmzy_original_price, publish_mmzy_yh_type1, publish_mmzy_yh_type2;
    /**
     * Free-text inputs; publish_mmzy_money_yh holds the value for the chosen price mode, and the
     * two _jxs fields belong to the second extras block.
     */
    EditText publish_mmzy_money_add, publish_mmzy_money_yh, publish_mmzy_add_content, publish_mmzy_area,
            publish_mmzy_remark, publish_mmzy_money_add_jxs, publish_mmzy_add_content_jxs;

    /**
     * When checked, shows the first extras block and sends jiapei as 1 with its price and content;
     * when unchecked, sends 0, "0" and "无".
     */
    Switch publish_mmzy_isaddextras;
    /**
     * Same role as the first switch for the b_jiapei fields and the mmzy_layout_jxsjp block.
     */
    private Switch publish_mmzy_isaddextras_sjjp;
    /**
     * Draws the four price-mode cells from listData_gv, colouring the selected one.
     */
    CommonAdapter<Type> adapter_gv;
    MyGridView publish_mmzy_gv;
    private LinearLayout mmzy_layout_gfjp, mmzy_layout_sjjp;
    /**
     * Holds the four price modes in grid order; the index of an entry is the value stored in
     * selectType.
     */
    ArrayList<Type> listData_gv = new ArrayList<>();

    /**
     * Both stay empty until a car model arrives through onNewIntent; the publish check tests
     * car_type to tell whether a car was chosen.
     */
    String car_brand = "";
    String car_type = "";
    private AddressSelectDialog addressSelectDialog;
    /**
     * The chosen car model. Its price string is in units of 10,000 yuan, optionally ending in "万",
     * and is read by onNewIntent, the price watcher, getYH and commit.
     */
    CarNameListBean.DataBean.CarVersionAddBean.CarVersionBean mCcarDetailInfo;
    private LinearLayout publish_mmzy_ll_time_tc;
    private LinearLayout publish_mmzy_ll_address_car;
    private LinearLayout publish_mmzy_ll_time_product;

    /**
     * One price-mode cell: its label and whether it is the current selection, which convert reads
     * to pick colours.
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

        public void setIsSelected(boolean selected) {
            isSelected = selected;
        }
    }

    /**
     * Grid showing the picked photos; each child view carries a MyViewHolder tag that the upload
     * listeners use to show progress.
     */
    private GridView gridView_pic;
    private ImagePicker imagePicker;
    /**
     * Replaced whole by each picker result; its size decides whether publishing uploads first and
     * how many finished uploads trigger commit.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();
    /**
     * Null until a price mode is first tapped, then 0 to 3 as the grid index: points, discount
     * amount, markup amount, direct quote. The watcher, getYH and commit all branch on it.
     */
    Integer selectType = null;
    /**
     * The "type" extra from the starting intent; "ptzy" hides three rows and closes the screen
     * after success, and "mmzy" leads to payment after success.
     */
    String fromType = "";

    /**
     * Values chosen on the car-type and colour screens are read here. An intent with a "color"
     * extra only sets the colour text. Any other intent with extras is taken as a new car model:
     * it stores brand, type and model, shows the model name, and clears the colour, because colour
     * lists belong to the model.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Loger.i(TAG, "onNewIntent");

        if (intent.getStringExtra("color") != null) {
            publish_mmzy_face.setText(intent.getStringExtra("color"));
        } else if (intent.getExtras() != null) {
            Loger.i(TAG, "onNewIntent   getExtras != null");
            car_brand = intent.getStringExtra("car_brand");
            car_type = intent.getStringExtra("car_type");

            // The model arrives as a Serializable under "carDetailInfo"; the next lines use it at
            // once, so the extra must be present.
            mCcarDetailInfo = (CarNameListBean.DataBean.CarVersionAddBean.CarVersionBean) intent.getExtras().getSerializable("carDetailInfo");
            Loger.i(TAG, "onNewIntent   " + mCcarDetailInfo.toString());

            publish_mmzy_carinfo.setText(mCcarDetailInfo.getCar_version());

            publish_mmzy_face.setText("");
            String p = mCcarDetailInfo.getPrice();
            // A price that already carries "万" is shown with "元" appended, e.g. "25.8万" becomes
            // "25.8万元". A bare number such as "25.8" is formatted by Tools.formDouble and given
            // the "万元" suffix.
            if (p.contains("万")) {
                publish_mmzy_original_price.setText(p + "元");
            } else {
                Double price = Double.parseDouble(p);
                publish_mmzy_original_price.setText(Tools.formDouble(price) + "万元");
            }
        }
    }

    /**
     * Binds the views and registers listeners. Taps on the rows and on the confirm button go to
     * allClick through the activity's own click listener. It also sets up the watcher that keeps
     * the expected price in step with the price-mode input.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_publish_mmzy);
        ((TextView) findViewById(R.id.title_name)).setText("发布车源");
        ((TextView) findViewById(R.id.title_more_tv)).setText("确认发布");
        findViewById(R.id.title_more_tv).setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.publish_jjxc_ll_extras).setVisibility(View.VISIBLE);//添加额外内容
        gridView_pic = (GridView) findViewById(R.id.gridView);
        publish_mmzy_gv = (MyGridView) findViewById(R.id.publish_mmzy_gv);

        publish_mmzy_original_price = (TextView) findViewById(R.id.publish_mmzy_original_price);
        // Draws the list price with a line through it, so it reads as the price before any
        // discount.
        publish_mmzy_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        publish_mmzy_isaddextras = (Switch) findViewById(R.id.publish_mmzy_isaddextras);

        publish_mmzy_isaddextras_sjjp = (Switch) getId(R.id.publish_mmzy_isaddextras_sjjp);

        publish_mmzy_status = (TextView) findViewById(R.id.publish_mmzy_status);
        mmzy_layout_gfjp = (LinearLayout) getId(R.id.mmzy_layout_gfjp);
        mmzy_layout_sjjp = (LinearLayout) getId(R.id.mmzy_layout_jxsjp);
        publish_mmzy_money_add_jxs = (EditText) getId(R.id.publish_mmzy_money_add_sjjp);
        publish_mmzy_add_content_jxs = (EditText) getId(R.id.publish_mmzy_add_content_sjjp);

        findViewById(R.id.publish_mmzy_ll_carinfo).setOnClickListener(this);
        findViewById(R.id.publish_mmzy_ll_face).setOnClickListener(this);
        findViewById(R.id.publish_mmzy_ll_time_tc).setOnClickListener(this);
        findViewById(R.id.publish_mmzy_add_pic).setOnClickListener(this);
        findViewById(R.id.publish_mmzy_ll_status).setOnClickListener(this);
        findViewById(R.id.publish_mmzy_ll_time_product).setOnClickListener(this);
        findViewById(R.id.publish_mmzy_ll_address_car).setOnClickListener(this);
        findViewById(R.id.publish_mmzy_ll_outtime).setOnClickListener(this);

        publish_mmzy_carinfo = (TextView) findViewById(R.id.publish_mmzy_carinfo);
        publish_mmzy_face = (TextView) findViewById(R.id.publish_mmzy_face);
        publish_mmzy_except_price = (TextView) findViewById(R.id.publish_mmzy_except_price);
        publish_mmzy_yh_type1 = (TextView) findViewById(R.id.publish_mmzy_yh_type1);
        publish_mmzy_yh_type2 = (TextView) findViewById(R.id.publish_mmzy_yh_type2);
        publish_mmzy_time_tc = (TextView) findViewById(R.id.publish_mmzy_time_tc);
        publish_mmzy_time_product = (TextView) findViewById(R.id.publish_mmzy_time_product);
        publish_mmzy_address_car = (TextView) findViewById(R.id.publish_mmzy_address_car);

        publish_mmzy_money_add = (EditText) findViewById(R.id.publish_mmzy_money_add);
        publish_mmzy_outtime = (TextView) findViewById(R.id.publish_mmzy_outtime);
        publish_mmzy_money_yh = (EditText) findViewById(R.id.publish_mmzy_money_yh);
        publish_mmzy_area = (EditText) findViewById(R.id.publish_mmzy_area);
        publish_mmzy_remark = (EditText) findViewById(R.id.publish_mmzy_remark);
        publish_mmzy_add_content = (EditText) findViewById(R.id.publish_mmzy_add_content);

        publish_mmzy_ll_time_tc = (LinearLayout) getId(R.id.publish_mmzy_ll_time_tc);
        publish_mmzy_ll_address_car = (LinearLayout) getId(R.id.publish_mmzy_ll_address_car);
        publish_mmzy_ll_time_product = (LinearLayout) getId(R.id.publish_mmzy_ll_time_product);


        // Shares the three hidden rows with commit; when they are hidden, their empty texts are
        // still sent as get_time, production_date and car_address.
        fromType = getIntent().getStringExtra("type");
        if (fromType.equals("ptzy")) {
            publish_mmzy_ll_time_tc.setVisibility(View.GONE);
            publish_mmzy_ll_address_car.setVisibility(View.GONE);
            publish_mmzy_ll_time_product.setVisibility(View.GONE);
        } else if (fromType.equals("mmzy")) {
        }


        // Numeric input with a decimal point. The field stays unfocusable until a price mode is
        // tapped, so nothing can be typed before the watcher knows how to read it.
        publish_mmzy_money_yh.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        publish_mmzy_money_yh.setFocusable(false);
        // Recomputes the expected price (in yuan) after every edit of the price-mode input,
        // including the programmatic clear done when a mode is chosen.
        publish_mmzy_money_yh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // mCcarDetailInfo is set by then, since the input only becomes focusable after the
                // car-info check in the grid click.
                String p = mCcarDetailInfo.getPrice();
                Double price;
                if (p.contains("万")) {
                    p.replace("万", "");
                    // The model price is in units of 10,000 yuan: with "25.8万" the last character
                    // is cut and 25.8 × 10000 gives 258000; a plain "25.8" gives the same 258000.
                    price = Double.parseDouble(p.substring(0, p.length() - 1)) * 10000;
                } else {
                    price = Double.parseDouble(p) * 10000;
                }

                String s1;
                // An empty field or a lone "." is read as 0, so parseDouble does not throw while
                // the user is still typing.
                if (s.toString().isEmpty() || s.toString().equals(".")) {
                    s1 = "0";
                } else {
                    s1 = s.toString();
                }

                double input = Double.parseDouble(s1.toString());
                // Before any mode is chosen, the expected price is left untouched.
                if (selectType != null) {
                    if (selectType == 0) {//优惠点数
                        // Points are a percentage off the original price. With 258000 and 5
                        // points, the expected price is 258000 × 0.95 = 245100. A value of 100 or
                        // more is refused and the price is cleared, so publishing is blocked.
                        if (input < 100) {
                            publish_mmzy_except_price.setText(Tools.formDouble(price * ((100 - input) / 100)));
                        } else {
                            publish_mmzy_except_price.setText("");
                            DisplayToast("优惠点数大于100");
                        }
                    } else if (selectType == 1) {//优惠金额
                        // The discount must leave a positive price; otherwise the shown price is
                        // cleared.
                        if (price - input > 0) {
                            publish_mmzy_except_price.setText(Tools.formDouble(price - input));
                        } else {
                            publish_mmzy_except_price.setText("");
                            DisplayToast("优惠额大于原价");
                        }
                    } else if (selectType == 2) {//加价金额
                        // A markup has no upper bound; e.g. 258000 + 3000 shows 261000.
                        publish_mmzy_except_price.setText(Tools.formDouble(price + input));
                    } else if (selectType == 3) {//直接报价
                        // A direct quote ignores the list price and shows the typed yuan amount as
                        // the expected price.
                        publish_mmzy_except_price.setText(Tools.formDouble(input));
                    }
                }
            }
        });

        // Shows the photo hint one second after the screen opens, using the handler from
        // BaseActivity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DisplayToast("上传图片会增加成功率");
            }
        }, 1000);

        // Only toggles visibility; the switch state itself is read again by the publish check and
        // by commit.
        publish_mmzy_isaddextras.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mmzy_layout_gfjp.setVisibility(View.VISIBLE);
                } else {
                    mmzy_layout_gfjp.setVisibility(View.GONE);
                }
            }
        });
        publish_mmzy_isaddextras_sjjp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mmzy_layout_sjjp.setVisibility(View.VISIBLE);
                } else {
                    mmzy_layout_sjjp.setVisibility(View.GONE);
                }
            }
        });

        // The dialog writes into the car-address text view; commit sends that view's tag, not its
        // text.
        addressSelectDialog = new AddressSelectDialog(this, publish_mmzy_address_car);
    }

    /**
     * Fills the price-mode grid and handles its taps. Each tap updates selectType, the highlight,
     * the two unit labels around the input and the input itself, which in turn drives the price
     * watcher.
     */
    @Override
    protected void initData() {
        listData_gv.add(new Type("优惠点数", false));
        listData_gv.add(new Type("优惠金额", false));
        listData_gv.add(new Type("加价金额", false));
        listData_gv.add(new Type("直接报价", false));
        // The adapter renders from listData_gv, so flags changed on those entries take effect only
        // after notifyDataSetChanged.
        adapter_gv = new CommonAdapter<Type>(this, listData_gv, R.layout.item_publish_gv) {
            @Override
            public void convert(ViewHolder helper, Type item) {
                TextView textView = (TextView) helper.getView(R.id.public_gv_tv);
                helper.setText(R.id.public_gv_tv, item.getName());
                if (item.isSelected) {
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundResource(R.drawable.item_publish_gv_bg_1);
                } else {
                    textView.setTextColor(PublishMMZYActivity.this.getResources().getColor(R.color.price_orange));
                    textView.setBackgroundResource(R.drawable.item_publish_gv_bg_0);
                }
            }
        };
        publish_mmzy_gv.setAdapter(adapter_gv);

        // A mode can only be chosen once a car model is shown, because the watcher needs that
        // model's price.
        publish_mmzy_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (publish_mmzy_carinfo.getText().toString().equals("")) {
                    DisplayToast("请先选择车辆信息");
                    return;
                }

                // The first pick only has to mark one cell. Later picks must also clear the old
                // cell, so the two paths differ only in that step.
                if (selectType == null) {//第一次选择
                    selectType = position;
                    listData_gv.get(selectType).setIsSelected(true);
                    adapter_gv.notifyDataSetChanged();

                    // Each mode makes the input editable and focused, then sets the labels around
                    // it: "优惠…点" for points, "优惠…元", "加价…元" and "报价…元" for the money modes.
                    if (position == 0) {
                        publish_mmzy_money_yh.setFocusable(true);
                        publish_mmzy_money_yh.setFocusableInTouchMode(true);
                        publish_mmzy_money_yh.requestFocus();
                        publish_mmzy_yh_type1.setText("优惠");
                        publish_mmzy_yh_type2.setText("点");
                    } else if (position == 1) {
                        publish_mmzy_money_yh.setFocusable(true);
                        publish_mmzy_money_yh.setFocusableInTouchMode(true);
                        publish_mmzy_money_yh.requestFocus();
                        publish_mmzy_yh_type1.setText("优惠");
                        publish_mmzy_yh_type2.setText("元");
                    } else if (position == 2) {
                        publish_mmzy_money_yh.setFocusable(true);
                        publish_mmzy_money_yh.setFocusableInTouchMode(true);
                        publish_mmzy_money_yh.requestFocus();
                        publish_mmzy_yh_type1.setText("加价");
                        publish_mmzy_yh_type2.setText("元");
                    } else if (position == 3) {
                        publish_mmzy_money_yh.setFocusable(true);
                        publish_mmzy_money_yh.setFocusableInTouchMode(true);
                        publish_mmzy_money_yh.requestFocus();
                        publish_mmzy_yh_type1.setText("报价");
                        publish_mmzy_yh_type2.setText("元");
                    }
                    // Clearing the input fires the watcher with 0, so the expected price resets to
                    // the list price for modes 0 to 2 and to 0 for the direct quote.
                    publish_mmzy_money_yh.setText("");
                } else {
                    // Tapping the already-selected cell does nothing, so a typed value is not
                    // lost.
                    if (position != selectType) {//非第一次选择
                        listData_gv.get(selectType).setIsSelected(false);
                        selectType = position;
                        listData_gv.get(selectType).setIsSelected(true);
                        adapter_gv.notifyDataSetChanged();

                        if (position == 0) {
                            publish_mmzy_money_yh.setFocusable(true);
                            publish_mmzy_money_yh.setFocusableInTouchMode(true);
                            publish_mmzy_money_yh.requestFocus();
                            publish_mmzy_yh_type1.setText("优惠");
                            publish_mmzy_yh_type2.setText("点");
                        } else if (position == 1) {
                            publish_mmzy_money_yh.setFocusable(true);
                            publish_mmzy_money_yh.setFocusableInTouchMode(true);
                            publish_mmzy_money_yh.requestFocus();
                            publish_mmzy_yh_type1.setText("优惠");
                            publish_mmzy_yh_type2.setText("元");
                        } else if (position == 2) {
                            publish_mmzy_money_yh.setFocusable(true);
                            publish_mmzy_money_yh.setFocusableInTouchMode(true);
                            publish_mmzy_money_yh.requestFocus();
                            publish_mmzy_yh_type1.setText("加价");
                            publish_mmzy_yh_type2.setText("元");
                        } else if (position == 3) {
                            publish_mmzy_money_yh.setFocusable(true);
                            publish_mmzy_money_yh.setFocusableInTouchMode(true);
                            publish_mmzy_money_yh.requestFocus();
                            publish_mmzy_yh_type1.setText("报价");
                            publish_mmzy_yh_type2.setText("元");
                        }
                        publish_mmzy_money_yh.setText("");
                    }
                }
            }
        });
    }

    /**
     * Prepares OkHttpUtils with the application context; the picture uploads in allClick are sent
     * through the OkHttp-based UploadManager.
     */
    @Override
    protected void process() {
        OkHttpUtils.init(getApplication());
    }

    /**
     * Handles every view registered with the activity as click listener. The confirm button runs
     * the checks in order; the first one that fails shows its toast and stops through break. The
     * other cases open a selector that writes into the matching field.
     */
    @Override
    protected void allClick(View view) {
        // A shared static on Tools, set on every click here before the switch runs.
        Tools.publish_type = "mmzy";
        switch (view.getId()) {
            case R.id.title_more_tv:
                if (car_type.equals("")) {
                    DisplayToast("请先选择车辆信息");
                    break;
                }
                if (publish_mmzy_face.getText().toString().equals("")) {
                    DisplayToast("请先选择车颜色");
                    break;
                }
                if (publish_mmzy_outtime.getText().toString().equals("")) {
                    DisplayToast("请先选择信息有效期");
                    break;
                }
                // The expected price is only ever written by the watcher when selectType is set,
                // so passing this check also means a price mode was chosen; commit relies on that
                // when it reads selectType.
                if (publish_mmzy_except_price.getText().toString().equals("")) {
                    DisplayToast("请先选择车一种资源报价");
                    break;
                }
                // In direct-quote mode the watcher turns an empty or "." input into 0 and still
                // writes a price, so the input itself has to be checked here.
                if (selectType != null && selectType == 3 && (publish_mmzy_money_yh.getText().toString().equals("")
                        || publish_mmzy_money_yh.getText().toString().equals("."))) {
                    DisplayToast("请先输入报价");
                    break;
                }
                if (publish_mmzy_area.getText().toString().equals("")) {
                    DisplayToast("请先输入可销区域");
                    break;
                }
                // With extras on, the extras content is required. With extras off, the car status
                // is required instead.
                if (publish_mmzy_isaddextras.isChecked()) {
                    if (publish_mmzy_add_content.getText().toString().equals("")) {
                        DisplayToast("请先输入加配内容");
                        break;
                    }
                } else {
                    if (publish_mmzy_status.getText().toString().equals("")) {
                        DisplayToast("请先选择车辆状态");
                        break;
                    }
                    if (publish_mmzy_isaddextras.isChecked() && publish_mmzy_money_add.getText().toString().equals("")) {
                        DisplayToast("请先输入官方加配金额");
                        break;
                    }
                }
                // Without photos the listing is sent at once; with photos, commit runs from the
                // listener of the last finished upload.
                if (selectedImages.size() == 0) {
                    commit();
                } else {
                    // 先上传图片，全部上传完成后再提交
                    // A new submit counts its own uploads, not those of an earlier refused one.
                    up_pics.clear();
                    upedPicNum = 0;
                    // Queues one upload per picked photo to Constants.Up_Image under form field
                    // "imageFile"; each listener gets the grid child at the same index, so
                    // progress is drawn on that photo's cell.
                    for (int i = 0; i < selectedImages.size(); i++) {
                        MyUploadListener myUploadListener = new MyUploadListener();
                        myUploadListener.setUserTag(
                                gridView_pic.getChildAt(i));
                        UploadManager.getInstance(this)
                                .addTask(Constants.Up_Image, new File(selectedImages.get(i).path),
                                        "imageFile", myUploadListener);
                    }
                }
                break;
            // The chosen model comes back through onNewIntent, not through onActivityResult.
            case R.id.publish_mmzy_ll_carinfo://车型信息
                Intent intent = new Intent(this, SelectCarTypeActivity.class);
                startActivity(intent);
                break;
            case R.id.publish_mmzy_ll_face://内外颜色
                if (publish_mmzy_carinfo.getText().toString().equals("")) {
                    DisplayToast("请先选择车辆信息");
                } else {
                    Intent intent2 = new Intent(this, SelectCarColorActivity.class);
                    // Passes the model's outside and inside colour lists to the colour screen; its
                    // choice comes back as the "color" extra in onNewIntent.
                    intent2.putStringArrayListExtra("list1", (ArrayList<String>) mCcarDetailInfo.getCar_color());
                    intent2.putStringArrayListExtra("list2", (ArrayList<String>) mCcarDetailInfo.getNei_color());
                    startActivity(intent2);
                }
                break;
            case R.id.publish_mmzy_ll_status://车辆状态
                ArrayList<String> list = new ArrayList<>();
                list.add("现货");
                list.add("期货");
                // The dialog writes the chosen entry into the status text view; the other list
                // cases work the same way for their own fields.
                ListSelectDialog.intiDialog(this, "请选择", publish_mmzy_status, list);
                break;
            case R.id.publish_mmzy_ll_time_tc://提车时间
                ArrayList<String> datas1 = new ArrayList<>();
                datas1.add("1-3天");
                datas1.add("3-7天");
                datas1.add("7-15天");
                ListSelectDialog.intiDialog(this, "请选择", publish_mmzy_time_tc, datas1);
                break;
            case R.id.publish_mmzy_ll_time_product://生产日期
                ArrayList<String> datas3 = new ArrayList<>();
                datas3.add("3个月以内");
                datas3.add("6个月以内");
                datas3.add("1年以内");
                datas3.add("库存(1-3年)");
                datas3.add("不限");
                ListSelectDialog.intiDialog(this, "请选择", publish_mmzy_time_product, datas3);
                break;
            case R.id.publish_mmzy_ll_address_car://车辆位置
                addressSelectDialog.showDialog();
                break;
            // Entries all end in "天"; commit strips that last character to send the number of
            // days.
            case R.id.publish_mmzy_ll_outtime://时效期
                ArrayList<String> datas2 = new ArrayList<>();
                datas2.add("3天");
                datas2.add("7天");
                datas2.add("10天");
                ListSelectDialog.intiDialog(this, "请选择", publish_mmzy_outtime, datas2);
                break;
            case R.id.publish_mmzy_add_pic://添加图片
                // Configures the shared ImagePicker with camera, no crop and a limit of
                // upLimiteNum. Its result comes back with request code 100.
                imagePicker = ImagePicker.getInstance();
                imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
                imagePicker.setShowCamera(true);  //显示拍照按钮
                imagePicker.setSelectLimit(upLimiteNum);    //选中数量限制
                imagePicker.setCrop(false);
                Intent intent1 = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent1, 100);
                break;
        }
    }

    /**
     * Accepts only an ImagePicker item result for request 100. It replaces the picked list and
     * builds the photo grid; the grid's child views carry the holders that upload progress is
     * drawn on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                MyAdapter adapter_pic = new MyAdapter(selectedImages, gridView_pic, PublishMMZYActivity.this,
                        imagePicker);
                gridView_pic.setAdapter(adapter_pic);
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Serves both as the picker's selection limit and as the number of pic fields commit always
     * sends.
     */
    final int upLimiteNum = 4;
    /**
     * Server paths of the uploaded photos, in the order their uploads finished; commit puts them
     * into pic1 onward.
     */
    ArrayList<String> up_pics = new ArrayList<>();
    /**
     * Number of uploads that have finished in the current submit; commit runs when it reaches the
     * size of selectedImages.
     */
    int upedPicNum = 0;

    /**
     * Builds the listing from the screen fields, the chosen model, selectType and up_pics, then
     * posts it with AsyncHttpClient while a progress HUD is shown. The response is read as JSON,
     * and data.code decides what happens next.
     */
    void commit() {
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        String color = publish_mmzy_face.getText().toString();
        final RequestParams params = new RequestParams();
        params.put("user_id", new UserInfoTool(this).getUserId());
        params.put("car_type", car_type);
        params.put("car_brand", car_brand);
        params.put("car_version", mCcarDetailInfo.getCar_version());
        // The colour text is split at its first "/": the part before it is sent as the outside
        // colour with "(外)" appended, the part after as the inside colour with "(内)".
        params.put("car_color", color.substring(0, color.indexOf("/")) + "(外)");
        params.put("nei_color", color.substring(color.indexOf("/") + 1, color.length()) + "(内)");
        params.put("price", mCcarDetailInfo.getPrice());
        // Drops the trailing "天", so "10天" is sent as "10".
        params.put("validity", publish_mmzy_outtime.getText().toString().substring(0, publish_mmzy_outtime.getText().toString().length() - 1));
        // Converts the expected price from yuan back to units of 10,000 yuan, e.g. 245100 becomes
        // 24.51 before formatting.
        params.put("final_price", Tools.formDouble(Double.parseDouble(publish_mmzy_except_price.getText().toString()) / 10000));
        params.put("areas", publish_mmzy_area.getText().toString());

        // Always sends pic1 to pic4; with two uploaded photos, pic1 and pic2 carry their paths and
        // pic3 and pic4 are empty.
        for (int i = 1; i <= upLimiteNum; i++) {
            if (i <= up_pics.size()) {
                params.put("pic" + i, up_pics.get(i - 1));
            } else {
                params.put("pic" + i, "");
            }
        }

        params.put("notes", publish_mmzy_remark.getText().toString());
        params.put("get_time", publish_mmzy_time_tc.getText().toString());
        params.put("car_status", publish_mmzy_status.getText().toString());
        params.put("reclaims", mCcarDetailInfo.getReclaims());
        params.put("production_date", publish_mmzy_time_product.getText().toString());
        // Sends the address dialog's tag on the view, or an empty string when no address was
        // picked.
        params.put("car_address", publish_mmzy_address_car.getTag() == null ? "" : publish_mmzy_address_car.getTag().toString());
        params.put("car_id", mCcarDetailInfo.getId());
        // Points mode is sent as "1" and every other mode as "2"; the sign or form of the value
        // from getYH tells the money modes apart.
        params.put("youhui_type", selectType == 0 ? "1" : "2");//1-优惠点数 2：优惠金额
        params.put("youhui", getYH());
        params.put("jiapei", publish_mmzy_isaddextras.isChecked() ? 1 : 0);
        params.put("jiapei_price", publish_mmzy_isaddextras.isChecked() ? publish_mmzy_money_add.getText().toString() : "0");
        params.put("jiapei_info", publish_mmzy_isaddextras.isChecked() ? publish_mmzy_add_content.getText().toString() : "无");

        // The second extras block follows the same rule as the first: its values are sent only
        // when its switch is on, and otherwise "0" and "无".
        params.put("b_jiapei", publish_mmzy_isaddextras_sjjp.isChecked() ? 1 : 0);
        params.put("b_jiapei_price", publish_mmzy_isaddextras_sjjp.isChecked() ? publish_mmzy_money_add_jxs.getText().toString() : "0");
        params.put("b_jiapei_info", publish_mmzy_isaddextras_sjjp.isChecked() ? publish_mmzy_add_content_jxs.getText().toString() : "无");

        // These static flags on Tools add their "1" markers only when set; when false, nothing is
        // sent for them.
        if (Tools.custom_color) {
            params.put("car_color_custom", "1");
        }
        if (Tools.custom_nei_color) {
            params.put("nei_color_custom", "1");
        }

        mDialog.showWithStatus("请稍后...");
        String url = Constants.Commit_MMZY;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject jsonObject = new JSONObject(responseStr);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String code = data.getString("code");
                    String message = data.getString("message");
                    // The server reports success as code "500" inside "data". Any other code shows
                    // the server message and leaves the screen open so the user can retry.
                    if (!code.equals("500")) {//500是成功
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        // A "mmzy" listing needs a deposit: the full response is parsed again to
                        // get the order price and number for PayActivity.
                        if (fromType.equals("mmzy")) {//买卖资源 去支付
                            Toast.makeText(getApplicationContext(), "请支付保证金", Toast.LENGTH_SHORT).show();
                            PublishMMZYResBean bean = new Gson().fromJson(responseStr, PublishMMZYResBean.class);
                            Intent intent = new Intent(getApplicationContext(), PayActivity.class);
                            intent.putExtra("amount", bean.getData().getOrder_price());
                            intent.putExtra("order_no", bean.getData().getOrder_no());
                            startActivity(intent);
                            // A static field on PayActivity, set right after the payment screen is
                            // started.
                            PayActivity.paySuccessTo = "Main";
                        } else if (fromType.equals("ptzy")) {
                            Toast.makeText(getApplicationContext(), "成功", Toast.LENGTH_SHORT).show();
                            // A "ptzy" listing needs no payment, so the screen closes after the
                            // success toast.
                            finish();
                        }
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
                // Status 0 means no HTTP response arrived, and only that case gets a user-facing
                // toast; other failures are only logged.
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
     * Tracks one photo upload. Progress is drawn on the grid cell passed as user tag. A finished
     * upload adds its server path to up_pics and bumps the shared counter, and the last one to
     * finish starts commit.
     */
    private class MyUploadListener extends UploadListener<String> {
        private MyViewHolder holder;

        @Override
        public void onProgress(UploadInfo progress) {
            Loger.e("MyUploadListener", "onProgress:"
                    + progress.getFileName()
                    + " " + progress.getTotalLength()
                    + " " + progress.getUploadLength()
                    + " " + progress.getProgress());
            // The user tag is the grid child view for this photo, and its own tag is the
            // MyViewHolder set up by MyAdapter.
            holder = (MyViewHolder) ((View) getUserTag()).getTag();
            holder.refresh(progress);
        }

        @Override
        public void onFinish(String s) {
            UpImageResBean bean = new Gson().fromJson(s, UpImageResBean.class);
            // Only the first path in the response's pics list is kept, one per uploaded file.
            up_pics.add(bean.getData().getPics().get(0));

            // All listeners share one counter on the UI-side activity; with three photos, commit
            // runs on the third onFinish, whichever upload that is.
            upedPicNum++;
            if (upedPicNum == selectedImages.size()) {
                commit();
            }

            Loger.e("MyUploadListener", "finish:" + s);
            holder.finish();
        }

        @Override
        public void onError(UploadInfo progress, String errmsg, Exception e) {
            // A failed upload is not counted, so commit is not reached for this submit; tapping
            // confirm again clears the counter and uploads all photos again.
            Loger.e("MyUploadListener", "onError:" + errmsg);
            DisplayToast("图片上传失败，请重试");
        }

        @Override
        public String parseNetworkResponse(Response response) throws Exception {
            Loger.e("MyUploadListener", "parseNetworkResponse");
            return response.body().string();
        }

    }


    /**
     * Builds the youhui value from the current mode: the plain points for mode 0, the amount
     * prefixed with "-" for a discount and with "+" for a markup. For a direct quote it sends the
     * list price minus the quote, in yuan.
     */
    String getYH() {
        String yh = "";
        if (selectType == 0) {//优惠点数
            yh = publish_mmzy_money_yh.getText().toString();
        } else if (selectType == 1) {//优惠金额
            yh = "-" + publish_mmzy_money_yh.getText().toString();
        } else if (selectType == 2) {//加价金额
            yh = "+" + publish_mmzy_money_yh.getText().toString();
        } else if (selectType == 3) {//直接报价
            // As in the watcher, the price is converted from units of 10,000 to yuan, cutting a
            // trailing "万" first.
            String p = mCcarDetailInfo.getPrice();
            Double price;
            if (p.contains("万")) {
                price = Double.parseDouble(p.substring(0, p.length() - 1)) * 10000;
            } else {
                price = Double.parseDouble(p) * 10000;
            }
            // With list price "25.8万" and a quote of 250000, this gives 258000 − 250000 = 8000.0,
            // sent as the string "8000.0"; a quote above the list price gives a negative value.
            double res = price - Double.parseDouble(publish_mmzy_money_yh.getText().toString());
            yh = "" + res;
        }
        return yh;
    }
}
