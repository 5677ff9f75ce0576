/*
 * Shows the order passed in by the caller and lets the user post a review of it, with text and
 * three star ratings. initViews binds the views and records each rating bar's clicks into its own
 * star field. initData fills in the order summary and picture from the "ORDERINFO" extra. allClick
 * handles the publish button's id by calling fabiao. fabiao sends the review with
 * Tools.sendPostAsk, passing this activity as the callback, and onHttpRequestCallback handles the
 * reply. A reply code of "500" counts as success and sets result code 886 before closing.
 */
package com.yh.xcy.user;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.lzy.okhttputils.https.IhttpRequest;
import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.CommonRequest;
import com.yh.xcy.bean.OrderInfo;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.CustomRatingBar;
import com.yh.xcy.utils.LoadImageUtil;
import com.yh.xcy.utils.Tools;
import com.yh.xcy.utils.UserInfoTool;

/**
 * 订单评价
 */

public class EvaluateActivity extends BaseActivity implements IhttpRequest {
    String TAG = "EvaluateActivity";
    /**
     * 订单信息
     */

    private OrderInfo orderInfo;
    private ImageView item_wdxc_jjxc_pic;
    private TextView item_wdxc_jjxc_name;
    private TextView evaluade_detail;
    private TextView evaluade_addreass;
    private ImageView evaluate_image_type;
    private EditText evaluate_etext_content;
    CustomRatingBar evaluate_start_fwzl;
    CustomRatingBar evaluate_start_wlsd;
    CustomRatingBar evaluate_start_mjtd;
    /**
     * 发表
     */
    private TextView evaluate_text_fabiao;

    /**
     * Each rating starts at 0 and changes only when its bar is tapped, so an untouched category is
     * sent as "0".
     */
    private int car_stars = 0;
    private int logistical_stars = 0;
    private int attitude_stars = 0;

    @Override
    protected void initViews() {

        setContentView(R.layout.activity_evaluate);

        ((TextView) findViewById(R.id.title_name)).setText("订单评价");

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
        evaluate_start_fwzl = (CustomRatingBar)findViewById(R.id.evaluate_start_fwzl);
        evaluate_start_wlsd = (CustomRatingBar)getId( R.id.evaluate_start_wlsd);
        evaluate_start_mjtd = (CustomRatingBar)getId(R.id.evaluate_start_mjtd);

        item_wdxc_jjxc_pic = (ImageView) getId(R.id.item_wdxc_jjxc_pic);
        item_wdxc_jjxc_name = (TextView) getId(R.id.item_wdxc_jjxc_name);

        evaluade_detail = (TextView) getId(R.id.evaluade_detail);
        evaluade_addreass = (TextView) getId(R.id.evaluade_addreass);

        evaluate_image_type = (ImageView) getId(R.id.evaluate_image_type);

        evaluate_etext_content = (EditText) getId(R.id.evaluate_etext_content);
        evaluate_text_fabiao = (TextView) getId(R.id.evaluate_text_fabiao);
        // The activity itself is the listener here; its allClick matches this view's id.
        evaluate_text_fabiao.setOnClickListener(this);

        evaluate_start_fwzl.setOnStarClickListener(new CustomRatingBar.OnStarClickListener() {
            @Override
            public void starClick(int pos) {
                // Stores the position the bar reports as it is; no range check is made here.
                car_stars = pos;
            }
        });
        evaluate_start_wlsd.setOnStarClickListener(new CustomRatingBar.OnStarClickListener() {
            @Override
            public void starClick(int pos) {
                logistical_stars = pos;
            }
        });
        evaluate_start_mjtd.setOnStarClickListener(new CustomRatingBar.OnStarClickListener() {
            @Override
            public void starClick(int pos) {
                attitude_stars = pos;
            }
        });

    }

    @Override
    protected void initData() {
        // The order is used at once, so the launching intent must carry an OrderInfo under
        // "ORDERINFO" or this screen throws; the views it fills must already be bound by
        // initViews.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("ORDERINFO");

        item_wdxc_jjxc_name.setText(orderInfo.getCar_brand());
        // Version and color are joined with no separator; e.g. "X5" and "red" show as "X5red".
        evaluade_detail.setText(orderInfo.getCar_version() + orderInfo.getCar_color());
        evaluade_addreass.setText(orderInfo.getGet_address());


        // The picture URL is the Constants.Image prefix followed by the order's pic value.
        LoadImageUtil.loadImageByUrl(item_wdxc_jjxc_pic, Constants.Image + orderInfo.getPic());

    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View view) {
        switch (view.getId()) {
            case R.id.evaluate_text_fabiao:
                fabiao();
                break;
        }
    }

    /**
     * 发表
     */
    private void fabiao() {
        UserInfoTool usserInfoTool = new UserInfoTool(this);
        String content = evaluate_etext_content.getText().toString().trim();
        // Content is trimmed first, so a review of only spaces is refused.
        if (content.equals("")) {
            DisplayToast("请输入评价内容");
        }else {
            RequestParams requestParams = new RequestParams();
            // orderInfo was set in initData, so its id is the id of the order shown on screen.
            requestParams.put("order_id", orderInfo.getId());
            requestParams.put("contents", content);
            // Ratings go as strings; e.g. a stored position of 4 on the first bar sends
            // car_stars="4".
            requestParams.put("car_stars", "" + car_stars);
            requestParams.put("logistical_stars", "" + logistical_stars);
            requestParams.put("attitude_stars", "" + attitude_stars);
            requestParams.put("user_id", usserInfoTool.getUserId());
            // The reply is handled in onHttpRequestCallback, which recognises it by comparing the
            // URL with Constants.My_rated.
            Tools.sendPostAsk(Constants.My_rated, requestParams, this, 0);
        }
    }

    @Override
    public void onHttpRequestCallback(String url, int responseCode, String response, int postions) {
        // Only replies for the review URL are handled; any other URL is ignored.
        if (url.equals(Constants.My_rated)) {
            /**
             *已评价
             */
            if (responseCode == 200) {

                CommonRequest commonRequest = new Gson().fromJson(response, CommonRequest.class);
                // "500" is success, and 886 is the result code the caller receives for a posted
                // review; any other code shows the server's message instead.
                if (commonRequest.getData().getCode().equals("500")) {
                    DisplayToast("已评价");
                    setResult(886);
                } else {
                    DisplayToast(commonRequest.getData().getMessage());
                }
                // The screen closes after any 200 reply, success or not; only a non-200 status
                // leaves it open so the user can try again.
                finish();
            } else {
                DisplayToast("网络连接出现问题评价失败!");
            }
        }
    }
}
