/*
 * Shows one car sale listing and the actions the user can take on it. initViews binds the views
 * and reads the launching intent's flags, and initData starts the listing request and the
 * user-info request. The listing response fills detailBean, the banner, the text fields and the
 * computed total price. Every click goes through allClick, which ignores all taps until detailBean
 * is set, then opens chat, a call, the seller's shop, the order screen or the more-menu actions.
 * The confirm dialog either withdraws a published listing or removes a favorite, chosen by the
 * "fabu" flag, which is read before the dialog is built.
 */
package com.yh.xcy.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.dialogplus.DialogPlus;
import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.PersonalBean;
import com.yh.xcy.bean.SaleInfoDetailBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.CircleImageView;
import com.yh.xcy.dialog.DefaultDialog;
import com.yh.xcy.message.chat.DemoHelper;
import com.yh.xcy.message.chat.head.UserInfoCacheSvc;
import com.yh.xcy.message.chat.ui.ChatActivity;
import com.yh.xcy.user.UserInfoActivity;
import com.yh.xcy.user.UserSharectivity;
import com.yh.xcy.utils.DailogCall;
import com.yh.xcy.utils.DialogMore;
import com.yh.xcy.utils.ImageListener;
import com.yh.xcy.utils.LoadImageUtil;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 营销车辆详情页
 */
public class CarDetailActivity extends BaseActivity {

    TextView car_detail_username;   // 卖家昵称
    TextView car_detail_name;       // 车辆名称
    TextView car_detail_status;     // 车辆状况
    TextView car_detail_info;       // 车辆信息
    TextView car_detail_price;      // 车辆价格
    TextView car_detail_face;       //  内外饰面
    TextView car_detail_time;       // 开始 结束时间
    TextView car_detail_address;    // 我的位置
    TextView car_detail_area;       // 区县
    TextView car_detail_extra;      // 经销商加配信息
    TextView car_detail_remarks;    // 车辆备注
    CircleImageView car_detail_headpic;     // 卖家头像
    TextView car_detail_price_sj;   // 实际价格
    private TextView car_detail_price_sj_info; // 计算方法

    /**
     * Null until the listing request succeeds. allClick checks it first, so no button reacts
     * before the details load, not even back.
     */
    SaleInfoDetailBean detailBean;  // 详情bean
    /**
     * Filled by getWoDeXinXi on success. Only its ID card number is used, and it is copied into
     * idCard.
     */
    private PersonalBean.DataBean.UserinfoBean userinfoBean;    // 用户的信息

    /**
     * Started in onResume with a 2500 ms interval and stopped in onPause, so it only turns pages
     * while the screen is in front.
     */
    private ConvenientBanner car_detail_banner;

    LinearLayout car_detail_customer_service, car_detail_phone;
    LinearLayout car_detail_customer_buy, car_detail_cancel;
    /**
     * Read from the boolean extra "is" in initData. When true, tapping the shop area does nothing.
     */
    private boolean isBusiness = false; // 判断是商家的车还是普通用户的车
    /**
     * Image URLs handed to every banner page holder. It receives the listing's pictures when the
     * details arrive.
     */
    List<String> linkADurl = new ArrayList<>(); //    图片

    private TextView car_detail_extra_jxsjp;//    经销商加配名称
    /**
     * Empty until the user-info request answers. The buy button opens the order screen only when
     * it is non-empty, and otherwise sends the user to UserInfoActivity.
     */
    private String idCard = "";// 用户的身份证号码

    private TextView car_detail_text_jxsjp;//    加配实际
    private TextView car_detail_text_gfjp;//    官方加配

    /**
     * Read from the boolean extra "fabu". It picks whether the confirm dialog withdraws the
     * listing or removes the favorite.
     */
    private boolean isFabu = false;// 判断是否是发布列表的取消
    /**
     * From the boolean extra "sc". When set, the buy button is hidden, the cancel button is shown,
     * and a successful shoucang call closes the page with RESULT_OK.
     */
    private boolean isSc = false;// 判断是否是收藏列表进来的
    /**
     * Built once in initViews. The cancel button only shows it, and the dialog's OK button runs
     * the action.
     */
    private DefaultDialog defaultDialog;

    String TAG = "CarDetailActivity";

    /**
     * Binds every view and click target. All clicks are routed to this activity and handled in
     * allClick.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_car_detail);

        findViewById(R.id.car_detail_back).setOnClickListener(this);
        findViewById(R.id.car_detail_more).setOnClickListener(this);
        findViewById(R.id.car_detail_customer_buy).setOnClickListener(this);

        car_detail_price_sj_info = (TextView) getId(R.id.car_detail_price_sj_info);
        car_detail_phone = (LinearLayout) findViewById(R.id.car_detail_phone);
        car_detail_cancel = (LinearLayout) findViewById(R.id.car_detail_cancel);
        car_detail_customer_service = (LinearLayout) findViewById(R.id.car_detail_customer_service);
        car_detail_phone.setOnClickListener(this);
        findViewById(R.id.car_detail_customer_service).setOnClickListener(this);
        findViewById(R.id.car_detail_ll_business).setOnClickListener(this);

        car_detail_banner = (ConvenientBanner) findViewById(R.id.car_detail_banner);    // 轮播
        car_detail_name = (TextView) findViewById(R.id.car_detail_name);    //  车辆名称
        car_detail_status = (TextView) findViewById(R.id.car_detail_status);// 车辆状况
        car_detail_info = (TextView) findViewById(R.id.car_detail_info);    //  车辆信息
        car_detail_price_sj = (TextView) findViewById(R.id.car_detail_price_sj);    // 实际价格
        car_detail_price = (TextView) findViewById(R.id.car_detail_price);  // 车辆价格
        car_detail_face = (TextView) findViewById(R.id.car_detail_face);    // 内外面饰
        car_detail_time = (TextView) findViewById(R.id.car_detail_time);    // 开始 结束时间
        car_detail_username = (TextView) findViewById(R.id.car_detail_username);    // 卖家昵称
        car_detail_address = (TextView) findViewById(R.id.car_detail_address);//  我的位置
        car_detail_area = (TextView) findViewById(R.id.car_detail_area);    // 区县
        car_detail_extra = (TextView) findViewById(R.id.car_detail_extra);  // 经销商加配情况
        car_detail_remarks = (TextView) findViewById(R.id.car_detail_remarks);  // 车辆备注详情

        car_detail_extra_jxsjp = (TextView) getId(R.id.car_detail_extra_jxsjp);      //  经销商加配名称
        car_detail_text_jxsjp = (TextView) getId(R.id.car_detail_text_jxsjp);      //  加配实际
        car_detail_text_gfjp = (TextView) getId(R.id.car_detail_text_gfjp);        //  官方加配

        car_detail_headpic = (CircleImageView) findViewById(R.id.car_detail_headpic);   // 头像
        car_detail_cancel.setOnClickListener(this);


        car_detail_customer_buy = (LinearLayout) findViewById(R.id.car_detail_customer_buy);
        // The intent must carry a "type" string extra, because getStringExtra returns null when it
        // is absent and equals would then throw. Type "1" hides the buy button.
        if (getIntent().getStringExtra("type").equals("1")) {
            car_detail_customer_buy.setVisibility(View.GONE);
        }
        // Must be read before initDefaultDialog, which picks the dialog title and action from this
        // flag.
        isFabu = getIntent().getBooleanExtra("fabu", false);
        initDefaultDialog();
    }

    @Override
    protected void initData() {
        getSaleCarDetail();
        getWoDeXinXi();
        // Reads "is" from the intent's extras bundle, giving false when the key is absent.
        isBusiness = getIntent().getExtras().getBoolean("is");
        isSc = getIntent().getBooleanExtra("sc", false);

        // A page opened from the favorites list swaps buy for cancel. The confirm dialog then
        // removes the favorite, because isFabu stays false unless "fabu" was passed.
        if (isSc) {
            car_detail_customer_buy.setVisibility(View.GONE);
            car_detail_cancel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void process() {

    }

    /**
     * Created only when the more button opens the menu. The four menu cases dismiss it, and they
     * can only fire from that menu's views.
     */
    DialogPlus dialogPlus;// 三角 popwindow

    /**
     * Single click handler for the page and the more-menu items. The whole switch is skipped while
     * detailBean is null.
     */
    @Override
    protected void allClick(View v) {
        if (detailBean != null) {
            switch (v.getId()) {
                case R.id.car_detail_back:
                    finish();
                    break;

                case R.id.car_detail_more:
                    // popwindow 控件
                    dialogPlus = DialogMore.intiDialog(this, detailBean.getData().getDetails());
                    //  三角popwindow    关注 收藏 分享 举报
                    DialogMore.dialogView.findViewById(R.id.dialog_more_guanzhu).setOnClickListener(this);
                    DialogMore.dialogView.findViewById(R.id.dialog_more_shoucang).setOnClickListener(this);
                    DialogMore.dialogView.findViewById(R.id.dialog_more_share).setOnClickListener(this);
                    DialogMore.dialogView.findViewById(R.id.dialog_more_jubao).setOnClickListener(this);
                    break;

                // Opens the seller's shop with its shop_id and this listing's id, passing
                // "banduan" as "2". When isBusiness is true the tap is ignored.
                case R.id.car_detail_ll_business:
                    if (!isBusiness) {// 点击商家店铺的 跳转到商家界面
                        Intent intent2 = new Intent(CarDetailActivity.this, BusinessActivity.class);
                        intent2.putExtra("shop_id", detailBean.getData().getDetails().getShop_id());
                        intent2.putExtra("saleinfo_id", getIntent().getStringExtra("saleinfo_id"));
                        intent2.putExtra("banduan", "2");
                        startActivity(intent2);
                    }
                    break;
                //  拨打电话
                case R.id.car_detail_phone:
                    // Shows a disclaimer dialog before dialing the seller's mobile number from the
                    // listing.
                    DailogCall.showDialog("线下产生的一切责任由买家自己承担，与平台无关。", this, detailBean.getData().getDetails().getMobile().toString());
                    break;

                // 联系卖家
                case R.id.car_detail_customer_service:
                    // The seller's chat account name is the chat target, and the nickname is
                    // passed as userName.
                    Intent intent3 = new Intent(this, ChatActivity.class);
                    intent3.putExtra("userId", detailBean.getData().getDetails().getHx_name());
                    intent3.putExtra("userName", detailBean.getData().getDetails().getNickname());
                    startActivity(intent3);
                    break;

                // 我要购买
                case R.id.car_detail_customer_buy:
                    // The freight notice shows on every tap, whether or not the order screen
                    // opens.
                    DisplayToast("车辆在外地时，可能会产生运费");
                    // idCard stays empty until getWoDeXinXi answers with an ID number, so a tap
                    // before that, or by an unverified user, goes to UserInfoActivity. onResume
                    // requests the user info again, so coming back from there refreshes idCard.
                    if (idCard != null && !idCard.equals("")) {
                        Intent intent = new Intent(this, SureOrderActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("CarDetail", detailBean.getData().getDetails());
                        intent.putExtra("saleinfo_id", getIntent().getStringExtra("saleinfo_id"));
                        intent.putExtras(bundle);
                        // The order screen gets the listing details as a Serializable plus the
                        // listing id. Its RESULT_OK is handled in onActivityResult through LJDG.
                        startActivityForResult(intent, LJDG);
                    } else {// 未实名认证 跳转到用户信息
                        Toast.makeText(getApplicationContext(), "请先实名认证", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(this, UserInfoActivity.class);
                        startActivity(intent);
                    }
                    break;

                // 取消发布
                case R.id.car_detail_cancel:

                    // The dialog's OK button picks withdraw or unfavorite from isFabu, as set up
                    // in initDefaultDialog.
                    defaultDialog.show();
                    break;

                case R.id.dialog_more_shoucang:
                    //  三角popwindow    关注 收藏 分享 举报
                    dialogPlus.dismiss();
                    // Calls the same endpoint as the dialog's unfavorite path, and shoucang sends
                    // this listing's id.
                    shoucang();
                    break;
                case R.id.dialog_more_guanzhu:
                    //  三角popwindow    关注 收藏 分享 举报
                    dialogPlus.dismiss();
                    guanzhu();
                    break;
                case R.id.dialog_more_share:
                    //  三角popwindow    关注 收藏 分享 举报
                    dialogPlus.dismiss();
                    startActivity(new Intent(this, UserSharectivity.class));
                    break;
                case R.id.dialog_more_jubao:
                    //  三角popwindow    关注 收藏 分享 举报
                    dialogPlus.dismiss();
                    // Report opens a chat with the seller's chat account, without a userName
                    // extra.
                    Intent intent_jub = new Intent(this, ChatActivity.class);
                    intent_jub.putExtra("userId", detailBean.getData().getDetails().getHx_name());
                    startActivity(intent_jub);

                    break;
            }
        }
    }

    /**
     * Request code for the order screen. onActivityResult matches it to pass RESULT_OK on and
     * close.
     */
    public static final int LJDG = 123;


    /**
     * 初始化通用的Dialog
     */
    private void initDefaultDialog() {
        // Uses the dialog_chongzhi layout. Only its title text and its two buttons are wired here.
        defaultDialog = new DefaultDialog(this, R.layout.dialog_chongzhi);
        TextView textView = (TextView) defaultDialog.findViewById(R.id.dialog_chongzhi_title);

        defaultDialog.findViewById(R.id.dialog_chongzhi_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request starts, and each request then shows its own
                // progress HUD.
                defaultDialog.cancel();
                if (isFabu) {
                    cancel();
                } else {
                    shoucang();
                }
            }
        });
        defaultDialog.findViewById(R.id.dialog_chongzhi_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultDialog.cancel();
            }
        });

        // The title matches the action the OK button runs, since both read isFabu, which is
        // already fixed at this point.
        if (isFabu) {
            textView.setText("是否取消当前发布车辆?");
        } else {
            textView.setText("是否取消收藏?");
        }
    }

    /**
     * The user info is requested again on each resume, so idCard reflects a verification done in
     * UserInfoActivity. Registering with DemoHelper and adding the chat listener here pair with
     * their removal in onStop.
     */
    @Override
    public void onResume() {
        super.onResume();
        getWoDeXinXi();
        car_detail_banner.startTurning(2500);
        DemoHelper sdkHelper = DemoHelper.getInstance();
        sdkHelper.pushActivity(this);

        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    /**
     * Only the banner stops here. The chat listener stays registered until onStop.
     */
    @Override
    public void onPause() {
        super.onPause();
        car_detail_banner.stopTurning();
    }

    /**
     * 获取车辆详情
     */
    void getSaleCarDetail() {
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        String saleinfo_id = getIntent().getStringExtra("saleinfo_id");
        params.put("saleinfo_id", saleinfo_id);
        params.put("user_id", new UserInfoTool(this).getUserId());
        // The HUD is dismissed in every outcome: success, JSON error and HTTP failure.
        mDialog.showWithStatus("请稍后...");
        String url = Constants.CarDetail_Sale;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        // GET request. The handler runs later, after this method has returned.
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject response = new JSONObject(responseStr);
                    JSONObject data = response.getJSONObject("data");
                    String code = data.getString("code");
                    String message = data.getString("message");
                    // The server's data.code "500" is the success marker for every request on this
                    // page. Any other code just shows data.message.
                    if (code.equals("500")) {
                        // The whole response body, not only data, is parsed into the bean, and all
                        // later reads of the listing use it.
                        detailBean = new Gson().fromJson(responseStr, SaleInfoDetailBean.class);
                        //  bannel  填入轮播的图片
                        List<String> imgurl = new ArrayList<String>();
                        linkADurl.addAll(imgurl);
                        imgurl.addAll(detailBean.getData().getDetails().getPics());
                        linkADurl.addAll(detailBean.getData().getDetails().getPics());

                        // Each banner page holder gets linkADurl, while the page data list is
                        // imgurl. Both hold the listing's pictures.
                        car_detail_banner.setPages(new CBViewHolderCreator<ImageListener>() {
                            @Override
                            public ImageListener createHolder() {
                                return new ImageListener(linkADurl, getBaseContext());
                            }
                        }, imgurl)
                                .setPageIndicator(new int[]{R.drawable.dian3, R.drawable.dian4}) // 设置翻页的图标
                                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

                        car_detail_name.setText(detailBean.getData().getDetails().getCar_brand());
                        car_detail_status.setText(detailBean.getData().getDetails().getCar_status());
                        car_detail_info.setText(detailBean.getData().getDetails().getCar_version());
                        // The price is in units of 10,000 yuan, hence the 万 suffix.
                        car_detail_price.setText(detailBean.getData().getDetails().getPrice() + "万");
                        car_detail_face.setText(detailBean.getData().getDetails().getCar_color() + "" +
                                "  " + detailBean.getData().getDetails().getNei_color() + "");
                        car_detail_time.setText(detailBean.getData().getDetails().getClosing_time());
                        car_detail_username.setText(detailBean.getData().getDetails().getNickname());
                        car_detail_area.setText(detailBean.getData().getDetails().getAreas());
                        car_detail_extra.setText(detailBean.getData().getDetails().getJiapei_info());
                        car_detail_remarks.setText(detailBean.getData().getDetails().getNotes());
                        car_detail_extra_jxsjp.setText(detailBean.getData().getDetails().getB_jiapei_info());   //  经销商加配 饰品备注文字
                        // The cast drops the fraction, so an extra of 1999.5 is shown as "1999元".
                        car_detail_text_gfjp.setText((int) detailBean.getData().getDetails().getJiapei_price() + "元");// 官方加配金额
                        car_detail_text_jxsjp.setText((int) detailBean.getData().getDetails().getB_jiapei_price() + "元");  //  经销商加配 饰品金额
                        // 官方加配价格 + 经销商加配价格
                        double pricejiajia = (detailBean.getData().getDetails().getJiapei_price() +
                                detailBean.getData().getDetails().getB_jiapei_price());
                        String priceinfo;// 价格的计算方法
                        double price;
                        //  有一项为空
                        if ((detailBean.getData().getDetails().getB_jiapei_price() + "").equals("") || (detailBean.getData().getDetails().getJiapei_price() + "").equals("")) {
                            if (!(detailBean.getData().getDetails().getJiapei_price() + "").equals("")) {
                                //  经销商加配金额为空
                                priceinfo = detailBean.getData().getDetails().getJiapei_price() + "(官方加配金额)" +
                                        "+" + detailBean.getData().getDetails().getFinal_price() + "万(商家报价)";
                                car_detail_price_sj_info.setText(priceinfo);
                                // 官方加配价格 + 车辆报价
                                price = (detailBean.getData().getDetails().getJiapei_price() + detailBean.getData().getDetails().getFinal_price() * 1e4);
                            } else if (!(detailBean.getData().getDetails().getB_jiapei_price() + "").equals("")) {
                                // 官方加配金额为空
                                priceinfo = detailBean.getData().getDetails().getB_jiapei_price() +
                                        "(经销商加配金额)+" + detailBean.getData().getDetails().getFinal_price() + "万(商家报价)";
                                car_detail_price_sj_info.setText(priceinfo);
                                price = (detailBean.getData().getDetails().getB_jiapei_price() + detailBean.getData().getDetails().getFinal_price() * 1e4);
                            } else {
                                car_detail_price_sj_info.setVisibility(View.GONE);
                                // 都为空 只有商家报价
                                price = (detailBean.getData().getDetails().getFinal_price());
                            }

                        } else {
                            //  都不为空
                            priceinfo = detailBean.getData().getDetails().getJiapei_price() + "(官方加配金额)+"
                                    + detailBean.getData().getDetails().getB_jiapei_price() + "(经销商加配金额)+"
                                    + detailBean.getData().getDetails().getFinal_price() + "(商家报价)";
                            car_detail_price_sj_info.setText(priceinfo);
                            // final_price is in 万, so it is scaled by 1e4 before the yuan extras
                            // are added. Example: extras 2000 and 1000 with a final price of 20
                            // give 3000 + 200000 = 203000 yuan.
                            price = (pricejiajia + detailBean.getData().getDetails().getFinal_price() * 1e4);
                        }
                        // 最终显示合计的加配金额 + 商家报价
                        priceinfo = pricejiajia + "(加配金额)+" + detailBean.getData().getDetails().getFinal_price() + "万(商家报价)";
                        car_detail_price_sj_info.setText(priceinfo);
                        // Converts back to 万 for display: 203000 / 10000 gives "20.3万".
                        car_detail_price_sj.setText(price / 10000 + "万");// 实际价格
                        // The avatar path is appended to the Constants.Image base with a slash.
                        LoadImageUtil.loadImageByUrl(car_detail_headpic, Constants.Image + "/" + detailBean.getData().getDetails().getHeadimage());
                        // A seller with an empty chat account name has the phone button hidden.
                        if (detailBean.getData().getDetails().getHx_name().equals("")) {
                            car_detail_phone.setVisibility(View.GONE);
                        }
                    } else
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    // JSON errors are only printed, and the page keeps its earlier content.
                    e.printStackTrace();
                    mDialog.dismiss();
                }
                mDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                if (statusCode == 0)
                    Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
                if (responseBody != null)
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());
            }
        });
    }

    /**
     * 关注
     */
    void guanzhu() {

        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();

        params.put("user_id", new UserInfoTool(this).getUserId());    // 用户id
        params.put("saleinfo_id", detailBean.getData().getDetails().getShop_id());    // 商家id
        mDialog.showWithStatus("请稍后...");
        String url = Constants.Guanzhu;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject response = new JSONObject(responseStr);
                    JSONObject data = response.getJSONObject("data");
                    String code = data.getString("code");
                    String message = data.getString("message");
                    // Success and failure show the same toast, and only the message text differs.
                    if (code.equals("500")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }
                mDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                if (statusCode == 0)
                    Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
                if (responseBody != null)
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());
            }
        });
    }

    /**
     * 收藏
     */
    void shoucang() {

        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();

        params.put("user_id", new UserInfoTool(this).getUserId());    // 用户id
        params.put("saleinfo_id", getIntent().getStringExtra("saleinfo_id"));    // 该车的id
        mDialog.showWithStatus("请稍后...");
        String url = Constants.Shoucang;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject response = new JSONObject(responseStr);
                    JSONObject data = response.getJSONObject("data");
                    String code = data.getString("code");
                    String message = data.getString("message");
                    if (code.equals("500")) {
                        // When the page was opened from the favorites list, a success ends it with
                        // RESULT_OK for the caller.
                        if (isSc) {
                            setResult(RESULT_OK);
                            finish();
                        }
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                if (statusCode == 0)
                    Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
                if (responseBody != null)
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());
            }
        });
    }

    /**
     * Undoes the registrations made in onResume. popActivity and the listener removal run before
     * super.onStop.
     */
    @Override
    public void onStop() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        DemoHelper sdkHelper = DemoHelper.getInstance();
        sdkHelper.popActivity(this);

        super.onStop();
    }

    // 自定义的MessageListener 环信需要
    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                try {
                    String from_id = message.getStringAttribute("ChatUserId");
                    String avatarUrl = message.getStringAttribute("ChatUserPic");
                    String nickName = message.getStringAttribute("ChatUserNick");
                    // If reading an attribute throws HyphenateException, the cache update is
                    // skipped, but the notifier below still gets that message.
                    UserInfoCacheSvc.createOrUpdate(from_id, nickName, avatarUrl);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                DemoHelper.getInstance().getNotifier().onNewMsg(message);
            }

        }

        // The remaining callbacks are empty, so only new messages are acted on here.
        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> message) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    /**
     * 获取我的信息
     */

    private void getWoDeXinXi() {
        SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();

        params.put("user_id", new UserInfoTool(this).getUserId());    // 用户
        String url = Constants.Userinfo;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject response = new JSONObject(responseStr);
                    JSONObject data = response.getJSONObject("data");
                    String code = data.getString("code");
                    String message = data.getString("message");
                    if (code.equals("500")) {
                        PersonalBean bean = new Gson().fromJson(responseStr, PersonalBean.class);
                        userinfoBean = bean.getData().getUserinfo();
                        // An empty number keeps the buy button sending the user to verification.
                        idCard = userinfoBean.getIdcard();


                    } else
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (statusCode == 0)
                    Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
                if (responseBody != null)
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());
            }
        });
    }

    /**
     * 取消发布
     */
    public void cancel() {

        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        params.put("saleinfo_id", getIntent().getStringExtra("saleinfo_id"));
        params.put("user_id", new UserInfoTool(this).getUserId());
        mDialog.showWithStatus("请稍后...");
        String url = Constants.cancel_sale;
        Loger.i(TAG + "&POST", url + "?" + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        // This is the only POST request here; the others on this page use GET.
        client.post(url, params, new AsyncHttpResponseHandler() {// 发送 post 请求
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject response = new JSONObject(responseStr);
                    JSONObject data = response.getJSONObject("data");
                    String code = data.getString("code");
                    String message = data.getString("message");
                    if (code.equals("500")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }
                mDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                if (statusCode == 0)
                    Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
                if (responseBody != null)
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());
            }
        });
    }

    /**
     * 处理我要购买的返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LJDG && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
