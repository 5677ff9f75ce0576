/*
 * Shows one order's details. The header fields come straight from the OrderInfo passed in the
 * intent under ORDERINFO. The rest is fetched asynchronously from the order details endpoint using
 * the order and user ids, parsed with Gson in onHttpRequestCallback, and bound in setValue. Six
 * image grids share one pattern: a backing list, an OrderDetailedImageAdapter built over that same
 * list, and a GridviewAdapter listener that hands the list to the application object before
 * opening the full-screen viewer. The status label and whether the rights-protection button stays
 * active depend on the buyer/seller flag and the status code.
 */
package com.yh.xcy.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lzy.okhttputils.https.IhttpRequest;
import com.smile.imagemanage.view.CircularImg;
import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.adapter.ViewHolder;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.OrderDetailedInfo;
import com.yh.xcy.bean.OrderInfo;
import com.yh.xcy.config.Constants;
import com.yh.xcy.message.chat.DemoApplication;
import com.yh.xcy.message.chat.ui.ChatActivity;
import com.yh.xcy.utils.LoadImageUtil;
import com.yh.xcy.utils.Tools;
import com.yh.xcy.utils.UserInfoTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailed extends BaseActivity implements
        IhttpRequest {
    private CircularImg item_order_detail_image_head;
    private ImageView item_order_detail_head;
    private TextView item_order_detail_text_name;
    private TextView item_order_detail_text_status;
    private TextView item_order_detail_text_info;
    private TextView item_order_detail_text_address;
    private TextView order_detail_text_tcAddress;

    private TextView order_detail_text_spAddress;
    private TextView order_detail_text_time;
    private TextView order_detail_text_scrq;
    private TextView order_detail_text_orderNumber;
    private TextView order_detail_text_remarks;
    private TextView order_detail_text_cjj;
    private TextView order_detail_text_jpxx;
    private TextView order_detail_text_mfcyj;
    private TextView order_detail_text_mfdj;
    private TextView order_detail_text_kpyq;
    private TextView order_detail_text_lxkf;
    private TextView order_detail_text_wzskje;
    private TextView order_detail_text_ghskje;
    private TextView item_order_detail_text_username;
    private TextView item_order_detail_text_userAddress;
    private TextView order_detail_text_fpType;
    /**
     * Five of the six image grids are declared here and the sixth, order_detail_gridview_yjfp,
     * further down; each grid is matched by name suffix with an adapter and a backing list below.
     */
    private GridView order_detail_gridview_yzpz;
    private GridView order_detail_gridview_mjdkpz;
    private GridView order_detail_gridview_ptdkpz;
    private GridView order_detail_gridview_mjfhpz;
    private GridView order_detail_gridview_mjkpxx;

    /**
     * This is the title bar's right-hand text view reused as the rights-protection button; buy,
     * sell and onActivityResult may disable it and grey its background.
     */
    private TextView order_detail_text_weiquan;//维权
    private OrderDetailedImageAdapter orderDetailedImageAdapter_yzpz;
    private OrderDetailedImageAdapter orderDetailedImageAdapter_mjdkpz;
    private OrderDetailedImageAdapter orderDetailedImageAdapter_ptdkpz;
    private OrderDetailedImageAdapter orderDetailedImageAdapter_mjfhpz;
    private OrderDetailedImageAdapter orderDetailedImageAdapter_mjkpxx;
    private OrderDetailedImageAdapter orderDetailedImageAdapter_yjfp;
    /**
     * Stays null until a successful details response is parsed; setValue and lianxikefu both check
     * for null before reading it.
     */
    private OrderDetailedInfo orderDetailedInfo;

    private GridView order_detail_gridview_yjfp;
    /**
     * These lists are created once and never reassigned, because each adapter keeps a reference to
     * its list and GridviewAdapter passes the same list to the application; setValue fills them in
     * place. Entries are relative image paths that get Constants.Image prefixed when loaded.
     */
    private List<String> test_pic = new ArrayList<>();
    private List<String> money_pic = new ArrayList<>();
    private List<String> service_money_pic = new ArrayList<>();
    private List<String> sendgood_pic = new ArrayList<>();
    private List<String> invoice_pic = new ArrayList<>();
    private List<String> yjfp_pic = new ArrayList<>();


    /**
     * Read from the intent in initData; getData, buy, sell and the rights-protection intent all
     * depend on it being set there.
     */
    private OrderInfo orderInfo;
    private DemoApplication application;
    private UserInfoTool usserInfoTool;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_order_detail);
        ((TextView) getId(R.id.order_detail_include_title).findViewById(R.id.title_name)).setText("订单详情");
        // The rights-protection button is registered with this activity as listener, so its clicks
        // arrive in allClick under the id title_more_tv.
        order_detail_text_weiquan = (TextView) getId(R.id.title_more_tv);
        order_detail_text_weiquan.setText("我要维权");
        order_detail_text_weiquan.setOnClickListener(this);
        getId(R.id.order_detail_include_title).findViewById(R.id.title_back).setOnClickListener(this);
        item_order_detail_head = (ImageView) getId(R.id.item_order_detail_head);
        item_order_detail_image_head = (CircularImg) getId(R.id.item_order_detail_image_head);
        item_order_detail_text_name = (TextView) getId(R.id.item_order_detail_text_name);
        item_order_detail_text_status = (TextView) getId(R.id.item_order_detail_text_status);
        item_order_detail_text_info = (TextView) getId(R.id.item_order_detail_text_info);
        item_order_detail_text_address = (TextView) getId(R.id.item_order_detail_text_address);
        order_detail_text_tcAddress = (TextView) getId(R.id.order_detail_text_tcAddress);
        order_detail_text_spAddress = (TextView) getId(R.id.order_detail_text_spAddress);
        order_detail_text_time = (TextView) getId(R.id.order_detail_text_time);
        order_detail_text_scrq = (TextView) getId(R.id.order_detail_text_scrq);
        order_detail_text_orderNumber = (TextView) getId(R.id.order_detail_text_orderNumber);
        order_detail_text_remarks = (TextView) getId(R.id.order_detail_text_remarks);

        item_order_detail_text_username = (TextView) getId(R.id.item_order_detail_text_username);
        item_order_detail_text_userAddress = (TextView) getId(R.id.item_order_detail_text_userAddress);
        order_detail_text_fpType = (TextView) getId(R.id.order_detail_text_fpType);
        order_detail_gridview_yzpz = (GridView) getId(R.id.order_detail_gridview_yzpz);
        order_detail_gridview_mjdkpz = (GridView) getId(R.id.order_detail_gridview_mjdkpz);
        order_detail_gridview_ptdkpz = (GridView) getId(R.id.order_detail_gridview_ptdkpz);
        order_detail_gridview_mjfhpz = (GridView) getId(R.id.order_detail_gridview_mjfhpz);
        order_detail_gridview_mjkpxx = (GridView) getId(R.id.order_detail_gridview_mjkpxx);
        order_detail_gridview_yjfp = (GridView) getId(R.id.order_detail_gridview_yjfp);
        order_detail_text_lxkf = (TextView) getId(R.id.order_detail_text_lxkf);
        order_detail_text_lxkf.setOnClickListener(this);
        // Each grid gets its own listener instance carrying that grid's id, so a single listener
        // class can tell which image list to open.
        order_detail_gridview_yzpz.setOnItemClickListener(new GridviewAdapter(R.id.order_detail_gridview_yzpz));
        order_detail_gridview_mjdkpz.setOnItemClickListener(new GridviewAdapter(R.id.order_detail_gridview_mjdkpz));
        order_detail_gridview_ptdkpz.setOnItemClickListener(new GridviewAdapter(R.id.order_detail_gridview_ptdkpz));
        order_detail_gridview_mjfhpz.setOnItemClickListener(new GridviewAdapter(R.id.order_detail_gridview_mjfhpz));
        order_detail_gridview_mjkpxx.setOnItemClickListener(new GridviewAdapter(R.id.order_detail_gridview_mjkpxx));
        order_detail_gridview_yjfp.setOnItemClickListener(new GridviewAdapter(R.id.order_detail_gridview_yjfp));
        // The grids must already be looked up above, since setAdapter attaches an adapter to each;
        // every adapter starts over an empty list until the details arrive.
        setAdapter();
    }

    /**
     * Binds each grid to an adapter over its backing list, all using the same item layout; the
     * pairing here must match the list chosen for the same grid id in GridviewAdapter.
     */
    private void setAdapter() {
        orderDetailedImageAdapter_yzpz = new OrderDetailedImageAdapter(
                this, test_pic, R.layout.item_orderdetailed_image);
        order_detail_gridview_yzpz.setAdapter(orderDetailedImageAdapter_yzpz);
        orderDetailedImageAdapter_mjdkpz = new OrderDetailedImageAdapter(
                this, money_pic, R.layout.item_orderdetailed_image);
        order_detail_gridview_mjdkpz.setAdapter(orderDetailedImageAdapter_mjdkpz);
        orderDetailedImageAdapter_ptdkpz = new OrderDetailedImageAdapter(
                this, service_money_pic, R.layout.item_orderdetailed_image);
        order_detail_gridview_ptdkpz.setAdapter(orderDetailedImageAdapter_ptdkpz);
        orderDetailedImageAdapter_mjfhpz = new OrderDetailedImageAdapter(
                this, sendgood_pic, R.layout.item_orderdetailed_image);
        order_detail_gridview_mjfhpz.setAdapter(orderDetailedImageAdapter_mjfhpz);
        orderDetailedImageAdapter_mjkpxx = new OrderDetailedImageAdapter(
                this, invoice_pic, R.layout.item_orderdetailed_image);
        order_detail_gridview_mjkpxx.setAdapter(orderDetailedImageAdapter_mjkpxx);
        orderDetailedImageAdapter_yjfp = new OrderDetailedImageAdapter(
                this, yjfp_pic, R.layout.item_orderdetailed_image);
        order_detail_gridview_yjfp.setAdapter(orderDetailedImageAdapter_yjfp);
    }

    /**
     * Starts the asynchronous GET for the full order details with order_id and user_id; the reply
     * comes back through onHttpRequestCallback, which is matched on the same
     * Constants.My_order_details URL. orderInfo must be set before this runs, which initData does.
     */
    private void getData() {
        usserInfoTool = new UserInfoTool(this);
        RequestParams requestParams = new RequestParams();
        requestParams.put("order_id", orderInfo.getId());
        requestParams.put("user_id", usserInfoTool.getUserId());
        Tools.sendGetAsk(Constants.My_order_details, requestParams, this, 0);
    }

    /**
     * Copies the parsed details into the text views and image lists; it does nothing when no
     * details were parsed.
     */
    private void setValue() {
        if (orderDetailedInfo != null) {
            OrderDetailedInfo.Order_details order_details = orderDetailedInfo.getOrder_details();

            // Image URLs are built by prefixing Constants.Image to the path from the server, e.g.
            // a path "a.jpg" loads Constants.Image + "a.jpg".
            LoadImageUtil.loadImageByUrl(item_order_detail_image_head, Constants.Image + order_details.getOther_pic());
            order_detail_text_tcAddress.setText(order_details.getGet_address());
            order_detail_text_spAddress.setText(order_details.getLicense_address());
            order_detail_text_time.setText(order_details.getGet_time());
            order_detail_text_scrq.setText(order_details.getProduction_date());
            order_detail_text_remarks.setText(order_details.getNotes());

            item_order_detail_text_username.setText(order_details.getOther_name());
            item_order_detail_text_userAddress.setText(order_details.getOther_address());
            order_detail_text_fpType.setText(order_details.getInvoice());
            order_detail_text_orderNumber.setText(order_details.getOrder_no());
            LoadImageUtil.loadImageByUrl(item_order_detail_head, Constants.Image + orderDetailedInfo.getOrder_details().getPic());
            // Each list is appended to rather than cleared, then its adapter is notified so the
            // grid redraws with the new entries.
            test_pic.addAll(order_details.getTest_pic());
            orderDetailedImageAdapter_yzpz.notifyDataSetChanged();
            money_pic.addAll(order_details.getMoney_pic());
            orderDetailedImageAdapter_mjdkpz.notifyDataSetChanged();
            service_money_pic.addAll(order_details.getService_money_pic());
            orderDetailedImageAdapter_ptdkpz.notifyDataSetChanged();
            sendgood_pic.addAll(order_details.getSendgood_pic());
            orderDetailedImageAdapter_mjfhpz.notifyDataSetChanged();
            invoice_pic.addAll(order_details.getInvoice_pic());
            orderDetailedImageAdapter_mjkpxx.notifyDataSetChanged();
            // The mail picture is a single path rather than a list, so it is wrapped into yjfp_pic
            // only when it is not the empty string; otherwise that grid stays empty.
            if (!order_details.getMail_pic().equals("")) {
                yjfp_pic.add(order_details.getMail_pic());
            }
            orderDetailedImageAdapter_yjfp.notifyDataSetChanged();
        }
    }


    @Override
    protected void initData() {
        application = (DemoApplication) getApplication();
        // The same ORDERINFO key is used when forwarding this order to WeiquanActivity.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("ORDERINFO");
        // The request is only started here; the status labels and header below are filled at once,
        // while the remaining fields appear later when the response arrives.
        getData();
        // An is_buyer of "1" uses the buyer labels and "2" the seller labels; any other value
        // leaves the status text and the button as the layout defines them.
        if (orderInfo.getIs_buyer().equals("1")) {
            //我是买家
            buy();
        } else if (orderInfo.getIs_buyer().equals("2")) {
            //我是卖家
            sell();
        }
        if (orderInfo != null) {
            item_order_detail_text_name.setText(orderInfo.getCar_brand());
            // The version and color share one line separated by a tab, e.g. version "X" and color
            // "Y" show as "X\tY".
            item_order_detail_text_info.setText(orderInfo.getCar_version() + "\t" + orderInfo.getCar_color());
            item_order_detail_text_address.setText(orderInfo.getGet_address());
        }

    }


    @Override
    protected void process() {
    }

    @Override
    protected void allClick(View v) {
        // Only views that registered this activity as click listener reach here: the back arrow,
        // the rights-protection button and the contact-service text.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_more_tv:
                //开始维权
                Intent intent = new Intent(this, WeiquanActivity.class);
                intent.putExtra("ORDERINFO", orderInfo);
                // The request code 887 is the value onActivityResult checks before disabling the
                // button.
                startActivityForResult(intent, 887);
                break;
            case R.id.order_detail_text_lxkf:
                //跳转聊天界面
                lianxikefu();
                break;
        }
    }

    /**
     * Builds a plain-text order summary and opens the chat screen with it under the extra "info".
     * It returns silently if the details request has not succeeded yet, so a tap before loading
     * does nothing.
     */
    private void lianxikefu() {
        // details not loaded yet
        if (orderDetailedInfo == null) {
            return;
        }
        OrderDetailedInfo.Order_details order_details = orderDetailedInfo.getOrder_details();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("订单号:");
        stringBuffer.append(order_details.getOrder_no());
        stringBuffer.append("\n");
        stringBuffer.append("车辆品牌:");
        stringBuffer.append(order_details.getCar_type());
        stringBuffer.append("\n");
        stringBuffer.append("车型:");
        stringBuffer.append(order_details.getCar_version());
        stringBuffer.append("\n");
        stringBuffer.append("颜色:");
        stringBuffer.append(order_details.getCar_color());
        stringBuffer.append("\n");
        stringBuffer.append("提车地址:");
        stringBuffer.append(order_details.getGet_address());
        stringBuffer.append("\n");
        stringBuffer.append("上牌地址:");
        stringBuffer.append(order_details.getLicense_address());
        stringBuffer.append("\n");
        stringBuffer.append("发票类型:");
        stringBuffer.append(order_details.getInvoice());
        // The summary is one labelled field per line joined with "\n", e.g. "订单号:123\n车辆品牌:..."
        // ending with the invoice type and no trailing newline.
        String info = stringBuffer.toString();
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("info", info);
        startActivity(intent);
    }

    /**
     * Handles only responses with status 200 whose URL is the order details endpoint; any other
     * response is ignored. The body's "data" field is read as a string and mapped by Gson onto
     * OrderDetailedInfo before setValue binds it.
     */
    @Override
    public void onHttpRequestCallback(String urang, int isSuccess, String result, int postions) {
        if (isSuccess == 200) {
            if (urang.equals(Constants.My_order_details)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Gson gson = new Gson();
                    orderDetailedInfo = gson.fromJson(jsonObject.getString("data"), OrderDetailedInfo.class);
                    setValue();
                } catch (JSONException e) {
                    // On malformed JSON the trace is printed and orderDetailedInfo keeps its
                    // previous value, so the screen shows only the header from the intent.
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Despite its name this is an item click listener, not a data adapter; viewId selects which
     * image list a tap refers to.
     */
    class GridviewAdapter implements AdapterView.OnItemClickListener {

        private int viewId;

        public GridviewAdapter(int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each case stores the tapped grid's list on the application object and opens
            // LookImageActivity with the tapped position; that position indexes the same list,
            // because the grid's adapter was built over it.
            switch (viewId) {
                case R.id.order_detail_gridview_yzpz:
                    //验证照片
                    application.setImagelist(test_pic);
                    Intent intent = new Intent(OrderDetailed.this, LookImageActivity.class);
                    intent.putExtra("position", position);
                    startActivity(intent);
                    break;
                case R.id.order_detail_gridview_mjdkpz:
                    application.setImagelist(money_pic);
                    Intent intent1 = new Intent(OrderDetailed.this, LookImageActivity.class);
                    intent1.putExtra("position", position);
                    startActivity(intent1);
                    break;
                case R.id.order_detail_gridview_ptdkpz:
                    application.setImagelist(service_money_pic);
                    Intent intent2 = new Intent(OrderDetailed.this, LookImageActivity.class);
                    intent2.putExtra("position", position);
                    startActivity(intent2);
                    break;
                case R.id.order_detail_gridview_mjfhpz:
                    application.setImagelist(sendgood_pic);
                    Intent intent3 = new Intent(OrderDetailed.this, LookImageActivity.class);
                    intent3.putExtra("position", position);
                    startActivity(intent3);
                    break;
                case R.id.order_detail_gridview_mjkpxx:
                    application.setImagelist(invoice_pic);
                    Intent intent4 = new Intent(OrderDetailed.this, LookImageActivity.class);
                    intent4.putExtra("position", position);
                    startActivity(intent4);
                    break;
                case R.id.order_detail_gridview_yjfp:
                    application.setImagelist(yjfp_pic);
                    Intent intent5 = new Intent(OrderDetailed.this, LookImageActivity.class);
                    intent5.putExtra("position", position);
                    startActivity(intent5);
                    break;
            }
        }
    }

    /**
     * Grid adapter whose convert loads each path, prefixed with Constants.Image, into the item's
     * image view; it reads straight from the list it was given, so additions show up after
     * notifyDataSetChanged.
     */
    private class OrderDetailedImageAdapter extends CommonAdapter<String> {

        public OrderDetailedImageAdapter(Context context, List<String> mDatas,
                                         int mItemLayoutId) {
            super(context, mDatas, mItemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, String item) {

            ImageView item_orderdetailed_image_imageview = helper.getView(R.id.item_orderdetailed_image_imageview);
            LoadImageUtil.loadImageLookImageUrl(item_orderdetailed_image_imageview, Constants.Image + item);

        }
    }

    /**
     * Reacts only to request 887 returning RESULT_OK: the rights-protection button is made
     * unclickable and greyed, and 887 is set as this activity's own result code so the screen that
     * opened it can see the change.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 887 && resultCode == RESULT_OK) {
            order_detail_text_weiquan.setClickable(false);
            order_detail_text_weiquan.setBackgroundResource(R.drawable
                    .dialog_upload_data_submit_bg_gray);
            setResult(887);
        }
    }


    /**
     * Maps the buyer's status code to a label. Codes 11, -1 and -2 also disable and grey the
     * rights-protection button; an unmatched code changes nothing.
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
            // For the buyer, code "5" already reads as waiting for shipment, whereas sell shows it
            // as paid.
            item_order_detail_text_status.setText("待发货");
        } else if (orderInfo.getStatus().equals("6")) {
            item_order_detail_text_status.setText("待发货");
        } else if (orderInfo.getStatus().equals("7")) {
            item_order_detail_text_status.setText("待收货");
        } else if (orderInfo.getStatus().equals("8")) {
            item_order_detail_text_status.setText("待收货");
        } else if (orderInfo.getStatus().equals("9")) {
            item_order_detail_text_status.setText("完成");
        } else if (orderInfo.getStatus().equals("10")) {
            item_order_detail_text_status.setText("完成");
        } else if (orderInfo.getStatus().equals("11")) {
            item_order_detail_text_status.setText("维权中");
            order_detail_text_weiquan.setClickable(false);
            order_detail_text_weiquan.setBackgroundResource(R.drawable
                    .dialog_upload_data_submit_bg_gray);
        } else if (orderInfo.getStatus().equals("-1")) {
            // "已作废"
            item_order_detail_text_status.setText("已作废");
            order_detail_text_weiquan.setClickable(false);
            order_detail_text_weiquan.setBackgroundResource(R.drawable
                    .dialog_upload_data_submit_bg_gray);
        } else if (orderInfo.getStatus().equals("-2")) {
            // 未支付押金
            item_order_detail_text_status.setText("待付押金");
            order_detail_text_weiquan.setClickable(false);
            order_detail_text_weiquan.setBackgroundResource(R.drawable
                    .dialog_upload_data_submit_bg_gray);
        }
    }

    /**
     * Seller counterpart of buy with the same codes and the same button handling; the only label
     * difference is code "5", which shows as paid here instead of waiting for shipment.
     */
    private void sell() {
        if (orderInfo.getStatus().equals("1")) {
            item_order_detail_text_status.setText("待付款");
        } else if (orderInfo.getStatus().equals("2")) {
            item_order_detail_text_status.setText("待付款");
        } else if (orderInfo.getStatus().equals("3")) {
            item_order_detail_text_status.setText("待付款");
        } else if (orderInfo.getStatus().equals("4")) {
            item_order_detail_text_status.setText("已付款");
        } else if (orderInfo.getStatus().equals("5")) {
            item_order_detail_text_status.setText("已付款");
        } else if (orderInfo.getStatus().equals("6")) {
            // From code "6" on the seller labels match the buyer's again: 7 and 8 waiting for
            // receipt, 9 and 10 complete.
            item_order_detail_text_status.setText("待发货");
        } else if (orderInfo.getStatus().equals("7")) {
            item_order_detail_text_status.setText("待收货");
        } else if (orderInfo.getStatus().equals("8")) {
            item_order_detail_text_status.setText("待收货");
        } else if (orderInfo.getStatus().equals("9")) {
            item_order_detail_text_status.setText("完成");
        } else if (orderInfo.getStatus().equals("10")) {
            item_order_detail_text_status.setText("完成");
        } else if (orderInfo.getStatus().equals("11")) {
            item_order_detail_text_status.setText("维权中");
            order_detail_text_weiquan.setClickable(false);
            order_detail_text_weiquan.setBackgroundResource(R.drawable
                    .dialog_upload_data_submit_bg_gray);
        } else if (orderInfo.getStatus().equals("-1")) {
            // "已作废"
            order_detail_text_weiquan.setClickable(false);
            order_detail_text_weiquan.setBackgroundResource(R.drawable
                    .dialog_upload_data_submit_bg_gray);
            item_order_detail_text_status.setText("已作废");
        } else if (orderInfo.getStatus().equals("-2")) {
            // 未支付押金
            order_detail_text_weiquan.setClickable(false);
            order_detail_text_weiquan.setBackgroundResource(R.drawable
                    .dialog_upload_data_submit_bg_gray);
            item_order_detail_text_status.setText("待付押金");
        }
    }
}
