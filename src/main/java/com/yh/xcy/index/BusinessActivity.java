/*
 * Shows a shop's detail page: a header with name, deal count, avatar and follow label, three star
 * ratings, and one list that switches among cars on sale, purchase requests and reviews. initData
 * starts getBusinessData, which fetches the shop over HTTP, fills the three backing lists and
 * notifies the three adapters. changeCheckStyle2 swaps the adapter the list shows and the
 * highlighted underline, while isFistAdapter records the shown tab so item clicks open the
 * matching detail screen. A RESULT_OK for request code 110 clears and reloads every list, and
 * guanzhu toggles following the shop.
 */
package com.yh.xcy.index;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.adapter.ViewHolder;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.SJXQBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.CircleImageView;
import com.yh.xcy.customview.CustomRating;
import com.yh.xcy.customview.MyListView;
import com.yh.xcy.customview.ScrollViewLoading;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.message.chat.ui.ChatActivity;
import com.yh.xcy.utils.LoadImageUtil;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessActivity extends BaseActivity {

    /**
     * Shop record from the last successful detail response; it stays null until then, so the
     * basic-info button and the follow action do nothing before the first load.
     */
    SJXQBean.DataBean.ListsBean BusinessData;
    MyListView business_lv;

    /**
     * One adapter per tab, all bound to the same list view; each wraps one of the backing lists
     * below, which getBusinessData fills in place.
     */
    CommonAdapter<SJXQBean.DataBean.ListsBean.ListsBean2> adapter1;
    CommonAdapter<SJXQBean.DataBean.ListsBean.ListsBean1> adapter2;
    CommonAdapter<SJXQBean.DataBean.ListsBean.EvaluateInfo> adapter3;

    ArrayList<String> listDatas = new ArrayList<>();
    /**
     * Backing lists are appended to by getBusinessData rather than replaced, so any reload must
     * clear them first or rows would appear twice.
     */
    ArrayList<SJXQBean.DataBean.ListsBean.ListsBean1> listData_xc = new ArrayList<>();
    ArrayList<SJXQBean.DataBean.ListsBean.ListsBean2> listData_zy = new ArrayList<>();
    private List<SJXQBean.DataBean.ListsBean.EvaluateInfo> evaluateInfoList=new ArrayList<>();

    CustomRating customRatingBarZL;
    CustomRating customRatingBarSD;
    CustomRating customRatingBarTD;

    /**
     * Underlines under the three tabs; the selected one is painted tab_black and the previous one
     * is made fully transparent.
     */
    View index_line1, index_line2, index_line3;//区域分割线
    /**
     * Underline currently highlighted, starting as the first tab's line to match adapter1 being
     * set first in initData.
     */
    View curView;
    /**
     * Id of the selected tab; allClick compares against it so clicking the already shown tab does
     * not rebind the adapter.
     */
    int curposttion = R.id.index_ll1;//当前选项角标
    int curposttion_viewpage = 0;//当前选项角标

    /**
     * 0 = on-sale tab, 1 = purchase-request tab, 2 = review tab; the item click listener uses it
     * to pick which list and which detail screen a row refers to, and does nothing for 2.
     */
    int isFistAdapter = 0;//标记当前是哪个adapter
    private TextView business_order_count;
    private TextView business_realname;
    private ImageView business_headimage;
    private String id="";
    private TextView company_guanzhu;
    private ScrollViewLoading index_scrollview;
    String TAG = "BusinessActivity";

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_business);
        ((TextView) findViewById(R.id.title_name)).setText("商家详情");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_more_tv)).setText("基础信息");

        findViewById(R.id.title_more_tv).setOnClickListener(this);
        business_lv = (MyListView) findViewById(R.id.business_lv);
        // Keeps the list nested in the scroll view from taking focus.
        business_lv.setFocusable(false);
        business_realname = (TextView) findViewById(R.id.business_realname);
        business_order_count = (TextView) findViewById(R.id.business_order_count);
        business_headimage = (ImageView) findViewById(R.id.business_headimage);
        company_guanzhu = (TextView) findViewById(R.id.company_guanzhu);
        index_line1 = findViewById(R.id.index_line1);
        index_line2 = findViewById(R.id.index_line2);
        index_line3 = findViewById(R.id.index_line3);
        curView = index_line1;

        findViewById(R.id.index_ll1).setOnClickListener(this);
        findViewById(R.id.index_ll2).setOnClickListener(this);
        findViewById(R.id.index_ll3).setOnClickListener(this);
        findViewById(R.id.business_guanzhu).setOnClickListener(this);
        findViewById(R.id.business_call).setOnClickListener(this);
        customRatingBarZL = (CustomRating) findViewById(R.id.evaluate_start_fwZL);
        customRatingBarSD = (CustomRating) findViewById(R.id.evaluate_start_wlSD);
        customRatingBarTD = (CustomRating) findViewById(R.id.evaluate_start_mjTD);
        // The intent must carry a "banduan" string extra, otherwise getExtras() or trim() throws;
        // "1" shows the followed label until the server's collect_status overrides it after
        // loading.
        Intent intent5 = getIntent();
        String panduan = intent5.getExtras().getString("banduan").trim();
        // Shop id passed to the basic-info screen and to the follow request; getBusinessData reads
        // the same extra again from the intent.
        id = getIntent().getStringExtra("shop_id");
        if (panduan.equals("1")) {
            company_guanzhu.setText("已关注");
        } else {
            company_guanzhu.setText("关注");
        }

        index_scrollview = (ScrollViewLoading) findViewById(R.id.index_scrollview);
        text_top = (ImageView)findViewById(R.id.index_layout_text_top);
        text_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index_scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        // Reaching the bottom reveals the back-to-top button; reaching the top does nothing, so
        // once shown the button stays visible.
        index_scrollview.setScrollViewListener(new ScrollViewLoading.ScrollViewListener() {
            @Override
            public void srollToTop() {

            }

            @Override
            public void srollToBottom() {
                text_top.setVisibility(View.VISIBLE);
            }
        });
        saleinfo_id = getIntent().getStringExtra("saleinfo_id");
        Log.i(TAG, "saleinfo_id=" + saleinfo_id);
    }

    /**
     * Back-to-top button; clicking it scrolls the scroll view fully up.
     */
    private ImageView text_top;

    /**
     * Each rating string is parsed and lowered by one before being set, e.g. a car_stars of "4"
     * sets position 3; invalidate() then forces the custom view to redraw. A non-numeric string
     * throws NumberFormatException, which the JSONException handler in getBusinessData does not
     * catch.
     */
    private void setRating(SJXQBean.DataBean.ListsBean listsBean) {
        customRatingBarZL.setCurrentStarPos(Integer.parseInt(listsBean.getCar_stars())-1);
        customRatingBarZL.invalidate();

        customRatingBarSD.setCurrentStarPos(Integer.parseInt(listsBean.getLogistical_stars())-1);
        customRatingBarSD.invalidate();

        customRatingBarTD.setCurrentStarPos(Integer.parseInt(listsBean.getAttitude_stars())-1);
        customRatingBarTD.invalidate();
    }

    @Override
    protected void initData() {
        // The request starts before the adapters are built, but its response is delivered on the
        // main thread only after initData returns, so adapter1 to adapter3 already exist when the
        // handler notifies them.
        getBusinessData();
        // On-sale tab rows: brand, status with body and interior colors, final price and a
        // struck-through list price.
        adapter1 = new CommonAdapter<SJXQBean.DataBean.ListsBean.ListsBean2>(this, listData_zy, R.layout.item_index_zy) {
            @Override
            public void convert(ViewHolder helper, SJXQBean.DataBean.ListsBean.ListsBean2 item) {
                if(item.getYouhui_type().equals("1")){
                    String youhui = "/下" + item.getYouhui() + "点";
                }else if(item.getYouhui_type().equals("2")){
                    if (item.getYouhui().startsWith("-")){
                        String youhui = "/优惠" + item.getYouhui().substring(1,item.getYouhui().length()) + "元";
                    }else if (item.getYouhui().startsWith("+")){
                        String youhui = "/加价" + item.getYouhui().substring(1,item.getYouhui().length()) + "元";
                    }
                }
                TextView textView = helper.getView(R.id.item_index_zy_name);
                textView.setText(item.getCar_brand());

                TextView textViewinfo = helper.getView(R.id.item_index_zy_info);
                // Joins status and colors as "status   body/interior", e.g. status S, body red,
                // interior black gives "S   red/black".
                textViewinfo.setText(item.getCar_status() + "   " + item.getCar_color() + "/" + item.getNei_color());

                TextView textViewcar = helper.getView(R.id.item_index_zy_car_color);
                textViewcar.setText(item.getCar_color());

                TextView textViewnei = helper.getView(R.id.item_index_zy_nei_color);
                textViewnei.setText(item.getNei_color());

                TextView textViewzy = helper.getView(R.id.item_index_zy_price);
                // Prices are shown with the 万 suffix, e.g. a final_price of "12.5" displays
                // "12.5万".
                textViewzy.setText(item.getFinal_price()+"万");

                ImageView imageView = helper.getView(R.id.item_index_zy_pic);
                LoadImageUtil.loadImageByUrl(imageView, Constants.Image+item.getPic1());

                LinearLayout linearLayoutyouhui = helper.getView(R.id.item_index_zy_layout);
                // The discount row is always hidden in this list.
                linearLayoutyouhui.setVisibility(View.GONE);

                TextView textViewex = helper.getView(R.id.item_index_zy_extras);
                textViewex.setText(item.getPrice()+"万");
                // The strike-through marks the list price as the pre-discount figure beside the
                // final price.
                textViewex.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
        };

        // Purchase-request tab rows; type "1" is a group purchase and type "2" a bid, each with
        // its own status labels.
        adapter2 = new CommonAdapter<SJXQBean.DataBean.ListsBean.ListsBean1>(this, listData_xc, R.layout.item_index_search_car_jj) {
            @Override
            public void convert(ViewHolder helper, SJXQBean.DataBean.ListsBean.ListsBean1 item) {
                TextView textViewNae = helper.getView(R.id.item_isc_name);
                textViewNae.setText(item.getCar_brand());

                TextView textViewInfo = helper.getView(R.id.item_isc_info);
                textViewInfo.setText(item.getCar_version());

                TextView textViewAddress = helper.getView(R.id.item_isc_address);
                textViewAddress.setText(item.getGet_address());

                TextView textViewnum = helper.getView(R.id.item_isc_num);
                textViewnum.setText(item.getCount());

                TextView textViewtime = helper.getView(R.id.item_isc_time);
                textViewtime.setText(item.getClosing_time());

                TextView textViewjxs = helper.getView(R.id.item_isc_gfzdj);
                // Dealer, unit and price fields are hidden for every row in this list.
                textViewjxs.setVisibility(View.GONE);

                TextView textViewdw = helper.getView(R.id.item_isc_dw);
                textViewdw.setVisibility(View.GONE);

                TextView textViewPrice = helper.getView(R.id.item_isc_price);
                textViewPrice.setVisibility(View.GONE);

                ImageView imageView = helper.getView(R.id.item_isc_pic);
                LoadImageUtil.loadImageByUrl(imageView, Constants.Image + item.getType_pic());


                TextView item_isc_ding = helper.getView(R.id.item_isc_ding);
                TextView item_isc_status = helper.getView(R.id.item_isc_status);
                LinearLayout item_isc_ll_num = helper.getView(R.id.item_isc_ll_num);

                // Type "1" hides the bid marker; status "1" shows the quote count row in red and
                // status "0" hides it and shows an orange waiting label.
                if (item.getType().equals("1")) {//集采
                    item_isc_ding.setVisibility(View.GONE);
                    if (item.getStatus().equals("1")) {
                        item_isc_ll_num.setVisibility(View.VISIBLE);
                        item_isc_status.setText("报价中");
                        item_isc_status.setTextColor(getResources().getColor(R.color.text_red));
                    } else if (item.getStatus().equals("0")) {
                        item_isc_status.setText("等待报价");
                        item_isc_status.setTextColor(getResources().getColor(R.color.price_orange));
                        item_isc_ll_num.setVisibility(View.GONE);
                    }
                } else if (item.getType().equals("2")) {//竞价
                    item_isc_ding.setVisibility(View.VISIBLE);

                    if (item.getStatus().equals("1")) {
                        item_isc_ll_num.setVisibility(View.VISIBLE);
                        item_isc_status.setText("竞价中");
                        item_isc_status.setTextColor(getResources().getColor(R.color.text_red));

                    } else if (item.getStatus().equals("0")) {
                        item_isc_status.setText("待竞价");
                        item_isc_status.setTextColor(Color.parseColor("#fe9830"));
                        item_isc_ll_num.setVisibility(View.VISIBLE);

                    } else if (item.getStatus().equals("2")) {
                        item_isc_status.setText("竞价结束");
                        item_isc_status.setTextColor(getResources().getColor(R.color.tab_gray));
                        item_isc_ll_num.setVisibility(View.GONE);
                    }

                }
            }

        };

        // Review tab rows: content, nickname, time and the reviewer's round avatar.
        adapter3 = new CommonAdapter<SJXQBean.DataBean.ListsBean.EvaluateInfo>(this,evaluateInfoList,R.layout.item_evaluate_list) {

            @Override
            public void convert(ViewHolder helper, SJXQBean.DataBean.ListsBean.EvaluateInfo item) {
                helper.setText(R.id.item_evaluate_list_text_content,item.getContents());
                helper.setText(R.id.item_evaluate_list_textViewName, item.getNickname());
                helper.setText(R.id.item_evaluate_list_textViewtime, item.getCteation_time());
                CircleImageView circleImageView = helper.getView(R.id.business_user_headimage);
                LoadImageUtil.loadImageByUrl(circleImageView,Constants.Image+item.getHeadimage());

            }
        };
        // The on-sale tab is shown first, matching the initial curposttion, curView and
        // isFistAdapter.
        business_lv.setAdapter(adapter1);

        business_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list that matches the shown tab, so isFistAdapter must
                // always agree with the adapter set on business_lv.
                if (isFistAdapter == 0) {//在售车源对应的listview
                    Intent intent = new Intent(BusinessActivity.this, CarDetailActivity.class);
                    intent.putExtra("saleinfo_id", listData_zy.get(position).getId());//saleinfo_id
                    intent.putExtra("type", listData_zy.get(position).getType());
                    // Flags CarDetailActivity that it was opened from a shop page.
                    intent.putExtra(isBusiness,true);
                    // Request code 110 is the one onActivityResult checks before reloading.
                    startActivityForResult(intent,110);

                } else if (isFistAdapter == 1) {//求购（集竞）对应的listview
                        // Purchase requests open a different detail screen by type: "1" goes to
                        // PTXCDetailActivity and "2" to JJXCDetailActivity, both keyed by
                        // buyinfo_id.
                        if (listData_xc.get(position).getType().equals("1")) {//集采
                            Intent intent = new Intent(BusinessActivity.this, PTXCDetailActivity.class);
                            intent.putExtra("buyinfo_id", listData_xc.get(position).getId());
                            intent.putExtra("type", listData_xc.get(position).getType());
                            startActivityForResult(intent,110);
                        } else if (listData_xc.get(position).getType().equals("2")) {//竞价
                            Intent intent = new Intent(BusinessActivity.this, JJXCDetailActivity.class);
                            intent.putExtra("buyinfo_id", listData_xc.get(position).getId());
                            intent.putExtra("type", listData_xc.get(position).getType());
                            startActivityForResult(intent,110);
                        }
                }
            }
        });

    }
    /**
     * adapter界面传值
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from a screen opened with code 110 triggers a reload; every list is
        // cleared first because getBusinessData appends to them.
        if(requestCode==110&&resultCode==RESULT_OK){
            listData_xc.clear();
            listData_zy.clear();
            evaluateInfoList.clear();
            getBusinessData();
        }
    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.index_ll1://在售
                if (curposttion != R.id.index_ll1) {
                    changeCheckStyle2(R.id.index_ll1, adapter1, index_line1);
                    curposttion_viewpage = 0;
                    isFistAdapter = 0;
                }
                break;
            case R.id.index_ll2://求购
                if (curposttion != R.id.index_ll2) {
                    changeCheckStyle2(R.id.index_ll2, adapter2, index_line2);
                    curposttion_viewpage = 1;
                    isFistAdapter = 1;
                }
                break;

            case R.id.index_ll3://评价
                if (curposttion != R.id.index_ll3) {
                    changeCheckStyle2(R.id.index_ll3, adapter3, index_line3);
                    curposttion_viewpage = 2;
                    isFistAdapter = 2;
                }
                break;
            case R.id.business_call://跳转聊天界面
                intent = new Intent(this, ChatActivity.class);
                // The chat screen is opened with an empty userId extra.
                intent.putExtra("userId","");
                startActivity(intent);
                break;
            case R.id.business_guanzhu:
                guanzhu();
                break;
            case R.id.title_more_tv:
                // Basic-info details come from BusinessData, so the button is ignored until the
                // shop has loaded.
                if (BusinessData == null)
                    break;
                intent = new Intent(this, BusinessDetailActivity.class);
                intent.putExtra("Company", BusinessData.getCompany());
                intent.putExtra("Company_type",BusinessData.getCompany_type());
                intent.putExtra("Company_nature",BusinessData.getCompany_nature());
                intent.putExtra("Address",BusinessData.getAddress());
                intent.putExtra("Idcard",BusinessData.getIdcard());
                intent.putExtra("Licence",BusinessData.getLicence());
                intent.putExtra("Licence_pic",BusinessData.getLicence_pic());
                intent.putExtra("shop_id", id);
                startActivity(intent);
                break;


        }

    }

    /**
     * 改按钮变化
     * */
    void changeCheckStyle2(int clickViwId, CommonAdapter adapter, View clickLine) {
        clickLine.setBackgroundColor(getResources().getColor(R.color.tab_black));
        curView.setBackgroundColor(0x00000000);
        curView = clickLine;
        curposttion = clickViwId;
        business_lv.setAdapter(adapter);
        // Notifying after binding makes rows appended while this adapter was not shown appear on
        // the current list.
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }
    /**
     * Toggles following the shop; the server decides the direction, and the returned message sets
     * the label.
     */
    void guanzhu() {
        if (BusinessData == null)
            return;
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        params.put("user_id", PrefUtils.getUserId());
        // The shop id from the intent is sent under the saleinfo_id key.
        params.put("saleinfo_id", id);

        mDialog.showWithStatus("请稍后...");

        String url = Constants.Guanzhu;

        Loger.i(TAG + "&POST", url + "?" + params.toString());

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject object = new JSONObject(responseStr);
                    JSONObject data = object.getJSONObject("data");
                    String code = data.getString("code");
                    String message = data.getString("message");
                    // A code of "500" is treated as success by this endpoint, and any other code
                    // only shows the server message.
                    if (code.equals("500")) {

                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                        // The label changes only when the message exactly matches the follow or
                        // unfollow success text; any other message leaves it unchanged.
                        if ("关注成功".equals(message)) {
                            company_guanzhu.setText("已关注");
                        } else if ("取消关注成功".equals(message)) {
                            company_guanzhu.setText("关注");
                        }
                        // Result code 1 lets the screen that started this activity know the follow
                        // state may have changed.
                        setResult(1);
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

                // Only a status of 0 shows the error toast; other failures are only logged along
                // with any response body.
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
     * Intent extra key under which CarDetailActivity receives true when opened from this screen.
     */
    public static final String isBusiness = "is";//标记是否是从商家界面跳转的
    private String saleinfo_id = "";

    /**
     * Loads the shop record and its three lists; the caller must clear the backing lists first
     * when reloading, as onActivityResult does.
     */
    void getBusinessData() {

        //上传的参数：shop_id,user_id
        //返回有该商家的基本信息，以及商家在售车源的信息。列表

        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        // The user id comes from UserInfoTool here, while guanzhu reads it from PrefUtils.
        params.put("user_id", new UserInfoTool(this).getUserId());
        params.put("shop_id", getIntent().getStringExtra("shop_id"));

        mDialog.showWithStatus("请稍后...");
        String url = Constants.Business_Detail;

        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    // The body is parsed twice: org.json first reads data.code and data.message,
                    // then Gson maps the whole body to SJXQBean only when the code is "500".
                    JSONObject object = new JSONObject(responseStr);
                    JSONObject data = object.getJSONObject("data");
                    String code = data.getString("code");
                    String message = data.getString("message");
                    if (code.equals("500")) {

                        Gson gson = new Gson();
                        SJXQBean bean =
                                gson.fromJson(responseStr, SJXQBean.class);

                        BusinessData = bean.getData().getLists();

                        // The server's collect_status replaces the follow label set from the
                        // intent extra; "1" means followed.
                        if ((BusinessData.getCollect_status()).equals("1")) {
                            company_guanzhu.setText("已关注");
                        } else {
                            company_guanzhu.setText("关注");
                        }

                        //商家名称
                        business_realname.setText(BusinessData.getCompany());
                        //成交量
                        business_order_count.setText(BusinessData.getOrder_count());
                        // Memory and disk caching are both off, so the avatar is fetched again on
                        // every load.
                        final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(false).build();

                        ImageLoader.getInstance().displayImage(Constants.Image + BusinessData.getHeadimage(), business_headimage, options);


                        //定义集采的数据集合
                        List<SJXQBean.DataBean.ListsBean.ListsBean1> XuncheData = bean.getData().getLists().getBuyinfo();
                        // Purchase requests and on-sale cars are copied item by item into the
                        // adapters' lists; an empty list adds nothing, but a null list would throw
                        // before the size check.
                        if (XuncheData.size() > 0) {
                            for (SJXQBean.DataBean.ListsBean.ListsBean1 item : XuncheData) {
                                listData_xc.add(item);

                            }

                        }

                        //定义在售的数据集合
                        List<SJXQBean.DataBean.ListsBean.ListsBean2> ziyuanData = bean.getData().getLists().getSaleinfo();
                        if (ziyuanData.size() > 0) {
                            for (SJXQBean.DataBean.ListsBean.ListsBean2 item : ziyuanData) {
                                listData_zy.add(item);

                            }

                        }

                        //定义评论的数据集合
                        evaluateInfoList.addAll(bean.getData().getLists().getPinglun());

                        // All three adapters are notified here. The shown one refreshes now; the
                        // others are refreshed again when their tab is selected in changeCheckStyle2.
                        adapter1.notifyDataSetChanged();
                        adapter2.notifyDataSetChanged();
                        adapter3.notifyDataSetChanged();

                        // Ratings are set last, after all lists are filled and the adapters
                        // notified.
                        setRating(bean.getData().getLists());
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The dialog is dismissed on a parse failure and again after the try block, so
                    // it never stays on screen after a response.
                    mDialog.dismiss();
                }
                mDialog.dismiss();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure nothing is added to the lists and BusinessData keeps its previous
                // value.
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
}
