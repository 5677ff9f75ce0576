/*
 * Shows one car order in full to either its buyer or its seller, and carries out the next step the
 * order's status allows. initData takes the OrderInfo from the starting intent, draws a first
 * status-based layout from it and calls getData. The asynchronous response is parsed in
 * onHttpRequestCallback into orderDetailedInfo. setValue then fills the texts, the derived money
 * figures, the sub-account rows and eight picture grids, and setStatusValue redraws section
 * visibility, the status label and the action button. The action button goes through operate,
 * either to OrderDetailedLitener, whose completion comes back through completeLitener, or to an
 * image picker whose chosen waybill is uploaded by uploadImage and attached to the order by
 * seeYundan. Those paths, and returns from the rights screen, call getData again, so setValue
 * rebuilds the dynamic rows and refills the picture lists on every load.
 */
package com.yh.xcy.user;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okhttputils.https.IhttpRequest;
import com.squareup.picasso.Picasso;
import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.adapter.ViewHolder;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.OrderDetailedInfo;
import com.yh.xcy.bean.OrderInfo;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.CircleImageView;
import com.yh.xcy.listener.OrderDetailedLitener;
import com.yh.xcy.message.chat.DemoApplication;
import com.yh.xcy.message.chat.ui.ChatActivity;
import com.yh.xcy.okhttpimage.GlideImageLoader;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;
import com.yh.xcy.utils.UserInfoTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SellOrderDetailed extends BaseActivity implements
        IhttpRequest, OrderDetailedLitener.OnCompleteLitener {
    /**
     * Each grid here is bound in setAdapter to its own OrderDetailedImageAdapter over one of the
     * String lists below. In initViews it is also bound to a GridviewAdapter keyed by the grid's
     * id, which picks the same list when an item is tapped.
     */
    private GridView order_detail_gridview_yzpz;
    private OrderDetailedImageAdapter orderDetailedImageAdapter_yzpz;
    private GridView order_detail_gridview_mjdkpz;// 买家待款凭证
    private OrderDetailedImageAdapter orderDetailedImageAdapter_mjdkpz;
    private GridView order_detail_gridview_ptdkpz;// 平台待款凭证
    private OrderDetailedImageAdapter orderDetailedImageAdapter_ptdkpz;
    // 买家发货凭证
    private GridView order_detail_gridview_mjfhpz;
    private OrderDetailedImageAdapter orderDetailedImageAdapter_mjfhpz;
    private GridView order_detail_gridview_mjkpxx;// 买家开票信息
    private OrderDetailedImageAdapter orderDetailedImageAdapter_mjkpxx;
    private GridView order_detail_gridview_yjfp;// 邮寄发票凭证
    private OrderDetailedImageAdapter orderDetailedImageAdapter_yjfp;
    private GridView order_detail_gridview_car;// 车辆图片
    private OrderDetailedImageAdapter orderDetailedImageAdapter_car;
    private ImageView sell_order_detail_cardImage;
    private TextView order_detail_text_kprdh;
    private TextView order_detail_text_ptjcrname;// 平台接车人姓名
    private TextView order_detail_text_ptjcrCall;// 平台接车人电话
    /**
     * Assigned only by setUpdateImage. onActivityResult forwards picker results for requestCode1,
     * requestCode2 and request code 6 to its onUpdateImae, so those branches expect it to have
     * been set first.
     */
    private UpdateImage updateImage;
    /**
     * Backing lists for the picture grids. The adapters are given these exact list objects, so
     * setValue refreshes them in place with clear and addAll followed by notifyDataSetChanged.
     * Assigning a new list to a field would leave its grid bound to the old one.
     */
    private List<String> test_pic = new ArrayList<>();
    private List<String> money_pic = new ArrayList<>();
    private List<String> service_money_pic = new ArrayList<>();
    private List<String> sendgood_pic = new ArrayList<>();
    private List<String> invoice_pic = new ArrayList<>();
    private List<String> yjfp_pic = new ArrayList<>();
    private List<String> car_pic = new ArrayList<>();
    private List<String> jctp = new ArrayList<>();
    private RelativeLayout order_detail_layout_fkfs;// 付款方式
    private TextView order_detail_text_fkfs;

    /**
     * Used as a hand-off for the image viewer: each image tap stores a list on it with
     * setImagelist right before LookImageActivity is started with only a position extra.
     */
    private DemoApplication application;
    /**
     * Read from the ORDERINFO extra in initData, then updated in place by setValue (status,
     * low_price, fee). buy, sell, operate, the listener and the rights screen all read this same
     * object, so those updates reach them.
     */
    private OrderInfo orderInfo;
    /**
     * Shown just before a waybill upload starts, and dismissed in the upload or invoice callback,
     * whichever ends the chain.
     */
    public SVProgressHUD mDialog;// 加载
    private UserInfoTool usserInfoTool;
    private LinearLayout order_detail_layout_fkfs_item;// 付款方式下拉
    private ImageView item_order_detail_head;// 头像
    private TextView item_order_detail_text_name;// 名称
    private TextView item_order_detail_text_status;// 订单状态
    private TextView item_order_detail_text_info;// 车辆信息
    private TextView item_order_detail_text_address;// 金额
    private TextView order_detail_text_tcAddress;// 提车地址
    private TextView order_detail_text_spAddress;// 上牌地址
    private TextView order_detail_text_scrq;// 生产日期
    private TextView order_detail_text_time;// 提车日期
    private TextView order_detail_text_orderNumber;// 订单编号
    private TextView order_detail_text_remarks;// 订单备注
    private TextView item_order_detail_text_username;// 卖家
    private TextView item_order_detail_text_userAddress;
    private TextView order_detail_text_fpType;// 发票抬头
    private TextView order_detail_text_operate;// 订单操作
    private TextView order_detail_text_jpxx;// 卖家加配信息
    private TextView order_detail_text_kpyq;// 买家开票要求
    private TextView order_detail_text_ghskje;// 挂户收款金额
    private TextView order_detail_text_wzskje;// 微转收款金额
    private TextView order_detail_text_weiquan;// 我要维权
    private LinearLayout order_detail_layout_zhanghu_layout_image;// 子帐号图片
    private LinearLayout order_detail_layout_zhanghu_layout_money;// 子帐号收款金额
    private LinearLayout order_detail_layout_wzskje;// 微转收款账户
    private LinearLayout order_detail_layout_skzh;// 买家收款账户
    private LinearLayout order_detail_layout_kprxx;// 买家开票信息
    private LinearLayout order_detail_layout_mjdkpz;// 买家待款凭证
    private LinearLayout order_detail_layout_ptdkpz;// 平台待款凭证
    private LinearLayout order_detail_layout_mjfhpz;// 买家发货凭证
    private LinearLayout order_detail_layout_jctp;//查车图片
    private LinearLayout order_detail_layout_pzsjdz;//票证收件地址
    private LinearLayout order_detail_layout_yzpz;//验车凭证
    private LinearLayout order_detail_layout_zhanghu;//卖家账户
    private LinearLayout order_detail_layout_ptdf;
    private CircleImageView item_order_detail_image_head;// 头像
    private ImageView sell_order_detail_image_kprsfz;// 开票人身份证
    /**
     * Picker request codes whose results are handed to updateImage in onActivityResult.
     * selectedSeeYundan instead marks the waybill picker started by initSelectedSeeYundan, whose
     * result is uploaded here.
     */
    public static final int requestCode1 = 4;
    public static final int requestCode2 = 5;
    public static final int selectedSeeYundan = 1002;
    private TextView order_detail_text_cjj;
    private TextView order_detail_text_mfdj;
    private TextView order_detail_text_mfcyj;
    private TextView order_detail_text_cjj_info;
    private TextView order_detail_text_yunfei;
    private TextView order_detail_text_ptdf;
    private TextView order_detail_text_zfje;//买家支付金额
    private TextView order_detail_text_sxf;
    private TextView order_detail_text_pzsjdz;
    /**
     * Null until the first successful details response. lianxikefu and the card-image tap
     * dereference it, so they rely on a load having finished.
     */
    private OrderDetailedInfo orderDetailedInfo;
    /**
     * A request code that, like 886 and 887, makes onActivityResult reload the order whatever the
     * result code is.
     */
    public static final int UPLOADDATA = 1001;
    /**
     * Created in initData around the same orderInfo. operate calls its fukuan method, and
     * completion comes back through completeLitener, which reloads the order.
     */
    private OrderDetailedLitener orderLitener;

    @Override
    protected void initViews() {
        // Inflates the layout, wires the title bar and looks up every view. It must run before
        // initData and setStatusValue, which write to these views directly.
        setContentView(R.layout.activity_sell_order_detail);
        View view = getId(R.id.order_detail_include_title);
        TextView titleName = (TextView) view.findViewById(R.id.title_name);
        titleName.setText("订单详情");
        // The title bar's right-hand text is reused as the rights entry. buy and sell make it
        // unclickable for statuses 11, -1 and -2, and a successful return from the rights screen
        // does the same.
        order_detail_text_weiquan = (TextView) getId(R.id.title_more_tv);
        order_detail_text_weiquan.setText("我要维权");
        order_detail_text_weiquan.setOnClickListener(this);
        getId(R.id.order_detail_include_title).findViewById(R.id.title_back)
                .setOnClickListener(this);

        // 头像
        item_order_detail_head = (ImageView) getId(R.id.item_order_detail_head);
        item_order_detail_image_head = (CircleImageView) getId(R.id.item_order_detail_image_head);
        // 名称
        item_order_detail_text_name = (TextView) getId(R.id.item_order_detail_text_name);
        // 订单状态
        item_order_detail_text_status = (TextView) getId(R.id.item_order_detail_text_status);
        // 车辆信息
        item_order_detail_text_info = (TextView) getId(R.id.item_order_detail_text_info);
        // 金额
        item_order_detail_text_address = (TextView) getId(R.id.item_order_detail_text_address);
        // 提车地址
        order_detail_text_tcAddress = (TextView) getId(R.id.order_detail_text_tcAddress);
        // 上牌地址
        order_detail_text_spAddress = (TextView) getId(R.id.order_detail_text_spAddress);
        // 提车日期
        order_detail_text_time = (TextView) getId(R.id.order_detail_text_time);
        // 生产日期
        order_detail_text_scrq = (TextView) getId(R.id.order_detail_text_scrq);
        // 订单编号
        order_detail_text_orderNumber = (TextView) getId(R.id.order_detail_text_orderNumber);
        // 订单备注
        order_detail_text_remarks = (TextView) getId(R.id.order_detail_text_remarks);
        // 卖家
        item_order_detail_text_username = (TextView) getId(R.id.item_order_detail_text_username);
        // 卖家地址
        item_order_detail_text_userAddress = (TextView) getId(R.id.item_order_detail_text_userAddress);
        // 发票抬头
        order_detail_text_fpType = (TextView) getId(R.id.order_detail_text_fpType);
        // 订单操作
        order_detail_text_operate = (TextView) getId(R.id.order_detail_text_operate);
        order_detail_gridview_yzpz = (GridView) getId(R.id.order_detail_gridview_yzpz);
        // 买家待款凭证
        order_detail_gridview_mjdkpz = (GridView) getId(R.id.order_detail_gridview_mjdkpz);
        // 平台待款凭证
        order_detail_gridview_ptdkpz = (GridView) getId(R.id.order_detail_gridview_ptdkpz);
        // 买家发货凭证
        order_detail_gridview_mjfhpz = (GridView) getId(R.id.order_detail_gridview_mjfhpz);
        // 买家开票信息
        order_detail_gridview_mjkpxx = (GridView) getId(R.id.order_detail_gridview_mjkpxx);
        // 邮寄发票凭证
        order_detail_gridview_yjfp = (GridView) getId(R.id.order_detail_gridview_yjfp);
        // 车辆图片
        order_detail_gridview_car = (GridView) getId(R.id.order_detail_gridview_car);
        // 联系客服
        order_detail_text_lxkf = (TextView) getId(R.id.order_detail_text_lxkf);
        //提车人信息(平台接车人)
        sell_order_layout_ptjcr = (LinearLayout) getId(R.id.sell_order_layout_ptjcr);
        // 付款方式
        order_detail_layout_fkfs = (RelativeLayout) getId(R.id.order_detail_layout_fkfs);
        // 买家收款账户
        order_detail_layout_skzh = (LinearLayout) getId(R.id.order_detail_layout_skzh);
        // 卖家收款账户
        order_detail_layout_zhanghu = (LinearLayout) getId(R.id.order_detail_layout_zhanghu);
        // 付款方式下拉
        order_detail_layout_fkfs_item = (LinearLayout) getId(R.id.order_detail_layout_fkfs_item);
        // Fee detail views written by setValue: cjj gets the computed total, cjj_info the quote
        // breakdown, mfdj the deposit and mfcyj the reclaims value, each as received except cjj.
        order_detail_text_cjj = (TextView) getId(R.id.order_detail_text_cjj);
        order_detail_text_mfdj = (TextView) getId(R.id.order_detail_text_mfdj);
        order_detail_text_mfcyj = (TextView) getId(R.id.order_detail_text_mfcyj);
        order_detail_text_jpxx = (TextView) getId(R.id.order_detail_text_jpxx);// 卖家加配信息
        order_detail_text_kpyq = (TextView) getId(R.id.order_detail_text_kpyq);// 买家开票要求
        order_detail_text_ghskje = (TextView) getId(R.id.order_detail_text_ghskje);// 挂户收款金额
        order_detail_text_wzskje = (TextView) getId(R.id.order_detail_text_wzskje);// 微转收款金额
        // 微转收款金额
        order_detail_layout_wzskje = (LinearLayout) getId(R.id.order_detail_layout_wzskje);
        // 子帐号图片
        order_detail_layout_zhanghu_layout_image = (LinearLayout) getId(R.id.order_detail_layout_zhanghu_layout_image);
        item_order_detail_image_head = (CircleImageView) getId(R.id.item_order_detail_image_head);
        // 平台接车人信息
        order_detail_text_ptjcrCall = (TextView) getId(R.id.order_detail_text_ptjcrCall);
        order_detail_text_ptjcrname = (TextView) getId(R.id.order_detail_text_ptjcrname);
        // 费用明细
        order_detail_text_yunfei = (TextView) getId(R.id.order_detail_text_yunfei);
        order_detail_text_cjj_info = (TextView) getId(R.id.order_detail_text_cjj_info);
        sell_order_detail_cardImage = (ImageView) getId(R.id.sell_order_detail_cardImage);
        // 买家开票信息
        order_detail_layout_kprxx = (LinearLayout) getId(R.id.order_detail_layout_kprxx);
        // 开票人电话
        order_detail_text_kprdh = (TextView) getId(R.id.order_detail_text_kprdh);
        order_detail_layout_mjfhpz = (LinearLayout) getId(R.id.order_detail_layout_mjfhpz);// 买家发货凭证
        order_detail_layout_mjdkpz = (LinearLayout) getId(R.id.order_detail_layout_mjdkpz);// 买家待款凭证
        order_detail_layout_ptdkpz = (LinearLayout) getId(R.id.order_detail_layout_ptdkpz);// 平台待款凭证
        order_detail_layout_jctp = (LinearLayout) getId(R.id.order_detail_layout_jctp);
        order_detail_gridview_jctp = (GridView) getId(R.id.order_detail_gridview_jctp);
        order_detail_layout_pzsjdz = (LinearLayout) getId(R.id.order_detail_layout_pzsjdz);// 票证邮寄地址
        order_detail_layout_yzpz = (LinearLayout) getId(R.id.order_detail_layout_yzpz);//验车凭证
        order_detail_text_fkfs = (TextView) getId(R.id.order_detail_text_fkfs);//付款方式
        order_detail_text_zfje = (TextView) getId(R.id.order_detail_text_zfje);//支付金额
        order_detail_text_ptdf = (TextView) getId(R.id.order_detail_text_ptdf);//平台垫付
        order_detail_text_sxf = (TextView) getId(R.id.order_detail_text_sxf);//手续费
        order_detail_layout_ptdf = (LinearLayout) getId(R.id.order_detail_layout_ptdf);//平台垫付
        order_detail_text_pzsjdz = (TextView) getId(R.id.order_detail_text_pzsjdz);//票证邮寄地址
        order_detail_layout_zhanghu_layout_money = (LinearLayout) getId(R.id.order_detail_layout_zhanghu_layout_money);
        // allClick has a case for each of these three ids, as well as for the two title views
        // wired above.
        sell_order_detail_cardImage.setOnClickListener(this);
        order_detail_text_operate.setOnClickListener(this);
        order_detail_text_lxkf.setOnClickListener(this);

        // Each grid gets its own listener instance carrying that grid's id, so one listener class
        // can open the viewer on the list that backs the tapped grid.
        order_detail_gridview_yzpz.setOnItemClickListener(new GridviewAdapter(
                R.id.order_detail_gridview_yzpz));
        order_detail_gridview_mjdkpz.setOnItemClickListener(new GridviewAdapter(
                R.id.order_detail_gridview_mjdkpz));
        order_detail_gridview_ptdkpz.setOnItemClickListener(new GridviewAdapter(
                R.id.order_detail_gridview_ptdkpz));
        order_detail_gridview_mjfhpz.setOnItemClickListener(new GridviewAdapter(
                R.id.order_detail_gridview_mjfhpz));
        order_detail_gridview_mjkpxx.setOnItemClickListener(new GridviewAdapter(
                R.id.order_detail_gridview_mjkpxx));
        order_detail_gridview_yjfp.setOnItemClickListener(new GridviewAdapter(
                R.id.order_detail_gridview_yjfp));
        order_detail_gridview_car.setOnItemClickListener(new GridviewAdapter(
                R.id.order_detail_gridview_car));
        order_detail_gridview_jctp.setOnItemClickListener(new GridviewAdapter(
                R.id.order_detail_gridview_jctp));
        // Needs every grid field found above, so it stays last in initViews.
        setAdapter();
    }

    private GridView order_detail_gridview_jctp;
    private OrderDetailedImageAdapter orderDetailedImageAdapter_jctp;

    /**
     * Builds the eight adapters over the field lists while those lists are still empty. Later
     * loads fill the lists and notify, so no adapter is ever rebuilt.
     */
    private void setAdapter() {
        orderDetailedImageAdapter_yzpz = new OrderDetailedImageAdapter(this,
                test_pic, R.layout.item_orderdetailed_image);
        order_detail_gridview_yzpz.setAdapter(orderDetailedImageAdapter_yzpz);

        orderDetailedImageAdapter_mjdkpz = new OrderDetailedImageAdapter(this,
                money_pic, R.layout.item_orderdetailed_image);
        order_detail_gridview_mjdkpz.setAdapter(orderDetailedImageAdapter_mjdkpz);

        orderDetailedImageAdapter_ptdkpz = new OrderDetailedImageAdapter(this,
                service_money_pic, R.layout.item_orderdetailed_image);
        order_detail_gridview_ptdkpz.setAdapter(orderDetailedImageAdapter_ptdkpz);

        orderDetailedImageAdapter_mjfhpz = new OrderDetailedImageAdapter(this,
                sendgood_pic, R.layout.item_orderdetailed_image);
        order_detail_gridview_mjfhpz.setAdapter(orderDetailedImageAdapter_mjfhpz);

        orderDetailedImageAdapter_mjkpxx = new OrderDetailedImageAdapter(this,
                invoice_pic, R.layout.item_orderdetailed_image);
        order_detail_gridview_mjkpxx.setAdapter(orderDetailedImageAdapter_mjkpxx);

        orderDetailedImageAdapter_yjfp = new OrderDetailedImageAdapter(this,
                yjfp_pic, R.layout.item_orderdetailed_image);
        order_detail_gridview_yjfp.setAdapter(orderDetailedImageAdapter_yjfp);

        orderDetailedImageAdapter_car = new OrderDetailedImageAdapter(this,
                car_pic, R.layout.item_orderdetailed_image);
        order_detail_gridview_car.setAdapter(orderDetailedImageAdapter_car);

        orderDetailedImageAdapter_jctp = new OrderDetailedImageAdapter(this,
                jctp, R.layout.item_orderdetailed_image);
        order_detail_gridview_jctp.setAdapter(orderDetailedImageAdapter_jctp);

    }

    /**
     * Fires an asynchronous GET for this order and the current user, with request id 0. The answer
     * arrives in this activity's onHttpRequestCallback, which checks the URL before parsing. Every
     * reload on this screen comes through here.
     */
    private void getData() {
        usserInfoTool = new UserInfoTool(this);
        RequestParams params = new RequestParams();
        params.put("order_id", orderInfo.getId());
        params.put("user_id", usserInfoTool.getUserId());
        Tools.sendGetAsk(Constants.My_order_details, params, this, 0);
    }

    // 加载订单详情页数据
    private void setValue() {
        // Skips everything if no details have been parsed yet. The fields read from o are used
        // directly with equals, trim, contains and size, so the response must carry non-null
        // strings and lists for them.
        if (orderDetailedInfo != null) {
            OrderDetailedInfo.Order_details o = orderDetailedInfo.getOrder_details();
            Log.d("BaseActivity", "head=" + Constants.Image + o.getOther_pic());
            // An empty pic1 hides the card image. Otherwise the relative path is prefixed with
            // Constants.Image and loaded, and tapping the image opens the viewer through allClick.
            if (!o.getPic1().equals("")) {
                sell_order_detail_cardImage.setVisibility(View.VISIBLE);
                Picasso.with(SellOrderDetailed.this)
                        .load(Constants.Image + o.getPic1())
                        .placeholder(R.drawable.ease_default_image)
                        .into(sell_order_detail_cardImage);
            } else {
                sell_order_detail_cardImage.setVisibility(View.GONE);
            }
            try {
                // A value containing http is loaded as given; anything else is treated as relative
                // and prefixed. Any Exception or Error while building the load is swallowed, so
                // the text fields below are still filled.
                if (o.getOther_pic().contains("http")) {
                    Picasso.with(SellOrderDetailed.this)
                            .load(o.getOther_pic())
                            .placeholder(R.drawable.ease_default_image)
                            .into(item_order_detail_image_head);
                } else {
                    Picasso.with(SellOrderDetailed.this)
                            .load(Constants.Image + o.getOther_pic())
                            .placeholder(R.drawable.ease_default_image)
                            .into(item_order_detail_image_head);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
            }
            // 提车地址
            order_detail_text_tcAddress.setText(o.getGet_address());
            // 上牌地址
            order_detail_text_spAddress.setText(o.getLicense_address());
            // 提车日期
            order_detail_text_time.setText(o.getGet_time());
            // 生产日期
            order_detail_text_scrq.setText(o.getProduction_date());
            // 订单备注
            order_detail_text_remarks.setText(o.getNotes());
            // 卖家名称
            item_order_detail_text_username.setText(o.getOther_name());
            // 发票抬头
            order_detail_text_fpType.setText(o.getInvoice());
            //订单编号
            order_detail_text_orderNumber.setText(o.getOrder_no());
            //运费
            order_detail_text_yunfei.setText(o.getFreight());
            // 开票人电话
            order_detail_text_kprdh.setText(o.getTel());
            // g_price is shown as received, with the 万 label appended and no conversion.
            item_order_detail_text_address.setText("官方指导价:" + o.getG_price() + "万");
            //票证收件人地址
            order_detail_text_pzsjdz.setText(o.getInvoice_address());

            // Each amount is trimmed, and a blank value is parsed as 0, so an empty or
            // whitespace-only field contributes nothing. A non-numeric value makes parseDouble
            // throw NumberFormatException out of setValue.
            double low_price = Double.parseDouble(o.getLow_price().trim().equals("") ? "0" : o.getLow_price().trim());
            double deposit = Double.parseDouble(o.getDeposit().trim().equals("") ? "0" : o.getDeposit().trim());
            double freight = Double.parseDouble(o.getFreight().trim().equals("") ? "0" : o.getFreight().trim());
            double pay_price = Double.parseDouble(o.getPay_price().trim().equals("") ? "0" : o.getPay_price().trim());
            Double.parseDouble(o.getOriginal_price().trim().equals("") ? "0" : o.getOriginal_price().trim());
            double price = Double.parseDouble(o.getPrice().trim().equals("") ? "0" : o.getPrice().trim());
            // price is scaled by 10000 before pay_price and deposit are subtracted, which puts it
            // in the same unit as those two. Example: price 12, pay_price 100000 and deposit 5000
            // give 120000 - 100000 - 5000 = 15000, shown later as 15000元 in the advance row.
            double ptdf = price * 10000 - pay_price - deposit;
            // cjj scales low_price the same way, removes deposit and freight, then scales back.
            // Example: low_price 12.5, deposit 5000 and freight 1000 give 125000 - 5000 - 1000 =
            // 119000, so cjj is 11.9. That value goes into orderInfo through Tools.formDouble, and
            // the screen shows it as (int)(10000 * cjj) 元.
            double cjj = low_price * 10000 - deposit - freight;
            cjj = cjj / 10000;
            orderInfo.setLow_price(Tools.formDouble(cjj) + "");
            // Pay type 1 shows the paid amount and hides the advance row. Pay type 2 shows the
            // paid amount, the advance computed above cut to a whole number by the int cast, and
            // pay_fee as given. Any other value sets the pending label and hides both the payment
            // detail rows and the advance row.
            if (o.getPay_type().equals("1")) {// 全款付款方式
                order_detail_layout_fkfs_item.setVisibility(View.VISIBLE);
                order_detail_text_fkfs.setText("全额付款");
                order_detail_layout_ptdf.setVisibility(View.GONE);
                order_detail_text_zfje.setText(o.getPay_price() + "元");
            } else if (o.getPay_type().equals("2")) {// 平台垫付方式
                order_detail_text_fkfs.setText("平台垫付");
                order_detail_layout_fkfs_item.setVisibility(View.VISIBLE);
                order_detail_layout_ptdf.setVisibility(View.VISIBLE);
                // pay_price is in yuan, as in full payment and in the advance below.
                order_detail_text_zfje.setText(o.getPay_price() + "元");
                order_detail_text_ptdf.setText((int) ptdf + "元");
                order_detail_text_sxf.setText(o.getPay_fee());
            } else {// 待付款
                order_detail_text_fkfs.setText("待付款");
                order_detail_layout_fkfs_item.setVisibility(View.GONE);
                order_detail_layout_ptdf.setVisibility(View.GONE);
            }

            // When the server status differs from the one the screen was opened with, the local
            // copy is updated and the status-driven layout is redrawn at once.
            // onHttpRequestCallback calls setStatusValue again afterwards, once the picture lists
            // below have been refreshed.
            if (!o.getStatus().equals(orderInfo.getStatus())) {
                orderInfo.setStatus(o.getStatus());
                setStatusValue();
            }
            // Copied into orderInfo so that any code later handed this object sees the server's
            // fee.
            orderInfo.setFee(o.getFee());
            // The breakdown text joins original_price with the 万 label and freight as received,
            // while the total beside it uses the computed cjj scaled back by 10000 and cut by the
            // int cast.
            String baojia = o.getOriginal_price() + "万(卖方报价)+" + o.getFreight() + "(运费)";
            order_detail_text_cjj.setText((int)(10000 * cjj) + "元");
            order_detail_text_cjj_info.setText(baojia);

            order_detail_text_mfdj.setText(o.getDeposit() + "元");
            order_detail_text_mfcyj.setText(o.getReclaims() + "元");

            order_detail_text_jpxx.setText(o.getJiapei_info());// 车辆加配信息
            order_detail_text_kpyq.setText(o.getStore_ticket());// 开票要求
            // Only the part before the first dot is kept, so 23000.50 shows as 23000元; this
            // truncates rather than rounds. A value without a dot is shown unchanged.
            if (o.getMoney().contains(".")) {
                order_detail_text_ghskje.setText(o.getMoney().substring(0, o.getMoney().indexOf("."))
                        + "元");
            } else {
                order_detail_text_ghskje.setText(o.getMoney() + "元");
            }
            //动态添加微转收款账户（重新加载时先去掉上次加的）
            order_detail_layout_zhanghu_layout_image.removeAllViews();
            order_detail_layout_zhanghu_layout_money.removeAllViews();
            // order_detail_layout_wzskje must be empty before the loop below, because addMoneyView
            // inserts each row at child index i. That index is only valid while rows are added in
            // order from 0.
            order_detail_layout_wzskje.removeAllViews();
            // The image row and the amount list are built in separate try blocks. A failure in
            // one, such as more than four pic2 entries overflowing addViewImage's arrays, still
            // lets the other be added.
            try {
                addViewImage(o.getPic2());//添加子帐号图片
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                addViewMoney(o.getMoney1());//添加子帐号收款金额
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Builds one row per money1 entry, paired by index with pic2. A blank amount shows as
            // 0, and a decimal one is cut at the dot, as for ghskje above. Each row has its own
            // try, so a bad entry is logged and the loop goes on. A missing pic2 entry throws
            // before its row is added, and because rows go in at index i, the rows after a skipped
            // one are then rejected too.
            for (int i = 0; i < o.getMoney1().size(); i++) {
                //遍历子账号信息
                try {
                    String moneyStr;
                    if (o.getMoney1().get(i).equals("")) {
                        moneyStr = "0";
                    } else {
                        if (o.getMoney1().get(i).contains(".")) {
                            moneyStr = o.getMoney1().get(i);
                            moneyStr = moneyStr.substring(0, moneyStr.indexOf("."));

                        } else {
                            moneyStr = o.getMoney1().get(i);
                        }
                    }
                    addMoneyView("子帐号" + (i + 1) + "收款金额:",
                            moneyStr, "子帐号" + (i + 1) + "收款帐号",
                            Constants.Image + o.getPic2().get(i), i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 提车人姓名
            order_detail_text_ptjcrname.setText(o.getGetcar_name());
            // 提车人电话
            order_detail_text_ptjcrCall.setText(o.getGetcar_mobile());
            // Each list is refilled in place, for the reason given at the list fields, and its
            // adapter is notified right after it changes.
            test_pic.clear();
            test_pic.addAll(o.getTest_pic());
            orderDetailedImageAdapter_yzpz.notifyDataSetChanged();
            money_pic.clear();
            money_pic.addAll(o.getMoney_pic());
            orderDetailedImageAdapter_mjdkpz.notifyDataSetChanged();
            service_money_pic.clear();
            service_money_pic.addAll(o.getService_money_pic());
            orderDetailedImageAdapter_ptdkpz.notifyDataSetChanged();
            sendgood_pic.clear();
            sendgood_pic.addAll(o.getSendgood_pic());
            orderDetailedImageAdapter_mjfhpz.notifyDataSetChanged();
            invoice_pic.clear();
            invoice_pic.addAll(o.getInvoice_pic());
            orderDetailedImageAdapter_mjkpxx.notifyDataSetChanged();
            // 邮寄发票凭证有可能没有
            if (!o.getMail_pic().equals("")) {
                yjfp_pic.clear();
                yjfp_pic.add(o.getMail_pic());
            }
            orderDetailedImageAdapter_yjfp.notifyDataSetChanged();
            car_pic.clear();
            car_pic.addAll(o.getPic3());
            orderDetailedImageAdapter_car.notifyDataSetChanged();
            jctp.clear();
            jctp.addAll(o.getGave_pic());
            orderDetailedImageAdapter_jctp.notifyDataSetChanged();
        }
    }

    /**
     * Inflates one row holding four image slots with captions, and fills slot i for each pic2
     * entry, prefixing Constants.Image. More than four entries index past the arrays and throw,
     * and since addView comes after the loop, a throw leaves the whole row out. An empty list
     * still adds the row with its slots untouched.
     */
    private void addViewImage(List<String> o) throws Exception {
        ImageView[] imageViews = new ImageView[4];
        TextView[] textViews = new TextView[4];
        View view = LayoutInflater.from(this).inflate(R.layout.layout_money_image, null);
        imageViews[0] = (ImageView) view.findViewById(R.id.sell_order_detail_add_cardImage);
        imageViews[1] = (ImageView) view.findViewById(R.id.sell_order_detail_add_cardImage1);
        imageViews[2] = (ImageView) view.findViewById(R.id.sell_order_detail_add_cardImage2);
        imageViews[3] = (ImageView) view.findViewById(R.id.sell_order_detail_add_cardImage3);
        textViews[0] = (TextView) view.findViewById(R.id.layout_money_image_textview);
        textViews[1] = (TextView) view.findViewById(R.id.layout_money_image_textview1);
        textViews[2] = (TextView) view.findViewById(R.id.layout_money_image_textview2);
        textViews[3] = (TextView) view.findViewById(R.id.layout_money_image_textview3);

        for (int i = 0; i < o.size(); i++) {
            finalBitmap.display(imageViews[i], Constants.Image + o.get(i));
            Picasso.with(this)
                    .load(Constants.Image + o.get(i))
                    .placeholder(R.drawable.ease_default_image)
                    .into(imageViews[i]);
            textViews[i].setText("子帐号" + (i + 1) + "图片");
        }
        order_detail_layout_zhanghu_layout_image.addView(view);
    }

    /**
     * Adds one text line per entry, in list order, each inserted at its loop index, so the
     * container must start empty. Amounts are shown raw with 元 appended, whereas the wzskje rows
     * built in setValue show them cut at the dot.
     */
    private void addViewMoney(List<String> money) throws Exception {
        for (int i = 0; i < money.size(); i++) {
            TextView tv = new TextView(this);
            tv.setText("子帐号" + (i + 1) + "收款金额:" + money.get(i) + "元");
            tv.setTextSize(14);
            tv.setTextColor(getResources().getColor(R.color.grad1));
            order_detail_layout_zhanghu_layout_money.addView(tv, i);
        }
    }

    /**
     * Inflates one sub-account row with the label, the amount plus 元, a caption, and an image
     * loaded from url. It inserts the row into order_detail_layout_wzskje at child index id.
     * Android rejects an index above the current child count, so calls must come in order 0, 1, 2
     * after the container is emptied. The throws clause lets the caller's catch absorb such
     * failures.
     */
    private void addMoneyView(String name, String money, String title, String url, int id) throws Exception {
        View layout = LayoutInflater.from(this).
                inflate(R.layout.layout_orderdetailed_money_item, null);
        TextView order_detail_text_details = (TextView) layout.findViewById(R.id.layout_money_item_text_name);
        TextView order_detail_text_details_money = (TextView) layout.findViewById(R.id.layout_money_item_text_info);
        ImageView cardImage = (ImageView) layout.findViewById(R.id.sell_order_detail_add_cardImage);
        TextView layout_money_item_text_imagetitle = (TextView) layout.findViewById(R.id.layout_money_item_text_imagetitle);
        layout_money_item_text_imagetitle.setText(title);
        order_detail_text_details.setText(name);
        order_detail_text_details_money.setText(money + "元");
        Picasso.with(this)
                .load(url)
                .placeholder(R.drawable.ease_default_image)
                .into(cardImage);
        cardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The viewer gets a one-element list holding this row's full url, opened at
                // position 0.
                List<String> s = new ArrayList<>();
                s.add(url);
                application.setImagelist(s);//设置当前lookImage为list
                Intent intent = new Intent(SellOrderDetailed.this, LookImageActivity.class);
                intent.putExtra("position", 0);
                startActivity(intent);

            }
        });
        order_detail_layout_wzskje.addView(layout, id);
    }

    private TextView order_detail_text_lxkf; // 联系客服
    private LinearLayout sell_order_layout_ptjcr;

    @Override
    protected void initData() {
        // Order matters here. application and the dialog come first, then orderInfo from the
        // intent, which the listener, the head image, getData and setStatusValue all read.
        // setStatusValue runs against the list-level OrderInfo so the screen shows a status at
        // once, and the details response later redraws it.
        application = (DemoApplication) getApplication();
        mDialog = new SVProgressHUD(this);
        orderInfo = (OrderInfo) getIntent().getSerializableExtra(
                "ORDERINFO");
        orderLitener = new OrderDetailedLitener(this, orderInfo);
        orderLitener.setOnCompleteLitener(this);
        // The head image uses the list-level pic. setValue loads other_pic into a different view,
        // item_order_detail_image_head.
        Picasso.with(this)
                .load(Constants.Image + orderInfo.getPic())
                .placeholder(R.drawable.ease_default_image)
                .into(item_order_detail_head);
        getData();
        setStatusValue();
    }


    /**
     * Chooses the buyer or seller layout from is_buyer, then sets the status label and the action
     * button through the matching buy and sell overloads. Only the sections named in a branch
     * change: the buyer branch leaves mjdkpz alone and the seller branch leaves ptdkpz alone, so
     * those keep their layout defaults or earlier state. An is_buyer other than 1 or 2 changes
     * only the name and info texts.
     */
    public void setStatusValue() {
        if (orderInfo.getIs_buyer().equals("1")) {//买车
            sell_order_layout_ptjcr.setVisibility(View.VISIBLE);// 提车人信息
            order_detail_layout_fkfs.setVisibility(View.VISIBLE);//付款方式
            order_detail_layout_skzh.setVisibility(View.GONE); // 买家收款账户隐藏
            order_detail_layout_zhanghu.setVisibility(View.GONE);
            order_detail_layout_kprxx.setVisibility(View.GONE); // 买家开票信息隐藏
            order_detail_layout_ptdkpz.setVisibility(View.GONE);
            order_detail_layout_mjfhpz.setVisibility(View.VISIBLE);
            order_detail_layout_jctp.setVisibility(View.VISIBLE);
            order_detail_layout_pzsjdz.setVisibility(View.GONE);//票证邮寄地址隐藏
            order_detail_layout_yzpz.setVisibility(View.GONE);
            // buy() sets the status label and buy(orderInfo) sets the action button. Both read
            // orderInfo's status, which setValue may just have updated.
            buy();
            buy(orderInfo);
        } else if (orderInfo.getIs_buyer().equals("2")) {// 卖车页面
            sell_order_layout_ptjcr.setVisibility(View.GONE);
            order_detail_layout_fkfs.setVisibility(View.GONE);//付款方式
            order_detail_layout_skzh.setVisibility(View.VISIBLE);
            order_detail_layout_zhanghu.setVisibility(View.GONE);
            order_detail_layout_mjdkpz.setVisibility(View.GONE);// 买家待款凭证
            order_detail_layout_kprxx.setVisibility(View.VISIBLE);//开票信息
            order_detail_layout_mjfhpz.setVisibility(View.GONE);
            order_detail_layout_jctp.setVisibility(View.GONE);
            order_detail_layout_pzsjdz.setVisibility(View.VISIBLE);//票证地址邮寄
            order_detail_layout_yzpz.setVisibility(View.GONE);
            sell();
            sell(orderInfo);
        }
        if (orderInfo != null) {
            item_order_detail_text_name.setText(orderInfo
                    .getCar_brand());
            // A tab character separates version and colour within a single text view.
            item_order_detail_text_info.setText(orderInfo.getCar_version()
                    + "\t" + orderInfo.getCar_color());
        }
    }

    @Override
    protected void process() {
    }

    @Override
    protected void allClick(View v) {
        // Dispatches on the view id. The rights screen is started for result with 887, which
        // onActivityResult uses both to lock the rights entry and to trigger a reload.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_more_tv:// 维权
                Intent weiquanIntent = new Intent(this,
                        WeiquanActivity.class);
                weiquanIntent.putExtra("ORDERINFO", orderInfo);
                startActivityForResult(weiquanIntent, 887);
                break;
            case R.id.order_detail_text_lxkf:// 联系客服
                lianxikefu();
                break;
            case R.id.order_detail_text_operate:// 订单操作
                operate(orderInfo);
                break;
            // The card-image tap passes the raw pic1 value, not the prefixed url, in a one-element
            // list at position 0, just as the grid lists hold raw values.
            case R.id.sell_order_detail_cardImage:
                List<String> s = new ArrayList<>();
                s.add(orderDetailedInfo.getOrder_details().getPic1());
                application.setImagelist(s);//设置当前lookImage为list
                Intent intent = new Intent(SellOrderDetailed.this, LookImageActivity.class);
                intent.putExtra("position", 0);
                startActivity(intent);
                break;
        }
    }

    /**
     * Maps role and status to the action behind the operate button. A buyer at status 3, 6, 7, 8
     * or 9 calls fukuan with 3, 4, 7, 8 or 10 respectively; for example, status 9 sends 10. A
     * seller at status 1 calls fukuan(1), and at 6, 7 or 8 opens the waybill picker. Every other
     * combination does nothing.
     */
    private void operate(OrderInfo m) {
        if (m.getIs_buyer().equals("1")) {
            if (m.getStatus().equals("1")) {
            } else if (m.getStatus().equals("2")) {
            } else if (m.getStatus().equals("3")) {
                orderLitener.fukuan(3);
            } else if (m.getStatus().equals("4")) {
            } else if (m.getStatus().equals("5")) {
            } else if (m.getStatus().equals("6")) {
                orderLitener.fukuan(4);
            } else if (m.getStatus().equals("7")) {
                orderLitener.fukuan(7);
            } else if (m.getStatus().equals("8")) {
                orderLitener.fukuan(8);
            } else if (m.getStatus().equals("9")) {
                orderLitener.fukuan(10);
            }
        } else if (m.getIs_buyer().equals("2")) {
            if (m.getStatus().equals("1")) {
                orderLitener.fukuan(1);
            } else if (m.getStatus().equals("2")) {
            } else if (m.getStatus().equals("3")) {
            } else if (m.getStatus().equals("4")) {
            } else if (m.getStatus().equals("5")) {
            } else if (m.getStatus().equals("6")) {
                //上传运单
                initSelectedSeeYundan();
            } else if (m.getStatus().equals("7")) {
                //上传运单
                initSelectedSeeYundan();
            } else if (m.getStatus().equals("8")) {
                //上传运单
                initSelectedSeeYundan();
            } else if (m.getStatus().equals("9")) {
            } else if (m.getStatus().equals("10")) {
            } else if (m.getStatus().equals("11")) {
            } else if (m.getStatus().equals("-1")) {
            } else if (m.getStatus().equals("-2")) {
            }
        }
    }

    /**
     * Builds a multi-line summary from the loaded details, one label and value per line with no
     * trailing newline, and opens ChatActivity with it as the info extra. It reads
     * orderDetailedInfo, so it needs a completed load.
     */
    private void lianxikefu() {
        OrderDetailedInfo.Order_details o = orderDetailedInfo
                .getOrder_details();
        StringBuffer sb = new StringBuffer();
        sb.append("订单号:");
        sb.append(o.getOrder_no());
        sb.append("\n");
        sb.append("车辆品牌:");
        sb.append(o.getCar_type());
        sb.append("\n");
        sb.append("车型:");
        sb.append(o.getCar_version());
        sb.append("\n");
        sb.append("颜色:");
        sb.append(o.getCar_color());
        sb.append("\n");
        sb.append("提车地址:");
        sb.append(o.getGet_address());
        sb.append("\n");
        sb.append("上牌地址:");
        sb.append(o.getLicense_address());
        sb.append("\n");
        sb.append("发票类型:");
        sb.append(o.getInvoice());

        String s = sb.toString();
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("info", s);
        startActivity(intent);
    }

    /**
     * 选择运单
     */
    private void initSelectedSeeYundan() {
        // 图片Picker初始化
        ImagePicker imagePicker = ImagePicker.getInstance();
        // Sets the picker instance returned by getInstance to one uncropped image with a camera
        // entry, then starts its grid for result. onActivityResult receives the pick under
        // selectedSeeYundan.
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setSelectLimit(1);
        imagePicker.setCrop(false);
        Intent intent1 = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent1, selectedSeeYundan);
    }

    @Override
    public void onHttpRequestCallback(String url, int responseCode,
                                      String response, int id) {
        // Only status 200 responses for the details URL are handled; anything else is dropped
        // without feedback. The data field is mapped onto OrderDetailedInfo with Gson. setValue
        // then fills the screen, and setStatusValue runs last so that sell(OrderInfo) sees the
        // refreshed yjfp_pic. Only JSONException is caught here.
        if (responseCode == 200) {
            if (url.equals(Constants.My_order_details)) {
                JSONObject jsonResults;
                try {
                    jsonResults = new JSONObject(response);
                    Gson gson = new Gson();
                    orderDetailedInfo = gson.fromJson(
                            jsonResults.getString("data"),
                            OrderDetailedInfo.class);
                    setValue();
                    setStatusValue();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets the buyer's status label. Statuses 11, -1 and -2 also make the rights entry
     * unclickable, and nothing in this method makes it clickable again. An unlisted status leaves
     * the label as it was.
     */
    private void buy() {
        if (orderInfo.getStatus().equals("1")) {
            item_order_detail_text_status.setText("待付款");
        } else if (orderInfo.getStatus().equals("2")) {
            item_order_detail_text_status.setText("待付款");
        } else if (orderInfo.getStatus().equals("3")) {
            item_order_detail_text_status.setText("待付款");
        } else if (orderInfo.getStatus().equals("4")) {
            item_order_detail_text_status.setText("已付款");
        } else if (orderInfo.getStatus().equals("5")) {
            item_order_detail_text_status.setText("待发货");
        } else if (orderInfo.getStatus().equals("6")) {
            item_order_detail_text_status.setText("待发货");
        } else if (orderInfo.getStatus().equals("7")) {
            item_order_detail_text_status.setText("待收货");
        } else if (orderInfo.getStatus().equals("8")) {
            item_order_detail_text_status.setText("待收票");
        } else if (orderInfo.getStatus().equals("9")) {
            item_order_detail_text_status.setText("完成");
        } else if (orderInfo.getStatus().equals("10")) {
            item_order_detail_text_status.setText("完成");
        } else if (orderInfo.getStatus().equals("11")) {
            item_order_detail_text_status.setText("维权中");
            order_detail_text_weiquan.setClickable(false);
        } else if (orderInfo.getStatus().equals("-1")) {
            item_order_detail_text_status.setText("已作废");
            order_detail_text_weiquan.setClickable(false);
        } else if (orderInfo.getStatus().equals("-2")) {
            item_order_detail_text_status.setText("待付押金");
            order_detail_text_weiquan.setClickable(false);
        }
    }

    /**
     * Seller labels match buy() except at status 4, which reads the same here as statuses 5 and 6.
     * The same three statuses lock the rights entry.
     */
    private void sell() {
        if (orderInfo.getStatus().equals("1")) {
            item_order_detail_text_status.setText("待付款");
        } else if (orderInfo.getStatus().equals("2")) {
            item_order_detail_text_status.setText("待付款");
        } else if (orderInfo.getStatus().equals("3")) {
            item_order_detail_text_status.setText("待付款");
        } else if (orderInfo.getStatus().equals("4")) {
            item_order_detail_text_status.setText("待发货");
        } else if (orderInfo.getStatus().equals("5")) {
            item_order_detail_text_status.setText("待发货");
        } else if (orderInfo.getStatus().equals("6")) {
            item_order_detail_text_status.setText("待发货");
        } else if (orderInfo.getStatus().equals("7")) {
            item_order_detail_text_status.setText("待收货");
        } else if (orderInfo.getStatus().equals("8")) {
            item_order_detail_text_status.setText("待收票");
        } else if (orderInfo.getStatus().equals("9")) {
            item_order_detail_text_status.setText("完成");
        } else if (orderInfo.getStatus().equals("10")) {
            item_order_detail_text_status.setText("完成");
        } else if (orderInfo.getStatus().equals("11")) {
            item_order_detail_text_status.setText("维权中");
            order_detail_text_weiquan.setClickable(false);
        } else if (orderInfo.getStatus().equals("-1")) {
            order_detail_text_weiquan.setClickable(false);
            item_order_detail_text_status.setText("已作废");
        } else if (orderInfo.getStatus().equals("-2")) {
            order_detail_text_weiquan.setClickable(false);
            item_order_detail_text_status.setText("待付押金");
        }
    }

    /**
     * Callback target for picker results of requestCode1, requestCode2 and 6. Of its three
     * methods, only onUpdateImae is called in this activity, receiving the picker's result items
     * as an Object.
     */
    public interface UpdateImage {
        public void onUpdateImage(int requessCodeb, String ImagePath);

        public void onUpdateImae(int requessCodeb, Object ImagePath);

        public void onDestroy();
    }

    /**
     * The source value is ignored: any completion reported by the listener triggers a full reload
     * through getData.
     */
    @Override
    public void completeLitener(int source) {
        getData();
    }


    /**
     * Binds each grid cell by prefixing the list entry with Constants.Image and loading it with a
     * placeholder. The list entries themselves stay relative, and that relative form is also what
     * the viewer receives from GridviewAdapter.
     */
    private class OrderDetailedImageAdapter extends
            CommonAdapter<String> {

        public OrderDetailedImageAdapter(Context context, List<String> mDatas,
                                         int mItemLayoutId) {
            super(context, mDatas, mItemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, String item) {
            ImageView item_orderdetailed_image_imageview = (ImageView) helper
                    .getView(R.id.item_orderdetailed_image_imageview);
            Picasso.with(SellOrderDetailed.this)
                    .load(Constants.Image + item)
                    .placeholder(R.drawable.ease_default_image)
                    .into(item_orderdetailed_image_imageview);
        }
    }

    /**
     * Sets the buyer's action button. For status 3 only the text changes, so visibility stays
     * whatever it already was. Status 6 sets a text but then hides the button. Only statuses 7, 8
     * and 9 make it visible.
     */
    private void buy(OrderInfo m) {
        if (m.getStatus().equals("1")) {
            order_detail_text_operate.setVisibility(View.GONE);
        } else if (m.getStatus().equals("2")) {
            order_detail_text_operate.setVisibility(View.GONE);
        } else if (m.getStatus().equals("3")) {
            order_detail_text_operate.setText("付款");
        } else if (m.getStatus().equals("4")) {
            order_detail_text_operate.setVisibility(View.GONE);
        } else if (m.getStatus().equals("5")) {
            order_detail_text_operate.setVisibility(View.GONE);
        } else if (m.getStatus().equals("6")) {
            order_detail_text_operate.setText("催一下");
            order_detail_text_operate.setVisibility(View.GONE);
        } else if (m.getStatus().equals("7")) {
            order_detail_text_operate.setVisibility(View.VISIBLE);
            order_detail_text_operate.setText("确认收车");
        } else if (m.getStatus().equals("8")) {
            order_detail_text_operate.setVisibility(View.VISIBLE);

            order_detail_text_operate.setText("收到发票");
        } else if (m.getStatus().equals("9")) {
            order_detail_text_operate.setVisibility(View.VISIBLE);
            order_detail_text_operate.setText("评价");

        } else if (m.getStatus().equals("10")) {
            order_detail_text_operate.setVisibility(View.GONE);
        } else if (m.getStatus().equals("11")) {
            // 维权中
            order_detail_text_operate.setVisibility(View.GONE);
        } else if (m.getStatus().equals("-1")) {
            order_detail_text_operate.setVisibility(View.GONE);
        } else if (m.getStatus().equals("-2")) {
            order_detail_text_operate.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the seller's action button. Status 1 shows the upload-data action. At statuses 6, 7 and
     * 8 the upload-waybill action appears only while yjfp_pic is empty, so once a mailed invoice
     * picture is loaded the button hides. For status 7 the first text is either overwritten or
     * hidden.
     */
    private void sell(OrderInfo m) {
        if (m.getStatus().equals("1")) {
            order_detail_text_operate.setVisibility(View.VISIBLE);
            order_detail_text_operate.setText("上传资料");
        } else if (m.getStatus().equals("2")) {
            order_detail_text_operate.setVisibility(View.GONE);
        } else if (m.getStatus().equals("3")) {
            order_detail_text_operate.setVisibility(View.GONE);
        } else if (m.getStatus().equals("4")) {
            order_detail_text_operate.setVisibility(View.GONE);
        } else if (m.getStatus().equals("5")) {
            order_detail_text_operate.setVisibility(View.GONE);
        } else if (m.getStatus().equals("6")) {
            order_detail_text_operate.setVisibility(View.GONE);
            if (yjfp_pic.size() == 0) {
                order_detail_text_operate.setText("上传发票运单");
                order_detail_text_operate.setVisibility(View.VISIBLE);
            } else {
                order_detail_text_operate.setVisibility(View.GONE);
            }

        } else if (m.getStatus().equals("7")) {
            order_detail_text_operate.setText("查看开票资料");
            if (yjfp_pic.size() == 0) {
                order_detail_text_operate.setText("上传发票运单");
                order_detail_text_operate.setVisibility(View.VISIBLE);
            } else {
                order_detail_text_operate.setVisibility(View.GONE);
            }
        } else if (m.getStatus().equals("8")) {
            if (yjfp_pic.size() == 0) {
                order_detail_text_operate.setVisibility(View.VISIBLE);
                order_detail_text_operate.setText("上传发票运单");
            } else {
                order_detail_text_operate.setVisibility(View.GONE);
            }

        } else if (m.getStatus().equals("9")) {
            order_detail_text_operate.setVisibility(View.GONE);
        } else if (m.getStatus().equals("10")) {
            order_detail_text_operate.setVisibility(View.GONE);
        } else if (m.getStatus().equals("11")) {
            // 维权中
            order_detail_text_operate.setVisibility(View.GONE);
        } else if (m.getStatus().equals("-1")) {
            order_detail_text_operate.setVisibility(View.GONE);
        } else if (m.getStatus().equals("-2")) {
            order_detail_text_operate.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the same OrderInfo object this screen works on, including the status, low_price and
     * fee written by setValue.
     */
    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    /**
     * Item-click listener keyed by grid id. The switch pairs each id with the list bound to that
     * grid in setAdapter and opens the viewer at the tapped position. An id without a case does
     * nothing.
     */
    class GridviewAdapter implements AdapterView.OnItemClickListener {
        private int viewId;

        public GridviewAdapter(int viewId) {

            this.viewId = viewId;

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (viewId) {
                case R.id.order_detail_gridview_yzpz:
                    application.setImagelist(test_pic);//设置当前lookImage为list
                    Intent intent0 = new Intent(SellOrderDetailed.this, LookImageActivity.class);
                    intent0.putExtra("position", position);
                    startActivity(intent0);
                    break;
                case R.id.order_detail_gridview_mjdkpz:
                    application.setImagelist(money_pic);//设置当前lookImage为list
                    Intent intent1 = new Intent(SellOrderDetailed.this, LookImageActivity.class);
                    intent1.putExtra("position", position);
                    startActivity(intent1);
                    break;
                case R.id.order_detail_gridview_ptdkpz:
                    application.setImagelist(service_money_pic);//设置当前lookImage为list
                    Intent intent2 = new Intent(SellOrderDetailed.this, LookImageActivity.class);
                    intent2.putExtra("position", position);
                    startActivity(intent2);
                    break;
                case R.id.order_detail_gridview_mjfhpz:
                    application.setImagelist(sendgood_pic);//设置当前lookImage为list
                    Intent intent3 = new Intent(SellOrderDetailed.this, LookImageActivity.class);
                    intent3.putExtra("position", position);
                    startActivity(intent3);
                    break;
                case R.id.order_detail_gridview_mjkpxx:
                    application.setImagelist(invoice_pic);//设置当前lookImage为list
                    Intent intent4 = new Intent(SellOrderDetailed.this, LookImageActivity.class);
                    intent4.putExtra("position", position);
                    startActivity(intent4);
                    break;
                case R.id.order_detail_gridview_yjfp:
                    application.setImagelist(yjfp_pic);//设置当前lookImage为list
                    Intent intent5 = new Intent(SellOrderDetailed.this, LookImageActivity.class);
                    intent5.putExtra("position", position);
                    startActivity(intent5);
                    break;
                case R.id.order_detail_gridview_car:
                    application.setImagelist(car_pic);//设置当前lookImage为list
                    Intent intent6 = new Intent(SellOrderDetailed.this, LookImageActivity.class);
                    intent6.putExtra("position", position);
                    startActivity(intent6);
                    break;
                case R.id.order_detail_gridview_jctp:
                    application.setImagelist(jctp);//设置当前lookImage为list
                    Intent intent7 = new Intent(SellOrderDetailed.this, LookImageActivity.class);
                    intent7.putExtra("position", position);
                    startActivity(intent7);
                    break;
            }
        }
    }

    /**
     * super is called first. A successful rights result then locks the rights entry, and picker
     * results are routed by request code. At the end, 886, 887 and UPLOADDATA reload the order
     * whatever the result code, so a cancelled rights screen still refreshes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 887 && resultCode == RESULT_OK) {
            order_detail_text_weiquan.setClickable(false);
            // Passes 887 on as this activity's own result, so whatever opened this screen learns
            // of the successful rights result.
            setResult(887);
        } else {
            // RESULT_CODE_ITEMS is the result code the image picker returns with its selection
            // under "extra_result_items". Other result codes for these requests are ignored.
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {// 图片选择返回
                if (requestCode == requestCode1) {
                    Serializable images = data
                            .getSerializableExtra("extra_result_items");

                    updateImage.onUpdateImae(requestCode, images);
                } else if (requestCode == requestCode2) {
                    Serializable images = data
                            .getSerializableExtra("extra_result_items");
                    updateImage.onUpdateImae(requestCode, images);
                } else if (requestCode == 6) {
                    if (data != null) {
                        Serializable images = data
                                .getSerializableExtra("extra_result_items");
                        updateImage.onUpdateImae(requestCode, images);
                    }
                } else if (selectedSeeYundan == requestCode) {
                    // Only the first picked item is used. The dialog is shown here and closed by
                    // uploadImage or seeYundan when the chain ends.
                    if (null != data) {
                        //返回图片路径
                        List<ImageItem> images = (List<ImageItem>) data
                                .getSerializableExtra("extra_result_items");
                        if (null != images && images.size() > 0) {
                            mDialog.show();
                            uploadImage(orderInfo, images.get(0).path);
                        }
                    }
                }
            }
        }
        if (requestCode == 886 || requestCode == 887 || requestCode == UPLOADDATA) {
            getData();
        }


    }

    /**
     * 上传运单图片
     */
    private void uploadImage(final OrderInfo m, String path) {
        // First of two requests: posts the file as img to the upload endpoint and reads the stored
        // name from data.pics[0], which seeYundan then attaches to the order. If params.put throws
        // FileNotFoundException, the error is printed and the request is still sent without img.
        RequestParams params = new RequestParams();

        File file;
        try {
            file = new File(path);
            params.put("img", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Sent with request id 0 to an inline callback, so this response never reaches the
        // activity's own onHttpRequestCallback.
        Tools.sendPostAsk(Constants.Up_Image, params, new IhttpRequest() {

            @Override
            public void onHttpRequestCallback(String url, int responseCode,
                                              String response, int id) throws Exception {
                if (responseCode == 200) {
                    try {
                        Loger.i("tools", "responseBody  " + response);
                        JSONObject jsonObject1 = new JSONObject(response);
                        JSONObject data = jsonObject1.getJSONObject("data");
                        // These two reads throw JSONException when code or message is absent, as
                        // get(0) does on an empty pics array. The catch then only closes the
                        // dialog, with no message to the user.
                        data.getString("code");
                        data.getString("message");
                        String pics = data.getJSONArray("pics").get(0).toString();

                        // The dialog stays up across the second request; seeYundan dismisses it.
                        seeYundan(m, pics);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mDialog.dismiss();
                    }
                } else {
                    // This path also dismisses the dialog shown before the upload.
                    mDialog.dismiss();
                    DisplayToast("上传图片失败");
                }
            }
        }, 0);
    }

    /**
     * Second request: posts order_id and the uploaded picture name. The dialog is dismissed first
     * whenever this callback runs. A data.code of 500 counts as success here; any other code shows
     * the server's message.
     */
    private void seeYundan(final OrderInfo m, String pic) {
        RequestParams params = new RequestParams();
        params.put("order_id", m.getId());
        params.put("pic", pic);
        Log.e("BaseActivity", Constants.upload_invoice + params.toString());
        Tools.sendPostAsk(Constants.upload_invoice, params, new IhttpRequest() {

            @Override
            public void onHttpRequestCallback(String url, int responseCode,
                                              String response, int id) throws Exception {
                mDialog.dismiss();
                if (responseCode == 200) {
                    String str;
                    try {
                        str = new String(response);
                        Loger.i("BaseActivity", "responseBody  " + str);
                        JSONObject jsonObject1 = new JSONObject(str);
                        JSONObject data = jsonObject1.getJSONObject("data");
                        String ok = data.getString("code");
                        String reason = data.getString("message");
                        if (!ok.equals("500")) {
                            // 上传失败
                            DisplayToast(reason);
                        } else {
                            DisplayToast("运单图片上传成功");
                            // Reloading here refreshes yjfp_pic, after which sell(OrderInfo) hides
                            // the upload-waybill button for statuses 6 to 8.
                            getData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DisplayToast("上传出现问题");
                    }
                } else {
                    // 网络原因失败
                    DisplayToast("上传出现问题,请检查网络。");
                }
            }
        }, 0);
    }

    /**
     * Empties all eight grid lists in place, leaving the adapters bound to the same objects. The
     * grids show the change only once each adapter is notified.
     */
    private void clearList() {
        test_pic.clear();
        money_pic.clear();
        service_money_pic.clear();
        sendgood_pic.clear();
        invoice_pic.clear();
        yjfp_pic.clear();
        car_pic.clear();
        jctp.clear();
    }

    /**
     * Must be called before any picker result for requestCode1, requestCode2 or 6 arrives, since
     * onActivityResult calls updateImage directly for those codes.
     */
    public void setUpdateImage(UpdateImage updateImage) {
        this.updateImage = updateImage;
    }
}
