/*
 * Binds one vehicle listing of IndexZXXCBean.DataBean.ListsBean into a CommonAdapter row, picking
 * labels, colours and visible parts from the item's type and status strings. convert first fills
 * in the shared text and picture and makes the price block visible again. Type "1" rows then hide
 * the deposit and freight lines and show the labels 报价中 or 等待报价. Type "2" rows show the frozen
 * deposit, a price-plus-freight line and the bidding labels. The Context stored by the constructor
 * resolves the colour resources.
 */
package com.yh.xcy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.xcy.R;
import com.yh.xcy.bean.IndexZXXCBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.utils.LoadImageUtil;

import java.util.List;

public class SearchXCAdapter extends CommonAdapter<IndexZXXCBean.DataBean.ListsBean>{
    /**
     * Kept so convert can resolve colour resources; the same Context also goes to the superclass.
     */
    private Context context;
    public SearchXCAdapter(Context context, List<IndexZXXCBean.DataBean.ListsBean> mDatas, int mItemLayoutId) {
        super(context, mDatas, mItemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder helper, final IndexZXXCBean.DataBean.ListsBean item) {
        // Every row starts with the plain price. Type "2" rows with status "1" or "2" later
        // overwrite it with the low price.
        helper.setText(R.id.item_isc_name, item.getCar_brand())
                .setText(R.id.item_isc_info, item.getCar_version())
                .setText(R.id.item_isc_address, "卖" + item.getProvince() + item.getCity())
                .setText(R.id.item_isc_num, item.getCount())
                .setText(R.id.item_isc_time, item.getClosing_time())
                .setText(R.id.item_isc_price, item.getPrice())
        ;
        ImageView imageViewhead = helper.getView(R.id.item_isc_pic);
        LoadImageUtil.loadImageByUrl(imageViewhead, Constants.Image + item.getType_pic());
        TextView item_isc_price = helper.getView(R.id.item_isc_price);
        LinearLayout linearLayout = helper.getView(R.id.jxc_layout_dqjg);
        // Reset to visible on every bind, because type "2" rows with status "0" hide it and the
        // view may be recycled.
        linearLayout.setVisibility(View.VISIBLE);
        if (item.getVip().equals("1")) {
            helper.setVivisble(R.id.item_isc_vip);
        } else {
            helper.setGone(R.id.item_isc_vip);
        }
        final TextView item_isc_jj_textview_yunfei = helper.getView(R.id.item_isc_jj_textview_yunfei);
        // Only the views in the branches below change. An item whose type is neither "1" nor "2"
        // keeps the deposit and freight views as the recycled row left them.
        if (item.getType().equals("1")) {
            item_isc_jj_textview_yunfei.setVisibility(View.GONE);
            helper.setGone(R.id.item_isc_ding);
            // Only status "1" and "0" set the label and colour here; any other status keeps the
            // status text from the previous binding.
            if (item.getStatus().equals("1")) {
                helper.setVivisble(R.id.item_isc_ll_num);
                helper.setText(R.id.item_isc_status, "报价中").setTextColor(R.id.item_isc_status, context.getResources().getColor(R.color.text_red));
            } else if (item.getStatus().equals("0")) {
                helper.setText(R.id.item_isc_status, "等待报价").setTextColor(R.id.item_isc_status, context.getResources().getColor(R.color.price_orange));
                helper.setVivisble(R.id.item_isc_ll_num);
            }
        } else if (item.getType().equals("2")) {
            TextView item_isc_ding = helper.getView(R.id.item_isc_ding);
            // A deposit above 0 is shown with its amount, so 500 gives "已冻结定金:500元". A deposit of
            // 0 or less drops the amount.
            if(item.getDeposit()>0){
                item_isc_ding.setText("已冻结定金:"+item.getDeposit()+"元");
            }else{
                item_isc_ding.setText("已冻结定金");
            }
            item_isc_jj_textview_yunfei.setVisibility(View.VISIBLE);
            // For example, an original price of 20 and freight of 800 give "20万+800元(运费)".
            item_isc_jj_textview_yunfei.setText(item.getOriginal_price()+"万+"+item.getFreight()+"元(运费)");
            helper.setVivisble(R.id.item_isc_ding);
            if (item.getStatus().equals("1")) {
                item_isc_price.setText(item.getLow_price());
                helper.setVivisble(R.id.item_isc_ll_num);
                helper.setText(R.id.item_isc_status, "竞价中").setTextColor(R.id.item_isc_status, context.getResources().getColor(R.color.orange));
            } else if (item.getStatus().equals("0")) {
                // With status "0", both the price block and the freight line are hidden.
                linearLayout.setVisibility(View.GONE);
                item_isc_jj_textview_yunfei.setVisibility(View.GONE);
                helper.setText(R.id.item_isc_status, "待竞价").setTextColor(R.id.item_isc_status, context.getResources().getColor(R.color.text_red));
                helper.setVivisble(R.id.item_isc_ll_num);
            }else if(item.getStatus().equals("2")){
                item_isc_price.setText(item.getLow_price());
                helper.setText(R.id.item_isc_status, "竞价结束").setTextColor(R.id.item_isc_status, context.getResources().getColor(R.color.tab_gray));
                helper.setVivisble(R.id.item_isc_ll_num);
            }
        }

    }
}
