/*
 * Drives the payment screen for one order that arrives as the "ORDERINFO" extra. The screen loads
 * the receiving accounts, lets the buyer choose full payment or a platform advance, recomputes the
 * remaining transfer as the advance is typed, and collects photos and contact details. Account
 * data comes from a GET whose reply reaches onHttpRequestCallback and fills the account list.
 * getSubmitInfo validates the form and opens a confirmation dialog; its OK button calls upImage,
 * which starts one upload task per selected image. Each MyUploadListener marks its slot in
 * imageUpload, and once no slot is pending and none failed, sumbit posts the comma-joined image
 * URLs. The isFukuan flag is shared by the dialog, the upload listeners and the HTTP callback, and
 * it blocks a second round until one fails or is cancelled.
 */
package com.yh.xcy.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okhttpserver.listener.UploadListener;
import com.lzy.okhttpserver.upload.UploadInfo;
import com.lzy.okhttpserver.upload.UploadManager;
import com.lzy.okhttputils.https.IhttpRequest;
import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.adapter.ViewHolder;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.CommonRequest;
import com.yh.xcy.bean.OrderInfo;
import com.yh.xcy.bean.UpImageResBean;
import com.yh.xcy.bean.ZhanghaoInfo;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.MyGridView;
import com.yh.xcy.dialog.DefaultDialog;
import com.yh.xcy.listener.PaymentListener;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.message.chat.ui.ChatActivity;
import com.yh.xcy.okhttpimage.GlideImageLoader;
import com.yh.xcy.okhttpimage.MyAdapter;
import com.yh.xcy.okhttpimage.MyViewHolder;
import com.yh.xcy.utils.Tools;
import com.yh.xcy.utils.UserInfoTool;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IhttpRequest so that Tools.sendGetAsk and Tools.sendPostAsk can hand both server
 * replies back through onHttpRequestCallback, where they are told apart by URL.
 */
public class PaymentActivity extends BaseActivity implements IhttpRequest {

    /**
     * Request codes for the image picker: 998 is sent for the zhenjian grid and 999 for the bill
     * grid, and resultImageUrl uses them to decide which list receives the picked images.
     */
    public static final int PAYMENT_REQUESTCODE_ZJ = 998;
    public static final int PAYMENT_REQUESTCODE_PJ = 999;
    private TextView textViewJisuan;// 金额计算
    private EditText editTextInputSum;// 输入所付金额
    private PaymentListener listener;
    private ListView listView;// 卖方信息
    private TextView fukuan_text_khh;// 开户银行
    private TextView fukuan_text_yhzh;// 银行账号
    private MyGridView myGridViewPz, myGridViewZj;// 票据，镇坚
    private TextView textViewPaySum, fukuan_text_ok_dianfu, textViewOk;
    private LinearLayout linearLayout, linearLayoutPtdf, linearLayoutBelowTemp;// 平台代付
    private LinearLayout linearLayoutQefk;

    private String unputSum = "";
    /**
     * After initData, price holds the order price multiplied by 10000, while deposit keeps the
     * parsed value unscaled; every amount shown on screen is derived from these two.
     */
    private float price = 0, deposit = 0;// 成交价，定金
    private int price1 = 0;
    /**
     * Upper limit for the advance, set to 80% of the scaled price; the text watcher compares each
     * typed value against it.
     */
    private float dianfuPrice = 0;
    private Toast toast = null;
    private EditText editTextPhone, fukuan_edtext_address;
    /**
     * Set to false by the text watcher when the typed advance exceeds dianfuPrice, and back to
     * true otherwise; exposed through isAffirm().
     */
    private boolean isAffirm = true;// 是否输入金额正确
    private CheckBox checkBox1, checkBox2;
    private List<ZhanghaoInfo> zhanghaoInfoList = new ArrayList<ZhanghaoInfo>();
    private CommonAdapter<ZhanghaoInfo> zhanghaoInfoCommonAdapter = null;
    private TextView fukuan_text_sxf;// 手续费
    private OrderInfo orderInfo;
    /**
     * true for full payment and false for platform advance; sumbit turns it into type 1 or type 2,
     * and getSubmitInfo enforces the minimum advance only when it is false.
     */
    private boolean isQefk = true;// 是否足额付款
    private TextView fukuan_text_gsmc, fukuan_text_huikuanjine;// 公司名称

    /**
     * The zhenjian and bill lists each start with one empty ImageItem so the grid has a cell to
     * tap; picking images replaces that placeholder.
     */
    private List<ImageItem> zhenjianList = new ArrayList<>();// 镇坚选中图片
    private List<ImageItem> piaojuList = new ArrayList<>();// 票据选中图片
    /**
     * Filled by MyUploadListener.onFinish with the first URL of each server reply, in the order
     * the uploads finish, not the order the images were selected.
     */
    private List<String> zhenjianUploadList = new ArrayList<>();// 镇坚上传图片url
    private List<String> piaojuUploadList = new ArrayList<>();// 票据上传图片url
    private MyAdapter piaojuAdapter = null, zhenjianAdapter = null;// 图片适配器
    private ImagePicker imagePickerPiaoju, imagePickerZhenjian;// 图片选择器
    /**
     * Passed to both pickers every time a grid cell is tapped, so each grid accepts at most two
     * images.
     */
    private int selectMax = 2;// 选择的图片的数量
    /**
     * weikuan is the remaining transfer as a double; weikuan1 is its integer form, which is both
     * shown and sent as "price".
     */
    private double weikuan = 0;
    private int weikuan1 = 0;
    private SVProgressHUD mDialog = null;
    private float shouxufei = 0;
    /**
     * The percentage number taken from the order fee text before the "%" sign, for example 0.6 for
     * "0.6%".
     */
    private float sxfbilie = 0;
    String inputValue = "";

    /**
     * One status slot per image in the current upload round: 0 means pending, 1 means success and
     * -1 means failure; upImage sizes it again for each round.
     */
    private int[] imageUpload = null;
    String zjImageUrl = "";
    String pjImageUrl = "";
    String phone = "";
    String address = "";
    private DefaultDialog fukuanDialog = null;
    private boolean isFukuan = false;//点击提交一次后要再点击确定按钮，才能上传资料

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_fukuan);
        listener = new PaymentListener(this);
        mDialog = new SVProgressHUD(this);

        // Starts the account request; the reply is handled later in onHttpRequestCallback, which
        // calls zhanghaoRequest to fill the list.
        getAccount();// 拉取账户信息

        getId(R.id.fukuan_include_title).findViewById(R.id.title_back)
                .setOnClickListener(listener);// 返回
        ((TextView) getId(R.id.fukuan_include_title).findViewById(R.id.title_name)).setText("付款");// 标题
        TextView textViewLxkf = ((TextView) getId(R.id.fukuan_include_title).findViewById(R.id.title_more_tv));// 联系客服
        textViewLxkf.setText("联系客服");
        textViewLxkf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaymentActivity.this,
                        ChatActivity.class);
                intent.putExtra("userId", PrefUtils.getKefu(""));
                startActivity(intent);
            }
        });
        listView = (ListView) getId(R.id.fukuan_listView_account);// 初始化卖方账户信息

        fukuan_text_khh = (TextView) getId(R.id.fukuan_text_khh);// 开户行
        myGridViewPz = (MyGridView) getId(R.id.fukuan_gridview_pinzhen);// 票据
        fukuan_text_yhzh = (TextView) getId(R.id.fukuan_text_yhzh);// 账号
        myGridViewZj = (MyGridView) getId(R.id.fukuan_gridview_zhenjian);// 镇坚
        editTextInputSum = (EditText) getId(R.id.fukuan_edtext_input);// 画款金额
        linearLayout = (LinearLayout) getId(R.id.fukuan_layout_ptdf_view);// 平台代付
        fukuan_text_ok_dianfu = (TextView) getId(R.id.fukuan_text_ok_dianfu);
        fukuan_text_ok_dianfu.setOnClickListener(listener);
        textViewJisuan = (TextView) getId(R.id.fukuan_text_suanfa);// 计算公式
        getId(R.id.fukuan_text_submit).setOnClickListener(listener);// 提交按钮
        editTextPhone = (EditText) getId(R.id.fukuan_edtext_phone);// 电话
        fukuan_edtext_address = (EditText) getId(R.id.fukuan_edtext_address);// 地址

        checkBox1 = (CheckBox) getId(R.id.fukuan_include_cb_qefk);// 足额付款
        checkBox2 = (CheckBox) getId(R.id.fukuan_cb_ptdf);// 平台代付
        fukuan_text_sxf = (TextView) getId(R.id.fukuan_text_sxf);// 手续费
        linearLayoutQefk = (LinearLayout) getId(R.id.fukuan_layout_qefk);
        linearLayoutPtdf = (LinearLayout) getId(R.id.fukuan_layout_ptdf);
        fukuan_text_gsmc = (TextView) getId(R.id.fukuan_text_gsmc);// 公司名称
        fukuan_text_huikuanjine = (TextView) getId(R.id.fukuan_text_huikuanjine);// 汇款金额

        listView.setOnItemClickListener(new MyItemClickLienter(
                R.id.fukuan_listView_account));// 侦听器
        myGridViewPz.setOnItemClickListener(new MyItemClickLienter(
                R.id.fukuan_gridview_pinzhen));
        myGridViewZj.setOnItemClickListener(new MyItemClickLienter(
                R.id.fukuan_gridview_zhenjian));

        linearLayoutPtdf.setOnClickListener(new MyOnCheckedChangeListener(
                R.id.fukuan_cb_ptdf));
        linearLayoutQefk.setOnClickListener(new MyOnCheckedChangeListener(
                R.id.fukuan_include_cb_qefk));

        // The advance-input panel starts hidden and is shown only when the platform-advance option
        // is chosen.
        linearLayout.setVisibility(View.GONE);

        // The placeholder items must exist before the adapters are built, and the pickers must be
        // created first because each adapter receives its picker.
        zhenjianList.add(new ImageItem());
        piaojuList.add(new ImageItem());
        initImagePicker();

        piaojuAdapter();
        pinzhenAdapter();

    }

    private void piaojuAdapter() {

        // Each adapter is created only once and then re-attached, so calling this again keeps the
        // same list and the same add-button state.
        if (piaojuAdapter == null) {
            piaojuAdapter = new MyAdapter(piaojuList, myGridViewPz, this,
                    imagePickerPiaoju);
            piaojuAdapter.setIsShowAdd(true);// 显示添加按钮
        }

        myGridViewPz.setAdapter(piaojuAdapter);
        piaojuAdapter.notifyDataSetChanged();
    }

    private void pinzhenAdapter() {

        if (zhenjianAdapter == null) {
            zhenjianAdapter = new MyAdapter(zhenjianList, myGridViewZj, this,
                    imagePickerZhenjian);
            zhenjianAdapter.setIsShowAdd(true);// 显示添加按钮
        }
        myGridViewZj.setAdapter(zhenjianAdapter);
        zhenjianAdapter.notifyDataSetChanged();
    }

    /*
     * 设置账户list数据适配器
     */
    private void setAdapter() {

        // A new adapter is built on every call over the shared zhanghaoInfoList, and each row is
        // filled by initItemView.
        zhanghaoInfoCommonAdapter = new CommonAdapter<ZhanghaoInfo>(this,
                zhanghaoInfoList, R.layout.item_payment_account) {

            @Override
            public void convert(ViewHolder helper, ZhanghaoInfo item) {
                initItemView(helper, item);
            }
        };
        listView.setAdapter(zhanghaoInfoCommonAdapter);
    }


    /*
         * 设置ListView展开后的高度
         */
    private void setAdapterHeight(boolean isAdd) {

        // The height is the row count times 40dp converted to pixels, plus one extra row while a
        // detail panel is open. For example, with 3 accounts and density 2, the list is (3+1)*40*2
        // = 320px when expanded and 3*40*2 = 240px when collapsed.
        int size = zhanghaoInfoList.size();
        int itemheight = 40;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int height;
        if (isAdd) {// 展开
            height = (int) ((size +1) * itemheight * density);
        } else {// 关闭
            height = (int) (size * itemheight * density);
        }


        // -1 is MATCH_PARENT, so the width follows the parent and only the height is fixed.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
                height);
        listView.setLayoutParams(params);
        listView.setBackgroundResource(R.color.white);

    }

    private void initItemView(ViewHolder helper, ZhanghaoInfo item) {

        TextView textViewName = helper.getView(R.id.item_payment_textName);
        TextView textViewNumber = helper.getView(R.id.item_payment_textnumber);
        TextView textViewDetailed = helper
                .getView(R.id.item_payment_textview_botton);

        // The lower line joins the account name and the bank with a tab, and stays hidden until
        // the row is expanded by MyItemClickLienter.
        textViewDetailed.setText("户名:" + item.getName() + "\t开户行:"
                + item.getYinhang());
        textViewName.setText(item.getTitle());
        textViewNumber.setText(item.getCard());

    }

    @Override
    protected void initData() {
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("ORDERINFO");
        // Takes the text before the first "%" as a number. For example, "0.6%" becomes 0.6, which
        // is later multiplied by the advance and divided by 100.
        sxfbilie = Float.parseFloat(orderInfo.getFee().substring(0, orderInfo.getFee().indexOf("%")));// 获取手续费
        try {
            // If deposit or price does not parse, it falls back to 0 so the rest of the arithmetic
            // still runs.
            deposit = Float.parseFloat(orderInfo.getDeposit());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            deposit = 0;
        }
        inputValue = orderInfo.getPrice();// 付款金额
        fukuan_text_sxf.setText(orderInfo.getFee());

        try {
            price = Float.parseFloat(orderInfo.getPrice());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            price = 0;
        }
        // Scales the order price by 10000 into the displayed unit. For example, "12.5" becomes
        // 125000, and price1 becomes 125000 after adding 0.5 and truncating, which rounds half up
        // for non-negative values.
        price = price * 10000;
        price1 = (int) (price + 0.5);

        // With price 125000, the advance limit becomes 100000.
        dianfuPrice = price * 0.8F;// 代付金额
        weikuan = price;

        fukuan_text_huikuanjine.setText(price1 + "元");

        // Fills the formula labels once before the listener is attached; the performClick below
        // then replaces them with the full-payment text.
        jisuan();// 公式计算

        editTextInputSum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                String str = s.toString();// 输入的代付金额
                // An emptied field is treated as 0, so clearing the input restores the full
                // remaining amount and marks the input as valid.
                if (str.equals("")) {
                    str = "0";
                }
                float inputPirce = Float.parseFloat(str);

                // For example, with dianfuPrice 100000, typing 120000 shows the warning, sets
                // isAffirm to false and greys out the confirm button; typing 80000 restores both.
                if (inputPirce > dianfuPrice) {
                    // 输入的值大于平台代付
                    shwoToast("输入的垫付金额过多!");
                    isAffirm = false;

                    editTextInputSum.setBackgroundResource(R.drawable.edtext_bg);
                    fukuan_text_ok_dianfu
                            .setBackgroundResource(R.drawable.dialog_upload_data_submit_bg_gray);

                } else {
                    isAffirm = true;

                    editTextInputSum.setBackgroundResource(R.color.transparent);
                    fukuan_text_ok_dianfu
                            .setBackgroundResource(R.drawable.dialog_upload_data_submit_bg);
                }
                // The fee label is updated only for a positive input. For example, rate 0.6 and
                // input 20000 give shouxufei 12000, which is shown as (int)(120 + 0.5) = 120元.
                // Clearing the field leaves the previous fee text in place.
                if (inputPirce > 0) {
                    shouxufei = sxfbilie * inputPirce;
                    fukuan_text_sxf.setText(((int) (shouxufei / 100 + 0.5))
                            + "元");
                }

                jisuan();// 计算公式
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Runs the full-payment branch of MyOnCheckedChangeListener, so the screen opens with full
        // payment checked and the price-minus-deposit amount shown.
        linearLayoutQefk.performClick();

        // Both dialogs are built after orderInfo is read, because the advance dialog's text
        // includes orderInfo.getFee().
        initDialogFukuan();
        initDianfuDialog();

    }

    private void initImagePicker() {
        imagePickerPiaoju = ImagePicker.getInstance();
        imagePickerPiaoju.setImageLoader(new GlideImageLoader()); // 设置图片加载器
        imagePickerPiaoju.setShowCamera(true); // 显示拍照按钮
        imagePickerPiaoju.setCrop(false);

        // Sets an initial limit of two images; the grid click handler sets it again from selectMax
        // before each pick.
        imagePickerPiaoju.setSelectLimit(2); // 选中数量限制

        imagePickerZhenjian = ImagePicker.getInstance();
        imagePickerZhenjian.setImageLoader(new GlideImageLoader()); // 设置图片加载器
        imagePickerZhenjian.setShowCamera(true); // 显示拍照按钮
        imagePickerZhenjian.setCrop(false);

        imagePickerZhenjian.setSelectLimit(2); // 选中数量限制
    }

    /*
     * 计算公式写入
     */
    private void jisuan() {

        // Recomputes the remaining transfer from the current input. For example, price 125000,
        // deposit 5000 and advance 20000 give weikuan 100000, shown as "100000元" with the formula
        // "(成交价125000-定金5000-垫付20000)".
        inputValue = getEditTextInputSum().getText().toString().trim();
        float value = 0;
        if (!inputValue.equals("")) {
            value = Float.parseFloat(inputValue);
        }
        weikuan = getPrice() - getDeposit() - value;
        // Rounds half up here, while the full-payment branch truncates instead; the labels below
        // truncate each term.
        weikuan1 = (int) (weikuan + 0.5);
        fukuan_text_huikuanjine.setText(weikuan1 + "元");
        textViewJisuan.setText("(成交价" + (int) price + "-定金" + (int) deposit + "-垫付" + (int) value + ")");

    }

    /**
     * 获取公司账户信息
     */
    private void getAccount() {
        RequestParams requestParams = new RequestParams();
        // Position 0 travels back with the reply; routing in onHttpRequestCallback uses the URL
        // rather than the position.
        Tools.sendGetAsk(Constants.My_zhanghao, requestParams, this, 0);
    }

    /**
     * 弹出Toast提示
     *
     * @param str
     */
    public void shwoToast(String str) {

        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void process() {
    }

    @Override
    protected void allClick(View view) {
    }

    public EditText getEditTextInputSum() {
        return editTextInputSum;
    }

    public TextView getTextViewJisuan() {
        return textViewJisuan;
    }

    /**
     * @return 目标价格
     */
    public double getPrice() {
        return price;
    }

    /**
     * @return 目标定金
     */
    public double getDeposit() {
        return deposit;
    }

    public TextView getFukuan_text_huikuanjine() {
        return fukuan_text_huikuanjine;
    }

    public boolean isQefk() {
        return isQefk;
    }

    /**
     * @return 代付的最大金额
     */
    public double getDianfuPrice() {
        return dianfuPrice;
    }


    /**
     * @return 输入金额是否正确
     */
    public boolean isAffirm() {
        return isAffirm;
    }

    @Override
    public void onHttpRequestCallback(String url, int responseCode, String response, int postions) {
        // Replies are dispatched by request URL; a JSON error is only logged, so the screen stays
        // in its current state.
        Log.d("Payment", "response=" + response);

        if (responseCode == 200) {
            if (url.equals(Constants.My_zhanghao)) {// 账户信息
                try {
                    zhanghaoRequest(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (url.equals(Constants.My_up_fine)) {// 上传
                try {
                    upFineRequest(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Any non-200 reply closes the progress HUD and clears isFukuan, which allows a new
            // submit attempt.
            mDialog.dismiss();
            isFukuan = false;
        }

    }

    private void upFineRequest(String response) throws JSONException {
        CommonRequest commonRequest = new Gson().fromJson(response,
                CommonRequest.class);
        // This endpoint reports success with code "500". Success sets result 887 for the caller
        // and closes the screen. Any other code shows the server message and closes the progress
        // dialog.
        if (commonRequest.getData().getCode().equals("500")) {

            setResult(887);// 上传成功标识887
            shwoToast(commonRequest.getData().getMessage());
            mDialog.dismiss();
            finish();
        } else {
            shwoToast(commonRequest.getData().getMessage());
            mDialog.dismiss();
            isFukuan = false;
        }
    }


    private void zhanghaoRequest(String response) throws JSONException {

        // The reply carries a "data" object as a string; its "code" equal to "500" means success
        // here, and its "lists" holds the account array.
        JSONObject jsonObject = new JSONObject(response);
        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
        jsonObject1.getString("message");

        if (jsonObject1.getString("code").equals("500")) {
            Type type = new TypeToken<List<ZhanghaoInfo>>() {
            }.getType();
            List<ZhanghaoInfo> list = new Gson().fromJson(
                    jsonObject1.getString("lists"), type);
            // Accounts are appended to the shared list that backs the adapter created next.
            zhanghaoInfoList.addAll(list);
            setAdapter();
            // The summary fields show the first account returned.
            fukuan_text_khh.setText(zhanghaoInfoList.get(0).getYinhang());// 开户银行
            fukuan_text_yhzh.setText(zhanghaoInfoList.get(0).getCard());// 银行账号
            fukuan_text_gsmc.setText(zhanghaoInfoList.get(0).getName());// 公司名称
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker's item result is handled; returning without a selection leaves both
        // lists unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {// 1004
            if (data != null) {
                List<ImageItem> selectedImages = (List<ImageItem>) data
                        .getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                resultImageUrl(requestCode, selectedImages);

            }
        }
    }

    /**
     * The picked images replace the whole list, including the placeholder, and the add cell is
     * hidden, so a new pick needs a tap on an existing cell.
     */
    private void resultImageUrl(int requestCode, List<ImageItem> selectedImages) {
        if (requestCode == PAYMENT_REQUESTCODE_ZJ) {// 998
            zhenjianList.clear();
            zhenjianList.addAll(selectedImages);
            zhenjianAdapter.setIsShowAdd(false);// 隐藏添加按钮
            zhenjianAdapter.notifyDataSetChanged();
        } else if (requestCode == PAYMENT_REQUESTCODE_PJ) {// 999
            piaojuList.clear();
            piaojuList.addAll(selectedImages);
            piaojuAdapter.setIsShowAdd(false);// 隐藏添加按钮
            piaojuAdapter.notifyDataSetChanged();
        }
    }

    public void upImage() {

        // Each round clears the previous URLs and joined strings, so a retry after a failure does
        // not carry over partial results.
        mDialog.showWithStatus("提交中...");
        // 开始上传
        zhenjianUploadList.clear();
        piaojuUploadList.clear();
        zjImageUrl = "";
        pjImageUrl = "";
        // Status slots are laid out with zhenjian images first and bill images after. For example,
        // with 2 zhenjian and 1 bill, the array has length 3 and the bill uses slot 2.
        imageUpload = new int[zhenjianList.size() + piaojuList.size()];

        for (int i = 0; i < zhenjianList.size(); i++) {

            MyUploadListener listener = new MyUploadListener(
                    R.id.fukuan_gridview_zhenjian, i);
            // The grid cell view for this image is stored on the listener so onProgress can reach
            // the cell's holder and update its progress.
            listener.setUserTag(myGridViewZj.getChildAt(i));
            UploadManager.getInstance(this).addTask(Constants.Up_Image,
                    new File(zhenjianList.get(i).path), "img", listener);
        }
        int zhenjiaSize = zhenjianList.size();
        for (int i = 0; i < piaojuList.size(); i++) {

            MyUploadListener listener = new MyUploadListener(
                    R.id.fukuan_gridview_pinzhen, i + zhenjiaSize);
            listener.setUserTag(myGridViewPz.getChildAt(i));
            UploadManager.getInstance(this).addTask(Constants.Up_Image,
                    new File(piaojuList.get(i).path), "img", listener);
        }

    }

    /**
     * 上传汇款凭证和镇坚
     */
    public void getSubmitInfo() {

        // The checks run in order, and only the first failing one shows a toast; the dialog opens
        // only when every check passes.
        phone = editTextPhone.getText().toString().trim();
        address = fukuan_edtext_address.getText().toString().trim();

        String pirce = editTextInputSum.getText().toString().trim();
        int inputPirce = 0;
        if (!pirce.equals("")) {
            // The advance must be a whole number for Integer.parseInt. An empty field counts as 0,
            // and 0 fails the minimum of 10000 below when paying with a platform advance.
            inputPirce = Integer.parseInt(pirce);
        }

        if (phone.equals("")) {
            shwoToast("电话不能为空");

        } else if (!Tools.isMobileNO(phone)) {
            shwoToast("电话号码不正确");
        } else if (address.equals("")) {
            shwoToast("邮寄地址不能为空");

        } else if (zhenjianList.size() < 2) {
            // The list still holds the single placeholder until images are picked, so fewer than
            // two entries means the two sides were not both supplied.
            shwoToast("需要上传正反面各一张");

        } else if (piaojuList.size() == 0 || piaojuList.get(0).path == null) {
            shwoToast("请上传票据");
        } else if (!isQefk && inputPirce < 10000) {
            shwoToast("垫付金额至少为一万");
        } else {
            if (piaojuList.size() == 2) {
                if (piaojuList.get(1).equals("")) {
                    piaojuList.remove(1);
                }
            }

            // A valid tap shows the confirmation dialog. isFukuan stays true while the dialog is
            // open or an upload round runs, so further taps are ignored until it is reset.
            if (!isFukuan) {

                isFukuan = true;
                fukuanDialog.show();

            }

        }

    }

    private void initDialogFukuan() {

        fukuanDialog = new DefaultDialog(this,
                R.layout.dialog_input_color);

        EditText editText = (EditText) fukuanDialog.findViewById(R.id.dialog_color_et);
        editText.setText("确认付款后，您的定金将会解冻给卖方");
        editText.setFocusable(false);

        fukuanDialog
                .findViewById(R.id.dialog_color_cancle)
                .setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                fukuanDialog.cancel();
                            }
                        });

        // Only cancel(), from the cancel button or the back key, resets isFukuan; the OK button
        // uses dismiss(), which does not call this listener, so the flag stays set while uploads
        // run.
        fukuanDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                isFukuan = false;
            }
        });

        fukuanDialog
                .findViewById(R.id.dialog_color_ok)
                .setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                fukuanDialog.dismiss();
                                // Uploads start only after the user confirms; the final POST is
                                // sent from upacc once every upload has reported back.
                                upImage();// 上传图片
                            }
                        });
    }

    /**
     * 提交订单
     *
     * @param phone
     * @param zjPic
     * @param pzimg
     * @param address
     */
    private void sumbit(String phone, String zjPic, String pzimg, String address) {

        UserInfoTool usserInfoTool = new UserInfoTool(this);
        RequestParams requestParams = new RequestParams();
        // The zjPic and pzimg arguments are the comma-joined URLs built in upacc, sent as "pic"
        // and "img".
        requestParams.put("user_id", usserInfoTool.getUserId());
        requestParams.put("order_id", orderInfo.getId());
        requestParams.put("tel", phone);
        requestParams.put("pic", zjPic);
        requestParams.put("img", pzimg);
        requestParams.put("address", address);
        if (isQefk) {
            requestParams.put("type", 1);
        } else {
            requestParams.put("type", 2);
        }
        // weikuan1 is the amount shown: set by the last jisuan() call or by the full-payment
        // branch of MyOnCheckedChangeListener.
        requestParams.put("price", weikuan1);

        // The reply returns through onHttpRequestCallback to upFineRequest, which handles success
        // and failure.
        Tools.sendPostAsk(Constants.My_up_fine, requestParams, this, -1);
    }

    private DefaultDialog defaultDialogDianfu;

    private void initDianfuDialog() {

        defaultDialogDianfu = new DefaultDialog(this,
                R.layout.dialog_payment_dianfu);

        TextView textViewOk = (TextView) defaultDialogDianfu
                .findViewById(R.id.dialog_payment_deianfu_text_ok);
        TextView textViewTitle = (TextView) defaultDialogDianfu
                .findViewById(R.id.dialog_payment_deianfu_text);

        // The dialog text is the two string resources with the order fee text between them, and it
        // is shown each time the advance option is tapped.
        textViewTitle.setText(getString(R.string.payment_hint)
                + orderInfo.getFee() + getString(R.string.payment_hint1));

        textViewOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                defaultDialogDianfu.cancel();
            }
        });
    }

    /*
     * GridView点击侦听器
     */
    class MyItemClickLienter implements AdapterView.OnItemClickListener {

        private int myId = 0;

        private MyItemClickLienter(int id) {
            this.myId = id;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // The account list acts as an accordion: a tap collapses any previously opened row and
            // then toggles the tapped row.
            switch (myId) {
                case R.id.fukuan_listView_account:
                    LinearLayout linearLayoutBelow = (LinearLayout) view
                            .findViewById(R.id.item_payment_layout_botton);
                    ImageView image = (ImageView) view
                            .findViewById(R.id.item_payment_image_jiantou);

                    // The visibility is read before the previous row is collapsed. If the same row
                    // is tapped again, it is seen as open and ends up closed instead of reopening.
                    boolean isGone = false;
                    if (linearLayoutBelow.getVisibility() == View.GONE) {
                        isGone = true;
                    }

                    if (linearLayoutBelowTemp != null) {// 收起上次展开的
                        linearLayoutBelowTemp.setVisibility(View.GONE);
                        imageTemp.setImageResource(R.drawable.arrow_down_black1);
                    }

                    if (isGone) {// 展开账户详情
                        linearLayoutBelow.setVisibility(View.VISIBLE);
                        image.setImageResource(R.drawable.arrow_down_black);

                        // Adds one row height for the open detail panel; closing returns to the
                        // plain row count.
                        setAdapterHeight(true);
                    } else {
                        linearLayoutBelow.setVisibility(View.GONE);
                        image.setImageResource(R.drawable.arrow_down_black1);

                        setAdapterHeight(false);
                    }

                    linearLayoutBelowTemp = linearLayoutBelow;
                    imageTemp = image;

                    break;
                case R.id.fukuan_gridview_pinzhen:// 票据
                    // Any cell in a grid opens the picker; the result comes back through
                    // onActivityResult under that grid's request code.
                    imagePickerPiaoju.setSelectLimit(selectMax);
                    Intent intent = new Intent(PaymentActivity.this,
                            ImageGridActivity.class);
                    startActivityForResult(intent, PAYMENT_REQUESTCODE_PJ);

                    break;
                case R.id.fukuan_gridview_zhenjian:// 镇坚
                    imagePickerZhenjian.setSelectLimit(selectMax);
                    Intent intent1 = new Intent(PaymentActivity.this,
                            ImageGridActivity.class);
                    startActivityForResult(intent1, PAYMENT_REQUESTCODE_ZJ);

                    break;

                default:
                    break;
            }

        }

    }

    private ImageView imageTemp;

    /*
     * 足额付款更改事件
     */
    class MyOnCheckedChangeListener implements View.OnClickListener {

        private int MyId = 0;

        public MyOnCheckedChangeListener(int id) {
            this.MyId = id;

        }

        @Override
        public void onClick(View v) {

            switch (MyId) {
                case R.id.fukuan_include_cb_qefk:
                    // The full-payment branch ticks the first box, hides the advance panel and
                    // sets the remaining transfer to price minus deposit, ignoring any typed
                    // advance.
                    inputValue = orderInfo.getPrice();
                    checkBox1.setChecked(true);
                    checkBox2.setChecked(false);
                    linearLayout.setVisibility(View.GONE);
                    isQefk = true;

                    weikuan = price - deposit;
                    // Truncates instead of rounding, so 120000.7 would become 120000; this is the
                    // value sumbit sends while full payment stays selected.
                    weikuan1 = (int) weikuan;

                    getFukuan_text_huikuanjine().setText(
                            ((int)weikuan) + "元");
                    getTextViewJisuan().setText("(成交价" + (int)price + "-定金"
                            + (int)deposit + ")");

                    break;
                case R.id.fukuan_cb_ptdf:

                    // The advance branch shows the fee notice, switches the boxes, shows the input
                    // panel and recomputes with whatever advance is already typed.
                    defaultDialogDianfu.show();

                    checkBox1.setChecked(false);
                    checkBox2.setChecked(true);
                    linearLayout.setVisibility(View.VISIBLE);
                    isQefk = false;
                    jisuan();

                    break;

                default:
                    break;
            }

        }

        private void installValue() {
        }
    }

    /**
     * Tracks one image upload: it shows progress on the grid cell stored as the user tag, stores
     * the returned URL and reports into its slot of imageUpload.
     */
    private class MyUploadListener extends UploadListener<String> {
        private MyViewHolder holder;// 自定义holder
        private int myId = 0;
        private int index = 0;
        /**
         * Slots not yet written stay at the array default 0, which upacc treats as pending.
         */
        private final int ERROR = -1;
        private final int SUCCESS = 1;

        public MyUploadListener(int id, int position) {
            this.myId = id;
            this.index = position;

        }

        @Override
        public void onProgress(UploadInfo uploadInfo) {
            // The holder is read from the cell view's tag on each progress event and cached for
            // use by onFinish.
            holder = (MyViewHolder) ((View) getUserTag()).getTag();
            holder.refresh(uploadInfo);
        }

        @Override
        public void onFinish(String s) {

            // Only the first URL in the reply's pics list is kept, and it is added to the list for
            // this listener's grid.
            UpImageResBean bean = new Gson().fromJson(s, UpImageResBean.class);
            if (myId == R.id.fukuan_gridview_pinzhen) {
                piaojuUploadList.add(bean.getData().getPics().get(0));
            } else if (myId == R.id.fukuan_gridview_zhenjian) {
                zhenjianUploadList.add(bean.getData().getPics().get(0));
            }

            holder.finish();

            // The slot is marked before the check, so whichever listener finishes last sees every
            // slot filled.
            imageUpload[index] = SUCCESS;
            upacc();

        }

        @Override
        public void onError(UploadInfo uploadInfo, String errorMsg, Exception e) {
            imageUpload[index] = ERROR;
            upacc();
        }

        @Override
        public String parseNetworkResponse(Response response) throws Exception {
            return response.body().string();
        }

        private void upacc() {
            boolean isAcc = true;
            boolean isSuccess = true;
            // Returns while any slot is still 0, so the final decision runs only once all uploads
            // have finished or failed.
            for (int i = 0; i < imageUpload.length; i++) {
                if (imageUpload[i] == 0) {// 未累加完成
                    return;
                }
            }

            if (isAcc) {
                // A single failed slot turns the whole round into a failure; nothing is submitted,
                // and isFukuan is cleared so the user can try again.
                for (int i = 0; i < imageUpload.length; i++) {
                    if (imageUpload[i] == ERROR) {
                        isSuccess = false;// 累加完成有失败的
                    }
                }

                if (isSuccess) {// 图片全部上传成功

                    // Joins URLs with commas and no trailing comma. For example, URLs a and b
                    // become "a,b", and a single URL is used unchanged.
                    for (int i = 0; i < zhenjianUploadList.size(); i++) {
                        if (i == (zhenjianUploadList.size() - 1)) {
                            zjImageUrl = zjImageUrl
                                    + zhenjianUploadList.get(i);
                        } else {
                            zjImageUrl = zjImageUrl
                                    + zhenjianUploadList.get(i) + ",";
                        }

                    }
                    for (int i = 0; i < piaojuUploadList.size(); i++) {
                        if (i == (piaojuUploadList.size() - 1)) {
                            pjImageUrl = pjImageUrl
                                    + piaojuUploadList.get(i);
                        } else {
                            pjImageUrl = pjImageUrl
                                    + piaojuUploadList.get(i) + ",";
                        }
                    }
                    // The phone and address sent are the values captured when getSubmitInfo ran,
                    // not the current text fields.
                    sumbit(phone, zjImageUrl,
                            pjImageUrl, address);
                } else {
                    mDialog.dismiss();
                    isFukuan = false;
                    DisplayToast("图片上传失败");
                }
            }

        }
    }

}
