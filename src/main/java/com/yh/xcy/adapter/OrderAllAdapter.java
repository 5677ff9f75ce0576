/*
 * Binds a list of OrderInfo rows into an order-list item layout. Each row's status label, hint and
 * buttons come from the order's is_buyer value ("1" or "2") and its status string, and its
 * pipe-separated pictures fill a nested grid. The main button goes through setFukuanData to an
 * OrderLitener given an action code, while the fahuo button reuses orderLitener5. A separate image
 * path runs from the seeYundan click through initSelectedSeeYundan and the constructor's
 * UpdateImage callback to uploadImage, which chains into seeYundan. The listeners live in static
 * fields that every adapter instance shares.
 */
package com.yh.xcy.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okhttputils.https.IhttpRequest;
import com.yh.xcy.R;
import com.yh.xcy.bean.OrderInfo;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.MyGridView;
import com.yh.xcy.listener.OrderLitener;
import com.yh.xcy.message.chat.DemoApplication;
import com.yh.xcy.okhttpimage.GlideImageLoader;
import com.yh.xcy.user.LookImageActivity;
import com.yh.xcy.user.OrderActivity;
import com.yh.xcy.utils.LoadImageUtil;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderAllAdapter extends BaseAdapter {

    /**
     * Request code used both when launching the image picker in initSelectedSeeYundan and when
     * matching the result in the constructor's callback. It is public, static and not final, so
     * changing it anywhere changes both sides at once.
     */
    public static int selectedSeeYundan=189;

    private OrderActivity activity;
    private List<OrderInfo> list;
    /**
     * Order whose image is being uploaded. It is set from DemoApplication when the picker result
     * arrives, not taken directly from the tapped row.
     */
    private OrderInfo orderInfo;
    /**
     * These listeners are static, so every adapter instance shares them. Constructing another
     * adapter replaces them with ones bound to the newest activity, and onDestroy clears them for
     * all instances.
     */
    private static OrderLitener orderLitener1 = null;
    private static OrderLitener orderLitener3 = null;
    private static OrderLitener orderLitener4 = null;
    private static OrderLitener orderLitener5 = null;
    private static OrderLitener orderLitener6 = null;
    private static OrderLitener orderLitener7 = null;
    private static OrderLitener orderLitener8 = null;
    private static OrderLitener orderLitener9 = null;
    private static OrderLitener orderLitener10 = null;
    private DemoApplication application;
    private String TAG = OrderAllAdapter.class.getCanonicalName();
    private List<ImageItem> seeYundan=new ArrayList<>();

    public OrderAllAdapter(final OrderActivity activity, List<OrderInfo> list) {
        super();
        this.activity = activity;
        this.list = list;
        application= (DemoApplication) activity.getApplication();
        // The listeners must exist before any row is bound, because the fahuo click handler uses
        // orderLitener5 without creating it.
        initOrderLitener();

        // The activity forwards picker results to this callback. Only onUpdateImae does any work;
        // the other two methods are empty.
        activity.setUpdateImage(new OrderActivity.UpdateImage() {

            @Override
            public void onUpdateImae(int requestCode, Object list) {
                // Results carrying any other request code are ignored.
                if(requestCode==selectedSeeYundan)
                {
                    final List<ImageItem> imageItemList= (List<ImageItem>) list;
                    // Reads the order that the seeYundan click stored in the application just
                    // before it opened the picker. This hand-off through DemoApplication is what
                    // ties the picked image to its row, so the click has to store the order before
                    // launching.
                    orderInfo=application.getOrderInfo();
                    activity.mDialog.showWithStatus("运单图片上传中...");
                    // Only the first picked image is uploaded, and the picker limit is one. An
                    // empty result list would throw IndexOutOfBoundsException here, after the
                    // dialog is already showing.
                    uploadImage(orderInfo, imageItemList.get(0).path);
                }
            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onUpdateImage(int requestCode, String url) {

            }
        });
    }

    /**
     * Creates each static listener and registers the activity to be notified on completion.
     * setFukuanData later replaces most of these with fresh instances on each click.
     */
    private void initOrderLitener() {

        orderLitener1 = new OrderLitener(activity);
        orderLitener1.setOnCompleteLitener(activity);
        orderLitener3 = new OrderLitener(activity);
        orderLitener4 = new OrderLitener(activity);
        orderLitener5 = new OrderLitener(activity);
        orderLitener6 = new OrderLitener(activity);
        orderLitener7 = new OrderLitener(activity);
        orderLitener8 = new OrderLitener(activity);
        orderLitener9 = new OrderLitener(activity);
        orderLitener10 = new OrderLitener(activity);
        orderLitener3.setOnCompleteLitener(activity);
        orderLitener4.setOnCompleteLitener(activity);
        orderLitener5.setOnCompleteLitener(activity);
        orderLitener6.setOnCompleteLitener(activity);
        orderLitener7.setOnCompleteLitener(activity);
        orderLitener8.setOnCompleteLitener(activity);
        orderLitener9.setOnCompleteLitener(activity);
        orderLitener10.setOnCompleteLitener(activity);
    }

    /**
     * Only swaps the reference, so the caller still has to call notifyDataSetChanged for the list
     * view to redraw. Click handlers read the list at tap time, so taps on rows still on screen
     * act on the new list's item at the same position.
     */
    public void setList(List<OrderInfo> list) {
        this.list = list;

    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns null rather than throwing.
        return list != null && position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids do not follow an order when setList reorders
        // the data.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Holder pattern: a new row inflates the layout once and caches its views in the tag,
        // while a recycled row reuses them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.item_carorder_notpay, null);
            holder.item_carorder_notpay_states = (TextView) convertView.findViewById(R.id.item_carorder_notpay_states);
            holder.item_carorder_notpay_addres = (TextView) convertView.findViewById(R.id.item_carorder_notpay_addres);
            holder.item_carorder_notpay_fukuan = (TextView) convertView.findViewById(R.id.item_carorder_notpay_fukuan);
            holder.item_carorder_notpay_info = (TextView) convertView.findViewById(R.id.item_carorder_notpay_info);
            holder.item_carorder_notpay_states = (TextView) convertView.findViewById(R.id.item_carorder_notpay_states);
            holder.item_notpay_pic = (ImageView) convertView.findViewById(R.id.item_notpay_pic);
            holder.item_notpay_name = (TextView) convertView.findViewById(R.id.item_notpay_name);
            holder.item_carorder_notpay_hint = (TextView) convertView.findViewById(R.id.item_carorder_notpay_hint);
            holder.item_carorder_notpay_yanche = (TextView) convertView.findViewById(R.id.item_carorder_notpay_yanche);
            holder.item_carorder_notpay_fahuo = (TextView) convertView.findViewById(R.id.item_carorder_notpay_fahuo);
            holder.item_carorder_notpay_fukuan_ok = (TextView) convertView.findViewById(R.id.item_carorder_notpay_fukuan_ok);
            holder.item_notpay_gv = (MyGridView) convertView.findViewById(R.id.item_notpay_gv);
            holder.item_carorder_notpay_seeYundan= (TextView) convertView.findViewById(R.id.item_carorder_notpay_seeYundan);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Unlike getItem, this indexes the list directly. It expects a non-null list and a
        // position below its size, which the list view keeps to through getCount.
        final OrderInfo order = list.get(position);
        // Every bind first resets the buttons and hint to defaults, because a recycled row still
        // carries the visibility set for its previous order. buy and sell then turn on only what
        // the status needs. item_notpay_gv is not part of this reset.
        holder.item_carorder_notpay_fukuan.setVisibility(View.GONE);
        holder.item_carorder_notpay_yanche.setVisibility(View.GONE);
        holder.item_carorder_notpay_fahuo.setVisibility(View.GONE);
        holder.item_carorder_notpay_fukuan_ok.setVisibility(View.GONE);
        holder.item_carorder_notpay_hint.setVisibility(View.VISIBLE);
        holder.item_carorder_notpay_seeYundan.setVisibility(View.GONE);
        // equals is called on the value getIs_buyer returns, so that value must not be null. For
        // any value other than "1" or "2" neither branch runs, and the status and hint text keep
        // whatever the recycled view last showed.
        if (order.getIs_buyer().equals("1")){
            buy(holder, order,position);
        }else if (order.getIs_buyer().equals("2")){
            sell(holder, order, position);
        }
        // This second reset runs after buy and sell, so it overrides any VISIBLE they set on
        // yanche or fahuo, including sell's for statuses 6 and 7.
        holder.item_carorder_notpay_yanche.setVisibility(View.GONE);
        holder.item_carorder_notpay_fahuo.setVisibility(View.GONE);
        holder.item_notpay_name.setText(order.getCar_brand());
        holder.item_carorder_notpay_addres.setText(order.getGet_address());
        holder.item_carorder_notpay_info.setText(order.getCar_version()+"\t"+order.getCar_color());
        // Both the thumbnail and each grid picture load from Constants.Image joined with the
        // relative path stored on the order.
        LoadImageUtil.loadImageByUrl(holder.item_notpay_pic,Constants.Image+order.getPic());
        // getPics must be non-null, because setItemAdapter calls equals on it.
        setItemAdapter(holder,order.getPics(),order.getStatus());
        // The handler reads list.get(position) when tapped rather than the order captured above.
        holder.item_carorder_notpay_fukuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFukuanData(list.get(position), position);
            }
        });
        holder.item_carorder_notpay_fahuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always uses action code 5 on the shared static instance, whatever the row's role
                // or status. It relies on initOrderLitener or an earlier setFukuanData having set
                // orderLitener5, and on onDestroy not having cleared it yet.
                orderLitener5.setData(5, list.get(position), position);
                orderLitener5.fukuan();
            }
        });
        holder.item_carorder_notpay_seeYundan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the tapped order before opening the picker, and the constructor's
                // callback reads it back when the picked image arrives.
                application.setOrderInfo(list.get(position));
                initSelectedSeeYundan();
            }
        });

        return convertView;
    }

    /**
     * Sets up a buyer row (is_buyer "1"). Each status string picks a status label, a hint string
     * resource, and the main button's text and visibility. The button ends up visible only for
     * statuses 3, 8 and 9. setFukuanData also has buyer actions for 6 and 7, but they stay hidden
     * here. An unknown status changes nothing beyond the defaults from getView.
     */
    private void buy(ViewHolder holder, OrderInfo order,int postions) {

        if (order.getStatus().equals("1")) {
            holder.item_carorder_notpay_states.setText("待付款");
            holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_1_1));
            holder.item_carorder_notpay_fukuan.setVisibility(View.GONE);
        } else if (order.getStatus().equals("2")) {
            holder.item_carorder_notpay_states.setText("待付款");
            holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_1_1));
            holder.item_carorder_notpay_fukuan.setVisibility(View.GONE);
        } else if (order.getStatus().equals("3")) {
            holder.item_carorder_notpay_states.setText("待付款");
            holder.item_carorder_notpay_fukuan.setText("付款");
            holder.item_carorder_notpay_fukuan.setVisibility(View.VISIBLE);
            holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_3_1));
            // Status 3 is the only buyer status that makes the picture grid visible, and nothing
            // in buy hides it again.
            holder.item_notpay_gv.setVisibility(View.VISIBLE);
        } else if (order.getStatus().equals("4")) {
            holder.item_carorder_notpay_states.setText("待发货");
            holder.item_carorder_notpay_fukuan.setVisibility(View.GONE);
            holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_4_1));
        } else if (order.getStatus().equals("5")) {
            holder.item_carorder_notpay_states.setText("待发货");
            holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_5_1));
            holder.item_carorder_notpay_fukuan.setVisibility(View.GONE);
        } else if (order.getStatus().equals("6")) {
            holder.item_carorder_notpay_states.setText("待发货");
            holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_6_1));
            holder.item_carorder_notpay_fukuan.setText("催一下");
            holder.item_carorder_notpay_fukuan.setVisibility(View.GONE);
        } else if (order.getStatus().equals("7")) {
            holder.item_carorder_notpay_states.setText("待收货");
            holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_7_1));
            holder.item_carorder_notpay_fukuan.setVisibility(View.GONE);
            holder.item_carorder_notpay_fukuan.setText("确认收车");

        } else if (order.getStatus().equals("8")) {
            holder.item_carorder_notpay_states.setText("待收票");
            // The hint depends on whether the order has pictures yet: an empty pics string selects
            // states_hint_8_1, and anything else selects states_hint_8_1_1.
            if (order.getPics().equals("")) {
                holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_8_1));
            } else {
                holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_8_1_1));
            }
            holder.item_carorder_notpay_fukuan.setText("收到发票");
            holder.item_carorder_notpay_fukuan.setVisibility(View.VISIBLE);
        } else if (order.getStatus().equals("9")) {
            holder.item_carorder_notpay_states.setText("完成");
            holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_9_1));
            holder.item_carorder_notpay_fukuan.setText("评价");
            holder.item_carorder_notpay_fukuan.setVisibility(View.VISIBLE);
        } else if (order.getStatus().equals("10")) {
            holder.item_carorder_notpay_states.setText("完成");
            holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_10));
            holder.item_carorder_notpay_fukuan.setVisibility(View.GONE);
        } else if (order.getStatus().equals("11")) {
            holder.item_carorder_notpay_states.setText("维权中");
            holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_11));
            holder.item_carorder_notpay_fukuan.setVisibility(View.GONE);
            // Statuses 11 and -2 hide the hint entirely, overriding the VISIBLE that getView set.
            // The text is still assigned but is not displayed.
            holder.item_carorder_notpay_hint.setVisibility(View.GONE);
        } else if (order.getStatus().equals("-1")) {
            holder.item_carorder_notpay_fukuan.setVisibility(View.GONE);
            holder.item_carorder_notpay_states.setText("已作废");
            // Cancelled orders show the notes after a fixed prefix. A null notes value prints as
            // "null" through string concatenation.
            holder.item_carorder_notpay_hint.setText("作废原因:" + order.getNotes());
        } else if (order.getStatus().equals("-2")) {
            holder.item_carorder_notpay_fukuan.setVisibility(View.GONE);
            holder.item_carorder_notpay_states.setText("待付押金");
            holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_13));
            holder.item_carorder_notpay_hint.setVisibility(View.GONE);
        }
    }

    /**
     * Seller counterpart of buy with the same status strings. The main button becomes visible only
     * for statuses 1, 6, 7, and 8 with empty pics; status 10 shows fukuan_ok.
     */
    private void sell(ViewHolder holder, OrderInfo order,int postions) {

        if (order.getStatus().equals("1")) {
            holder.item_carorder_notpay_states.setText("待付款");
            holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_1_2));
            holder.item_carorder_notpay_fukuan.setText("上传资料");
            holder.item_carorder_notpay_fukuan.setVisibility(View.VISIBLE);
        } else if (order.getStatus().equals("2")) {
            holder.item_carorder_notpay_states.setText("待付款");
            holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_2_2));
            holder.item_carorder_notpay_fukuan.setVisibility(View.GONE);
        } else if (order.getStatus().equals("3")) {
            holder.item_carorder_notpay_states.setText("待付款");
            holder.item_carorder_notpay_fukuan.setVisibility(View.GONE);
            holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_3_2));
            // As on the buyer side, status 3 is the only seller status that shows the picture
            // grid.
            holder.item_notpay_gv.setVisibility(View.VISIBLE);
        } else if (order.getStatus().equals("4")) {
            holder.item_carorder_notpay_states.setText("待发货");
            holder.item_carorder_notpay_fukuan.setVisibility(View.GONE);
            holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_4_2));
        } else if (order.getStatus().equals("5")) {
            holder.item_carorder_notpay_states.setText("待发货");
            holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_5_2));
            holder.item_carorder_notpay_fukuan.setVisibility(View.GONE);
        } else if (order.getStatus().equals("6")) {
            holder.item_carorder_notpay_states.setText("待发货");
            holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_6_2));
            holder.item_carorder_notpay_fahuo.setVisibility(View.VISIBLE);
            holder.item_carorder_notpay_fukuan.setVisibility(View.VISIBLE);
            holder.item_carorder_notpay_fukuan.setText("开票资料");
            holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_6_2));
        } else if (order.getStatus().equals("7")) {
            holder.item_carorder_notpay_states.setText("待收货");
            holder.item_carorder_notpay_fahuo.setVisibility(View.VISIBLE);
            holder.item_carorder_notpay_fukuan.setVisibility(View.VISIBLE);
            holder.item_carorder_notpay_fukuan.setText("开票资料");
            // As in buy's status 8, an empty pics string picks the first hint and any pictures
            // pick the _1 variant.
            if (order.getPics().equals("")) {
                holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_7_2));
            } else {
                holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_7_2_1));
            }
        } else if (order.getStatus().equals("8")) {
            holder.item_carorder_notpay_states.setText("待收票");
            if (order.getPics().equals("")) {
                // With no pictures yet, the seller's main button is shown, and tapping it runs
                // action code 5 through setFukuanData. Once pictures exist, the button is hidden.
                holder.item_carorder_notpay_fukuan.setVisibility(View.VISIBLE);
                holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_8_2));
            } else {
                holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_8_2_1));
                holder.item_carorder_notpay_fukuan.setVisibility(View.GONE);
            }
            holder.item_carorder_notpay_seeYundan.setVisibility(View.GONE);
        } else if (order.getStatus().equals("9")) {
            holder.item_carorder_notpay_states.setText("完成");
            holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_9_2));
            holder.item_carorder_notpay_fukuan.setVisibility(View.GONE);
        } else if (order.getStatus().equals("10")) {
            holder.item_carorder_notpay_states.setText("完成");
            holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_10));
            holder.item_carorder_notpay_fukuan.setVisibility(View.GONE);
            // fukuan_ok is reset to GONE on every bind, so it only shows for seller rows at status
            // 10.
            holder.item_carorder_notpay_fukuan_ok.setVisibility(View.VISIBLE);
        } else if (order.getStatus().equals("11")) {
            holder.item_carorder_notpay_states.setText("维权中");
            holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_11));
            holder.item_carorder_notpay_fukuan.setVisibility(View.GONE);
            holder.item_carorder_notpay_hint.setVisibility(View.GONE);
        } else if (order.getStatus().equals("-1")) {
            holder.item_carorder_notpay_fukuan.setVisibility(View.GONE);
            holder.item_carorder_notpay_states.setText("已作废");
            holder.item_carorder_notpay_hint.setText("作废原因:" + order.getNotes());
        } else if (order.getStatus().equals("-2")) {
            holder.item_carorder_notpay_fukuan.setVisibility(View.GONE);
            holder.item_carorder_notpay_states.setText("待付押金");
            holder.item_carorder_notpay_hint.setText(activity.getString(R.string.states_hint_13));
            holder.item_carorder_notpay_hint.setVisibility(View.GONE);
        }
    }

    /**
     * Caches one row's views so recycled rows skip findViewById. It is an inner class, separate
     * from com.yh.xcy.adapter.ViewHolder, which the grid's CommonAdapter uses.
     */
    class ViewHolder {
        ImageView item_notpay_pic;

        TextView item_notpay_name;
        TextView item_carorder_notpay_hint;
        TextView item_carorder_notpay_states;

        TextView item_carorder_notpay_addres;
        TextView item_carorder_notpay_info;
        TextView item_carorder_notpay_fukuan;
        TextView item_carorder_notpay_yanche;
        TextView item_carorder_notpay_fahuo;
        TextView item_carorder_notpay_fukuan_ok;
        TextView item_carorder_notpay_seeYundan;
        MyGridView item_notpay_gv;

    }

    /**
     * Handles the main button by role and status. Each actionable case creates a fresh
     * OrderLitener, registers the activity for completion, passes it an action code with the order
     * and position, and calls fukuan. Buyer statuses 3, 6, 7, 8 and 9 map to codes 3, 4, 7, 8 and
     * 10. Seller status 1 maps to 1, and seller statuses 6, 7 and 8 all map to 5. Other statuses
     * fall into empty branches and do nothing.
     */
    private void setFukuanData(OrderInfo order, int position) {

        // The role comes from the list entry while the status comes from the passed order. From
        // the click handler, both are the same object.
        if (list.get(position).getIs_buyer().equals("1")) {//买家
            if (order.getStatus().equals("1") || order.getStatus().equals("2")) {
            } else if (order.getStatus().equals("3")) {
                // Each tap replaces the static field with a new instance, so the adapter no longer
                // refers to the earlier one.
                orderLitener3 = new OrderLitener(activity);
                orderLitener3.setOnCompleteLitener(activity);
                orderLitener3.setData(3, order, position);
                orderLitener3.fukuan();
            } else if (order.getStatus().equals("4") || order.getStatus().equals("5")) {
            } else if (order.getStatus().equals("6")) {
                orderLitener4 = new OrderLitener(activity);
                orderLitener4.setOnCompleteLitener(activity);
                orderLitener4.setData(4, order, position);
                orderLitener4.fukuan();
            } else if (order.getStatus().equals("7")) {
                // 收货
                orderLitener7 = new OrderLitener(activity);
                orderLitener7.setOnCompleteLitener(activity);
                orderLitener7.setData(7, order, position);
                orderLitener7.fukuan();
            } else if (order.getStatus().equals("8")) {
                orderLitener8 = new OrderLitener(activity);
                orderLitener8.setOnCompleteLitener(activity);
                orderLitener8.setData(8, order, position);
                orderLitener8.fukuan();
            } else if (order.getStatus().equals("9")) {
                // 评价
                orderLitener10 = new OrderLitener(activity);
                orderLitener10.setOnCompleteLitener(activity);
                orderLitener10.setData(10, order, position);
                orderLitener10.fukuan();
            }
        } else if (list.get(position).getIs_buyer().equals("2")) {
            if (order.getStatus().equals("1")) {//卖家
                // 刚下单待付款，去上传资料
                orderLitener1 = new OrderLitener(activity);
                orderLitener1.setOnCompleteLitener(activity);
                orderLitener1.setData(1, order, position);
                orderLitener1.fukuan();
            } else if (order.getStatus().equals("2") || order.getStatus().equals("3")
                    || order.getStatus().equals("4") || order.getStatus().equals("5")) {
            } else if (order.getStatus().equals("6")) {
                // Statuses 6, 7 and 8 run identical code with action code 5 on the same static
                // field.
                orderLitener5 = new OrderLitener(activity);
                orderLitener5.setOnCompleteLitener(activity);
                orderLitener5.setData(5, order, position);
                orderLitener5.fukuan();
            } else if (order.getStatus().equals("7")) {
                orderLitener5 = new OrderLitener(activity);
                orderLitener5.setOnCompleteLitener(activity);
                orderLitener5.setData(5, order, position);
                orderLitener5.fukuan();
            } else if (order.getStatus().equals("8")) {
                orderLitener5 = new OrderLitener(activity);
                orderLitener5.setOnCompleteLitener(activity);
                orderLitener5.setData(5, order, position);
                orderLitener5.fukuan();
            } else if (order.getStatus().equals("9") || order.getStatus().equals("10")
                    || order.getStatus().equals("11") || order.getStatus().equals("-1")) {
            } else if (order.getStatus().equals("-2")) {
                // 待付押金
            }
        }

    }

    /**
     * Builds a new grid adapter for the row's pictures on every bind. For example, "a.jpg|b.jpg"
     * gives two cells and an empty string gives none. String.split drops trailing empty strings,
     * so "a.jpg|" gives one cell, while a leading pipe yields an empty first entry.
     */
    private void setItemAdapter(ViewHolder holder, final String pics,String type) {

        List<String> objects=null;
        if(pics.equals(""))
        {
            objects=new ArrayList<>();
        }else {
            // The pipe is a regex metacharacter, so it has to be escaped. An unescaped "|" would
            // split between every character.
            String[] pic = pics.split("\\|");
            // Copies into an ArrayList so the list is resizable, unlike the fixed-size view that
            // Arrays.asList returns.
            objects = new ArrayList<>(Arrays.asList(pic));
            Loger.i(TAG, "pic="+pic.length);
        }

        CommonAdapter<String> gridViewadapter=new CommonAdapter<String>(activity,objects,R.layout.item_pic_) {

            @Override
            public void convert(com.yh.xcy.adapter.ViewHolder helper, final String item) {
                ImageView imageView=(ImageView) helper.getView(R.id.item_pic);
                Loger.i(TAG,"image="+Constants.Image+item);
                LoadImageUtil.loadImageByUrl(imageView, Constants.Image+item);
            }

        };
        holder.item_notpay_gv.setAdapter(gridViewadapter);

        // The viewer receives the whole pics string plus the tapped index, and that index counts
        // cells in this split order.
        holder.item_notpay_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent =new Intent(activity, LookImageActivity.class);
                intent.putExtra("pics",pics);
                intent.putExtra("position",position);
                activity.startActivity(intent);
            }
        });

    }

    /**
     * Configures the shared ImagePicker singleton for one image, with the camera allowed and no
     * cropping, then opens the grid for a result. The settings stay on the singleton for any later
     * picker use that does not reset them.
     */
    private void initSelectedSeeYundan()
    {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setSelectLimit(1);
        imagePicker.setCrop(false);

        Intent intent = new Intent(activity, ImageGridActivity.class);
        // The constructor's UpdateImage callback handles results that carry this request code.
        activity.startActivityForResult(intent,selectedSeeYundan);

    }


    /**
     * First step of a two-request chain: posts the file to Constants.Up_Image, takes the first
     * returned path from data.pics, and passes it to seeYundan. The progress dialog that the
     * caller showed stays up across both requests. It is dismissed on the failure paths here or
     * when seeYundan gets its response.
     */
    private void uploadImage(final OrderInfo orderInfo, String path) {
        RequestParams params = new RequestParams();
        try {
            // A missing file only prints the stack trace, and the request is still sent without
            // the img part.
            params.put("img", new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Tools.sendPostAsk(Constants.Up_Image, params, new IhttpRequest() {
            @Override
            public void onHttpRequestCallback(String url, int responseCode, String response, int postions) throws Exception {
                if (responseCode == 200) {
                    try {
                        Loger.i("tools", "responseBody  " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Both reads throw JSONException when their key is absent. That drops into
                        // the catch below and ends the chain with the dialog dismissed. The values
                        // are not otherwise used.
                        data.getString("code");
                        data.getString("message");
                        JSONArray jsonArray = data.getJSONArray("pics");
                        // JSONArray.get throws JSONException for an empty array, so an empty pics
                        // list also lands in the catch.
                        String pics = jsonArray.get(0).toString();
                        seeYundan(orderInfo,pics);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        activity.mDialog.dismiss();
                    }
                } else {
                   // A non-200 response stops the chain before seeYundan, so the order is never
                   // told about an image.
                   activity.mDialog.dismiss();
                   activity.DisplayToast("上传图片失败");
                }
            }
        }, 0);

    }

    /**
     * Second step: links the uploaded path to the order by posting order_id and pic to
     * Constants.upload_invoice. The dialog is dismissed as soon as any response arrives, before
     * the status is checked.
     */
    private void seeYundan(OrderInfo orderInfo, String pic) {

        RequestParams params = new RequestParams();
        params.put("order_id", orderInfo.getId());
        params.put("pic", pic);
        Log.e(TAG, Constants.upload_invoice+params.toString());
        Tools.sendPostAsk(Constants.upload_invoice, params, new IhttpRequest() {
            @Override
            public void onHttpRequestCallback(String url, int statusCode, String responseBody, int postions) throws Exception {
                activity.mDialog.dismiss();
                if (statusCode == 200) {
                    try {
                        responseBody = new String(responseBody);
                        Loger.i(TAG, "responseBody  " + responseBody);
                        JSONObject jsonObject = new JSONObject(responseBody);
                        JSONObject data = jsonObject.getJSONObject("data");
                        String code = data.getString("code");
                        String message = data.getString("message");
                        // The code "500" is treated as success here. Any other code shows the
                        // server's message instead.
                        if (!code.equals("500")) {
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(activity,"运单图片上传成功",Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        activity.DisplayToast("上传出现问题");
                    }
                } else {
                    activity.DisplayToast("上传出现问题,请检查网络。");
                }
            }
        }, 0);
    }

    /**
     * Clears the shared static listeners for every adapter instance. After this, the fahuo handler
     * has no listener until a new adapter runs initOrderLitener. The UpdateImage callback stays
     * registered on the activity.
     */
    public void onDestroy() {
        orderLitener1 = null;
        orderLitener3 = null;
        orderLitener4 = null;
        orderLitener5 = null;
        orderLitener6 = null;
        orderLitener7 = null;
        orderLitener8 = null;
        orderLitener9 = null;
        orderLitener10 = null;
    }
}
