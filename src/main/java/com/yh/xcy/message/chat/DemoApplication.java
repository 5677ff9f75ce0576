/*
 * Keeps a static reference to the running Application and holds small process-wide values passed
 * between screens: a payment success flag, the image list for the viewer and the order being
 * worked on. onCreate initialises DemoHelper with this Application before configuring the image
 * loader.
 */
package com.yh.xcy.message.chat;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yh.xcy.bean.OrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的 Application。PrefUtils 在第一次使用时读取 getInstance()，
 * 所以实例在 attachBaseContext 里就保存下来。
 */
public class DemoApplication extends Application {

    /**
     * Assigned in attachBaseContext, which runs before onCreate, so getInstance is non-null for
     * code that runs during startup; the second assignment in onCreate stores the same object.
     */
    private static DemoApplication instance;

    /** 微信支付结果：WXPayEntryActivity 成功时置 true，支付页（含子线程）读取并复位 */
    private volatile boolean wxpaySuccess = false;

    /** 查看大图页面要显示的图片列表 */
    private List<String> imagelist = new ArrayList<>();

    /** 上传运单图片时当前操作的订单 */
    private OrderInfo orderInfo;

    public static DemoApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // DemoHelper keeps the application context from this call, and its Notifier needs that
        // context before any message arrives.
        DemoHelper.getInstance().init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public boolean isWxpaySuccess() {
        return wxpaySuccess;
    }

    public void setWxpaySuccess(boolean wxpaySuccess) {
        this.wxpaySuccess = wxpaySuccess;
    }

    public List<String> getImagelist() {
        return imagelist;
    }

    /**
     * The caller's list object itself is stored, not a copy.
     */
    public void setImagelist(List<String> imagelist) {
        this.imagelist = imagelist;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
