/*
 * Binds one car listing of IndexZXZYBean.DataBean.ListsBean into a row that CommonAdapter
 * inflates. CommonAdapter then passes the row's ViewHolder to convert. convert fills in the brand
 * and version, the status and colours, the final price in 万, the sales area and the picture. It
 * also shows or hides the VIP badge and shows the list price struck through.
 */
package com.yh.xcy.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.yh.xcy.R;
import com.yh.xcy.bean.IndexZXZYBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.utils.LoadImageUtil;

import java.util.List;

public class SearchCYAdapter extends CommonAdapter<IndexZXZYBean.DataBean.ListsBean> {

    public SearchCYAdapter(Context context, List<IndexZXZYBean.DataBean.ListsBean> mDatas, int mItemLayoutId) {
        super(context, mDatas, mItemLayoutId);

    }

    @Override
    public void convert(ViewHolder helper, final IndexZXZYBean.DataBean.ListsBean item) {

        String price = "";

        // youhui_type "1" with youhui "9" gives "/下9点". Type "2" with "-3" gives "/优惠3元", and with
        // "+3" gives "/加价3元". An unsigned value, or any other type, leaves the string empty.
        if (item.getYouhui_type().equals("1")) {
            price = "/下" + item.getYouhui() + "点";
        } else if (item.getYouhui_type().equals("2")) {
            if (item.getYouhui().startsWith("-")) {
                price = "/优惠" + item.getYouhui().substring(1, item.getYouhui().length()) + "元";
            } else if (item.getYouhui().startsWith("+")) {
                price = "/加价" + item.getYouhui().substring(1, item.getYouhui().length()) + "元";
            }
        }
        // Both branches set visibility because a recycled row keeps whatever visibility the
        // previous item left.
        if (item.getVip().equals("1")) {
            helper.setVivisble(R.id.item_isc_vip);
        } else {
            helper.setGone(R.id.item_isc_vip);
        }
        helper.setText(R.id.item_index_zy_name, item.getCar_brand() + "\t" + item.getCar_version())
                .setText(R.id.item_index_zy_info, item.getCar_status() + "   " + item.getCar_color() + "  " + item.getNei_color())

                .setText(R.id.item_index_zy_price, item.getFinal_price() + "万");

        ImageView imageViewhead = helper.getView(R.id.item_index_zy_pic);
        // The image URL is the Constants.Image prefix followed by the item's type_pic path.
        LoadImageUtil.loadImageByUrl(imageViewhead, Constants.Image + item.getType_pic());
        TextView item_index_zy_xsfw = helper.getView(R.id.item_index_zy_xsfw);
        item_index_zy_xsfw.setText(item.getAreas());

        TextView textView = helper.getView(R.id.item_index_zy_extras);
        textView.setText(item.getPrice() + "万");
        // setFlags replaces the paint's flags with only the strike-through bit, and that setting
        // stays on the view when the row is recycled.
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

}
